/*
 * Common shape of insert and delete: the target table schema, the tuple involved, and a mode that
 * tells which of the two it is.
 */
package prototype.statements.interfaces.update;

import prototype.interfaces.CopyException;
import prototype.objects.ITable;
import prototype.statements.interfaces.IStatement;
import prototype.statements.modes.UPDATE_MODE;
import prototype.tuple.ITuple;

public interface IUpdateStatement extends IStatement {
	public ITable getRelationSchema();

	public ITuple getTuple();

	public UPDATE_MODE getMode();

	public IUpdateStatement copy() throws CopyException;
}
