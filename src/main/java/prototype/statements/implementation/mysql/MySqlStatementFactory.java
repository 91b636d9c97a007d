/*
 * MySQL factory that maps each kind of request to its MySQL statement class: adding a user,
 * changing a policy, creating an object, selecting, or inserting and deleting. Callers get it
 * through getInstance, which builds one shared instance on the first call. The change-policy and
 * update methods pick a class by switching on the mode. createCreateStatement picks one by the
 * runtime type of the object. Each constructor does its own validation and may throw
 * MalformedStatementException.
 */
package prototype.statements.implementation.mysql;

import prototype.objects.IDbObject;
import prototype.objects.ITable;
import prototype.objects.ITrigger;
import prototype.objects.IView;
import prototype.privileges.IPrivilege;
import prototype.queries.domain.relational.calculus.IQuery;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.implementation.mysql.add.MySqlAddUser;
import prototype.statements.implementation.mysql.changePolicy.MySqlGrantStatement;
import prototype.statements.implementation.mysql.changePolicy.MySqlGrantWithOptionStatement;
import prototype.statements.implementation.mysql.changePolicy.MySqlRevokeStatement;
import prototype.statements.implementation.mysql.create.MySqlCreateTableStatement;
import prototype.statements.implementation.mysql.create.MySqlCreateTriggerStatement;
import prototype.statements.implementation.mysql.create.MySqlCreateViewStatement;
import prototype.statements.implementation.mysql.select.MySqlSelectStatement;
import prototype.statements.implementation.mysql.update.MySqlDeleteStatement;
import prototype.statements.implementation.mysql.update.MySqlInsertStatement;
import prototype.statements.interfaces.add.IAddUser;
import prototype.statements.interfaces.changePolicy.IChangePolicyStatement;
import prototype.statements.interfaces.create.ICreateStatement;
import prototype.statements.interfaces.select.ISelectStatement;
import prototype.statements.interfaces.update.IUpdateStatement;
import prototype.statements.modes.CHANGE_POLICY_MODE;
import prototype.statements.modes.UPDATE_MODE;
import prototype.tuple.ITuple;
import prototype.users.IUser;

/**
 * MySQL-specific factory for iStatements
 *
 */
public class MySqlStatementFactory implements IStatementFactory {
	/**
	 * Stays null until the first getInstance call and is then reused for every later call.
	 */
	private static MySqlStatementFactory singleton_ = null;

	/*
	 * Provides the Singleton instance of this class
	 */
	public static MySqlStatementFactory getInstance() {
		if (singleton_ == null) {
			singleton_ = new MySqlStatementFactory();
		}
		return singleton_;
	}

	// A private constructor avoids external instantiation
	private MySqlStatementFactory() {

	}

	@Override
	public IAddUser createAddUserStatement(IUser invoker, IUser toCreate)
			throws MalformedStatementException {
		return new MySqlAddUser(invoker, toCreate);
	}

	/**
	 * Mode must be GRANT, GRANT_WITH_OPTION or REVOKE
	 */
	@Override
	public IChangePolicyStatement createChangePolicyStatement(IUser invoker,
			CHANGE_POLICY_MODE mode, IPrivilege privilege, IUser target)
			throws MalformedStatementException {

		// Switching on a null mode throws NullPointerException before any case is reached.
		switch (mode) {
		case GRANT:
			// The mode is passed on with the privilege and target, so each constructor receives
			// the value it was chosen for.
			return new MySqlGrantStatement(invoker, mode, privilege, target);
		case GRANT_WITH_OPTION:
			return new MySqlGrantWithOptionStatement(invoker, mode, privilege,
					target);
		case REVOKE:
			return new MySqlRevokeStatement(invoker, mode, privilege, target);
		// Only reached for a mode with no case above. With assertions on this fails; with them
		// off, the method returns null.
		default:
			assert false; // this should never happen
			break;
		}
		return null;
	}

	@Override
	/**
	 * 
	 * @param: invoker: the user who asked to create the object
	 * @param: object: can be IView, ITable or ITrigger. Must be already
	 * configured fully.
	 */
	public ICreateStatement createCreateStatement(IUser invoker, IDbObject object)
			throws MalformedStatementException {
		// The checks are ordered trigger, then view, then table, so an object implementing more
		// than one of these interfaces gets the first matching statement.
		if (object instanceof ITrigger) {
			return new MySqlCreateTriggerStatement(invoker, (ITrigger) object);
		} else if (object instanceof IView) {
			return new MySqlCreateViewStatement(invoker, (IView) object);
		} else if (object instanceof ITable) {
			return new MySqlCreateTableStatement(invoker, (ITable) object);
		}
		// Reached for null or any other object type. This fails when assertions are on and returns
		// null otherwise.
		assert false; // this should never happen
		return null;
	}

	@Override
	public ISelectStatement createSelectStatement(IUser invoker, IQuery query)
			throws MalformedStatementException {
		// A null query is rejected by the SelectStatement constructor with
		// MalformedStatementException.
		return new MySqlSelectStatement(invoker, query);
	}

	/**
	 * Mode must be INSERT or DELETE
	 */
	@Override
	public IUpdateStatement createUpdateStatement(IUser invoker,
			UPDATE_MODE mode, ITable schema, ITuple tuple)
			throws MalformedStatementException {

		// The mode chosen here is checked again by the InsertStatement or DeleteStatement
		// constructor, which throws if it does not match. A null mode throws NullPointerException
		// at the switch.
		switch (mode) {
		case INSERT:
			return new MySqlInsertStatement(invoker, mode, schema, tuple);
		case DELETE:
			return new MySqlDeleteStatement(invoker, mode, schema, tuple);
		// Reached for a mode with no case above. With assertions off, the method returns null
		// instead of a statement.
		default:
			assert false; // this should never happen
			break;
		}
		return null;
	}

}
