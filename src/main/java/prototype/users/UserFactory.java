package prototype.users;

/**
 * 
 * Implementation of the {@link IUserFactory}-interface.
 * The object is a singleton.
 *
 */
public class UserFactory implements IUserFactory {
	/**
	 * singleton instance
	 */
	private static UserFactory singleton_;
	
	/**
	 * admin's login-name. 
	 */
	private static String adminId = "admin";
	
	/** singleton, hidden constructor **/
	private UserFactory(){
		//empty
	}
	
	/**
	 * 
	 * @return the only instance of this object.
	 */
	public static UserFactory getInstance(){
		// Lazy creation without synchronization, so two threads calling at the same time can each
		// create an instance.
		if(singleton_ == null) singleton_ = new UserFactory();
		return singleton_;
	}

	@Override
	public IUser createUser(String login) throws MalformedUserException {
		return new User(login);
	}

	@Override
	public IUser getAdmin() throws MalformedUserException {
		// Each call builds a new User for the fixed "admin" login rather than returning a shared
		// instance.
		return new User(adminId);
	}
}
