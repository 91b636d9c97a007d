package prototype.system.interfaces;

import java.util.Set;
import java.util.SortedSet;

import prototype.objects.ITable;
import prototype.objects.ITrigger;
import prototype.objects.IView;
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.tuple.ITuple;
import prototype.users.IUser;

/**
 * This interface defines the set of objects that the <i>state</i> of a database
 * system must have according to the graph model followed to represent
 * the execution of statements.
 * 
 */
public interface IState {

	/*************/
	/* Getter(s) */
	/*************/

	public Set<IUser> getUsers();

	/**
	 * Returns all the grant statements that are valid in this state.
	 * <p>
	 * The returned statements are valid when considered as a collection, but individual statements might not be valid
	 * considering only their own context.
	 * <p>
	 * This is a consequence of the scope of grant statements and the fact that the DBMS implements a restrictive default
	 * policy (if current user executes a statement originally issued by other then grants must be passed from current user to
	 * the other in order for the previously generated grants to remain valid, thus the need to add these extra passed grants to the
	 * returned set).
	 *
	 * @return Set of valid grants in this state.
	 */
	public Set<IPositiveGrantStatement> getPolicy();

	/**
	 * Views present in this state. Together with the other getters, this is the set of objects a
	 * state carries in the graph model of statement execution.
	 */
	public Set<IView> getViews();

	/**
	 * All triggers defined in this state. Triggers queued to fire are returned separately by
	 * getScheduledTriggers.
	 */
	public Set<ITrigger> getTriggers();

	/**
	 * Returns <code>true</code> if the current statement executed where a "transaction",
	 * that is: a statement that demanded a temporary partial system state to be created,
	 * thus impling that a relative rollBack state had to be stored.
	 *
	 * @return True if a rollBack state is necessary.
	 */
	public boolean isTransaction();

	/**
	 * Contrary to the state returned by {@link #isTransaction()}, this state returns
	 * the state to rollBack from.
	 *
	 * @return the state to rollBack from.
	 */
	public IState getRollbackState();

	/**
	 * Returns the current user.
	 *
	 * @return the current user.
	 */
	public IUser getInvoker();

	/**
	 * Tables present in this state. The factory receives these together with users, policy, views
	 * and triggers when it builds a state.
	 */
	public Set<ITable> getTables();

	/**
	 * Triggers waiting to fire. The set is sorted, so its ordering decides which trigger comes
	 * first.
	 */
	public SortedSet<ITrigger> getScheduledTriggers();

	/**
	 * Tuple tied to the trigger being processed. It is passed to the factory as currentTuple.
	 */
	public ITuple getTuple();

	/**
	 * Trigger being processed in this state. It is passed to the factory as currentTrigger.
	 */
	public ITrigger getCurrentTrigger();

}
