/*
 * Drives statements through access control and execution while tracking the current system state.
 * Every submitted statement or trigger step is first checked by the access control mechanism; if
 * allowed, it runs on the database engine, and the state the engine returns replaces the current
 * one. A statement that leaves triggers scheduled blocks further statements until
 * executeScheduledTrigger has drained them, one trigger per call, first condition and then action.
 * When a trigger's condition or action is denied, the engine rolls back to the state's rollback
 * state. When a logger is given, each step is timed and written.
 */
package prototype.system.implementation;

import prototype.objects.ITrigger;
import prototype.pdp.IAccessControlMechanism;
import prototype.results.IResult;
import prototype.results.accessControlResult.IAccessControlResult;
import prototype.results.accessControlResult.IActionAccessControlResult;
import prototype.results.actionResults.IActionResult;
import prototype.results.actionResults.IBooleanActionResult;
import prototype.results.implementation.ActionAccessControlResult;
import prototype.results.implementation.Explanation;
import prototype.results.implementation.MalformedResultException;
import prototype.results.implementation.Result;
import prototype.results.implementation.TriggerAccessControlResult;
import prototype.results.implementation.TriggerResult;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.IStatement;
import prototype.statements.interfaces.select.ISelectStatement;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.interfaces.IState;
import prototype.system.interfaces.ISystem;
import prototype.util.Logger;
import prototype.util.Pair;

 /**
 * This is a simple implementation of a complete system.
 * Statements are checked by the access control mechanism and then executed
 * on the database engine; scheduled triggers are executed one by one.
 *
 */

public class System implements ISystem {

	/**
	 * Replaced after every executed statement, condition, action or rollback; it starts as the
	 * engine's initial state.
	 */
	private IState currentState;
	private IAccessControlMechanism mechanism;
	private IStatementFactory statementFactory;
	private IDatabaseEngine executionEngine;
	private Logger logger;
	/**
	 * True exactly when a logger was supplied, and checked before every logger call so a null
	 * logger is never used.
	 */
	private boolean logging;


	/**
	 * Checks run in order (mechanism, engine, factory) before any field is set; the logger may be
	 * null and only switches logging off.
	 */
	public System(IAccessControlMechanism mechanism, IDatabaseEngine engine, IStatementFactory statementFactory, Logger logger) throws ExecutionException{

		if(mechanism != null){
			if(engine != null){
				if(statementFactory != null){
					this.mechanism = mechanism;
					this.statementFactory = statementFactory;
					this.executionEngine = engine;
					this.currentState = this.executionEngine.getInitialState();
					
					//Logging
					if(logger != null)
						this.logging = true;
					else
						this.logging = false;
					
					this.logger = logger;
					
				}else
					throw new ExecutionException("The statement factory cannot be null.");
			}
			else
				throw new ExecutionException("The Execution engine cannot be null.");
		}else
			throw new ExecutionException("The mechanism cannot be null."); 


	}

	@Override
	public IState getSystemState(){
		return this.currentState;
	}


	@Override
	public IAccessControlMechanism getAccessControlMechanism(){
		return this.mechanism;
	}


