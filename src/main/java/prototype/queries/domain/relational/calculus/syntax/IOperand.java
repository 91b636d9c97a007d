/*
 * Contract for the terms that predicates and equalities compare: each is visitable and copyable,
 * and Constant is one such term.
 */
package prototype.queries.domain.relational.calculus.syntax;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.visitors.IVisitable;

public interface IOperand extends IVisitable {

	public abstract IOperand copy() throws MalformedExpressionException;

}
