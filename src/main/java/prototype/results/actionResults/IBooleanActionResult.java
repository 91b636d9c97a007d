package prototype.results.actionResults;

/**
 * This interface contains methods for retrieving:
 *    <ul>
 *       <li>
 *          A boolean answer for {@link prototype.statements.interfaces.create.ICreateStatement create},
 *          {@link prototype.statements.interfaces.add.IAddUser add}
 *          or {@link prototype.statements.interfaces.changePolicy.IChangePolicyStatement changePolicy} 
 *          {@link prototype.statements.interfaces.IStatement statements}.   
 *       </li>
 *       <li>
 *          An optional explanation for rejected requests.
 *       </li>
 *    </ul>
 */
public interface IBooleanActionResult
   extends ISingleActionResult {

   /**
    * Returns the result of the execution of the (create, add or changePolicy) {@link prototype.statements.interfaces.IStatement statement}.
    * @return the result of the execution of the (create, add or changePolicy) {@link prototype.statements.interfaces.IStatement statement}.
    */
   public boolean getResult();
}
