/*
 * Base for database engines that run a statement against a state and return a result paired with
 * the successor state. Each execute overload shown rejects a null statement or state and an
 * invoker missing from the state's users. It then builds the next state through the shared state
 * factory and pairs it with a successful BooleanActionResult. Factory and result failures are
 * rethrown as ExecutionException. Grant and revoke carry an open transaction's context forward and
 * advance its trigger queue, while adding a user and creating objects clear that context.
 * Subclasses supply select, insert, delete and the database side of table and view creation.
 */
package prototype.system.implementation;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import prototype.objects.IDbObject;
import prototype.objects.ITable;
import prototype.objects.ITrigger;
import prototype.objects.IView;
import prototype.results.actionResults.IActionResult;
import prototype.results.implementation.BooleanActionResult;
import prototype.results.implementation.MalformedResultException;
import prototype.statements.interfaces.add.IAddUser;
import prototype.statements.interfaces.changePolicy.IGrantStatement;
import prototype.statements.interfaces.changePolicy.IGrantWithOptionStatement;
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.statements.interfaces.changePolicy.IRevokeStatement;
import prototype.statements.interfaces.create.ICreateStatement;
import prototype.statements.interfaces.create.ICreateTableStatement;
import prototype.statements.interfaces.create.ICreateTriggerStatement;
import prototype.statements.interfaces.create.ICreateViewStatement;
import prototype.statements.interfaces.select.ISelectStatement;
import prototype.statements.interfaces.update.IDeleteStatement;
import prototype.statements.interfaces.update.IInsertStatement;
import prototype.system.MalformedStateException;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.interfaces.IState;
import prototype.system.interfaces.IStateFactory;
import prototype.users.IUser;
import prototype.util.Pair;

public abstract class AbstractExecutionEngine implements IDatabaseEngine{

	/**
	 * Builds every successor state in this class. The constructor stores it without a check, so a
	 * null factory shows up only as a NullPointerException when a statement first builds a state.
	 */
	private IStateFactory stateFactory; 
	
	public AbstractExecutionEngine(IStateFactory factory){
		stateFactory = factory;
	}

	/**
	 * Adds the statement's user and keeps tables, policy, views and triggers as they are. Under
	 * Set semantics, adding a user who is already present leaves the set unchanged and still
	 * reports success.
	 */
	@Override
	public Pair<IActionResult, IState> execute(IAddUser stmt, IState state) throws ExecutionException {
		if (stmt == null)
			throw new ExecutionException("Stmt cannot be null.");
		if (state == null)
			throw new ExecutionException("State cannot be null.");
		// Only the invoker is checked; the user being added is not looked up in the state.
		if (!state.getUsers().contains(stmt.getInvoker()))
			throw new ExecutionException("Invoker is not in the state.");
		
		try
		{
			Set<IUser> newUsers = state.getUsers();
			newUsers.add(stmt.getUser());
			
			// The transaction context is cleared here: null invoker, rollback state, tuple and
			// next trigger, plus an empty trigger queue, whatever the incoming state held.
			IState newState = stateFactory.createNewState(newUsers, state.getTables(), state.getPolicy(), state.getViews(), state.getTriggers(), null, null, new TreeSet<ITrigger>(), null, null);
			IActionResult newResult = new BooleanActionResult(true, false, null);
			
			return new Pair<IActionResult, IState>(newResult, newState);
		} 
		catch (MalformedStateException | MalformedResultException e) 
		{
			// Failures in state or result construction are wrapped, so callers see only
			// ExecutionException.
			throw new ExecutionException(e);
		}
	}

