/*
 * Reports a trigger's condition outcome and, only when the condition held, the action outcome with
 * its exception flag and integrity explanation. The condition is stored as a BooleanActionResult
 * with no exception, and the action reuses that class's rule that exception and explanation must
 * agree.
 */
package prototype.results.implementation;

import prototype.results.actionResults.IBooleanActionResult;
import prototype.results.actionResults.ITriggerResult;
import prototype.results.explanation.IIntegrityExplanation;

public class TriggerResult
   implements ITriggerResult {

   private BooleanActionResult condition;
   private IBooleanActionResult action;

   public TriggerResult(boolean conditionResult, boolean actionResult, boolean exception, IIntegrityExplanation explanation) throws MalformedResultException {
      this.condition = new BooleanActionResult(conditionResult, false, null);
      // With conditionResult false the action arguments are ignored, so a mismatched exception and
      // explanation do not throw; the getters then return false, false and null.
      if (conditionResult)
         this.action = new BooleanActionResult(actionResult, exception, explanation);
      else
         this.action = null;
   }

   public boolean getConditionResult() {
      return this.condition.getResult();
   }

   public boolean getActionException() {
      if (this.action != null)
         return this.action.exception();
      else
         return false;
   }

   public IIntegrityExplanation getExceptionExplanation() {
      if (this.action != null)
         return this.action.getExceptionExplanation();
      else
         return null;
   }

   public boolean getActionResult() {
      if (this.action != null)
         return this.action.getResult();
      else
         return false;
   }

   public String toString() {
      return "CONDITION: " + condition + " ACTION: " + ((this.action == null) ? "NULL" : this.action.toString());
   }
}
