/*
 * Executes statements of a relational-calculus database prototype on PostgreSQL over one
 * connection with autocommit off, and pairs each result with the next state built by the state
 * factory. Before an insert or delete runs, a query checks whether it would change its table. A
 * change that matches INSERT or DELETE triggers on the same relation opens a trigger transaction
 * in the new state, carrying the invoker, rollback state, tuple and ordered pending triggers, and
 * commits wait until no trigger is pending. Integrity violations roll back to the rollback state's
 * savepoint and return a failed result with an explanation. An active domain is kept as the view
 * __ADOM__ over table columns, view-query constants and a side table that queries fill with their
 * constants before running, and created tables and views are tracked so that updates can refresh
 * materialized views and close can drop everything.
 */
package prototype.system.postgresql;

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

import prototype.database.postgresql.PostgreSqlConfiguration;
import prototype.database.postgresql.PostgreSqlConnectionManager;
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

public class PostgreSqlDatabaseEngine extends AbstractExecutionEngine {

	/**
	 * Single connection used by every method; with autocommit switched off in the constructor,
	 * each statement joins one open transaction that ends only at an explicit commit or rollback
	 * call.
	 */
	private PostgreSqlConnectionManager manager;
	private PostgreSqlStateFactory stateFactory;
	/**
	 * Tables and views created through executeCreateOnDatabase, in creation order;
	 * refreshMaterializedViews walks it forward and close walks it backward.
	 */
	private Vector<IType> createdTypes;

	/**
	 * When true, the __ADOM__ view and its side table are created, the view is rebuilt on each
	 * create, and queries feed their constants into the side table.
	 */
	private boolean keepActiveDomain = true;
	/**
	 * Toggled by enableRefreshOfMaterializedViews and disableRefreshOfMaterializedViews; while
	 * false, inserts and deletes leave materialized views unrefreshed.
	 */
	private boolean synchMaterializedViews = true;

	public PostgreSqlDatabaseEngine(PostgreSqlConfiguration configuration,
			PostgreSqlStateFactory factory) throws ExecutionException {
		super(factory);
		if (configuration == null)
			throw new ExecutionException("Configuration cannot be null.");
		manager = new PostgreSqlConnectionManager(configuration);
		// Autocommit is off so that an update and the triggers it schedules share one transaction
		// that savepoints can partly undo.
		manager.setAutoCommit(false);
		stateFactory = factory;
		// The factory gets the manager here, before any state is built through it.
		factory.setConnectionManager(manager);
		createdTypes = new Vector<IType>();
		// Runs once the manager is ready; a failure to create the side table or view aborts
		// construction with an ExecutionException.
		createActiveDomain();
	}

	@Override
	public Pair<IActionResult, IState> execute(ISelectStatement stmt, IState state)
			throws ExecutionException {
		if (stmt == null || state == null)
			throw new ExecutionException("Stmt and state cannot be null");

		// Inside a trigger transaction the state's rollback state, invoker, scheduled triggers,
		// tuple and current trigger are passed through, and inTransaction is true so that a false
		// result moves on to the next trigger.
		if (state.isTransaction()) {  //in the same transaction
			if (!(state instanceof PostgreSqlState) || !(state.getRollbackState() instanceof PostgreSqlState))
				throw new ExecutionException("State must be a PostgreSqlState.");
			return executeSelectStatement(stmt,
					(PostgreSqlState) state, (PostgreSqlState) state.getRollbackState(),
					state.getInvoker(), state.getRollbackState(), state.getScheduledTriggers(),
					state.getTuple(), state.getCurrentTrigger(), true);
		}
		if (!(state instanceof PostgreSqlState))
			throw new ExecutionException("State must be a PostgreSqlState.");
		PostgreSqlState currentState = (PostgreSqlState) state;
		// Outside a transaction the state is its own rollback state, and the empty trigger set
		// makes executeSelectStatement commit at once.
		return executeSelectStatement(stmt,
				currentState, currentState, null, null,
				new TreeSet<ITrigger>(), null, null, false);
	}

