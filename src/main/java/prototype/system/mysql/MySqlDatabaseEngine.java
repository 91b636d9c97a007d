package prototype.system.mysql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import prototype.database.mysql.MySqlConfiguration;
import prototype.database.mysql.MySqlConnectionManager;
import prototype.objects.ITable;
import prototype.objects.ITrigger;
import prototype.objects.IType;
import prototype.objects.IView;
import prototype.objects.implementation.triggers.events.EVENT;
import prototype.pdp.secure.UniformVariableAssignmentVisitor;
import prototype.queries.MalformedExpressionException;
import prototype.queries.MalformedQueryException;
import prototype.queries.domain.relational.calculus.BooleanQuery;
import prototype.queries.domain.relational.calculus.INonBooleanQuery;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.syntax.IOperand;
import prototype.queries.domain.relational.calculus.syntax.expressions.Constant;
import prototype.queries.domain.relational.calculus.syntax.expressions.EqualityExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.PolyadicExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.QuantifiedExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.UnaryExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;
import prototype.queries.domain.relational.calculus.visitors.ReplaceFreeVariablesVisitor;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;
import prototype.queries.translation.GetConstants;
import prototype.results.actionResults.IActionResult;
import prototype.results.explanation.IIntegrityExplanation;
import prototype.results.implementation.BooleanActionResult;
import prototype.results.implementation.Explanation;
import prototype.results.implementation.MalformedResultException;
import prototype.results.implementation.NonBooleanActionResult;
import prototype.statements.interfaces.TranslationException;
import prototype.statements.interfaces.create.ICreateStatement;
import prototype.statements.interfaces.create.ICreateTableStatement;
import prototype.statements.interfaces.create.ICreateViewStatement;
import prototype.statements.interfaces.select.ISelectStatement;
import prototype.statements.interfaces.update.IDeleteStatement;
import prototype.statements.interfaces.update.IInsertStatement;
import prototype.statements.interfaces.update.IUpdateStatement;
import prototype.system.MalformedStateException;
import prototype.system.implementation.AbstractExecutionEngine;
import prototype.system.implementation.ExecutionException;
import prototype.system.interfaces.IState;
import prototype.tuple.ITuple;
import prototype.tuple.Tuple;
import prototype.users.IUser;
import prototype.users.MalformedUserException;
import prototype.users.UserFactory;
import prototype.util.Pair;
import prototype.util.Util;

public class MySqlDatabaseEngine extends AbstractExecutionEngine {
	//Connection manager
	private MySqlConnectionManager manager;
	//State factory
	private MySqlStateFactory stateFactory;
	//The list of all the types created so far
	private Vector<IType> createdTypes;
	//Should the active domain be maintained?
	private boolean keepActiveDomain = true;
	
	/**
	 * Class constructor
	 * @param configuration MySQL DBMS configuration
	 * @param factory State factory to use for building the states
	 * @throws ExecutionException An error in the input occurred 
	 */
	public MySqlDatabaseEngine(MySqlConfiguration configuration, MySqlStateFactory factory) throws ExecutionException {
		super(factory);
		//Basic checks on the parameters
		if(configuration==null) throw new ExecutionException("Configuration cannot be null.");
		// Auto-commit is turned off so that updates stay in one transaction and savepoint
		// rollbacks can undo them.
		this.manager = new MySqlConnectionManager(configuration);
		//Transaction mode
		manager.setAutoCommit(false);
		//State factory
		this.stateFactory=factory;
		// The factory needs the connection manager before it can build any state.
		this.stateFactory.setConnectionManager(this.manager);
		this.createdTypes = new Vector<IType>();
		//Custom active domain management
		this.createActiveDomain();
	}

