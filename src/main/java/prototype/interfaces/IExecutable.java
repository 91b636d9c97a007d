package prototype.interfaces;

import prototype.results.actionResults.IActionResult;
import prototype.system.implementation.ExecutionException;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.interfaces.IState;
import prototype.util.Pair;

/**
 * This interface is for all objects that can be executed
 */
public interface IExecutable {

    /**
     * Execute this
     *
     * @param databaseEngine  the engine where to execute this
     * @param currentDbStatus the state on which to execute
     * @return the action result and the new state
     * @throws ExecutionException
     */
    Pair<IActionResult, IState> execute(IDatabaseEngine databaseEngine, IState currentDbStatus) throws ExecutionException;
}
