/*
 * Common shape of grant and revoke statements: the privilege, the target user it is given to or
 * taken from, and the mode naming which kind it is.
 */
package prototype.statements.interfaces.changePolicy;

import prototype.interfaces.CopyException;
import prototype.privileges.IPrivilege;
import prototype.statements.interfaces.IStatement;
import prototype.statements.modes.CHANGE_POLICY_MODE;
import prototype.users.IUser;

public interface IChangePolicyStatement extends IStatement{
	public IPrivilege getPrivilege();
	
	public IUser getTarget();
	
	public CHANGE_POLICY_MODE getMode();
	
	public IChangePolicyStatement copy() throws CopyException;
}
