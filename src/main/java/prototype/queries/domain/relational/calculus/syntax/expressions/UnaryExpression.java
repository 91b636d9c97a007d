/*
 * Wraps one subexpression in a negation, printed as OP (expr). The constructor accepts only an
 * operator whose maximum arity is 1 and which is a NotOperator, so the stored operator is always a
 * NotOperator. copy copies the inner expression and reuses the operator through the same checks.
 */
package prototype.queries.domain.relational.calculus.syntax.expressions;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.Operator;

public class UnaryExpression implements IExpression {

	private IExpression expr;
	private Operator op;

	/**
	 * Checks run in order: null body, null operator, arity, then class; a NotOperator whose
	 * maximum arity was not 1 would fail with the arity message first. The body is stored as
	 * given.
	 */
	public UnaryExpression(Operator op, IExpression expr) throws MalformedExpressionException {
		if (null == expr)
			throw new MalformedExpressionException("Expr cannot be null.");
		if (null == op)
			throw new MalformedExpressionException("Op cannot be null.");
		if (op.getMaxArity() != 1)
			throw new MalformedExpressionException("Op must be a unary operator.");
		if (!(op instanceof NotOperator))
			throw new MalformedExpressionException("Op must be the NOT operator.");
		this.op = op;
		this.expr = expr;
	}

	public IExpression getExpression() {
		return expr;
	}

	public Operator getOperator() {
		return op;
	}

	@Override
	public String toString() {
		return this.op + " (" + this.expr + ")";
	}

	@Override
	public void accept(IVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean equals(Object obj) {
		// Ensure that obj is no a null pointer
		if (null == obj)
			return false;
		// Check that obj is of type UnaryExpression
		if (obj instanceof UnaryExpression) {
			// Check whether obj is the same instance
			if (obj == this)
				return true;
			else if (((UnaryExpression) obj).getOperator().equals(this.getOperator())
					&& ((UnaryExpression) obj).getExpression().equals(this.getExpression()))
				return true;
			// If the operator or the expression are different, then return false
			else
				return false;
		} else
			return false;
	}

	/**
	 * Uses the same two fields as equals, in the other order, which does not affect consistency
	 * with equals.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + this.getExpression().hashCode();
		result = 31 * result + this.getOperator().hashCode();
		return result;
	}

	@Override
	public UnaryExpression copy() throws MalformedExpressionException {
		return new UnaryExpression(this.op, this.expr.copy());
	}

}
