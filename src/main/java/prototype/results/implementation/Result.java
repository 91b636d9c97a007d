/*
 * Bundles the access control decision for a statement with its action result; the decision must be
 * present, while the action result may be null.
 */
package prototype.results.implementation;

import prototype.results.IResult;
import prototype.results.accessControlResult.IAccessControlResult;
import prototype.results.actionResults.IActionResult;

public class Result
   implements IResult {

   private IActionResult actionResult;
   private IAccessControlResult accessControlResult;

   public Result(IActionResult actionResult, IAccessControlResult accessControlResult)
      throws MalformedResultException {
      // Only the access control result is checked; a null action result is stored as given.
      if (accessControlResult != null) {
         this.actionResult = actionResult;
         this.accessControlResult = accessControlResult;
      } else
         throw new MalformedResultException("AccessControlResult cannot be null.");
   }

   public IActionResult getActionResult() {
      return this.actionResult;
   }

   public IAccessControlResult getAccessControlDecision() {
      return this.accessControlResult;
   }

   /**
    * Each heading is followed by the platform line separator and two tabs, and the whole action
    * section is left out when actionResult is null.
    */
   public String toString() {
      return "ACCESS CONTROL RESULT"
         + System.getProperty("line.separator")
         + "\t\t"
         + accessControlResult + System.getProperty("line.separator")
         + ((actionResult == null) ? "" : "ACTION RESULT"
            + System.getProperty("line.separator") + "\t\t"
            + actionResult.toString());
   }
}