	@Override
	public Pair<IActionResult, IState> execute(IInsertStatement stmt,
			IState state) throws ExecutionException {
		if (stmt == null || state == null)
			throw new ExecutionException("Stmt and state cannot be null");
		if (state.isTransaction()) {
			if (!(state instanceof PostgreSqlState) || !(state.getRollbackState() instanceof PostgreSqlState))
				throw new ExecutionException("State must be a PostgreSqlState.");
			// The head of the state's scheduled set is dropped from a copy, so the state's own set
			// is left as is; the copy's new head, or null once it is empty, becomes the next
			// trigger. Example: {T1, T2} carries {T2} with T2 next; {T1} carries an empty set with
			// null, so executeUpdateStatement commits.
			SortedSet<ITrigger> scheduled =new TreeSet<ITrigger>(state.getScheduledTriggers());
			ITrigger old = state.getScheduledTriggers().first();
			scheduled.remove(old);
			ITrigger toExecute;
			if (!scheduled.isEmpty())
				toExecute = scheduled.first();
			else
				toExecute = null;
			return executeUpdateStatement(stmt, (PostgreSqlState) state, (PostgreSqlState) state.getRollbackState(), state.getInvoker(), state.getRollbackState(),
					scheduled, state.getTuple(), toExecute);
		}
		if (!(state instanceof PostgreSqlState))
			throw new ExecutionException("State must be a PostgreSqlState.");
		PostgreSqlState currentState = (PostgreSqlState) state;
		// Matching triggers only count when the insert really adds a row; inserting a tuple that
		// is already present runs with no trigger data and commits at once.
		SortedSet<ITrigger> scheduled = getScheduledTriggers(stmt, currentState);
		Pair<IActionResult, IState> res;
		// Starts a trigger transaction: the statement's invoker and tuple are recorded, the
		// current state becomes the rollback state, all matched triggers are scheduled and the
		// first one is marked to execute.
		if (!scheduled.isEmpty() && isDatabaseModified(stmt))
			res = executeUpdateStatement(stmt,
					currentState, currentState, stmt.getInvoker(),
					currentState, scheduled, stmt.getTuple(), scheduled.first());
		else
			res = executeUpdateStatement(stmt,
					currentState, currentState, null,
					null, new TreeSet<ITrigger>(), null, null);
		return res;
	}

	@Override
	public Pair<IActionResult, IState> execute(IDeleteStatement stmt,
			IState state) throws ExecutionException {
		if (stmt == null || state == null)
			throw new ExecutionException("Stmt and state cannot be null");
		if (state.isTransaction()) {
			if (!(state instanceof PostgreSqlState) || !(state.getRollbackState() instanceof PostgreSqlState))
				throw new ExecutionException("State must be a PostgreSqlState.");
			// Same advancement as for inserts: a copy without the head is carried forward, with
			// its new head, or null, as the next trigger.
			SortedSet<ITrigger> scheduled =new TreeSet<ITrigger>(state.getScheduledTriggers());
			ITrigger old = state.getScheduledTriggers().first();
			scheduled.remove(old);
			ITrigger toExecute;
			if (!scheduled.isEmpty())
				toExecute = scheduled.first();
			else
				toExecute = null;
			return executeUpdateStatement(stmt, (PostgreSqlState) state, (PostgreSqlState) state.getRollbackState(), state.getInvoker(), state.getRollbackState(),
					scheduled, state.getTuple(), toExecute);
		}
		if (!(state instanceof PostgreSqlState))
			throw new ExecutionException("State must be a PostgreSqlState.");
		PostgreSqlState currentState = (PostgreSqlState) state;
		SortedSet<ITrigger> scheduled = getScheduledTriggers(stmt, currentState);
		Pair<IActionResult, IState> res;
		// Deleting an absent tuple, or deleting from a relation with no delete triggers, runs with
		// no trigger data and commits at once.
		if (!scheduled.isEmpty())
			if (this.isDatabaseModified(stmt))
				res = executeUpdateStatement(stmt,
						currentState, currentState, stmt.getInvoker(),
						currentState, scheduled, stmt.getTuple(), scheduled.first());
			else
				res = executeUpdateStatement(stmt,
						currentState, currentState, null,
						null, new TreeSet<ITrigger>(), null, null);
		else
			res = executeUpdateStatement(stmt, currentState, currentState, null, null, new TreeSet<ITrigger>(), null, null);
		return res;
	}