	/**
	 * Executes a SELECT statement under a given state and path condition. 
	 * @param stmt SELECT statement to execute 
	 * @param state Non-null MySqlState in which the statement must be executed
	 * @return A pair where the first element is the result of the SELECT statement and the second element is a new state (if appropriate)
	 * @throws An error in the execution of the SQL statement occurred
	 */
	@Override
	public Pair<IActionResult, IState> execute(
			ISelectStatement stmt, IState state) throws ExecutionException {
		//Basic check on the input
		if(stmt==null || state==null) throw new ExecutionException("Stmt and state cannot be null");
		//Transaction status
		if(state.isTransaction()) {
			//In-transaction query
			if(!(state instanceof MySqlState) || !(state.getRollbackState() instanceof MySqlState)) throw new ExecutionException("State must be a MySqlState.");
			// The state's rollback state is used both for the savepoint and as the rollback state
			// of the next transition.
			return MySqlDatabaseEngine.this.executeSelectStatement(
					stmt,
					(MySqlState)state,
					(MySqlState)state.getRollbackState(),
					state.getInvoker(),
					state.getRollbackState(),
					state.getScheduledTriggers(),
					state.getTuple(),
					state.getCurrentTrigger(),
					true);  
		}
		//Alternatively, this is a stand-alone query execution
		//Basic check on the input
		if(!(state instanceof MySqlState)) throw new ExecutionException("State must be a MySqlState.");
		MySqlState currentState = (MySqlState)state;
		// A stand-alone query runs against the current state with itself as rollback state and no
		// trigger context.
		return MySqlDatabaseEngine.this.executeSelectStatement(
				stmt,
				currentState,
				currentState,
				null,
				null,
				new TreeSet<ITrigger>(),
				null,
				null,
				false);
	}

	
	/**
	 * Executes an INSERT statement under a given state and path condition. 
	 * @param stmt INSERT statement to execute 
	 * @param state Non-null MySqlState in which the statement must be executed
	 * @return A pair where the first element is the result of the INSERT statement and the second element is a new state (if appropriate)
	 * @throws An error in the execution of the SQL statement occurred
	 */
	@Override
	public Pair<IActionResult, IState> execute(
			IInsertStatement stmt, IState state) throws ExecutionException {
		//Basic check on the input
		if(stmt==null || state==null) throw new ExecutionException("Stmt and state cannot be null");
		//Transaction status
		if(state.isTransaction()) {
			//In-transaction query
			if(!(state instanceof MySqlState) || !(state.getRollbackState() instanceof MySqlState)) throw new ExecutionException("State must be a MySqlState.");
			//Remove the trigger that is currently being executed
			SortedSet<ITrigger> scheduled = new TreeSet<ITrigger>(state.getScheduledTriggers());
			// In a transaction the first scheduled trigger is the one being run. It is removed
			// from a copy of the set, and the next one, if any, becomes the trigger to execute.
			// The set must not be empty here, or first() throws.
			ITrigger old = state.getScheduledTriggers().first();
			scheduled.remove(old);
			//Get the next trigger, if any
			ITrigger toExecute = null;
			if(!scheduled.isEmpty()) toExecute = scheduled.first();
			return MySqlDatabaseEngine.this.executeUpdateStatement(
					stmt,
					(MySqlState)state,
					(MySqlState)state.getRollbackState(),
					state.getInvoker(),
					state.getRollbackState(),
					scheduled,
					state.getTuple(),
					toExecute);
		}
		//Alternatively, this is a stand-alone query execution
		//Basic check on the input
		if(!(state instanceof MySqlState)) throw new ExecutionException("State must be a MySqlState.");
		MySqlState currentState = (MySqlState)state;
		SortedSet<ITrigger> scheduled = this.getScheduledTriggers(stmt, currentState);
		// A stand-alone update opens a transaction only if some trigger matches and the update
		// really changes the table. The current state becomes the rollback state, and the
		// statement supplies the invoker and tuple.
		if(!scheduled.isEmpty() && isDatabaseModified(stmt)) {
			//Creates an initial state where the update is done in-transaction
			return MySqlDatabaseEngine.this.executeUpdateStatement(
					stmt,
					currentState,
					currentState,
					stmt.getInvoker(),
					currentState,
					scheduled,
					stmt.getTuple(),
					scheduled.first());
		}
		// No trigger applies, so the update runs with no invoker, rollback state or scheduled
		// triggers.
		return MySqlDatabaseEngine.this.executeUpdateStatement(
				stmt,
				currentState,
				currentState,
				null,
				null,
				new TreeSet<ITrigger>(),
				null,
				null);
	}

