/*
 * Revoke statement; the engine removes the matching grant and the grants that depend on it.
 */
package prototype.statements.interfaces.changePolicy;

import prototype.interfaces.CopyException;

public interface IRevokeStatement extends IChangePolicyStatement {
	public IRevokeStatement copy() throws CopyException;
}
