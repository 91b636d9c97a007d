package prototype.results.actionResults;

import java.util.Set;

import prototype.tuple.ITuple;

/**
 * This interface contains methods for retrieving:
 *    <ul>
 *       <li>
 *          A set of {@link ITuple tuples} for {@link prototype.statements.interfaces.select.ISelectStatement select} {@link prototype.statements.interfaces.IStatement statements}.   
 *       </li>
 *       <li>
 *          An optional explanation for rejected requests.
 *       </li>
 *    </ul>
 */
public interface INonBooleanActionResult
   extends ISingleActionResult {

   /**
    * Returns the result of the execution of the {@link prototype.statements.interfaces.select.ISelectStatement select statement}.
    * @return the result of the execution of the {@link prototype.statements.interfaces.select.ISelectStatement select statement}.
    */
   public Set<ITuple> getResult();
}