	/**
	 * Executes a DELETE statement under a given state and path condition. 
	 * @param stmt DELETE statement to execute 
	 * @param state Non-null MySqlState in which the statement must be executed
	 * @return A pair where the first element is the result of the DELETE statement and the second element is a new state (if appropriate)
	 * @throws An error in the execution of the SQL statement occurred
	 */
	@Override
	public Pair<IActionResult, IState> execute(
			IDeleteStatement stmt, IState state) throws ExecutionException {
		//Basic check on the input
		if(stmt==null || state==null) throw new ExecutionException("Stmt and state cannot be null");
		//Transaction status
		if(state.isTransaction()) {
			//In-transaction query
			if(!(state instanceof MySqlState) || !(state.getRollbackState() instanceof MySqlState)) throw new ExecutionException("State must be a MySqlState.");
			//Remove the trigger that is currently being executed
			SortedSet<ITrigger> scheduled = new TreeSet<ITrigger>(state.getScheduledTriggers());
			// As for INSERT: the running trigger is dropped from a copy and the next one, if any,
			// is scheduled.
			ITrigger old = state.getScheduledTriggers().first();
			scheduled.remove(old);
			//Get the next trigger, if any
			ITrigger toExecute = null;
			if(!scheduled.isEmpty()) toExecute = scheduled.first();
			return MySqlDatabaseEngine.this.executeUpdateStatement(
					stmt,
					(MySqlState)state,
					(MySqlState)state.getRollbackState(),
					state.getInvoker(),
					state.getRollbackState(),
					scheduled,
					state.getTuple(),
					toExecute);
		}
		//Alternatively, this is a stand-alone query execution
		//Basic check on the input
		if(!(state instanceof MySqlState)) throw new ExecutionException("State must be a MySqlState.");
		MySqlState currentState = (MySqlState)state;
		SortedSet<ITrigger> scheduled = this.getScheduledTriggers(stmt, currentState);
		// As for INSERT: triggers are scheduled only when the delete actually removes a tuple.
		if(!scheduled.isEmpty() && isDatabaseModified(stmt)) {
			//Creates an initial state where the update is done in-transaction
			return MySqlDatabaseEngine.this.executeUpdateStatement(
					stmt,
					currentState,
					currentState,
					stmt.getInvoker(),
					currentState,
					scheduled,
					stmt.getTuple(),
					scheduled.first());
		}
		return MySqlDatabaseEngine.this.executeUpdateStatement(
				stmt,
				currentState,
				currentState,
				null,
				null,
				new TreeSet<ITrigger>(),
				null,
				null);

	}

	/**
	 * Finds all the scheduled triggers before executing a given update 
	 * @param stmt Update statement
	 * @param state State in which the scheduled triggers are searched
	 * @return Return all the scheduled triggers
	 */
	private SortedSet<ITrigger> getScheduledTriggers(
			IUpdateStatement stmt, IState state) {
		//Need to search in the set of triggers for those that match the update event
		SortedSet<ITrigger> scheduled = new TreeSet<ITrigger>();
		// A trigger is scheduled when its event kind matches the statement kind and its relation
		// schema equals the statement's. The TreeSet ordering decides which trigger is first and
		// runs next.
		for(ITrigger trigger : state.getTriggers()) {
			//Make sure the kind of statement is correct (insert vs. delete)
			if(trigger.getEvent().getEvent() == EVENT.INSERT && stmt instanceof IInsertStatement)
				if(trigger.getEvent().getRelationSchema().equals(stmt.getRelationSchema())) {
					scheduled.add(trigger);
				}
			if(trigger.getEvent().getEvent() == EVENT.DELETE && stmt instanceof IDeleteStatement)
				if(trigger.getEvent().getRelationSchema().equals(stmt.getRelationSchema())) scheduled.add(trigger);
		}
		return scheduled;
	}

