package prototype.system.interfaces;

import prototype.objects.ITrigger;
import prototype.pdp.IAccessControlMechanism;
import prototype.results.IResult;
import prototype.statements.interfaces.IStatement;
import prototype.system.implementation.ExecutionException;
import prototype.util.Pair;

/**
 * Top-level system that executes statements against a state and access control mechanism.
 * Scheduled triggers are run one at a time, separately from statement execution.
 */
public interface ISystem {

	/**
	 * State the system is in after the last executed statement or trigger.
	 */
	public IState getSystemState ();

	/**
	 * Mechanism that decides access for executed statements.
	 */
	public IAccessControlMechanism getAccessControlMechanism ();

	/**
	 * Runs a single statement and returns its result. A failure is reported as an
	 * ExecutionException.
	 */
	public IResult execute (IStatement statement) throws ExecutionException;

	/**
	 * Executes a scheduled trigger, if available, considering that it is not
	 * in conflict with the trigger policies of the current state of the system.
	 *
	 * @throws ExecutionException If the operation terminates abnormally.
	 * @return A pair containing the execute trigger and the corresponding result.
	 */
	public Pair<ITrigger, IResult> executeScheduledTrigger () throws ExecutionException;

	/**
	 * Checks if there are more scheduled data triggers to be executed.
	 *
	 * @return true iff there are no more data triggers to be executed.
	 * @throws ExecutionException If the operation terminates abnormally.
	 */
	public boolean noScheduledTriggers() throws ExecutionException;

	/**
	 * Releases the underlying system. No further calls are expected after this.
	 */
	public void close () throws ExecutionException;

}
