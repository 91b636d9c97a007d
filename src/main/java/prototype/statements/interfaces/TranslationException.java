/*
 * Checked exception with a message, declared by IStatement.toSQL when a statement cannot be
 * translated.
 */
package prototype.statements.interfaces;

public class TranslationException extends Exception{
	public TranslationException(String msg){
		super(msg);
	}
}
