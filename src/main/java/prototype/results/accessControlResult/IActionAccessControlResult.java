package prototype.results.accessControlResult;

import prototype.results.explanation.ISecurityExplanation;

/**
 * This interface contains methods for retrieving the results of an access control mechanism.<br />
 * It contains a boolean which shows if the access control mechanism has allowed a {@link prototype.statements.interfaces.IStatement statement} and an {@link ISecurityExplanation explanation}
 * that gives the cause for denial. 
 */
public interface IActionAccessControlResult
   extends IAccessControlResult {

   /**
    * Returns true if the mechanism allowed the execution of the {@link prototype.statements.interfaces.IStatement statement} or false otherwise.
    * @return true if the mechanism allowed the execution of the {@link prototype.statements.interfaces.IStatement statement} or false otherwise.
    */
   public boolean getResult();

   /**
    * Returns an {@link ISecurityExplanation explanation} of the decision.
    * @return An {@link ISecurityExplanation explanation} of the decision.
    */
   public ISecurityExplanation getExplanation();
}
