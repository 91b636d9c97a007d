/*
 * Kinds of object that a create statement can make.
 */
package prototype.statements.modes;

public enum CREATE_MODE {
	TRIGGER,
	VIEW,
	TABLE;
}
