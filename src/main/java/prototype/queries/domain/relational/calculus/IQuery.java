/*
 * Copiable query around one calculus expression; copy is declared to return an IQuery and may
 * throw CopyException.
 */
package prototype.queries.domain.relational.calculus;

import prototype.interfaces.CopyException;
import prototype.interfaces.ICopiable;
import prototype.queries.domain.relational.calculus.syntax.IExpression;

public interface IQuery extends ICopiable {
	public IExpression getExpression();
	
	public IQuery copy() throws CopyException;
}
