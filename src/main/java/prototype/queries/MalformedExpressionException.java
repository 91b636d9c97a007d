/*
 * Checked exception for an invalid expression, carrying only a message.
 */
package prototype.queries;

public class MalformedExpressionException extends Exception {
	public MalformedExpressionException(String msg) {
		super(msg);
	}
}