	@Override
	public IResult execute(IStatement statement) throws ExecutionException{

		if(statement != null){
			// A new statement is refused while the current state has pending triggers, which
			// forces callers to drain them through executeScheduledTrigger first.
			if(this.currentState.getScheduledTriggers().isEmpty() == true){

				//START LOGGING
				if(this.logging)
					logger.startNewStep(statement.getDefinition());

				// The logging step opens before the decision, and logger.write closes it on both
				// the allowed and the denied branch.
				if(this.mechanism.authorizes(statement, this.currentState) == true){
					try {
						IAccessControlResult accResult = new ActionAccessControlResult(true,null);

						//LOGGING
						if(this.logging)
							logger.startMeasure(Logger.TimeProperty.COMMAND_EXECUTION);

						Pair<IActionResult,IState> pair = statement.execute(this.executionEngine, this.currentState);

						
						//LOGGING
						if(this.logging)
							logger.endMeasure(Logger.TimeProperty.COMMAND_EXECUTION);
						
						// The engine's returned state becomes current; if it schedules triggers,
						// later execute calls fail until they are run.
						this.currentState = pair.getSecond();
						IResult result = new Result(pair.getFirst(), accResult);
						
						//LOGGING
						if(this.logging)
							logger.write();
						
						
						return result;

					} catch (MalformedResultException e) {
						throw new ExecutionException(e);
					}
				}
				else{
					try {
						// A denied top-level statement changes no state and triggers no rollback;
						// the result carries a null action result and the explanation.
						IAccessControlResult accResult = new ActionAccessControlResult(false,new Explanation(statement.toString() + " is not authorized"));
						IResult result = new Result(null,accResult);
						
						//LOGGING
						if(this.logging)
							logger.write();
						
						
						return result;
					} catch (MalformedResultException e) {
						throw new ExecutionException(e);
					}
				}

			}
			else
				throw new ExecutionException("Execute first the scheduled triggers, then submit a new statement.");
		}
		else
			throw new ExecutionException("statement cannot be null.");
	}


