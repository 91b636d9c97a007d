/*
 * Update statement of the delete kind; the shared engine leaves its execution to subclasses.
 */
package prototype.statements.interfaces.update;

import prototype.interfaces.CopyException;

public interface IDeleteStatement extends IUpdateStatement{
	public IDeleteStatement copy() throws CopyException;
}
