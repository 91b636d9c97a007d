/*
 * Grant with option; during revoke, grants later made by its target count as depending on it.
 */
package prototype.statements.interfaces.changePolicy;

import prototype.interfaces.CopyException;

public interface IGrantWithOptionStatement extends IPositiveGrantStatement {
	public IGrantWithOptionStatement copy() throws CopyException;
}
