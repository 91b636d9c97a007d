package prototype.system.implementation;

/**
* A ExecutionException is launched whenever issues arise
* during the execution of a statement (or trigger).
* Notice that such errors are not an access control failure,
* but an execution failure.
* 
*/
public class ExecutionException extends Exception{
	
	public ExecutionException(String message){
		super(message);
	}
	
	/**
	 * Wraps a lower-level failure such as a malformed result or statement as the cause.
	 */
	public ExecutionException(Exception e){
		super(e);
	}

}
