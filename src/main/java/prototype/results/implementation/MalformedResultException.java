/*
 * Checked exception the result constructors throw when their arguments break a consistency rule.
 */
package prototype.results.implementation;

public class MalformedResultException
   extends Exception {

   public MalformedResultException(String string) {
      super(string);
   }
}
