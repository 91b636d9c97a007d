/*
 * The two kinds of update statement: insert and delete.
 */
package prototype.statements.modes;

public enum UPDATE_MODE {
	INSERT,
	DELETE
}
