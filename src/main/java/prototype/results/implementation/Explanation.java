/*
 * Wraps one message string that serves as both an integrity and a security explanation; toString
 * returns it unchanged.
 */
package prototype.results.implementation;

import prototype.results.explanation.IIntegrityExplanation;
import prototype.results.explanation.ISecurityExplanation;

public class Explanation
   implements IIntegrityExplanation, ISecurityExplanation {

   private String explanation;

   public Explanation(String expl) {
      this.explanation = expl;
   }

   public String toString() {
      return this.explanation;
   }
}
