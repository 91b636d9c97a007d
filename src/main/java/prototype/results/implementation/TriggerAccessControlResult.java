/*
 * Records the access control decisions for a trigger's condition and action as two
 * ActionAccessControlResult objects, so each keeps the flag-versus-explanation rule. The action
 * decision exists only when the condition was allowed; otherwise the action getters report false
 * and a null explanation.
 */
package prototype.results.implementation;

import prototype.results.accessControlResult.ITriggerAccessControlResult;
import prototype.results.explanation.ISecurityExplanation;

public class TriggerAccessControlResult
   implements ITriggerAccessControlResult {

   private ActionAccessControlResult condition;
   private ActionAccessControlResult action;

   public TriggerAccessControlResult(boolean conditionResult, ISecurityExplanation conditionExplanation, boolean actionResult, ISecurityExplanation actionExplanation)
      throws MalformedResultException {
      // Built first, so a malformed condition pair throws before the action arguments are looked
      // at.
      this.condition = new ActionAccessControlResult(conditionResult, conditionExplanation);
      // A denied condition discards the action arguments unchecked: (false, expl, true, null)
      // stores a null action and does not throw.
      if (conditionResult)
         this.action = new ActionAccessControlResult(actionResult, actionExplanation);
      else
         this.action = null;
   }

   /**
    * Used when only the condition was decided; the action stays null.
    */
   public TriggerAccessControlResult(boolean conditionResult, ISecurityExplanation conditionExplanation)
      throws MalformedResultException {
      this.condition = new ActionAccessControlResult(conditionResult, conditionExplanation);
      this.action = null;
   }

   public boolean getTriggerConditionResult() {
      return this.condition.getResult();
   }

   public ISecurityExplanation getTriggerConditionExplanation() {
      return this.condition.getExplanation();
   }

   public boolean getTriggerActionResult() {
      if (this.action != null)
         return this.action.getResult();
      else
         return false;
   }

   public ISecurityExplanation getTriggerActionExplanation() {
      if (this.action != null)
         return this.action.getExplanation();
      else
         return null;
   }

   public String toString() {
      return "CONDITION: " + condition + " ACTION: " + ((this.action == null) ? "NULL" : this.action.toString());
   }
}
