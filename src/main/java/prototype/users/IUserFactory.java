package prototype.users;

/**
 * 
 * factory to be used for the creation of users.
 */
public interface IUserFactory {
	
	/**
	 * 
	 * @param login a user login
	 * @return an instance of IUser
	 * @throws MalformedUserException if problems existing with the login, this exception is thrown
	 */
	IUser createUser(String login) throws MalformedUserException;
	
	/**
	 * 
	 * @return an {@link IUser} representing the system administrator
	 */
	IUser getAdmin() throws MalformedUserException;
}