	/**
	 * Records the grant in the policy. Both the invoker and the target must already be users in
	 * the state. Under Set semantics, a grant equal to one already in the policy leaves the policy
	 * unchanged.
	 */
	@Override
	public Pair<IActionResult, IState> execute(IGrantStatement stmt, IState state) throws ExecutionException {
		if (stmt == null)
			throw new ExecutionException("Stmt cannot be null.");
		if (state == null)
			throw new ExecutionException("State cannot be null.");
		if (!state.getUsers().contains(stmt.getInvoker()))
			throw new ExecutionException("Invoker is not in the state.");
		if (!state.getUsers().contains(stmt.getTarget()))
			throw new ExecutionException("Target is not in the state.");

		try
		{
			Set<IPositiveGrantStatement> newPolicy = state.getPolicy();
			newPolicy.add(stmt);
			
			
			IState newState = null;
			// Inside a transaction the invoker, rollback state and tuple pass to the new state
			// unchanged, and the trigger queue moves forward by one.
			if (state.isTransaction())
			{
				// The copy keeps the queue's ordering, and because removals go to the copy, the
				// incoming state's queue is left as it was.
				SortedSet<ITrigger> scheduled = new TreeSet<ITrigger>(state.getScheduledTriggers());
				
				// The head of the queue is taken as the trigger just run. A transaction state
				// needs at least one scheduled trigger, because first() on an empty SortedSet
				// throws NoSuchElementException. For example, the queue t1, t2, t3 becomes t2, t3
				// with t2 as the trigger to execute; a queue holding only t1 becomes empty with no
				// next trigger.
				ITrigger old = state.getScheduledTriggers().first();
				scheduled.remove(old);
				ITrigger toExecute;
				// The next trigger stays in the queue; the next statement run this way drops it as
				// the new head.
				if (!scheduled.isEmpty())
					toExecute = scheduled.first();
				else
					toExecute = null;
				newState = stateFactory.createNewState(state.getUsers(), state.getTables(), newPolicy, state.getViews(), state.getTriggers(), state.getInvoker(), state.getRollbackState(), scheduled, state.getTuple(), toExecute);
			}
			else
			{			
				// Outside a transaction the context is cleared, just as it is for user and object
				// creation.
				newState = stateFactory.createNewState(state.getUsers(), state.getTables(), newPolicy, state.getViews(), state.getTriggers(), null, null, new TreeSet<ITrigger>(), null, null);
			}
			
			IActionResult newResult = new BooleanActionResult(true, false, null);
			
			return new Pair<IActionResult, IState>(newResult, newState);
			
		} 
		catch (MalformedStateException | MalformedResultException e) 
		{
			throw new ExecutionException(e);
		}
	}

	/**
	 * Follows the same steps as the plain grant. The difference between the two matters only in
	 * revoke, where grants made with option pass dependency on to the grants their target makes.
	 */
	@Override
	public Pair<IActionResult, IState> execute(IGrantWithOptionStatement stmt, IState state) throws ExecutionException {
		if (stmt == null)
			throw new ExecutionException("Stmt cannot be null.");
		if (state == null)
			throw new ExecutionException("State cannot be null.");
		if (!state.getUsers().contains(stmt.getInvoker()))
			throw new ExecutionException("Invoker is not in the state.");
		if (!state.getUsers().contains(stmt.getTarget()))
			throw new ExecutionException("Target is not in the state.");
	
		try
		{
			Set<IPositiveGrantStatement> newPolicy = state.getPolicy();
			newPolicy.add(stmt);
			IState newState = null;
			if (state.isTransaction())
			{
				SortedSet<ITrigger> scheduled = new TreeSet<ITrigger>(state.getScheduledTriggers());
				
				ITrigger old = state.getScheduledTriggers().first();
				scheduled.remove(old);
				ITrigger toExecute;
				if (!scheduled.isEmpty())
					toExecute = scheduled.first();
				else
					toExecute = null;
				newState = stateFactory.createNewState(state.getUsers(), state.getTables(), newPolicy, state.getViews(), state.getTriggers(), state.getInvoker(), state.getRollbackState(), scheduled, state.getTuple(), toExecute);
			}
			else
			{			
				newState = stateFactory.createNewState(state.getUsers(), state.getTables(), newPolicy, state.getViews(), state.getTriggers(), null, null, new TreeSet<ITrigger>(), null, null);
			}
			IActionResult newResult = new BooleanActionResult(true, false, null);
		
			return new Pair<IActionResult, IState>(newResult, newState);
			
		} 
		catch (MalformedStateException | MalformedResultException e) 
		{
			throw new ExecutionException(e);
		}
	}

