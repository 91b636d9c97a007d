/*
 * Checked error for invalid privilege arguments, carrying a message or a cause.
 */
package prototype.privileges;

public class MalformedPrivilege extends Exception {
	public MalformedPrivilege(String msg) {
		super(msg);
	}

	public MalformedPrivilege(Exception e) {
		super(e);
	}
}
