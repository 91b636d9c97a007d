/*
 * Common contract for deciding whether a statement is permitted in a given system state.
 */
package prototype.pdp;

import prototype.statements.interfaces.IStatement;
import prototype.system.implementation.ExecutionException;
import prototype.system.interfaces.IState;

public interface IAccessControlMechanism {
	public boolean authorizes(IStatement statement, IState state) throws ExecutionException;
}
