package prototype.statements.abstractImplementation.changePolicy;

import prototype.privileges.IPrivilege;
import prototype.results.actionResults.IActionResult;
import prototype.statements.MalformedStatementException;
import prototype.statements.interfaces.changePolicy.IRevokeStatement;
import prototype.statements.modes.CHANGE_POLICY_MODE;
import prototype.system.implementation.ExecutionException;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.interfaces.IState;
import prototype.users.IUser;
import prototype.util.Pair;

/**
 * The abstract implementation of {@link IRevokeStatement} which models the functionality
 * of the {@code REVOKE} statements.
 *
 */
@SuppressWarnings("serial")
public abstract class RevokeStatement extends ChangePolicyStatement implements IRevokeStatement {

	/**
	 * Creates a new {@link RevokeStatement} based on the given information.
	 * 
	 * <p> This constructor ensures that all references to objects are not aliasing
	 * the given objects by using the {@link IUser#copy()} method.
	 * 
	 * @param mode      This must be {@link CHANGE_POLICY_MODE#REVOKE}.
	 * @param invoker   The {@link IUser} that wants to revoke the privilege.
	 * @param privilege Which {@link IPrivilege} will be revoked.
	 * @param target    From which {@link IUser} the privilege will be revoked.
	 * @throws MalformedStatementException If the given arguments are {@code null}.
	 *                                     If the given mode is not {@code REVOKE}.
	 */
	public RevokeStatement(IUser invoker, CHANGE_POLICY_MODE mode, IPrivilege privilege, IUser target)
			throws MalformedStatementException {
		// Superclass validation and copying run first; a null mode fails there before this check.
		super(invoker, mode, privilege, target);
		
		// Only REVOKE is accepted, keeping getMode in line with this subclass.
		if (mode != CHANGE_POLICY_MODE.REVOKE) {
			throw new MalformedStatementException("Mode must be REVOKE.");
		}
	}

	/**
	 * Dispatches on the static type so the engine runs its revoke handling.
	 */
	@Override
	public Pair<IActionResult,IState> execute(IDatabaseEngine engine, IState inoutState) throws ExecutionException{
		return engine.execute(this, inoutState);
	}
}
