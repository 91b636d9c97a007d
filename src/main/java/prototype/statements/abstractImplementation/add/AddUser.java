package prototype.statements.abstractImplementation.add;

import prototype.results.actionResults.IActionResult;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.Statement;
import prototype.statements.interfaces.TranslationException;
import prototype.statements.interfaces.add.IAddUser;
import prototype.system.implementation.ExecutionException;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.interfaces.IState;
import prototype.users.IUser;
import prototype.util.Pair;

/**
 * This class models an "ADD USER" statement.
 *
 */
@SuppressWarnings("serial")
public abstract class AddUser extends Statement implements IAddUser {
	
	/**
	 * The {@link IUser} that must be added to the database system with this statement.
	 */
	private IUser toAdd;

	/**
	 * Creates a new instance of {@link AddUser} based on the provided information.
	 * 
	 * @param invoker the user that executes this statement.
	 * @param toAdd   the user that must be added to the database system.
	 * @throws MalformedStatementException if the given arguments are {@code null}.
	 */
	public AddUser(IUser invoker, IUser toAdd) throws MalformedStatementException {
		super(invoker);

		// Null is rejected here so that equals, hashCode and getDefinition can dereference the
		// user without null checks.
		if (toAdd != null) {
			this.toAdd = toAdd;
		} else {
			throw new MalformedStatementException("toAdd cannot be null");
		}
	}
	
	@Override
	public String getDefinition() {
		return getInvoker() + ", CREATE USER " + getUser();
	}

	@Override
	public IUser getUser() {
		return toAdd;
	}

	@Override
	public abstract String toSQL() throws TranslationException;

	/**
	 * Hands this statement to the engine, and overload resolution on the static type picks the
	 * engine's add-user handling; the engine returns the result paired with the resulting state.
	 */
	@Override
	public Pair<IActionResult, IState> execute(IDatabaseEngine engine, IState inoutState) throws ExecutionException {
		return engine.execute(this, inoutState);
	}
	
	/**
	 * Two statements are equal when invoker and added user are equal; any AddUser subclass can
	 * match another, whatever its SQL dialect.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (obj instanceof AddUser) {
			if (obj == this) {
				return true;
			} else if (((AddUser) obj).getInvoker().equals(this.getInvoker()) && ((AddUser) obj).getUser().equals(this.getUser())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Uses the same fields as equals, so equal statements hash alike; the 17/31 scheme mixes the
	 * order of invoker then user.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + this.getInvoker().hashCode();
		result = 31 * result + this.getUser().hashCode();
		return result;
	}
}