	/**
	 * Replaces the policy with the result of revoke and otherwise builds the state exactly as the
	 * grant overloads do, including advancing the trigger queue inside a transaction. A revoke
	 * that matches no grant leaves the policy unchanged and still reports success.
	 */
	@Override
	public Pair<IActionResult, IState> execute(IRevokeStatement stmt, IState state) throws ExecutionException {
		if (stmt == null)
			throw new ExecutionException("Stmt cannot be null.");
		if (state == null)
			throw new ExecutionException("State cannot be null.");
		if (!state.getUsers().contains(stmt.getInvoker()))
			throw new ExecutionException("Invoker is not in the state.");
		if (!state.getUsers().contains(stmt.getTarget()))
			throw new ExecutionException("Target is not in the state.");

		try
		{
			Set<IPositiveGrantStatement> newPolicy = revoke(state.getPolicy(), stmt);
			
			IState newState = null;
			if (state.isTransaction())
			{
				SortedSet<ITrigger> scheduled = new TreeSet<ITrigger>(state.getScheduledTriggers());
				
				ITrigger old = state.getScheduledTriggers().first();
				scheduled.remove(old);
				ITrigger toExecute;
				if (!scheduled.isEmpty())
					toExecute = scheduled.first();
				else
					toExecute = null;
				newState = stateFactory.createNewState(state.getUsers(), state.getTables(), newPolicy, state.getViews(), state.getTriggers(), state.getInvoker(), state.getRollbackState(), scheduled, state.getTuple(), toExecute);
			}
			else
			{			
				newState = stateFactory.createNewState(state.getUsers(), state.getTables(), newPolicy, state.getViews(), state.getTriggers(), null, null, new TreeSet<ITrigger>(), null, null);
			}
			
			IActionResult newResult = new BooleanActionResult(true, false, null);
			
			return new Pair<IActionResult, IState>(newResult, newState);
		} 
		catch (MalformedStateException | MalformedResultException e) 
		{
			throw new ExecutionException(e);
		}
	}
	
	
	
	/**
	 * Collects the grants that depend on the revoked one through oneStepDepend. It then drops each
	 * of them unless its invoker is still the target of the same privilege through a grant outside
	 * that set. The input policy is not modified; removals go to a copy. Support is judged against
	 * the original policy and the finished closure, never against the shrinking copy, so the
	 * outcome does not depend on the order in which lDep is walked.
	 */
	@Override
	public Set<IPositiveGrantStatement> revoke(Set<IPositiveGrantStatement> policy, IRevokeStatement stmt)
	{
		Set<IPositiveGrantStatement> lDep = oneStepDepend(policy, new HashSet<IPositiveGrantStatement>(), stmt);
		Set<IPositiveGrantStatement> newPolicy = new HashSet<IPositiveGrantStatement>(policy);
		
		for (IPositiveGrantStatement g1 : lDep)
		{
			if (g1.getPrivilege().equals(stmt.getPrivilege()))
			{
				//exists a grant statement which is not in lDep;
				boolean remove = true;
				// A grant that depends on the revoked one survives if its invoker holds the
				// privilege through some grant outside the closure. Example: A grants B with
				// option, B grants C, and D also grants B; revoking A's grant keeps B's grant to C.
				// The revoked grant itself always goes.
				boolean revoked = g1.getInvoker().equals(stmt.getInvoker()) && g1.getTarget().equals(stmt.getTarget());
				// Any kind of grant counts as support here, plain or with option, as long as it is
				// not itself in the closure.
				for (IPositiveGrantStatement g2 : policy)
				{
					if (!revoked && (g2.getPrivilege().equals(stmt.getPrivilege())) && 
							(g2.getTarget().equals(g1.getInvoker())))
					{
						if (!lDep.contains(g2))
						{
							remove = false;
							break;
						}
					}
				}
				if (remove)
					newPolicy.remove(g1);
			}
			
		}
		
		return newPolicy;
	}
	
