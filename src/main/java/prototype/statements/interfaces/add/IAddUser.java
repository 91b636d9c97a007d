/*
 * Statement that adds a user; the engine inserts getUser into the state's user set.
 */
package prototype.statements.interfaces.add;

import prototype.interfaces.CopyException;
import prototype.statements.interfaces.IStatement;
import prototype.users.IUser;

public interface IAddUser extends IStatement{
	public IUser getUser();
	
	public IAddUser copy() throws CopyException;
}
