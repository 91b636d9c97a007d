package prototype.system.interfaces;

import java.util.Set;

import prototype.queries.domain.relational.calculus.BooleanQuery;
import prototype.results.actionResults.IActionResult;
import prototype.statements.interfaces.add.IAddUser;
import prototype.statements.interfaces.changePolicy.IGrantStatement;
import prototype.statements.interfaces.changePolicy.IGrantWithOptionStatement;
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.statements.interfaces.changePolicy.IRevokeStatement;
import prototype.statements.interfaces.create.ICreateTableStatement;
import prototype.statements.interfaces.create.ICreateTriggerStatement;
import prototype.statements.interfaces.create.ICreateViewStatement;
import prototype.statements.interfaces.select.ISelectStatement;
import prototype.statements.interfaces.update.IDeleteStatement;
import prototype.statements.interfaces.update.IInsertStatement;
import prototype.system.implementation.ExecutionException;
import prototype.util.Pair;

/**
 * This interface defines the wrapper needed to implement an interface to each
 * specific system to test.
 */
public interface IDatabaseEngine {

	/***********/
	/* Execute */
	/***********/

	/**
	 * Executes an <code>IAddUser</code> statement and returns the result and
	 * the resulting state of the system.
	 * <code>execute(<statement>, currentState)</code> returns the result and
	 * the resulting state of executing <statement> from <currentState>,
	 * including the modifications on the state which occur
	 * after <code>rollBack</code> is invoked.
	 * 
	 * @param statement: Add user statement to be executed.
	 * @param currentState: System state when executing <statement>.
	 * 
	 * @return A <code>Pair</code> with the result from <statement> and the 
	 * resulting state (the last element of the list in the field <code>state</code>
	 * corresponds to the new state).
	 * 
	 * @throws ExecutionException: If statement cannot be executed correctly on
	 * this db. system.
	 */
	public Pair<IActionResult, IState> execute(IAddUser statement, IState currentState) throws ExecutionException;

	/**
	 * Executes an <code>IGrantStatement</code> statement and returns the result and
	 * the resulting state of the system.
	 * <code>execute(<statement>, currentState)</code> returns the result and
	 * the resulting state of executing <statement> from <currentState>.
	 * 
	 * @param statement: Grant statement to be executed.
	 * @param currentState: System state when executing <statement>.
	 * 
	 * @return A <code>Pair</code> with the result from <statement> and the 
	 * resulting state (the last element of the list in the field <code>state</code>
	 * corresponds to the new state).
	 * 
	 * @throws ExecutionException: If statement cannot be executed correctly on
	 * this db. system.
	 */
	public Pair<IActionResult, IState> execute(IGrantStatement statement, IState currentState) throws ExecutionException;

	/**
	 * Executes an <code>IGrantWithOptionStatement</code> statement and returns the result and
	 * the resulting state of the system.
	 * <code>execute(<statement>, currentState)</code> returns the result and
	 * the resulting state of executing <statement> from <currentState>.
	 * 
	 * @param statement: Grant-with-option statement to be executed.
	 * @param currentState: System state when executing <statement>.
	 * 
	 * @return A <code>Pair</code> with the result from <statement> and the 
	 * resulting state (the last element of the list in the field <code>state</code>
	 * corresponds to the new state).
	 * 
	 * @throws ExecutionException: If statement cannot be executed correctly on
	 * this db. system.
	 */
	public Pair<IActionResult, IState> execute(IGrantWithOptionStatement statement, IState currentState) throws ExecutionException;

	/**
	 * Executes an <code>IRevokeStatement</code> statement and returns the result and
	 * the resulting state of the system.
	 * <code>execute(<statement>, currentState)</code> returns the result and
	 * the resulting state of executing <statement> from <currentState>.
	 * 
	 * @param statement: Revoke statement to be executed.
	 * @param currentState: System state when executing <statement>.
	 * 
	 * @return A <code>Pair</code> with the result from <statement> and the 
	 * resulting state (the last element of the list in the field <code>state</code>
	 * corresponds to the new state).
	 * 
	 * @throws ExecutionException: If statement cannot be executed correctly on
	 * this db. system.
	 */
	public Pair<IActionResult, IState> execute(IRevokeStatement statement, IState currentState) throws ExecutionException;

	/**
	 * Executes an <code>ICreateTableStatement</code> statement and returns the result and
	 * the resulting state of the system.
	 * <code>execute(<statement>, currentState)</code> returns the result and
	 * the resulting state of executing <statement> from <currentState>.
	 * 
	 * @param statement: Create-table statement to be executed.
	 * @param currentState: System state when executing <statement>.
	 * 
	 * @return A <code>Pair</code> with the result from <statement> and the 
	 * resulting state (the last element of the list in the field <code>state</code>
	 * corresponds to the new state).
	 * 
	 * @throws ExecutionException: If statement cannot be executed correctly on
	 * this db. system.
	 */
	public Pair<IActionResult, IState> execute(ICreateTableStatement statement, IState currentState) throws ExecutionException;

	/**
	 * Executes an <code>ICreateTriggerStatement</code> statement and returns the result and
	 * the resulting state of the system.
	 * <code>execute(<statement>, currentState)</code> returns the result and
	 * the resulting state of executing <statement> from <currentState>.
	 * 
	 * @param statement: Create-trigger statement to be executed.
	 * @param currentState: System state when executing <statement>.
	 * 
	 * @return A <code>Pair</code> with the result from <statement> and the 
	 * resulting state (the last element of the list in the field <code>state</code>
	 * corresponds to the new state).
	 * 	
	 * @throws ExecutionException: If statement cannot be executed correctly on
	 * this db. system.
	 */
	public Pair<IActionResult, IState> execute(ICreateTriggerStatement statement, IState currentState) throws ExecutionException;

