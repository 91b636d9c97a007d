package prototype.results.actionResults;

/**
 * This interface contains methods for retrieving the results of the execution of an {@link prototype.statements.interfaces.IStatement statement}.
 */
public interface IActionResult {
}