	/**
	 * Keeps triggers whose event is INSERT for an insert or DELETE for a delete, and whose
	 * relation schema equals the statement's. The TreeSet orders them by their natural ordering
	 * and keeps one of any that compare as equal. Example: triggers INSERT on R, INSERT on S and
	 * DELETE on R, with an insert into R, yield only the first.
	 */
	private SortedSet<ITrigger> getScheduledTriggers(IUpdateStatement stmt, IState state) {
		SortedSet<ITrigger> scheduled = new TreeSet<ITrigger>();
		for (ITrigger trigger: state.getTriggers()) {
			if (trigger.getEvent().getEvent() == EVENT.INSERT) {
				if (stmt instanceof IInsertStatement)
					if (trigger.getEvent().getRelationSchema().equals(stmt.getRelationSchema()))
						scheduled.add(trigger);
			}
			if (trigger.getEvent().getEvent() == EVENT.DELETE) {
				if (stmt instanceof IDeleteStatement)
					if (trigger.getEvent().getRelationSchema().equals(stmt.getRelationSchema()))
						scheduled.add(trigger);
			}

		}
		return scheduled;
	}

	/**
	 * Runs the update and builds the successor state. state supplies the content on success;
	 * rollbackState supplies the savepoint and the content after an integrity violation; the other
	 * parameters go into the new state unchanged.
	 */
	private Pair<IActionResult, IState> executeUpdateStatement(IUpdateStatement stmt,
			PostgreSqlState state, PostgreSqlState rollbackState, IUser invoker,
			IState nextRollbackState, SortedSet<ITrigger> scheduledTriggers,
			ITuple tuple, ITrigger toExecute)
					throws ExecutionException {
		Statement sqlStmt = manager.createStatement();
		boolean exception = false;
		IIntegrityExplanation expl = null;
		try {
			//do not execute a modification that does not change the content
			//of the database
			if (isDatabaseModified(stmt)) {
				// After a real change, the state's materialized views are refreshed in the same
				// transaction, so later queries see the new content.
				sqlStmt.executeUpdate(stmt.toSQL());
				refreshMaterializedViews(state.getViews());
			}
		} catch (SQLException e) {
			//TODO: handle (choose one) RollBackException instead
			if (e.getSQLState().startsWith(PostgreSqlConnectionManager.getIntegrityExceptionCode())) {
				// An integrity violation becomes a failed result, not an exception. The database
				// message becomes the explanation, and work is undone back to rollbackState's
				// savepoint, which in a trigger transaction is the state from before the update
				// that started it. Every other SQL error propagates.
				expl = new Explanation(e.getMessage());
				exception = true;
				//rollback state to this point
				manager.rollback(rollbackState.getSavePoint());
			} else
				throw new ExecutionException(e);
		} catch (TranslationException e) {
			throw new ExecutionException(e);
		} finally {
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				throw new ExecutionException(e);
			}
		}