	/**
	 * Executes an <code>ICreateViewStatement</code> statement and returns the result and
	 * the resulting state of the system.
	 * <code>execute(<statement>, currentState)</code> returns the result and
	 * the resulting state of executing <statement> from <currentState>.
	 * 
	 * @param statement: Create-view statement to be executed.
	 * @param currentState: System state when executing <statement>.
	 * 
	 * @return A <code>Pair</code> with the result from <statement> and the 
	 * resulting state (the last element of the list in the field <code>state</code>
	 * corresponds to the new state).
	 * 	
	 * @throws ExecutionException: If statement cannot be executed correctly on
	 * this db. system.
	 */
	public Pair<IActionResult, IState> execute(ICreateViewStatement statement, IState currentState) throws ExecutionException;

	/**
	 * Executes an <code>ISelectStatement</code> statement and returns the result and
	 * the resulting state of the system.
	 * <code>execute(<statement>, currentState)</code> returns the result and
	 * the resulting state of executing <statement> from <currentState>.
	 * 
	 * @param statement: Select statement to be executed.
	 * @param currentState: System state when executing <statement>.
	 * 
	 * @return A <code>Pair</code> with the result from <statement> and the 
	 * resulting state (the last element of the list in the field <code>state</code>
	 * corresponds to the new state).
	 * 
	 * @throws ExecutionException: If statement cannot be executed correctly on
	 * this db. system.
	 */
	public Pair<IActionResult, IState> execute(ISelectStatement statement, IState currentState) throws ExecutionException;

	/**
	 * Executes an <code>IInsertStatement</code> statement and returns the result and
	 * the resulting state of the system.
	 * <code>execute(<statement>, currentState)</code> returns the result and
	 * the resulting state of executing <statement> from <currentState>.
	 * 
	 * @param statement: Insert statement to be executed.
	 * @param currentState: System state when executing <statement>.
	 * 
	 * @return A <code>Pair</code> with the result from <statement> and the 
	 * resulting state (the last element of the list in the field <code>state</code>
	 * corresponds to the new state).
	 * 
	 * @throws ExecutionException: If statement cannot be executed correctly on
	 * this db. system.
	 */
	public Pair<IActionResult, IState> execute(IInsertStatement statement, IState currentState) throws ExecutionException;

	/**
	 * Executes an <code>IDeleteStatement</code> statement and returns the result and
	 * the resulting state of the system.
	 * <code>execute(<statement>, currentState)</code> returns the result and
	 * the resulting state of executing <statement> from <currentState>.
	 * 
	 * @param statement: Delete statement to be executed.
	 * @param currentState: System state when executing <statement>.
	 * 
	 * @return A <code>Pair</code> with the result from <statement> and the 
	 * resulting state (the last element of the list in the field <code>state</code>
	 * corresponds to the new state).
	 * 
	 * @throws ExecutionException: If statement cannot be executed correctly on
	 * this db. system.
	 */
	public Pair<IActionResult, IState> execute(IDeleteStatement statement, IState currentState) throws ExecutionException;

	
	/**
	 * Computes the grant set left after applying a revoke to the given grants. This method
	 * declares no checked exception, unlike the execute overloads, so failures cannot be reported
	 * as an ExecutionException. The parameter is named tables but holds positive grant statements,
	 * not tables.
	 */
	public Set<IPositiveGrantStatement> revoke(Set<IPositiveGrantStatement> tables, IRevokeStatement statement);

	/***********************/
	/* State manipulations */
	/***********************/

	/**
	 * Returns the current initial state the temporary DBMS.
	 * 
	 * @return the current initial state.
	 * @throws ExecutionException
	 */
	public IState getInitialState() throws ExecutionException;

	/**
	 * Returns the state after specific modifications on the database have been rolled back.
	 *
	 * @param targetState: state to rollback to for the database.
	 * @return state after rollback operations have been performed on the database.
	 * @throws ExecutionException: If modifications cannot be rolled back on the database.
	 */
	public IState rollbackTo(IState targetState) throws ExecutionException;

	/**
	 * Closes the connection to the database.
	 * @throws ExecutionException If the connection cannot be closed.
	 */
	public void close() throws ExecutionException;

	/**
	 * Returns whether a given select statement is evaluated to TRUE in a given DBMS state.
	 * 
	 * @param statement: query to evaluate.
	 * @param state: state in which the query is evaluated.
	 * @return whether <statement> evaluates to true in <state>.
	 * 
	 * @throws ExecutionException: If statement cannot be executed correctly on
	 * this db. system.
	 */
	boolean evaluate(ISelectStatement statement, IState state) throws ExecutionException;

	/**
	 * Transforms <statement> into a tuple calculus boolean query, according to the grammar of {@link BooleanQuery}
	 *
	 * @param statement ISelectStatement to mapQuery
	 * @param state IState in which <statement> is executed
	 * @return BooleanQuery in TRC of <statement>
	 * @throws ExecutionException if the mapping process fails
	 */
	public BooleanQuery materializeQuery (ISelectStatement statement, IState state) throws ExecutionException;

}
