/*
 * Plain grant; during revoke it adds no dependent grants to the closure.
 */
package prototype.statements.interfaces.changePolicy;

import prototype.interfaces.CopyException;

public interface IGrantStatement extends IPositiveGrantStatement {
	public IGrantStatement copy() throws CopyException;
}
