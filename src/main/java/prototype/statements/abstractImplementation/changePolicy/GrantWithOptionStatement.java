package prototype.statements.abstractImplementation.changePolicy;

import prototype.privileges.IPrivilege;
import prototype.results.actionResults.IActionResult;
import prototype.statements.MalformedStatementException;
import prototype.statements.interfaces.changePolicy.IGrantWithOptionStatement;
import prototype.statements.modes.CHANGE_POLICY_MODE;
import prototype.system.implementation.ExecutionException;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.interfaces.IState;
import prototype.users.IUser;
import prototype.util.Pair;

/**
 * The abstract implementation of {@link IGrantWithOptionStatement} which models the
 * functionality of the {@code GRANT WITH OPTION} statement.
 */
@SuppressWarnings("serial")
public abstract class GrantWithOptionStatement extends ChangePolicyStatement implements IGrantWithOptionStatement {

	/**
	 * Creates a new {@link GrantWithOptionStatement} based on the given information.
	 * 
	 * <p> This constructor ensures that all references to objects are not aliasing
	 * the given objects by using the {@link IUser#copy()} method.
	 * 
	 * @param mode      This must be {@link CHANGE_POLICY_MODE#GRANT_WITH_OPTION}.
	 * @param invoker   The {@link IUser} that wants to grant the privilege with option.
	 * @param privilege From which {@link IPrivilege} the option must be granted.
	 * @param target    To which {@link IUser} the option must be granted.
	 * @throws MalformedStatementException If the given arguments are {@code null}.
	 *                                     If the given mode is not {@code GRANT WITH OPTION}.
	 */
	public GrantWithOptionStatement(IUser invoker, CHANGE_POLICY_MODE mode, IPrivilege privilege, IUser target)
			throws MalformedStatementException {
		// Null checks and copying happen in the superclass before the mode check, so a null mode
		// is reported as null, not as a wrong mode.
		super(invoker, mode, privilege, target);
		
		// Only GRANT_WITH_OPTION is accepted, so this class never carries a mode that would make
		// it equal to a plain grant or a revoke.
		if (mode != CHANGE_POLICY_MODE.GRANT_WITH_OPTION) {
			throw new MalformedStatementException("Mode must be GRANT WITH OPTION.");
		}
	}
	
	/**
	 * Dispatches on the static type so the engine runs its grant-with-option handling.
	 */
	@Override 
	public Pair<IActionResult,IState> execute(IDatabaseEngine engine, IState inoutState) throws ExecutionException{
		return engine.execute(this, inoutState);
	}
	
}
