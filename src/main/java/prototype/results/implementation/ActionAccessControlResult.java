/*
 * Holds one access control decision, pairing an allow flag with a security explanation that must
 * be present exactly when the decision is a denial.
 */
package prototype.results.implementation;

import prototype.results.accessControlResult.IActionAccessControlResult;
import prototype.results.explanation.ISecurityExplanation;

public class ActionAccessControlResult
   implements IActionAccessControlResult {

   private ISecurityExplanation explanation;
   private boolean result;

   public ActionAccessControlResult(boolean result, ISecurityExplanation explanation)
      throws MalformedResultException {
      // Accepts only true with a null explanation or false with a non-null one; for example, false
      // with a null explanation throws.
      if (result && explanation == null || !result && explanation != null) {
         this.result = result;
         this.explanation = explanation;
      } else {
         throw new MalformedResultException("Result is true and explanation is not null OR result is false and explanation is null.");
      }
   }

   public boolean getResult() {
      return this.result;
   }

   public ISecurityExplanation getExplanation() {
      return this.explanation;
   }

   public String toString() {
      if (result)
         return "Acc.Ctrl.: " + result;
      else
         return "Acc.Ctrl.: " + result + " Cause: " + explanation;
   }
}
