package prototype.results.actionResults;

import prototype.results.explanation.IIntegrityExplanation;

/**
 * This interface contains methods for retrieving:
 *    <ul>
 *       <li>
 *          Two boolean flags, one for the result of the execution of the {@link prototype.objects.ICondition condition} of the {@link prototype.objects.ITrigger trigger} and 
 *          one for the result of the execution of the {@link prototype.objects.ITrigger trigger}'s action.
 *       </li>
 *       <li>
 *          An exception flag that denotes if there is an {@link IIntegrityExplanation explanation} for rejected requests. 
 *       </li>
 *       <li>
 *          The {@link IIntegrityExplanation explanation} for rejected requests. 
 *       </li>
 *    </ul>
 */
public interface ITriggerResult
   extends IActionResult {

   /**
    * Returns the result of the execution of the {@link prototype.objects.ICondition condition} of the {@link prototype.objects.ITrigger trigger}.
    * @return The result of the execution of the {@link prototype.objects.ICondition condition} of the {@link prototype.objects.ITrigger trigger}.
    */
   public boolean getConditionResult();

   /**
    * Returns the result of the execution of the action.
    * @return The result of the execution of the action.
    */
   public boolean getActionResult();

   /**
    * Returns true if there has been raised an exception when executing the action.
    * @return true if there has been raised an exception when executing the action.
    */
   public boolean getActionException();

   /**
    * Returns the explanation that caused the exception when executing the action.
    * @return the explanation that caused the exception when executing the action.
    */
   public IIntegrityExplanation getExceptionExplanation();
}
