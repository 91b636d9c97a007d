package prototype.statements.implementation.postgresql;

import prototype.objects.IDbObject;
import prototype.objects.ITable;
import prototype.objects.ITrigger;
import prototype.objects.IView;
import prototype.privileges.IPrivilege;
import prototype.queries.domain.relational.calculus.IQuery;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.implementation.mysql.MySqlStatementFactory;
import prototype.statements.implementation.mysql.create.MySqlCreateTriggerStatement;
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
 * PostgreSQL-specific factory for IStatements. Only tables and views need SQL of their own; the
 * other statements are the MySQL ones, whose SQL PostgreSQL accepts or which never reach the
 * database (users, grants, revokes and triggers live in the state only).
 */
public class PostgreSqlStatementFactory implements IStatementFactory {
	/**
	 * Created lazily on first use, without synchronization, as MySqlStatementFactory is.
	 */
	private static PostgreSqlStatementFactory singleton_ = null;

	/**
	 * Taken when this factory is built, so every delegated statement comes from the one MySQL
	 * factory instance.
	 */
	private MySqlStatementFactory mySql = MySqlStatementFactory.getInstance();

	/*
	 * Provides the Singleton instance of this class
	 */
	public static PostgreSqlStatementFactory getInstance() {
		// The first call builds the instance; later calls return the same one.
		if (singleton_ == null) {
			singleton_ = new PostgreSqlStatementFactory();
		}
		return singleton_;
	}

	// A private constructor avoids external instantiation
	private PostgreSqlStatementFactory() {

	}

	@Override
	public IAddUser createAddUserStatement(IUser invoker, IUser toCreate) throws MalformedStatementException {
		// Delegated unchanged to the MySQL factory.
		return mySql.createAddUserStatement(invoker, toCreate);
	}

	/**
	 * Mode must be GRANT, GRANT_WITH_OPTION or REVOKE
	 */
	@Override
	public IChangePolicyStatement createChangePolicyStatement(IUser invoker, CHANGE_POLICY_MODE mode,
			IPrivilege privilege, IUser target) throws MalformedStatementException {
		// Delegated unchanged; the mode rule above is not checked here.
		return mySql.createChangePolicyStatement(invoker, mode, privilege, target);
	}

	/**
	 * @param: object: can be IView, ITable or ITrigger. Must be already configured fully.
	 */
	@Override
	public ICreateStatement createCreateStatement(IUser invoker, IDbObject object) throws MalformedStatementException {
		// Same order of tests as the MySQL factory.
		if (object instanceof ITrigger) {
			// Triggers are tested first, so an object that is also a view or table is created as a
			// trigger.
			return new MySqlCreateTriggerStatement(invoker, (ITrigger) object);
		} else if (object instanceof IView) {
			// Views are tested before tables, so an object that is both becomes a materialized
			// view, not TEXT columns.
			return new PostgreSqlCreateViewStatement(invoker, (IView) object);
		} else if (object instanceof ITable) {
			return new PostgreSqlCreateTableStatement(invoker, (ITable) object);
		}
		// Any other object fails here when assertions are enabled; otherwise null is returned and
		// callers must handle it.
		assert false; // this should never happen
		return null;
	}

	@Override
	public ISelectStatement createSelectStatement(IUser invoker, IQuery query) throws MalformedStatementException {
		// Select statements are the MySQL ones, unchanged.
		return mySql.createSelectStatement(invoker, query);
	}

	/**
	 * Mode must be INSERT or DELETE
	 */
	@Override
	public IUpdateStatement createUpdateStatement(IUser invoker, UPDATE_MODE mode, ITable schema, ITuple tuple)
			throws MalformedStatementException {
		// Delegated unchanged; the mode rule above is not checked here.
		return mySql.createUpdateStatement(invoker, mode, schema, tuple);
	}

}
