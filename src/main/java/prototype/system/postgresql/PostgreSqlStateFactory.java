/*
 * Creates PostgreSqlState objects for the state model, attaching to each a savepoint made at
 * creation time through the PostgreSQL connection manager. The manager must be set with
 * setConnectionManager before createNewState runs, as the latter calls it without checking for
 * null. Errors while making the savepoint are rethrown as MalformedStateException.
 */
package prototype.system.postgresql;

import java.sql.Savepoint;
import java.util.Set;
import java.util.SortedSet;

import prototype.database.postgresql.PostgreSqlConnectionManager;
import prototype.objects.ITable;
import prototype.objects.ITrigger;
import prototype.objects.IView;
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.system.MalformedStateException;
import prototype.system.implementation.ExecutionException;
import prototype.system.interfaces.IState;
import prototype.system.interfaces.IStateFactory;
import prototype.tuple.ITuple;
import prototype.users.IUser;

public class PostgreSqlStateFactory implements IStateFactory {

	// *******
	// Setup *
	// *******

	private PostgreSqlConnectionManager manager;

	public void setConnectionManager(PostgreSqlConnectionManager manager) {
		this.manager = manager;
	}

	@Override
	public PostgreSqlState createNewState(Set<IUser> users,
	                                      Set<ITable> tables,
	                                      Set<IPositiveGrantStatement> policy,
	                                      Set<IView> views,
	                                      Set<ITrigger> triggers,
	                                      IUser invoker,
	                                      IState rollbackState,
	                                      SortedSet<ITrigger> scheduledTriggerSet,
	                                      ITuple currentTuple,
	                                      ITrigger currentTrigger) throws MalformedStateException {

		// Rejects a rollback state of any other engine, while null, meaning no rollback state,
		// passes; this happens before a savepoint is created.
		if (rollbackState != null && !(rollbackState instanceof PostgreSqlState))
			throw new MalformedStateException("Rollback must be a PostgreSqlState");

		String savePointId;
		Savepoint savePoint;

		try {
			savePointId		= manager.getNewSavepointId();
			savePoint		= manager.createNewSavepoint(savePointId);
		}
		catch (ExecutionException e) {
			// The ExecutionException is wrapped because the interface method only declares
			// MalformedStateException.
			throw new MalformedStateException(e);
		}

		// The constructor throws MalformedStateException if the savepoint is null.
		return new PostgreSqlState(users, tables, policy, views, triggers, invoker, rollbackState, scheduledTriggerSet, currentTuple, currentTrigger, savePoint);
	}

}
