package prototype.results;

import prototype.results.accessControlResult.IAccessControlResult;
import prototype.results.actionResults.IActionResult;

/**
 * This interface contains methods for retrieving the results of an executed statement.
 */
public interface IResult {
   /**
    * Returns the result of the executed statement.
    * @return The result of the executed statement.
    */
   public IActionResult getActionResult();

   /**
    * Returns the {@link IAccessControlResult AccessControlDecision} for the executed statement.
    * @return The {@link IAccessControlResult AccessControlDecision} for the executed statement.
    */
   public IAccessControlResult getAccessControlDecision();
}
