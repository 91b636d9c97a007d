package prototype.statements.abstractImplementation.changePolicy;

import prototype.interfaces.CopyException;
import prototype.privileges.IPrivilege;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.Statement;
import prototype.statements.interfaces.TranslationException;
import prototype.statements.interfaces.changePolicy.IChangePolicyStatement;
import prototype.statements.modes.CHANGE_POLICY_MODE;
import prototype.users.IUser;

/**
 * The abstract implementation of {@link IChangePolicyStatement} which models
 * the functionality of the {@code GRANT}, {@code GRANT WITH OPTION}, and
 * {@code REVOKE} statements.
 */
@SuppressWarnings("serial")
public abstract class ChangePolicyStatement extends Statement implements IChangePolicyStatement {
	
	/**
	 * The {@link IUser} that should receive or lose the {@link IPrivilege}.
	 */
	private IUser target;
	
	/**
	 * The {@link IPrivilege} that should be granted or revoked.
	 */
	private IPrivilege privilege;
	
	/**
	 * The {@link CHANGE_POLICY_MODE} to execute.
	 */
	private CHANGE_POLICY_MODE mode;
	
	/**
	 * Creates a new {@link ChangePolicyStatement} based on the given information.
	 * 
	 * <p> This constructor ensures that all references to objects are not aliasing
	 * the given objects by using the {@link IUser#copy()} method.
	 * 
	 * @param invoker   The {@link IUser} that is executing the statement.
	 * @param mode      The {@link CHANGE_POLICY_MODE} to execute.
	 * @param privilege Which privilege must be granted or revoked.
	 * @param target    To or from which {@link IUser} the privilege must be granted or revoked.
	 * @throws MalformedStatementException If the given arguments are {@code null}.
	 *                                     If the given information cannot be copied.
	 */
	public ChangePolicyStatement(IUser invoker, CHANGE_POLICY_MODE mode, IPrivilege privilege, IUser target)
			throws MalformedStatementException {
		super(invoker);
		
		// All three checks run before anything is stored, so a rejected statement never holds a
		// partial state.
		if (mode == null) {
			throw new MalformedStatementException("Mode cannot be null.");
		}
		if (privilege == null) {
			throw new MalformedStatementException("Privilege cannot be null.");
		}
		if (target == null) {
			throw new MalformedStatementException("Target cannot be null.");
		}
		
		this.mode = mode;
		
		// Privilege and target are copied rather than stored, so later changes to the caller's
		// objects do not alter this statement; the mode is an enum constant and needs no copy.
		try {
			this.privilege = privilege.copy();
			this.target    = target.copy();
		} catch (CopyException e) {
			// A copy failure surfaces as a malformed statement, so callers handle a single
			// exception type.
			throw new MalformedStatementException(e);
		}
	}
	
	@Override
	public IPrivilege getPrivilege() {
		return privilege;
	}
	
	@Override
	public IUser getTarget() {
		return target;
	}
	
	@Override
	public CHANGE_POLICY_MODE getMode() {
		return mode;
	}
	
	@Override
	public abstract String toSQL() throws TranslationException;
	
	/**
	 * Equality covers invoker, target, mode and privilege; since mode is compared, a grant and a
	 * revoke of the same privilege to the same user are never equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (obj instanceof ChangePolicyStatement) {
			if (obj == this) {
				return true;
			} else if (((ChangePolicyStatement) obj).getInvoker().equals(this.getInvoker())
					&&	((ChangePolicyStatement) obj).getTarget().equals(this.getTarget())
					&&  ((ChangePolicyStatement) obj).getMode().equals(this.getMode())
					&&  ((ChangePolicyStatement) obj).getPrivilege().equals(this.getPrivilege())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Hashes the same four fields equals compares, in a fixed order, to stay consistent with
	 * equals.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + this.getInvoker().hashCode();
		result = 31 * result + this.getTarget().hashCode();
		result = 31 * result + this.getMode().hashCode();
		result = 31 * result + this.getPrivilege().hashCode();
		return result;
	}
	
	/**
	 * Field order is mode, target, privilege, invoker, for example "[GRANT, bob, select, alice]".
	 */
	@Override
	public String getDefinition() {
		return "[" + this.getMode().toString() + ", " + this.getTarget() + ", " + this.getPrivilege().toString() + ", " + this.getInvoker() + "]";
	}
}
