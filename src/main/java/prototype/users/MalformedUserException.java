package prototype.users;

/**
 * to be thrown when the creation of a user is not allowed by the 
 * factory ({@link UserFactory}) for some reason. 
 */
@SuppressWarnings("serial")
public class MalformedUserException extends Exception {
	/**
	 * set the message
	 * @param message
	 */
	public MalformedUserException(String message){
		// The message should say why the factory refused to create the user.
		super(message);
	}
	
	/**
	 * wrap the exception passed as argument.
	 * @param e the exception troughout which the creation failed
	 */
	public MalformedUserException(Exception e){
		// Keeps the failing exception as the cause, so its stack trace is preserved.
		super(e);
	}
}
