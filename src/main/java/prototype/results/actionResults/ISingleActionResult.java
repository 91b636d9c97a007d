package prototype.results.actionResults;

import prototype.results.explanation.IIntegrityExplanation;

/**
 * This interface contains methods for retrieving:
 *    <ul>
 *       <li>
 *          An exception flag that denotes if there is an {@link IIntegrityExplanation explanation} for rejected requests.
 *       </li>
 *       <li>
 *          The {@link IIntegrityExplanation explanation} for rejected requests.
 *       </li>
 *    </ul>
 */
public interface ISingleActionResult
   extends IActionResult {

   /**
    * Returns true if an exception has occured while performing the checks for integrity constraints.<br />
    * For valid requests, the exception flag will be false.
    * @return true if an exception has occured while performing the checks for integrity constraints.
    */
   public boolean exception();

   /**
    * Returns an {@link IIntegrityExplanation explanation} that gives the cause for denial.
    * @return An {@link IIntegrityExplanation explanation} that gives the cause for denial.
    */
   public IIntegrityExplanation getExceptionExplanation();
}
