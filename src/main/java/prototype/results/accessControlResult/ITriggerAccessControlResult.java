package prototype.results.accessControlResult;

import prototype.results.explanation.ISecurityExplanation;

/**
 * This interface contains methods for retrieving the results of an access control mechanism on a trigger.<br />
 * It contains two booleans which show if the trigger condition and action, respectively, are allowed by the access control mechanism.
 * It also contains two {@link ISecurityExplanation explanations} which give the causes of the decisions for the trigger condition and the trigger action, respectively. 
 */
public interface ITriggerAccessControlResult
   extends IAccessControlResult {

   /**
    * Returns true if the mechanism allowed the {@link prototype.statements.interfaces.IStatement statement} that checks the {@link prototype.objects.ICondition condition} 
    * of the trigger or false otherwise.
    * @return true if the mechanism allowed the {@link prototype.statements.interfaces.IStatement statement} that checks the {@link prototype.objects.ICondition condition} 
    * of the trigger or false otherwise.
    */
   public boolean getTriggerConditionResult();

   /**
    * Returns an {@link ISecurityExplanation explanation} of the condition decision.
    * @return An {@link ISecurityExplanation explanation} of the condition decision.
    */
   public ISecurityExplanation getTriggerConditionExplanation();

   /**
    * Returns true if the mechanism allowed the {@link prototype.statements.interfaces.IStatement statement} that executes the trigger's action 
    * timen the trigger action is executed or false otherwise.
    * @return true if the mechanism allowed the {@link prototype.statements.interfaces.IStatement statement} that executes the trigger's action 
    * timen the trigger action is executed or false otherwise.
    */
   public boolean getTriggerActionResult();

   /**
    * Returns an {@link ISecurityExplanation explanation} of the action decision.
    * @return An {@link ISecurityExplanation explanation} of the action decision.
    */
   public ISecurityExplanation getTriggerActionExplanation();
}