	/**
	 * Grows the dependency closure by one level per call until it reaches a fixed point. Each call
	 * re-adds the grants that match the revoke's invoker, target and privilege. Then, for each
	 * grant with option found by the previous call, it adds the policy grants of that privilege
	 * made by that grant's target; plain grants add nothing. Example: with A grants B p with
	 * option and B grants C p, revoking A's grant gives {A→B}, then {A→B, B→C}, then nothing new,
	 * so it returns. The set only grows and is bounded by the policy, so the recursion ends.
	 */
	private Set<IPositiveGrantStatement> oneStepDepend (Set<IPositiveGrantStatement> initialPolicy, Set<IPositiveGrantStatement> previousStep, IRevokeStatement stmt)
	{
		// Starting from a copy leaves the caller's previousStep untouched, which the equality test
		// below depends on.
		Set<IPositiveGrantStatement> oneStepDependOn = new HashSet<IPositiveGrantStatement>(previousStep);
		
		for (IPositiveGrantStatement g : initialPolicy)
		{
			if ((g.getInvoker().equals(stmt.getInvoker())) &&
					(g.getTarget().equals(stmt.getTarget())) &&
					(g.getPrivilege().equals(stmt.getPrivilege())))
			{
				oneStepDependOn.add(g);	
			}
		}
		
		// Only the previous level is expanded; grants added during this call are expanded on the
		// next call.
		for (IPositiveGrantStatement g1 : previousStep)
		{
			if (g1 instanceof IGrantWithOptionStatement)
			{
				for (IPositiveGrantStatement g2 : initialPolicy)
				{
					if (g2.getInvoker().equals(g1.getTarget()) && g1.getPrivilege().equals(g2.getPrivilege()))
						oneStepDependOn.add(g2);
				}
			}
		}
		
		// Set equality ends the recursion. With no matching grant, the first call already returns
		// the empty set.
		if (oneStepDependOn.equals(previousStep))
			return oneStepDependOn;
		else
			return oneStepDepend(initialPolicy, oneStepDependOn, stmt);
	}
	

	
	

	/**
	 * Select, insert and delete have no shared logic here; each subclass does its own validation
	 * and builds its own state.
	 */
	@Override
	public abstract Pair<IActionResult, IState> execute(ISelectStatement stmt, IState state) throws ExecutionException;

	@Override
	public abstract Pair<IActionResult, IState> execute(IInsertStatement stmt, IState state) throws ExecutionException;

	@Override
	public abstract Pair<IActionResult, IState> execute(IDeleteStatement stmt, IState state) throws ExecutionException;

	/**
	 * Rejects an id already used by any table, view or trigger, compared case-insensitively, so an
	 * existing view named Orders blocks a table named ORDERS. The table is then added, the
	 * subclass creates it in the database, and only after that is the new state built with the
	 * transaction context cleared.
	 */
	@Override
	public Pair<IActionResult, IState> execute(ICreateTableStatement stmt, IState state) throws ExecutionException {
		if (stmt == null)
			throw new ExecutionException("Stmt cannot be null.");
		if (state == null)
			throw new ExecutionException("State cannot be null.");
		if (!state.getUsers().contains(stmt.getInvoker()))
			throw new ExecutionException("Invoker is not in the state.");

		for (IDbObject obj : state.getTables())
		{
			
			if (obj.getId().equalsIgnoreCase(stmt.getObject().getId()))
				throw new ExecutionException("The id already exists in the current state");
		}
		for (IDbObject obj : state.getViews())
		{
			if (obj.getId().equalsIgnoreCase(stmt.getObject().getId()))
				throw new ExecutionException("The id already exists in the current state");
		}
		for (IDbObject obj : state.getTriggers())
		{
			if (obj.getId().equalsIgnoreCase(stmt.getObject().getId()))
				throw new ExecutionException("The id already exists in the current state");
		}
		try
		{
			Set<ITable> newTables = state.getTables();
			newTables.add(stmt.getObject());

			// This runs before the state is built. If it throws, no new state is returned, and its
			// ExecutionException passes the catch below, which handles only the two construction
			// exceptions.
			executeCreateOnDatabase(stmt, state);
			
			IState newState = stateFactory.createNewState(state.getUsers(), newTables, state.getPolicy(), state.getViews(), state.getTriggers(), null, null, new TreeSet<ITrigger>(), null, null);
			IActionResult newResult = new BooleanActionResult(true, false, null);

			return new Pair<IActionResult, IState>(newResult, newState);
		} 
		catch (MalformedStateException | MalformedResultException e) 
		{
			throw new ExecutionException(e);
		}
	}

