/*
 * Creates MySqlState objects, each carrying a fresh savepoint taken through the connection manager
 * at creation time. setConnectionManager must be called before createNewState, because
 * createNewState calls the manager directly. Savepoint failures reach callers as
 * MalformedStateException.
 */
package prototype.system.mysql;

import java.sql.Savepoint;
import java.util.Set;
import java.util.SortedSet;

import prototype.database.mysql.MySqlConnectionManager;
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

public class MySqlStateFactory implements IStateFactory {

	// *******
	// Setup *
	// *******

	private MySqlConnectionManager manager;

	public void setConnectionManager(MySqlConnectionManager manager) {
		this.manager = manager;
	}

	@Override
	public MySqlState createNewState(Set<IUser> users,
			Set<ITable> tables,
			Set<IPositiveGrantStatement> policy,
			Set<IView> views,
			Set<ITrigger> triggers,
			IUser invoker,
			IState rollbackState,
			SortedSet<ITrigger> scheduledTriggerSet,
			ITuple currentTuple,
			ITrigger currentTrigger) throws MalformedStateException {

		// Only null or a MySqlState is accepted as the rollback state; the check runs before any
		// savepoint is made, so a rejected call leaves none behind.
		if (rollbackState != null && !(rollbackState instanceof MySqlState))
			throw new MalformedStateException("Rollback must be a MySqlState");

		String savePointId;
		Savepoint savePoint;

		try {
			// A new id is obtained first and then used to name the savepoint.
			savePointId		= manager.getNewSavepointId();
			savePoint		= manager.createNewSavepoint(savePointId);
		}
		catch (ExecutionException e) {
			// Rewrapped since createNewState may only throw MalformedStateException.
			throw new MalformedStateException(e);
		}

		return new MySqlState(users, tables, policy, views, triggers, invoker, rollbackState, scheduledTriggerSet, currentTuple, currentTrigger, savePoint);
	}

}