		try{
			// Success, including a skipped update that would change nothing, gives result true
			// with no exception flag; a violation gives false, the flag and the explanation.
			IActionResult result =
					new BooleanActionResult(!exception, exception, expl);
			PostgreSqlState newState = null;
			// A commit releases every savepoint: it comes before the new state takes its own,
			// and not while a trigger transaction is open.
			if (exception || scheduledTriggers.isEmpty())
				manager.commit();
			// On a violation the new state takes the rollback state's content and drops all
			// transaction data, so pending triggers are abandoned.
			if (!exception)
				newState = stateFactory.createNewState(state.getUsers(), state.getTables(), state.getPolicy(), 
						state.getViews(), state.getTriggers(), invoker, nextRollbackState, 
						scheduledTriggers, tuple, toExecute);
			else
				newState = stateFactory.createNewState(rollbackState.getUsers(), rollbackState.getTables(), rollbackState.getPolicy(), 
						rollbackState.getViews(), rollbackState.getTriggers(), null, null, 
						new TreeSet<ITrigger>(), null, null);
			return new Pair<IActionResult, IState>(result, newState);
		} catch (MalformedResultException | MalformedStateException e) {
			throw new ExecutionException(e);
		}
	}

	/**
	 * Tells whether stmt would change its table: an insert does only if the tuple is absent, a
	 * delete only if it is present. Presence is tested by a CASE WHEN EXISTS query whose WHERE
	 * clause equates each schema field with the tuple value in the same position. Example: fields
	 * (a, b) and tuple (1, 2) give WHERE a = 1 AND b = 2; a match means insert false and delete
	 * true.
	 */
	private boolean isDatabaseModified(IUpdateStatement stmt) throws ExecutionException {
		Statement sqlStmt = manager.createStatement();
		ResultSet rs = null;
		try {
			String whereExpr = "";
			for (int i = 0; i < stmt.getTuple().getSize(); i++) {
				// Each tuple value's text is pasted into the SQL, so any value that is not a
				// Constant is rejected before a query runs.
				if (!(stmt.getTuple().getContent().get(i) instanceof Constant))
					throw new ExecutionException("The tuple contains free variables.");
				whereExpr += stmt.getRelationSchema().getFields().get(i) + " = " + 
						stmt.getTuple().getContent().get(i) + " AND ";
			}
			// The loop leaves a separator after the last equality; only that final one is removed.
			whereExpr = Util.replaceLast(whereExpr, " AND ", "");
			String check = "SELECT " +
					"CASE WHEN EXISTS( " +
					"SELECT * FROM " + stmt.getRelationSchema().getId() + " WHERE " + whereExpr + " ) " + 
					"THEN 'true' ELSE 'false' END";
			rs = sqlStmt.executeQuery(check);
			// The CASE query returns one row, so the first row decides; the code after the loop is
			// reached only if no row comes back.
			while(rs.next())
				if (rs.getString(1).equalsIgnoreCase("true")) 
					if (stmt instanceof IInsertStatement)
						return false;
					else if (stmt instanceof IDeleteStatement)
						return true;
					else
						assert(false);
				else if (rs.getString(1).equalsIgnoreCase("false")) 
					if (stmt instanceof IInsertStatement)
						return true;
					else if (stmt instanceof IDeleteStatement)
						return false;
					else
						assert(false);
				else assert(false);
		} catch (SQLException e) {
			throw new ExecutionException(e);
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		assert(false);
		return false;
	}

	private Pair<IActionResult, IState> executeSelectStatement(ISelectStatement stmt,
			PostgreSqlState state, PostgreSqlState rollbackState, IUser invoker,
			IState nextRollbackState, SortedSet<ITrigger> scheduledTriggers,
			ITuple tuple, ITrigger trigger, boolean inTransaction)
					throws ExecutionException {
		Statement sqlStmt = manager.createStatement();
		ResultSet rs = null;
		try {
			// The query's constants go into the side table before it runs, so __ADOM__, which
			// unions that table, holds them during the query.
			updateActiveDomain(stmt.getQuery().getExpression(), state);
			rs = sqlStmt.executeQuery(stmt.toSQL());
			IActionResult result = null;
			// For a non-boolean query, each row becomes a tuple of string Constants, one per
			// column, and the set keeps one of any repeated rows.
			if (stmt.getQuery() instanceof INonBooleanQuery) {
				Set<ITuple> tuples = new HashSet<ITuple>();
				while(rs.next()) {
					List<IOperand> tupleContent = new Vector<IOperand>();
					for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
						try {
							tupleContent.add(new Constant(rs.getString(i+1)));
						} catch (MalformedExpressionException e) {
							assert(false); //should not happen
						}
					}
					tuples.add(new Tuple(tupleContent));
				}
				result = new NonBooleanActionResult(tuples, false, null);
			}
			else {
				// For a boolean query, each row overwrites res, so the last row decides and no
				// rows give false.
				boolean res = false;
				while(rs.next())
					if (rs.getString(1).equalsIgnoreCase("true")) {
						res = true; continue;
					}
					else if (rs.getString(1).equalsIgnoreCase("false")) {
						res = false; continue;
					}
					else
						assert(false);
				result = new BooleanActionResult(res, false, null);
			}

			//Release resources
			rs.close();
			sqlStmt.close();

			//prepare the state
			if ((result instanceof BooleanActionResult) && //consider triggers only if the query is boolean
					!((BooleanActionResult) result).getResult() && inTransaction) {//and the query triggers has been triggered by upper levels(transaction)
				// A false result in a transaction drops the head of the passed set, which is the
				// set stored in the new state, and makes the next head, or null, the current
				// trigger; a true result leaves both as they are.
				ITrigger old = scheduledTriggers.first();
				scheduledTriggers.remove(old);
				if (!scheduledTriggers.isEmpty())
					trigger = scheduledTriggers.first();
				else
					trigger = null;
			}

			// Commits only when no trigger is pending; outside a transaction the set is empty, so
			// every plain query commits, along with the rows updateActiveDomain added.
			if (scheduledTriggers.isEmpty())
				manager.commit();
			PostgreSqlState newState = stateFactory.createNewState(state.getUsers(), state.getTables(), state.getPolicy(), 
					state.getViews(), state.getTriggers(), invoker, nextRollbackState, 
					scheduledTriggers, tuple, trigger);
			return new Pair<IActionResult, IState>(result, newState);
		} catch (MalformedResultException | MalformedStateException | SQLException | TranslationException e) {
			throw new ExecutionException(e);
		} finally {
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts with the admin user only, no tables, policy entries, views or triggers, and no
	 * transaction data.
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
			return stateFactory.createNewState(initialUsers, new HashSet<ITable>(), new HashSet<>(), 
					new HashSet<IView>(), new HashSet<ITrigger>(), null, null, 
					new TreeSet<ITrigger>(), null, null);
		} catch (MalformedStateException e) {
			throw new ExecutionException(e);
		}
	}

	/**
	 * Undoes the database back to the state's savepoint and returns a state with the same content
	 * but no invoker, rollback state, scheduled triggers, tuple or current trigger, which ends any
	 * trigger transaction.
	 */
	@Override
	public IState rollbackTo(IState state) throws ExecutionException {
		if (!(state instanceof PostgreSqlState))
			throw new ExecutionException("State must be a PostgreSqlState.");
		manager.rollback(((PostgreSqlState)state).getSavePoint());
		try {
			return stateFactory.createNewState(state.getUsers(), state.getTables(), 
					state.getPolicy(), state.getViews(), state.getTriggers(), null, 
					null, new TreeSet<ITrigger>(), null, null);
		} catch (MalformedStateException e) {
			throw new ExecutionException(e);
		}
	}

	@Override
	public void close() throws ExecutionException {
		//rollback everything
		manager.rollback(null);

		// Dropped newest first, so a view goes before the tables or views it reads; CASCADE and IF
		// EXISTS cover any other dependencies and objects already gone.
		List<IType> reversedList = new Vector<IType>(createdTypes);
		Collections.reverse(reversedList);
		for(IType type: reversedList) {
			Statement sqlStmt = manager.createStatement();
			String stmt = null;
			if (type instanceof IView)
				stmt = "DROP MATERIALIZED VIEW IF EXISTS " + type.getId() + " CASCADE;";
			else if (type instanceof ITable)
				stmt = "DROP TABLE IF EXISTS " + type.getId() + " CASCADE;";
			else assert(false);
			try {
				sqlStmt.executeUpdate(stmt);
			} catch (SQLException e) {
				throw new ExecutionException(e);
			} finally {
				try {
					sqlStmt.close();
				} catch (SQLException e) {
					throw new ExecutionException(e);
				}
			}
		}
		//drop the active domain
		Statement sqlStmt = manager.createStatement();
		try {
			// The __ADOM__ view reads the side table, so the view is dropped before the table.
			sqlStmt.executeUpdate("DROP VIEW IF EXISTS " + "__ADOM__" + "  CASCADE;");
		} catch (SQLException e) {
			throw new ExecutionException(e);
		} finally {
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				throw new ExecutionException(e);
			}
		}

		//drop the active domain table
		sqlStmt = manager.createStatement();
		try {
			sqlStmt.executeUpdate("DROP TABLE IF EXISTS " + "__ADOM__EXPR__VALUES__" + "  CASCADE;");
		} catch (SQLException e) {
			throw new ExecutionException(e);
		} finally {
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				throw new ExecutionException(e);
			}
		}

		// With autocommit off, the drops take effect only at this commit.
		manager.commit();
		manager.close();
	}

	@Override
	protected void executeCreateOnDatabase(ICreateStatement stmt, IState state)
			throws ExecutionException {
		Statement sqlStmt = manager.createStatement();
		// Only tables and views are tracked, in the order their create statements arrive.
		if (stmt instanceof ICreateViewStatement || stmt instanceof ICreateTableStatement)
			createdTypes.add((IType)stmt.getObject());
		try {
			sqlStmt.executeUpdate(stmt.toSQL());
			//create active domain
			if (this.keepActiveDomain) {
				// The active-domain view is rebuilt as one UNION: each column of a new table, each
				// column of the tables in state, each constant in the queries of the state's views
				// and of a new view, and all side-table rows. UNION removes repeated values, so a
				// table that appears both as the new object and in state only repeats SELECTs.
				// Example: R(a, b) in state and new S(c) give SELECT c FROM S UNION SELECT a FROM
				// R UNION SELECT b FROM R UNION SELECT value FROM __ADOM__EXPR__VALUES__.
				String expr = "CREATE OR REPLACE VIEW __ADOM__ (value) AS ";
				
				if (((IType) stmt.getObject()) instanceof ITable)
					for (String field: ((IType) stmt.getObject()).getFields())
						expr += "(SELECT " + field + " AS value FROM " + ((IType) stmt.getObject()).getId() + ") UNION ";
				for (ITable table: state.getTables())
					for (String field: table.getFields())
						expr += "(SELECT " + field + " AS value FROM " + table.getId() + ") UNION ";				
				// The LinkedHashSet keeps first-seen order and gives each constant a single
				// SELECT.
				Set<Constant> constants = new LinkedHashSet<Constant>();
				for (IView view: state.getViews()) {
					GetConstants v = new GetConstants();
					view.getSelectQuery().getQuery().getExpression().accept(v);
					constants.addAll(v.getConstants());
				}
				if (((IType) stmt.getObject()) instanceof IView) {
					GetConstants v = new GetConstants();
					((IView) stmt.getObject()).getSelectQuery().getQuery().getExpression().accept(v);
					constants.addAll(v.getConstants());
				}
				// Every part built so far ends with UNION, and the side-table SELECT closes the
				// chain, so the statement is well formed even with no tables or constants.
				for (Constant c: constants)
					expr += "(SELECT " + c + " AS value) UNION ";
				//put constants occurring in the expression
				//TODO: generate a TABLE containing the constants occurring in this expression
				expr += "(SELECT value FROM __ADOM__EXPR__VALUES__)";
				sqlStmt.executeUpdate(expr);
			}
			manager.commit();
		} catch (SQLException | TranslationException e) {
			throw new ExecutionException(e);
		} finally {
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				throw new ExecutionException(e);
			}
		}
	}

	@Override
	public boolean evaluate(ISelectStatement query, IState state)
			throws ExecutionException {
		// Takes boolean queries only, and the first row's 'true' or 'false' decides. The constants
		// added to the side table are not committed here, so they stay in the open transaction.
		if (query.getQuery() instanceof INonBooleanQuery)
			throw new ExecutionException("Query must be a boolean query");
		Statement sqlStmt = manager.createStatement();
		ResultSet rs = null;
		try {
			updateActiveDomain(query.getQuery().getExpression(), state);
			rs = sqlStmt.executeQuery(query.toSQL());
			while(rs.next()) {
				if (rs.getString(1).equalsIgnoreCase("true"))
					return true;
				if (rs.getString(1).equalsIgnoreCase("false"))
					return false;
				assert(false);
			}
		} catch (SQLException | TranslationException e) {
			throw new ExecutionException(e);
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}			
		assert(false);
		return false;
	}

	/**
	 * Specifies which rows can be added to the given nonboolean query
	 * fq' instead of fq(db) preserving the same output for the given
	 * state.
	 */
	@Override
	public BooleanQuery materializeQuery(ISelectStatement query, IState state)
			throws ExecutionException {		
		// Builds a sentence stating that the non-boolean query phi with output x returns exactly
		// its current rows: phi[x/t] for each returned tuple t, and for all x, either not phi or x
		// equals one of them. Example: output x with rows a and b gives phi[x/a] AND phi[x/b] AND
		// FORALL x (NOT phi OR x = a OR x = b); no rows give just FORALL x NOT phi.
		if (!(query.getQuery() instanceof INonBooleanQuery))
			throw new ExecutionException("Query must be a non-boolean query");
		Statement sqlStmt = manager.createStatement();
		ResultSet rs = null;
		try {
			updateActiveDomain(query.getQuery().getExpression(), state);
			rs = sqlStmt.executeQuery(query.toSQL());

			List<Tuple> tuples = new Vector<Tuple>();
			while (rs.next()) {
				List<IOperand> values = new Vector<IOperand>();
				// Reads only as many columns as there are output variables, each as a string
				// Constant.
				for (int i = 0; i < ((INonBooleanQuery)query.getQuery()).getOutput().size(); i++)
					values.add(new Constant(rs.getString(i+1)));
				tuples.add(new Tuple(values));
			}

			// After variables are renamed in uniform numbered form, the output list is rebuilt
			// from the assignment so that it names the variables as they appear in the renamed
			// expression.
			UniformVariableAssignmentVisitor vInc = new UniformVariableAssignmentVisitor();
			query.getQuery().getExpression().accept(vInc);
			IExpression expr = vInc.getRenamedExpression();
			// Holds the highest number used so far; each instantiated copy below is renamed
			// starting from it, and it is then updated, so each copy's numbers follow those
			// already used.
			int min = vInc.getMaximumValue();
			List<Variable> output = new Vector<Variable>();
			for (Variable v: ((INonBooleanQuery)query.getQuery()).getOutput())
				output.add(new Variable(UniformVariableAssignmentVisitor.getPrefix() + vInc.getAssignment().get(v)));

			//conjuncts = !phi[U] | !phi[x/t1] | .. | !phi[x/tn] | phi
			List<IExpression> conjuncts = new Vector<IExpression>();
			List<IExpression> disjuncts = new Vector<IExpression>();

			// The negated query is the first disjunct, so the universal part reads as: phi implies
			// x is one of the returned tuples.
			disjuncts.add(new UnaryExpression(NotOperator.getInstance(), expr));

			//for each possible instantiation of the output variables, generate the conjuncts
			for (Tuple t: tuples) {
				//instantiate of the expression with the values in t
				ReplaceFreeVariablesVisitor vRepl = new ReplaceFreeVariablesVisitor(output, t.getContent());
				// Replaces the output variables in the renamed expression with the values of t, in
				// order.
				expr.accept(vRepl);

				//make the expression uniform
				vInc = new UniformVariableAssignmentVisitor(min);
				vRepl.getResult().accept(vInc);
				min = vInc.getMaximumValue();
				conjuncts.add(vInc.getRenamedExpression());

				//add the values to the disjuncts
				List<IExpression> conjuncts1 = new Vector<IExpression>();
				for (int i = 0; i < output.size(); i++)
					conjuncts1.add(new EqualityExpression(output.get(i), t.getContent().get(i)));
				// A single output variable gives a bare equality rather than a one-element AND;
				// the OR and the outer AND below follow the same rule.
				if (conjuncts1.size() > 1)
					disjuncts.add(new PolyadicExpression(AndOperator.getInstance(), conjuncts1));
				else
					disjuncts.add(conjuncts1.get(0));
			}

			IExpression or;
			if (disjuncts.size() > 1)
				or = new PolyadicExpression(OrOperator.getInstance(), disjuncts);
			else
				or = disjuncts.get(0);
			 // The LinkedHashSet keeps the output variables in their order for the quantifier.
			 conjuncts.add
			 (new QuantifiedExpression
					 (UniversalQuantifier.getInstance(),
							 new LinkedHashSet<Variable>(output),
							 or));

			// With no returned rows, the universal sentence is the only conjunct and is returned
			// alone.
			if (conjuncts.size() > 1) {
				return new BooleanQuery(new PolyadicExpression(AndOperator.getInstance(), conjuncts));
			} else {
				return new BooleanQuery(conjuncts.get(0));
			}
		} catch (SQLException | MalformedExpressionException | TranslationException | MalformedQueryException e) {
			throw new ExecutionException(e);
		}finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			try {
				sqlStmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}	
	}	

	/**
	 * Inserts each constant from the state's view queries and from the given expression into the
	 * side table, all in one string of INSERT statements sent with a single executeUpdate. Rows
	 * are not checked against earlier ones, so the table can hold repeats, which the __ADOM__
	 * UNION removes. Nothing is committed here.
	 */
	private void updateActiveDomain(IExpression expression, IState state) throws ExecutionException {
		if (this.keepActiveDomain) {		
			//insert into relation the values to not be able to ignore them in the adom
			Statement sqlStmt = manager.createStatement();
			try {
				//add the constants in the views
				Set<Constant> constants = new LinkedHashSet<Constant>();
				for (IView view: state.getViews()) {
					GetConstants v = new GetConstants();
					view.getSelectQuery().getQuery().getExpression().accept(v);
					constants.addAll(v.getConstants());
				}
				//add those in the query expression
				GetConstants v = new GetConstants();
				expression.accept(v);
				constants.addAll(v.getConstants());
				//add them to the expression table as INSERT statements
				String expr = "";
				// Example: constants 1 and 2 give two INSERT statements, each ending in a
				// semicolon and joined into one string; with no constants, nothing is sent.
				for (Constant c: constants)
					expr += "INSERT INTO __ADOM__EXPR__VALUES__  VALUES (" + c + ");";
				//execute statements
				if (!constants.isEmpty())
					sqlStmt.executeUpdate(expr);
			} catch (SQLException e) {
				throw new ExecutionException(e);
			} finally {
				try {
					sqlStmt.close();
				} catch (SQLException e) {
					throw new ExecutionException(e);
				}
			}
		}

	}

	/**
	 * Creates the side table, and an __ADOM__ view that holds only that table's values until the
	 * first create statement rebuilds it. The CREATE TABLE has no IF NOT EXISTS, so an existing
	 * table of that name makes the constructor fail.
	 */
	private void createActiveDomain() throws ExecutionException {
		if (this.keepActiveDomain) {
			Statement sqlStmt = manager.createStatement();
			try {
				//create a new table to contain the values to generate the init adom
				String expr = "CREATE TABLE __ADOM__EXPR__VALUES__ ( value text NOT NULL); ";
				sqlStmt.executeUpdate(expr);

				//initialize adom as the empty set
				expr = "CREATE OR REPLACE VIEW __ADOM__ (value) AS ";
				expr += "(SELECT value FROM __ADOM__EXPR__VALUES__)";
				sqlStmt.executeUpdate(expr);
			} catch (SQLException e) {
				throw new ExecutionException(e);
			} finally {
				try {
					sqlStmt.close();
				} catch (SQLException e) {
					throw new ExecutionException(e);
				}
			}
		}
	}

	/**
	 * Refreshes, inside the open transaction, each tracked table or view that is also in views;
	 * members of views that were never tracked are skipped. Does nothing while refresh is
	 * disabled.
	 */
	public void refreshMaterializedViews(Set<IView> views) throws ExecutionException {
		if (synchMaterializedViews)
			// In creation order, so that a view is refreshed after the views it is built on.
			for(IType v: createdTypes) if (views.contains(v)) {
				Statement sqlStmt = manager.createStatement();
				try {
					String expr = "REFRESH MATERIALIZED VIEW " + v.getId() + ";";
					sqlStmt.executeUpdate(expr);
				} catch (SQLException e) {
					throw new ExecutionException(e);
				} finally {
					try {
						sqlStmt.close();
					} catch (SQLException e) {
						throw new ExecutionException(e);
					}
				}
			}
	}

	/**
	 * Turns back on the refresh that runs after each insert or delete that changes the database;
	 * views left unrefreshed meanwhile catch up only on the next such update or a direct call.
	 */
	public void enableRefreshOfMaterializedViews() {
		this.synchMaterializedViews = true;
	}
	
	public void disableRefreshOfMaterializedViews() {
		this.synchMaterializedViews = false;
	}

}