	/**
	 * Uses the same case-insensitive id check as table creation. The trigger is only recorded in
	 * the new state; executeCreateOnDatabase is not called.
	 */
	@Override
	public Pair<IActionResult, IState> execute(ICreateTriggerStatement stmt, IState state) throws ExecutionException {
		if (stmt == null)
			throw new ExecutionException("Stmt cannot be null.");
		if (state == null)
			throw new ExecutionException("State cannot be null.");
		if (!state.getUsers().contains(stmt.getInvoker()))
			throw new ExecutionException("Invoker is not in the state.");

		for (IDbObject obj : state.getTables())
		{
			if (obj.getId().equalsIgnoreCase(stmt.getObject().getId()))
				throw new ExecutionException("The id already exists in the current state");
		}
		for (IDbObject obj : state.getViews())
		{
			if (obj.getId().equalsIgnoreCase(stmt.getObject().getId()))
				throw new ExecutionException("The id already exists in the current state");
		}
		for (IDbObject obj : state.getTriggers())
		{
			if (obj.getId().equalsIgnoreCase(stmt.getObject().getId()))
				throw new ExecutionException("The id already exists in the current state");
		}
		try
		{
		
			Set<ITrigger> newTriggers = state.getTriggers();
			newTriggers.add(stmt.getObject());

			IState newState = stateFactory.createNewState(state.getUsers(), state.getTables(), state.getPolicy(), state.getViews(), newTriggers, null, null, new TreeSet<ITrigger>(), null, null);
			IActionResult newResult = new BooleanActionResult(true, false, null);

			return new Pair<IActionResult, IState>(newResult, newState);
		} 
		catch (MalformedStateException | MalformedResultException e) 
		{
			throw new ExecutionException(e);
		}
	}
	
	/**
	 * Works like table creation but adds to the views. The database step again runs before the new
	 * state is built, so a failure there leaves no new state.
	 */
	@Override
	public Pair<IActionResult, IState> execute(ICreateViewStatement stmt, IState state) throws ExecutionException {
		if (stmt == null)
			throw new ExecutionException("Stmt cannot be null.");
		if (state == null)
			throw new ExecutionException("State cannot be null.");
		if (!state.getUsers().contains(stmt.getInvoker()))
			throw new ExecutionException("Invoker is not in the state.");

		for (IDbObject obj : state.getTables())
		{
			if (obj.getId().equalsIgnoreCase(stmt.getObject().getId()))
				throw new ExecutionException("The id already exists in the current state");
		}
		for (IDbObject obj : state.getViews())
		{
			if (obj.getId().equalsIgnoreCase(stmt.getObject().getId()))
				throw new ExecutionException("The id already exists in the current state");
		}
		for (IDbObject obj : state.getTriggers())
		{
			if (obj.getId().equalsIgnoreCase(stmt.getObject().getId()))
				throw new ExecutionException("The id already exists in the current state");
		}
		try
		{
		
			Set<IView> newViews = state.getViews();
			newViews.add(stmt.getObject());

			executeCreateOnDatabase(stmt, state);
			
			IState newState = stateFactory.createNewState(state.getUsers(), state.getTables(), state.getPolicy(), newViews, state.getTriggers(), null, null, new TreeSet<ITrigger>(), null, null);
			IActionResult newResult = new BooleanActionResult(true, false, null);

			return new Pair<IActionResult, IState>(newResult, newState);
		} 
		catch (MalformedStateException | MalformedResultException e) 
		{
			throw new ExecutionException(e);
		}
	}


	/**
	 * Subclass hook called by table and view creation before the new state is built. It receives
	 * the state as it was before the statement.
	 */
	protected abstract void executeCreateOnDatabase(ICreateStatement stmt, IState state) throws ExecutionException;
	


}
