/*
 * Grant of either kind; the engine's policy is a set of these.
 */
package prototype.statements.interfaces.changePolicy;

import prototype.interfaces.CopyException;

public interface IPositiveGrantStatement extends IChangePolicyStatement {
	public IPositiveGrantStatement copy() throws CopyException;
}
