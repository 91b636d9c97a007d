/*
 * Create statement for a table; getObject is narrowed to ITable so the engine can add it to the
 * tables.
 */
package prototype.statements.interfaces.create;

import prototype.interfaces.CopyException;
import prototype.objects.ITable;

public interface ICreateTableStatement extends ICreateStatement {
	public ITable getObject();

	public ICreateTableStatement copy() throws CopyException;
}
