/*
 * Checked exception for malformed statements, built from a message or by wrapping another
 * exception.
 */
package prototype.statements;

public class MalformedStatementException
   extends Exception {

   public MalformedStatementException(String msg) {
      super(msg);
   }

   public MalformedStatementException(Exception e) {
      super(e);
   }
}
