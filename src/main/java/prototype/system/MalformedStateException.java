/*
 * Checked exception, built from a message or a cause, for a state that cannot be constructed.
 */
package prototype.system;

public class MalformedStateException extends Exception {

	public MalformedStateException(String msg) {
		super(msg);
	}

	public MalformedStateException(Exception e) {
		super(e);
	}
}
