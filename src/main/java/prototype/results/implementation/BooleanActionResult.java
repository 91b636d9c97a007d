/*
 * Carries a boolean outcome together with an exception flag and an integrity explanation, and the
 * constructor rejects any mismatch between the flag and whether an explanation is given.
 */
package prototype.results.implementation;

import prototype.results.actionResults.IBooleanActionResult;
import prototype.results.explanation.IIntegrityExplanation;

public class BooleanActionResult
   implements IBooleanActionResult {

   private boolean exception;
   private boolean result;
   private IIntegrityExplanation explanation;

   public BooleanActionResult(boolean result, boolean exception, IIntegrityExplanation explanation)
      throws MalformedResultException {
      // The outcome itself is never checked, so false with no exception is valid; only the
      // exception flag must agree with the explanation's presence.
      if (exception && explanation == null || !exception && explanation != null) {
         throw new MalformedResultException("Exception and explanation do not match.");
      } else {
         this.result = result;
         this.exception = exception;
         this.explanation = explanation;
      }
   }

   public boolean exception() {
      return this.exception;
   }

   public IIntegrityExplanation getExceptionExplanation() {
      return this.explanation;
   }

   public boolean getResult() {
      return this.result;
   }

   public String toString() {
      // The explanation is read only when exception is true, which the constructor ties to a
      // non-null explanation.
      return "Result: " + result
         + " Exception: " + exception
         + (exception ? " Explanation: " + explanation.toString() : "");
   }
}
