/*
 * Holds one immutable snapshot of the whole system: users, tables, grant policy, views and
 * triggers, plus the per-transaction context (invoker, rollback state, scheduled triggers, tuple,
 * current trigger). The first constructor checks the five core sets and that every owner or policy
 * participant is a known user, and leaves the context empty. The second constructor runs those
 * same checks first, then checks and installs a transaction context. Getters hand out copies of
 * the collections, so callers cannot change a state after it is built.
 */
package prototype.system.implementation;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import prototype.objects.ITable;
import prototype.objects.ITrigger;
import prototype.objects.IView;
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.system.MalformedStateException;
import prototype.system.interfaces.IState;
import prototype.tuple.ITuple;
import prototype.users.IUser;

/**
 * This class represents a complete state of the system: users, tables, policy,
 * views and triggers, together with the invoker, the rollback state, the
 * scheduled triggers, the current {@link ITuple} and the current {@link ITrigger}.
 * Invoker, rollback state and tuple are either all set or all null.
 */


public abstract class AbstractState implements IState {

	/**
	 * These five sets are kept as the references the constructor received; the getters below
	 * protect them by copying.
	 */
	private Set<IUser> users;
	private Set<ITable> tables;
	private Set<IPositiveGrantStatement> policy;
	private Set<IView> views;
	private Set<ITrigger> triggers;
	

	/**
	 * Rollback state, invoker and tuple are set together or left null together, as the second
	 * constructor enforces; currentTrigger is not part of that check and may be null either way.
	 */
	private IState rollbackState;
	private IUser invoker;
	/**
	 * Kept sorted, so the first element is the next trigger to run; a non-empty set is what marks
	 * the state as a transaction.
	 */
	private SortedSet<ITrigger> scheduledTriggers;
	private ITuple tuple;
	private ITrigger currentTrigger;
	

	
	/**
	 * The null checks run in a fixed order (tables, then users, which must also be non-empty, then
	 * policy, views, triggers), so only the first problem found is reported; the ownership checks
	 * come after them.
	 */
	public AbstractState(Set<IUser> users, Set<ITable> tables, Set<IPositiveGrantStatement> policy, Set<IView> views, Set<ITrigger> triggers) throws MalformedStateException{

		
		if(tables != null){

			if(users != null && !users.isEmpty()){

				if(policy != null){

					if(views != null){

						if(triggers != null){
							// Membership uses the users' equals/hashCode; for example, a view
							// owned by a user who is absent from users fails here, before the
							// trigger, table and policy checks run.
							for(IView view: views)
								if(!users.contains(view.getOwner()))
									throw new MalformedStateException("All view's owners must be in users.");

							for(ITrigger trigger: triggers)
								if(!users.contains(trigger.getOwner()))
									throw new MalformedStateException("All trigger's owners must be in users.");

							for(ITable table: tables)
								if(!users.contains(table.getOwner()))
									throw new MalformedStateException("All table's owners must be in users.");

							// A grant is rejected if either side is unknown: both the granting
							// invoker and the receiving target must be in users.
							for(IPositiveGrantStatement pgs: policy)
								if(!users.contains(pgs.getInvoker()) || !users.contains(pgs.getTarget()))
									throw new MalformedStateException("All users in the policy must be in users.");

							this.users = users;
							this.tables = tables;
							this.policy = policy;
							this.triggers = triggers;
							this.views = views;

							// An empty, non-null scheduled set makes isTransaction false and lets
							// the second constructor's check work the same way in both forms.
							this.invoker = null;
							this.rollbackState = null;
							this.scheduledTriggers = new TreeSet<>();
							this.tuple = null;
							this.currentTrigger = null;
						}
						else
							throw new MalformedStateException("Triggers cannot be null.");
					}

					else
						throw new MalformedStateException("Views cannot be null.");
				}
				else
					throw new MalformedStateException("Policy cannot be null.");
			}
			else
				throw new MalformedStateException("Users cannot be null or empty.");
		}
		else
			throw new MalformedStateException("Tables cannot be null");
	}
	
	
	/**
	 * Builds a state that is inside a transaction, or outside one when the context is null; the
	 * delegating call first validates the core sets, so triggers below is known to be non-null.
	 */
	public AbstractState(Set<IUser> users, Set<ITable> tables, Set<IPositiveGrantStatement> policy, Set<IView> views, Set<ITrigger> triggers, IUser invoker, IState rollback, SortedSet<ITrigger> scheduledTriggers, ITuple tuple, ITrigger trigger) throws MalformedStateException{

		this(users,tables,policy,views,triggers);


		// Two shapes are accepted: invoker, rollback and tuple all non-null, or all null; in both,
		// scheduledTriggers must be non-null.
		if((invoker != null && rollback != null && scheduledTriggers != null && tuple != null) || 
				(invoker == null && rollback == null && scheduledTriggers != null && tuple == null)){

			// Each scheduled trigger must be one of the state's declared triggers.
			for(ITrigger t: scheduledTriggers)
				if(!triggers.contains(t))
					throw new MalformedStateException("All scheduled trigger must be in triggers.");

			this.invoker = invoker;
			this.rollbackState = rollback;
			this.scheduledTriggers = scheduledTriggers;
			this.tuple = tuple;
			this.currentTrigger = trigger;

		}
		else
			throw new MalformedStateException("Rollback, invoker, and tuple can either be all "
					+ " null or not null. Scheduled Trigger cannot be null.");

	}

	
	/**
	 * Each getter returns a new shallow copy; adding to or removing from it leaves this state
	 * unchanged.
	 */
	@Override
	public Set<IUser> getUsers() {
		return new HashSet<>(users);
	}

	@Override
	public Set<IPositiveGrantStatement> getPolicy() {
		return new HashSet<>(policy);
	}

	@Override
	public Set<IView> getViews() {
		return new HashSet<>(views);
	}

	@Override
	public Set<ITrigger> getTriggers() {
		return new HashSet<>(triggers);
	}

	@Override
	public boolean isTransaction() {
		// Whether the state is a transaction depends only on pending triggers, not on whether a
		// rollback state is set.
		return !this.scheduledTriggers.isEmpty();
	}

	@Override
	public IState getRollbackState() {
		return this.rollbackState;
	}

	@Override
	public IUser getInvoker() {
		return this.invoker;
	}

	@Override
	public Set<ITable> getTables() {
		return new HashSet<>(this.tables);
	}

	@Override
	public SortedSet<ITrigger> getScheduledTriggers() {
		// Copying a SortedSet into a TreeSet keeps its comparator, so first() on the copy gives
		// the same next trigger.
		return new TreeSet<>(this.scheduledTriggers);
	}

	@Override
	public ITuple getTuple() {
		return this.tuple;
	}

	@Override
	public ITrigger getCurrentTrigger() { 	
		return this.currentTrigger;
	}

}
