/*
 * Contract for expression nodes in the calculus syntax tree: each is visitable and offers a copy
 * that may throw MalformedExpressionException.
 */
package prototype.queries.domain.relational.calculus.syntax;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.visitors.IVisitable;

public interface IExpression extends IVisitable {
	
	public abstract IExpression copy() throws MalformedExpressionException;

}