	/**
	 * Executes an UPDATE statement on the database
	 * @param stmt UPDATE statement to execute
	 * @param state Current state over which the UPDATE statement is applied
	 * @param rollbackState Previous state
	 * @param invoker Invoker of the event that triggered the statement execution
	 * @param nextRollbackState Rollback state for the next transition
	 * @param scheduledTriggers Triggers that have been scheduled so far
	 * @param tuple Current tuple
	 * @param toExecute Trigger to be executed next
	 * @return A pair consisting of the UPDATE result and the resulting state
	 * @throws ExecutionException
	 */
	private Pair<IActionResult, IState> executeUpdateStatement(
			IUpdateStatement stmt,
			MySqlState state,
			MySqlState rollbackState,
			IUser invoker,
			IState nextRollbackState,
			SortedSet<ITrigger> scheduledTriggers,
			ITuple tuple,
			ITrigger toExecute)
					throws ExecutionException {
		Statement sqlStmt = null;
		//Executes the update statement on the database
		sqlStmt=this.manager.createStatement();
		boolean exception = false;
		IIntegrityExplanation expl = null;
		try {
			try {
				// The same no-op check used by the callers is repeated here, so an insert of an
				// existing tuple or a delete of a missing one never reaches the database.
				if(this.isDatabaseModified(stmt)) sqlStmt.executeUpdate(stmt.toSQL());
			} catch (SQLException e) {
				// Only integrity violations become a failed result: the transaction is rolled back
				// to the rollback state's savepoint and the returned state is rebuilt from that
				// state with no invoker and no scheduled triggers. Any other SQL error is
				// rethrown.
				if(e.getSQLState().equals(MySqlConnectionManager.getIntegrityExceptionCode())) {
					expl = new Explanation(e.getMessage());
					exception=true;
					this.manager.rollback(rollbackState.getSavePoint());
				}
				else throw new ExecutionException(e);
			} catch (TranslationException e1) {
				throw new ExecutionException(e1);
			}
		} finally {
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				throw new ExecutionException(e);
			}
		}
		//Builds and returns the new result/state pair
		try {
			// Success and exception flags are always opposite. The explanation is set only when an
			// integrity violation occurred.
			IActionResult result = new BooleanActionResult(!exception,exception,expl);
			MySqlState newState = null;
			if(!exception) newState = this.stateFactory.createNewState(
					state.getUsers(),
					state.getTables(),
					state.getPolicy(),
					state.getViews(),
					state.getTriggers(),
					invoker,
					nextRollbackState,
					scheduledTriggers,
					tuple,
					toExecute);
			else newState = this.stateFactory.createNewState(
					rollbackState.getUsers(),
					rollbackState.getTables(),
					rollbackState.getPolicy(),
					rollbackState.getViews(),
					rollbackState.getTriggers(),
					null,
					null,
					new TreeSet<ITrigger>(),
					null,
					null);
			return new Pair<IActionResult, IState>(result,newState);
		} catch (MalformedResultException | MalformedStateException e2) {
			throw new ExecutionException(e2);
		}
	}

	/**
	 * Checks whether an update statement really modifies the database. 
	 * @param stmt Update statement
	 * @return Returns 1) true, if the database is really modified and 2) false, when the update is equivalent to a no-op. 
	 * @throws ExecutionException
	 */
	private boolean isDatabaseModified(IUpdateStatement stmt) throws ExecutionException {
		Statement sqlStmt = this.manager.createStatement();

		ResultSet rs = null;
		try {
			//Creates an EXISTS statement to see whether the tuple is already present in the table. 
			String whereExpr = "";
			// Every operand must be a Constant, since the check is plain SQL. For fields (a,b) and
			// tuple (1,2) the loop builds "a = 1 AND b = 2 AND " and the trailing separator is
			// stripped below.
			for(int i=0;i<stmt.getTuple().getSize();i++) {
				//Tries to extract the constant from the operand of this statement. 
				if(!(stmt.getTuple().getContent().get(i) instanceof Constant))
					throw new ExecutionException("The tuple contains free variables.");
				whereExpr += stmt.getRelationSchema().getFields().get(i)+" = "+stmt.getTuple().getContent().get(i)+" AND ";
			}
			whereExpr = Util.replaceLast(whereExpr, " AND ", "");
			String check = "SELECT CASE WHEN EXISTS( SELECT * FROM "+stmt.getRelationSchema().getId()+" WHERE "+whereExpr+" ) THEN 'true' ELSE 'false' END";
			rs = sqlStmt.executeQuery(check);
			while(rs.next()) {
				//If the tuple exists and it must be inserted, the update is a no-op. 
				if(rs.getString(1).equalsIgnoreCase("true")) { 
					//Update must not be performed. 
					if(stmt instanceof IInsertStatement) return false;
					//Update must not be ignored. 
					if(stmt instanceof IDeleteStatement) return true;
					assert false;
				}
				else if(rs.getString(1).equalsIgnoreCase("false")) {
					//Update must be performed. 
					if(stmt instanceof IInsertStatement) return true;
					//Update must be ignored. 
					if(stmt instanceof IDeleteStatement) return false;
					assert false;
				}
				else assert false;
			}
		} catch (SQLException e) {
			throw new ExecutionException(e);
		} finally {
			if(rs!=null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Reached only when the CASE query returns no row, which it is not expected to do.
		assert false;
		return false;
	}
	
	/**
	 * Executes a SELECT statement on the database
	 * @param stmt SELECT statement to execute
	 * @param state Current state over which the SELECT statement is applied
	 * @param rollbackState Previous state
	 * @param invoker Invoker of the event that triggered the statement execution
	 * @param nextRollbackState Rollback state for the next transition
	 * @param scheduledTriggers Triggers that have been scheduled so far
	 * @param tuple Current tuple
	 * @param trigger Current trigger (fixed point calculation)
	 * @param inTransaction Is there an in-transaction event that is being processed?
	 * @return A pair consisting of the SELECT result and the resulting state
	 * @throws ExecutionException
	 */
	private Pair<IActionResult, IState> executeSelectStatement(
			ISelectStatement stmt,
			MySqlState state,
			MySqlState rollbackState,
			IUser invoker, 
			IState nextRollbackState,
			SortedSet<ITrigger> scheduledTriggers,
			ITuple tuple,
			ITrigger trigger,
			boolean inTransaction)
					throws ExecutionException {
		//First of all, executes the Select statement to calculate the result. 
		Statement sqlStmt = null;
		//Executes the select statement on the database
		sqlStmt = this.manager.createStatement();
		ResultSet rs = null;
		try {
			rs = sqlStmt.executeQuery(stmt.toSQL());
			IActionResult result = null;
			if(stmt.getQuery() instanceof INonBooleanQuery) {
				//Non-boolean query
				Set<ITuple> tuples = new HashSet<ITuple>();
				while(rs.next()) {
					List<IOperand> tupleContent = new Vector<IOperand>();
					for(int i=0;i < rs.getMetaData().getColumnCount();i++) {
						try {
							tupleContent.add(new Constant(rs.getString(i+1)));
						} catch (MalformedExpressionException e) {
							assert false;
						}
					}
					tuples.add(new Tuple(tupleContent));
				}
				result = new NonBooleanActionResult(tuples,false,null);
			}
			else {
				//Boolean query
				boolean res = false;
				// The last row decides the result. An empty result set leaves it false.
				while(rs.next()) {
					if(rs.getString(1).equalsIgnoreCase("true")) res=true;
					else if(rs.getString(1).equalsIgnoreCase("false")) res=false;
					else assert false;
				}
				result = new BooleanActionResult(res,false,null);
			}
			rs.close();
			sqlStmt.close();

			//There is a scheduled trigger which must be removed, if this is an in-transaction statement execution
			if(result instanceof BooleanActionResult)
				if(!((BooleanActionResult)result).getResult() && inTransaction) {
					// A false condition in a transaction means the current trigger does not fire.
					// It is removed from the set passed in, and the next one, if any, becomes
					// current.
					ITrigger old = scheduledTriggers.first();
					scheduledTriggers.remove(old);

					//Get the next trigger, if any
					trigger = null;
					if(!scheduledTriggers.isEmpty()) trigger = scheduledTriggers.first();
				}

			MySqlState newState = this.stateFactory.createNewState(
					state.getUsers(),
					state.getTables(),
					state.getPolicy(),
					state.getViews(),
					state.getTriggers(),
					invoker,
					nextRollbackState,
					scheduledTriggers,
					tuple,
					trigger);
			return new Pair<IActionResult, IState>(result, newState);
		} catch (MalformedResultException | MalformedStateException | SQLException | TranslationException e) {
			throw new ExecutionException(e);
		} finally {
			//Closes the statement
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} 
	}

	/**
	 * @return The initial state of the database, where no tables, views, users, etc. are defined, except the Admin user. 
	 * @throws ExecutionException The initial state cannot be created
	 */
	@Override
	public IState getInitialState() throws ExecutionException {
		try {
			Set<IUser> initialUsers = new HashSet<IUser>();
			try {
				initialUsers.add(UserFactory.getInstance().getAdmin());
			} catch (MalformedUserException e) {
				throw new ExecutionException(e);
			}
			// The initial state holds only the Admin user and has no transaction context.
			return this.stateFactory.createNewState(initialUsers, new HashSet<ITable>(), new HashSet<>(), new HashSet<IView>(), new HashSet<ITrigger>(), null, null, new TreeSet<ITrigger>(), null, null);
		} catch (MalformedStateException e) {
			throw new ExecutionException(e);
		}
	}

	/**
	 * Rolls back the transaction to the state provided.
	 * @param state State to roll back the transaction
	 * @return The new current state, which is the rollback state
	 * @throws ExecutionException An undo exception occurred
	 */
	@Override
	public IState rollbackTo(IState state) throws ExecutionException {
		if(!(state instanceof MySqlState)) 
			throw new ExecutionException("State must be a MySqlState.");
		//Uses a savepoint
		this.manager.rollback(((MySqlState)state).getSavePoint());

		//Resets the invoker, saved state and scheduledTriggers in the current state. 
		try {
			// The returned state has no invoker, rollback state or scheduled triggers, so it is no
			// longer in a transaction.
			return this.stateFactory.createNewState(state.getUsers(), state.getTables(), state.getPolicy(), state.getViews(), state.getTriggers(), null, null, new TreeSet<ITrigger>(), null, null);
		} catch (MalformedStateException e) {
			throw new ExecutionException(e);
		}
	}

	
	/**
	 * Closes the connection and delete any created type
	 */
	@Override
	public void close() throws ExecutionException {
		//Rolls back the transaction
		this.manager.rollback(null);
		//Deletes the created types, in reverse order
		List<IType> reversedList = new Vector<IType>(this.createdTypes);
		// Types are dropped in reverse creation order, so a view is dropped before the tables
		// created earlier that it may read.
		Collections.reverse(reversedList);
		
		for(IType type : reversedList) {
			Statement sqlStmt = null;
			sqlStmt=this.manager.createStatement();
			String stmt = null;
			if(type instanceof IView)
				stmt = "DROP VIEW IF EXISTS "+type.getId()+";";
			else {
				if(type instanceof ITable)
					stmt=  "DROP TABLE IF EXISTS "+type.getId()+";";
				else assert false;
			}
			try {
				sqlStmt.executeUpdate(stmt);
			} catch (SQLException e) {
				throw new ExecutionException(e);
			} finally {
				//Closes this statement.
				try {
					sqlStmt.close();
				} catch (SQLException e) {
					throw new ExecutionException(e);
				}
			}
		}
		
		// The __ADOM__ view is dropped before the table it selects from.
		Statement sqlStmt = null;
		sqlStmt=this.manager.createStatement();
		try {
			sqlStmt.executeUpdate("DROP VIEW IF EXISTS __ADOM__;");
		} catch (SQLException e) {
			throw new ExecutionException(e);
		} finally {
			//Closes this statement.
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				throw new ExecutionException(e);
			}
		}
		
		sqlStmt=this.manager.createStatement();
		try {
			sqlStmt.executeUpdate("DROP TABLE IF EXISTS __ADOM__EXPR__VALUES__;");
		} catch (SQLException e) {
			throw new ExecutionException(e);
		} finally {
			//Closes this statement.
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				throw new ExecutionException(e);
			}
		}
		
		//Closes the connection
		this.manager.close();
	}

	/**
	 * Executes a CREATE statement on the underlying database
	 * @param stmt Create statement to execute
	 * @throws An error in the execution of the SQL statement occurred
	 */
	@Override
	protected void executeCreateOnDatabase(ICreateStatement stmt, IState state) throws ExecutionException {
		Statement sqlStmt = null;
		//Executes the create statement on the database
		sqlStmt = this.manager.createStatement();
		
		// The type is recorded before its SQL runs, so close() also attempts to drop it if
		// creation fails. DROP ... IF EXISTS tolerates that.
		if(stmt instanceof ICreateViewStatement || stmt instanceof ICreateTableStatement) this.createdTypes.add((IType)stmt.getObject());
		try {
			sqlStmt.executeUpdate(stmt.toSQL());
			
			//Custom active domain management
			if(keepActiveDomain) {
				//Recreates the view
				String expr = "CREATE OR REPLACE VIEW __ADOM__ (value) AS ";
				// The view is rebuilt from scratch: one SELECT for every column of the new table
				// and of every table in the state, one for every constant in the views and the new
				// view, and finally the stored expression values. For a table T(a,b) it starts
				// "(SELECT a AS value FROM T) UNION (SELECT b AS value FROM T) UNION".
				if(stmt.getObject() instanceof ITable) 
					for(String field : ((IType)stmt.getObject()).getFields()) expr+="(SELECT "+field+" AS value FROM "+((IType)stmt.getObject()).getId()+") UNION ";
	
	
				for(IType table : state.getTables()) {
					for(String field : table.getFields()) expr+="(SELECT "+field+" AS value FROM "+table.getId()+") UNION ";
				}
	
				Set<Constant> constants = new LinkedHashSet<Constant>();
				for(IView view : state.getViews()) {
					GetConstants v = new GetConstants();
					view.getSelectQuery().getQuery().getExpression().accept(v);
					constants.addAll(v.getConstants());
				}
				if(stmt.getObject() instanceof IView) {
					GetConstants v = new GetConstants();
					((IView)stmt.getObject()).getSelectQuery().getQuery().getExpression().accept(v);
					constants.addAll(v.getConstants());
				}
	
				for(Constant c : constants) expr+="(SELECT "+c+" AS value) UNION ";
				// The stored values always come last, so each UNION left by the loops has a right
				// operand. UNION also removes duplicates, including values inserted more than
				// once.
				expr+="(SELECT value FROM __ADOM__EXPR__VALUES__)";
				sqlStmt.executeUpdate(expr);
			}
		} catch (SQLException | TranslationException e) {
			throw new ExecutionException(e);
		} finally {
			//Closes this statement.
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				throw new ExecutionException(e);
			}
		}
	}

	/**
	 * Evaluates whether a closed boolean query holds in a given state.
	 * @param query Select statement
	 * @param state State where the query must be evaluated
	 * @return It returns true iff the evaluation of the query returns True
	 * @throws ExecutionException An error occurred
	 */
	@Override
	public boolean evaluate(ISelectStatement query, IState state) throws ExecutionException {
		if(query.getQuery() instanceof INonBooleanQuery) throw new ExecutionException("Query must be a boolean query");
		Statement sqlStmt = null;
		//Executes the query on the database
		sqlStmt=this.manager.createStatement();
		ResultSet rs = null;
		try {
			rs = sqlStmt.executeQuery(query.toSQL());
			// The first row decides the answer. With no rows the method falls through to the
			// assertion and returns false.
			while(rs.next()) {
				if(rs.getString(1).equalsIgnoreCase("true")) return true; 
				else if(rs.getString(1).equalsIgnoreCase("false")) return false;
				else assert false;
			}
		} catch (SQLException | TranslationException e2) {
			throw new ExecutionException(e2);
		} finally {
			if(rs!=null) {
				try {
					rs.close();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		assert false;
		return false;
	}
	
	/**
	 * Materializes a given query by returning the corresponding closed boolean query. 
	 * @param query Select statement from which the boolean query is built
	 * @param state State where the query must be evaluated
	 * @return A non-null closed boolean query that is used to encode all the query results
	 * @throws ExecutionException An error occurred
	 */
	@Override
	public BooleanQuery materializeQuery(ISelectStatement query, IState state) throws ExecutionException { 
		//It is a non-boolean query
		if(!(query.getQuery() instanceof INonBooleanQuery)) throw new ExecutionException("Query must be a non-boolean query");
		Statement sqlStmt = null;
		sqlStmt=this.manager.createStatement();
		ResultSet rs = null;
		try {
			
			//Custom active domain management
			this.updateActiveDomain(query.getQuery().getExpression(),state);
			rs = sqlStmt.executeQuery(query.toSQL());
			//Parses and saves the tuples in the resulting query
			List<Tuple> tuples = new Vector<Tuple>();
			while(rs.next()) {
				List<IOperand> values = new Vector<IOperand>(); 
				// Only as many columns as the query has output variables are read from each row.
				for(int i=0;i<((INonBooleanQuery)query.getQuery()).getOutput().size();i++) {
					values.add(new Constant(rs.getString(i+1)));
				}
				tuples.add(new Tuple(values));
			}
			
			//Enforces query expression variable uniformity, so that all the variables are uniformly renamed. 
			UniformVariableAssignmentVisitor vInc = new UniformVariableAssignmentVisitor();
			query.getQuery().getExpression().accept(vInc);
			IExpression expr = vInc.getRenamedExpression();
			int min = vInc.getMaximumValue();
			List<Variable> output = new Vector<Variable>();
			for(Variable v : ((INonBooleanQuery)query.getQuery()).getOutput()) output.add(new Variable(UniformVariableAssignmentVisitor.getPrefix()+vInc.getAssignment().get(v)));
			
			List<IExpression> conjuncts = new Vector<IExpression>();
			List<IExpression> disjuncts = new Vector<IExpression>();
			// NOT expr is always the first disjunct, so the list is never empty and get(0) below
			// is valid even when the query returned no rows.
			disjuncts.add(new UnaryExpression(NotOperator.getInstance(), expr));
			for(Tuple t : tuples) {
				ReplaceFreeVariablesVisitor vRepl = new ReplaceFreeVariablesVisitor(output,t.getContent());
				expr.accept(vRepl);
				
				//A new enforcer must be used to avoid collisions between newly generated variables and those already used. 
				vInc = new UniformVariableAssignmentVisitor(min);
				vRepl.getResult().accept(vInc);
				min = vInc.getMaximumValue();
				
				conjuncts.add(vInc.getRenamedExpression());
				
				List<IExpression> conjuncts1 = new Vector<IExpression>();
				for(int i=0;i<output.size();i++) conjuncts1.add(new EqualityExpression(output.get(i), t.getContent().get(i)));
				if(conjuncts1.size() > 1)
					disjuncts.add(new PolyadicExpression(AndOperator.getInstance(),conjuncts1));
				else disjuncts.add(conjuncts1.get(0));
			}
			IExpression or;
			if(disjuncts.size()>1)
				or = new PolyadicExpression(OrOperator.getInstance(),disjuncts);
			else or = disjuncts.get(0);
			// The result is closed: each tuple's substituted expression must hold, and for all
			// output variables either the expression fails or the variables equal one of the
			// returned tuples. For outputs (x,y) and rows (a,1),(b,2) this is E[a,1] AND E[b,2]
			// AND forall x,y (NOT E OR (x=a AND y=1) OR (x=b AND y=2)). With no rows only forall
			// x,y (NOT E) remains.
			conjuncts.add(new QuantifiedExpression(UniversalQuantifier.getInstance(), new LinkedHashSet<Variable>(output),or));
			if(conjuncts.size() > 1)
				return new BooleanQuery(new PolyadicExpression(AndOperator.getInstance(),conjuncts));
			return new BooleanQuery(conjuncts.get(0));
		}
		catch (SQLException | MalformedExpressionException | TranslationException | MalformedQueryException e) {
			throw new ExecutionException(e);
		} finally {
			if(rs!=null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} 
	}
	
	/**
	 * Updates the active domain, by using a custom encoding. 
	 * @param expression Expression used to update the active domain
	 * @param state Current state
	 * @throws ExecutionException Expression evaluation error
	 */
	private void updateActiveDomain(IExpression expression, IState state) throws ExecutionException {
		if(this.keepActiveDomain) {
			Statement sqlStmt = null;
			sqlStmt=this.manager.createStatement();
			try {
				Set<Constant> constants = new LinkedHashSet<Constant>();
				for(IView view : state.getViews()) {
					GetConstants v = new GetConstants();
					view.getSelectQuery().getQuery().getExpression().accept(v);
					constants.addAll(v.getConstants());
				}
				GetConstants v = new GetConstants();
				expression.accept(v);
				constants.addAll(v.getConstants());

				String expr = "";
				for(Constant c : constants) {
					// All inserts are sent as one string separated by semicolons. Repeated values
					// are not filtered here; the UNION in __ADOM__ removes them.
					expr+="INSERT INTO __ADOM__EXPR__VALUES__  VALUES ("+c+");";
				}
				if(!constants.isEmpty()) sqlStmt.executeUpdate(expr);
			} catch (SQLException e) {
				throw new ExecutionException(e);
			} finally {
				//Closes this statement.
				try {
					sqlStmt.close();
				} catch (SQLException e) {
					throw new ExecutionException(e);
				}
			}
		}
	}
	
	/**
	 * Creates the active domain, by using a custom encoding. 
	 * @throws ExecutionException Expression evaluation error
	 */
	private void createActiveDomain() throws ExecutionException {
		if(this.keepActiveDomain) {
			Statement sqlStmt = null;
			sqlStmt=this.manager.createStatement();
			try {
				// Values are stored as strings of up to 200 characters and cannot be NULL.
				String expr = "CREATE TABLE __ADOM__EXPR__VALUES__ ( value VARCHAR(200) NOT NULL) ENGINE InnoDB; ";
				sqlStmt.executeUpdate(expr);
			} catch (SQLException e) {
				throw new ExecutionException(e);
			} finally {
				//Closes this statement.
				try {
					sqlStmt.close();
				} catch (SQLException e) {
					throw new ExecutionException(e);
				}
			}
		}
	}
	
}
