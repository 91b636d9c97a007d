/*
 * Access control mechanism that returns true for every statement and state, without inspecting
 * either argument.
 */
package prototype.pdp;

import prototype.statements.interfaces.IStatement;
import prototype.system.interfaces.IState;

public class AlwaysAuthorizedPdp implements IAccessControlMechanism {

	//Access control mechanism that allows everything.
	@Override
	public boolean authorizes(IStatement statement, IState systemState) {
		return true;
	}

}
