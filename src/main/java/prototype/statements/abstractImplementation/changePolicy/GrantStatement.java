package prototype.statements.abstractImplementation.changePolicy;

import prototype.privileges.IPrivilege;
import prototype.results.actionResults.IActionResult;
import prototype.statements.MalformedStatementException;
import prototype.statements.interfaces.changePolicy.IGrantStatement;
import prototype.statements.modes.CHANGE_POLICY_MODE;
import prototype.system.implementation.ExecutionException;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.interfaces.IState;
import prototype.users.IUser;
import prototype.util.Pair;

/**
 * The abstract implementation of {@link IGrantStatement} which models the
 * functionality of the {@code GRANT} statements.
 */
@SuppressWarnings("serial")
public abstract class GrantStatement extends ChangePolicyStatement implements IGrantStatement {

	/**
	 * Creates a new ({@link IGrantStatement}) based on the given information.
	 * 
	 * <p> This constructor ensures that all references to objects are not aliasing
	 * the given objects by using the {@link IUser#copy()} method.
	 * 
	 * @param mode      This must be {@link CHANGE_POLICY_MODE#GRANT}.
	 * @param invoker   The {@link IUser} that wants to grant the privilege.
	 * @param privilege Which {@link IPrivilege} that will be granted.
	 * @param target    To which {@link IUser} the privilege will be granted.
	 * @throws MalformedStatementException If the given arguments are {@code null}.
	 *                                     If the given mode is not {@code GRANT}.
	 */
	public GrantStatement(IUser invoker, CHANGE_POLICY_MODE mode, IPrivilege privilege, IUser target)
			throws MalformedStatementException {
		// The superclass checks and copies the arguments first, so a null mode fails there with
		// its own message before this mode check runs.
		super(invoker, mode, privilege, target);
		
		// Restricting the mode to GRANT keeps getMode consistent with this subclass, so equality
		// with other change-policy statements stays meaningful.
		if (mode != CHANGE_POLICY_MODE.GRANT) {
			throw new MalformedStatementException("Mode must be GRANT.");
		}
	}
	
	/**
	 * Passing this as a grant statement lets the engine choose its grant-specific execute
	 * overload.
	 */
	@Override 
	public Pair<IActionResult,IState> execute(IDatabaseEngine engine, IState inoutState) throws ExecutionException{
		return engine.execute(this, inoutState);
	}
}
