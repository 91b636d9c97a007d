/*
 * Kinds of policy change: plain grant, grant with option, and revoke.
 */
package prototype.statements.modes;

public enum CHANGE_POLICY_MODE {
	GRANT,
	GRANT_WITH_OPTION,
	REVOKE
}
