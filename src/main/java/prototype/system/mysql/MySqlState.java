package prototype.system.mysql;

import java.sql.Savepoint;
import java.util.Set;
import java.util.SortedSet;

import prototype.objects.ITable;
import prototype.objects.ITrigger;
import prototype.objects.IView;
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.system.MalformedStateException;
import prototype.system.implementation.AbstractState;
import prototype.system.interfaces.IState;
import prototype.tuple.ITuple;
import prototype.users.IUser;

/**
 * State that also records a JDBC Savepoint, so the database can later be rolled back to this
 * state. Both constructors reject a null savepoint.
 */
public class MySqlState extends AbstractState {
	// ************
	// Attributes *
	// ************

	/**
	 * Last save point retrieved from the DBMS before this instance was
	 * instantiated.
	 */
	private Savepoint savePoint;

	// *****************
	// Constructor(s) *
	// *****************

	/**
	 * Minimal constructor that assigns a savepoint to the new <code>State</code>
	 * .
	 * 
	 * @param users
	 * @param tables
	 * @param grants
	 * @param views
	 * @param triggers
	 * @param currentSavepoint
	 * @throws MalformedStateException If <code>currentSavepoint</code> is null;
	 */
	public MySqlState(Set<IUser> users, Set<ITable> tables, Set<IPositiveGrantStatement> grants, Set<IView> views, Set<ITrigger> triggers, Savepoint currentSavepoint) throws MalformedStateException {
		// The superclass is built first because Java requires it. As a result, the null check
		// below runs after the other fields are set, and the whole object is discarded if it
		// throws.
		super(users, tables, grants, views, triggers);

		// A state without a savepoint could not be rolled back to, so null is refused here.
		if (currentSavepoint == null)
			throw new MalformedStateException("Savepoint cannot be null.");

		this.savePoint = currentSavepoint;
	}

	public MySqlState(Set<IUser> users, Set<ITable> tables, Set<IPositiveGrantStatement> grants, Set<IView> views, Set<ITrigger> triggers, IUser invoker,
			IState rollbackState, SortedSet<ITrigger> scheduledTriggerSet, ITuple currentTuple, ITrigger currentTrigger, Savepoint currentSavepoint) throws MalformedStateException {
		// Full variant that also records the invoker, the rollback state and the trigger context.
		super(users, tables, grants, views, triggers, invoker, rollbackState, scheduledTriggerSet, currentTuple, currentTrigger);

		if (currentSavepoint == null)
			throw new MalformedStateException("Savepoint cannot be null.");

		this.savePoint = currentSavepoint;
	}

	// ************
	// Getter(s) *
	// ************

	/**
	 * Returns the last save point retrieved from the DBMS before this instance
	 * was instantiated.
	 * 
	 * @return the current save point.
	 */
	public Savepoint getSavePoint() {
		return savePoint;
	}

}
