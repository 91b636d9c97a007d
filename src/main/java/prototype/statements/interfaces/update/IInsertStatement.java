/*
 * Update statement of the insert kind; the shared engine leaves its execution to subclasses.
 */
package prototype.statements.interfaces.update;

import prototype.interfaces.CopyException;

public interface IInsertStatement extends IUpdateStatement{
	public IInsertStatement copy() throws CopyException;
}