	/**
	 * Runs only the first scheduled trigger: builds its condition from the state's invoker and
	 * tuple, checks and runs it, and runs the action only if the condition was allowed and
	 * evaluated to true.
	 */
	@Override
	public Pair<ITrigger, IResult> executeScheduledTrigger() throws ExecutionException {

		if(this.currentState != null){

			if(this.currentState.getScheduledTriggers().isEmpty() == false){
				try {
					ITrigger toExecute = this.currentState.getScheduledTriggers().first();
					IActionAccessControlResult conditionAccResult = null;
					IBooleanActionResult conditionResult = null;
					IActionAccessControlResult actionAccResult = null;
					IBooleanActionResult actionResult = null;
					// The condition is bound to the invoker and tuple of the transaction context
					// stored in the current state.
					ISelectStatement condition = toExecute.getConcreteCondition(this.currentState.getInvoker(),this.currentState.getTuple(),this.statementFactory);

					//START LOGGING OF CONDITION
					if(this.logging)
						logger.startNewStep(toExecute.getId() + " CONDITION " + condition);
					
					if(this.mechanism.authorizes(condition, this.currentState) == true){

						try {

							conditionAccResult = new ActionAccessControlResult(true,null);

							//LOGGING
							if(this.logging)
								logger.startMeasure(Logger.TimeProperty.COMMAND_EXECUTION);

							Pair<IActionResult,IState> pair = condition.execute(this.executionEngine, this.currentState);

							//LOGGING
							if(this.logging)
								logger.endMeasure(Logger.TimeProperty.COMMAND_EXECUTION);
							
							
							this.currentState = pair.getSecond();    
							// The cast expects a condition's select to yield a boolean action
							// result.
							conditionResult = (IBooleanActionResult) pair.getFirst();
							
							//END LOGGING OF CONDITION
							if(this.logging)
								logger.write();

						} catch (MalformedResultException e) {
							throw new ExecutionException(e);
						}
					}
					else{


						try {

							conditionAccResult = new ActionAccessControlResult(false,new Explanation(condition.toString() + " is not authorized"));
							conditionResult = null;

							//END LOGGING OF CONDITION
							if(this.logging)
								logger.write();
							
							// A denied condition undoes the transaction by rolling back to the
							// rollback state stored in the current state.
							this.currentState = this.executionEngine.rollbackTo(this.currentState.getRollbackState());

						} catch (MalformedResultException e) {
							throw new ExecutionException(e);
						}
					}



					// For example, an allowed condition that evaluates to false skips the action,
					// leaving actionAccResult and actionResult null.
					if(conditionAccResult.getResult() == true && conditionResult != null && conditionResult.getResult() == true){

						// The action is built from the state after the condition ran, which may
						// differ from the state before it.
						IStatement action = toExecute.getConcreteAction(this.currentState.getInvoker(),this.currentState.getTuple(),this.statementFactory);
						
						//START LOGGING OF ACTION
						if(this.logging)
							logger.startNewStep(toExecute.getId() + " ACTION " + action);
						
						if(this.mechanism.authorizes(action, this.currentState) == true){

							try {

								actionAccResult = new ActionAccessControlResult(true,null);
								
								//LOGGING
								if(this.logging)
									logger.startMeasure(Logger.TimeProperty.COMMAND_EXECUTION);
								
								Pair<IActionResult,IState> pair = action.execute(this.executionEngine, this.currentState);

								//LOGGING
								if(this.logging)
									logger.endMeasure(Logger.TimeProperty.COMMAND_EXECUTION);
								
								
								this.currentState = pair.getSecond();
								actionResult = (IBooleanActionResult) pair.getFirst();
								
								//LOGGING
								if(this.logging)
									logger.write();
								
							} catch (MalformedResultException e) {
								throw new ExecutionException(e);
							}
						}
						else{
							try {	
								actionAccResult = new ActionAccessControlResult(false,new Explanation(action.toString() + " is not authorized"));
								actionResult = null;
								
								//LOGGING
								if(this.logging)
									logger.write();
								
								
								// A denied action also rolls the whole transaction back, even
								// though the condition already ran.
								this.currentState = this.executionEngine.rollbackTo(this.currentState.getRollbackState());
								
							} catch (MalformedResultException e) {
								throw new ExecutionException(e);
							}
						}




					}


					// The null pattern of the four outcome variables tells which path ran; each
					// branch below matches one path.
					IResult result = null;


					if(conditionAccResult != null && conditionResult != null && actionAccResult != null && actionResult != null){

						// Condition and action both allowed: the action's outcome and any
						// exception it reported are passed through.
						result =  new Result(new TriggerResult(conditionResult.getResult(),actionResult.getResult(), actionResult.exception(), actionResult.getExceptionExplanation()), 
								new TriggerAccessControlResult(conditionAccResult.getResult(), conditionAccResult.getExplanation(),
										actionAccResult.getResult(), actionAccResult.getExplanation()));

					}
					else if(conditionAccResult != null && conditionResult != null && actionAccResult != null && actionResult == null){

						// Action denied: the action is reported as not executed, with no
						// exception, alongside both access decisions.
						result =  new Result(new TriggerResult(conditionResult.getResult(),false, false, null), 
								new TriggerAccessControlResult(conditionAccResult.getResult(), conditionAccResult.getExplanation(),
										actionAccResult.getResult(), actionAccResult.getExplanation()));

					}
					else if(conditionAccResult != null && conditionResult != null && actionAccResult == null && actionResult == null){

						// Condition allowed but false: only the condition's access decision is
						// recorded.
						result =  new Result(new TriggerResult(conditionResult.getResult(),false, false, null), 
								new TriggerAccessControlResult(conditionAccResult.getResult(), conditionAccResult.getExplanation()));

					}
					else if(conditionAccResult != null && conditionResult == null && actionAccResult == null && actionResult == null){

						// Condition denied: both outcomes are reported false, with the condition's
						// denial explanation.
						result =  new Result(new TriggerResult(false,false, false, null), 
								new TriggerAccessControlResult(conditionAccResult.getResult(), conditionAccResult.getExplanation()));

					}


					// Returns the trigger that was attempted, so callers can see which one the
					// result belongs to.
					return new Pair<> (toExecute,result);
				}
				catch (MalformedStatementException | MalformedResultException e) {
					throw new ExecutionException(e);
				}
			}
			else
				throw new ExecutionException("There are no scheduled triggers in the current state.");
		}
		else
			throw new ExecutionException("CurrentStatement is null.");
	}
 
	@Override
	public boolean noScheduledTriggers() throws ExecutionException {
		
		// Reads the pending triggers of the current state; callers can loop on this before calling
		// execute again.
		if(this.currentState != null)
			return this.currentState.getScheduledTriggers().isEmpty();
		else
			throw new ExecutionException("CurrentStatement is null.");
	}


	@Override
	public void close() throws ExecutionException{
		// Closing only delegates to the engine; this object keeps no resources of its own.
		this.executionEngine.close();
	}

}
