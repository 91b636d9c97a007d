/*
 * Declares the double-dispatch contract for walking relational calculus syntax: one visit overload
 * per concrete expression kind and per operator or quantifier kind, chosen when a node's accept
 * passes itself in. Each visitor must supply all fifteen overloads, even for kinds its purpose
 * never expects.
 */
package prototype.queries.domain.relational.calculus.visitors;

import prototype.queries.domain.relational.calculus.syntax.expressions.Constant;
import prototype.queries.domain.relational.calculus.syntax.expressions.EqualityExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.FalseExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.PolyadicExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.PredicateExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.QuantifiedExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.TrueExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.UnaryExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.Equality;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;

/**
 * Interface for visitors on relational calculus
 * expressions.
 *
 */
public interface IVisitor {
	
	
	//EXPRESSIONS
	public void visit(PredicateExpression expr);
	public void visit(EqualityExpression expr);
	public void visit(QuantifiedExpression expr);
	public void visit(UnaryExpression expr);
	/**
	 * Variables and constants are operands as well as expressions, so a visitor may reach them
	 * through accept or handle them inline from an operand list.
	 */
	public void visit(Variable expr);
	public void visit(Constant expr);
	public void visit(PolyadicExpression expr);
	public void visit(FalseExpression expr);
	public void visit(TrueExpression expr);
	
	
	//OPERATORS
	public void visit(AndOperator op);
	/**
	 * These overloads let a visitor act on the operator object of a node; the visitors shown leave
	 * them empty or treat them as unreachable.
	 */
	public void visit(Equality op);
	public void visit(ExistentialQuantifier op);
	public void visit(NotOperator op);
	public void visit(OrOperator op);
	public void visit(UniversalQuantifier op);	
}
