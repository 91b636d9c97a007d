/*
 * Holds the tuple set a select produced along with an exception flag and an integrity explanation,
 * validated at construction. The checks run in order: flag and explanation must agree, the set
 * must be non-null, and no tuple may contain a Variable operand; the first failure throws.
 */
package prototype.results.implementation;

import java.util.Set;

import prototype.queries.domain.relational.calculus.syntax.IOperand;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;
import prototype.results.actionResults.INonBooleanActionResult;
import prototype.results.explanation.IIntegrityExplanation;
import prototype.tuple.ITuple;

public class NonBooleanActionResult
   implements INonBooleanActionResult {

   private boolean exception;
   private Set<ITuple> result;
   private IIntegrityExplanation explanation;

   public NonBooleanActionResult(Set<ITuple> result, boolean exception, IIntegrityExplanation explanation)
      throws MalformedResultException {
      if (exception && explanation == null || !exception && explanation != null) {
         throw new MalformedResultException("Exception and explanation do not match.");
      } else if (result == null) {
         throw new MalformedResultException("Result cannot be null.");
      } else {
         // Scans every operand of every tuple; a single Variable anywhere rejects the whole
         // result.
         for (ITuple t : result) {
            for (IOperand o : t.getContent()) {
               if (o instanceof Variable) {
                  throw new MalformedResultException("Result cannot contain free variables.");
               }
            }
         }
         // The caller's set reference is stored directly, not copied.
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

   public Set<ITuple> getResult() {
      return this.result;
   }

   public String toString() {
      return "Result is Empty: " + result.isEmpty()
         + " Exception: " + exception
         + (exception ? " Explanation: " + explanation.toString() : "");
   }
}
