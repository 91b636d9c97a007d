/*
 * Checked exception for a rejected query, built from a message or a wrapped cause.
 */
package prototype.queries;

public class MalformedQueryException extends Exception {
	public MalformedQueryException(String msg) {
		super(msg);
	}
	
	public MalformedQueryException(Exception e) {
		super(e);
	}
}
