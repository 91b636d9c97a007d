package prototype.statements.abstractImplementation;

import prototype.interfaces.CopyException;
import prototype.statements.MalformedStatementException;
import prototype.statements.interfaces.IStatement;
import prototype.statements.interfaces.TranslationException;
import prototype.users.IUser;

/**
 * Implements a {@link IStatement}.
 */
public abstract class Statement
   implements IStatement {

   /**
    * Holds the statement's own copy of the invoker made at construction.
    */
   private IUser invoker;

   /**
    * Construct a new {@link Statement}.
    * @param invoker The {@link IUser User} that will execute the {@link Statement}.
    * @throws MalformedStatementException  If the {@link Statement} is malformed.   
    */
   public Statement(IUser invoker)
      throws MalformedStatementException {
      // A null invoker is rejected. A failing copy is rethrown as MalformedStatementException so
      // that callers deal with a single exception type.
      if (invoker != null)
         try {
            this.invoker = invoker.copy();
         } catch (CopyException e) {
            throw new MalformedStatementException(e);
         } else
         throw new MalformedStatementException("The invoker cannot be null.");
   }

   public IUser getInvoker() {
      return this.invoker;
   }

   public abstract String toSQL()
      throws TranslationException;

   @Override
   public String toString() {
      // Delegates to getDefinition, which each subclass must supply.
      return getDefinition();
   }
}
