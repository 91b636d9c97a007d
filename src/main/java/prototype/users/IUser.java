package prototype.users;

import prototype.interfaces.CopyException;
import prototype.interfaces.ICopiable;

/**
 * Represents a user and provides the minimum guarantees needed by the
 * PDMS's prototype.
 * 
 */
public interface IUser extends ICopiable{
	/**
	 * Returns the user name
	 * @return the user name
	 */
	public String getUsername();
	
	/**
	 * Narrows the return type of the copy inherited from ICopiable, so callers get an IUser
	 * without casting.
	 */
	public IUser copy() throws CopyException;
}
