/*
 * Constant true formula, kept as one instance created on the first getInstance call; the private
 * constructor stops any other instance from being made.
 */
package prototype.queries.domain.relational.calculus.syntax.expressions;

import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;

public class TrueExpression implements IExpression {

	private static TrueExpression singleton_ = null;
	
	private TrueExpression() {
	}
	
	/**
	 * Later calls return the same object, so the inherited identity-based equals treats every TRUE
	 * as equal.
	 */
	public static TrueExpression getInstance() {
		if(null == TrueExpression.singleton_)
			TrueExpression.singleton_ = new TrueExpression();
		return TrueExpression.singleton_;
	}

	@Override
	public void accept(IVisitor visitor) {
		visitor.visit(this);	
	}
	
	@Override
	public IExpression copy() {
		//This class is a singleton, hence is returns the same object instance
		return this;
	}

	@Override
	public String toString() {
		return "TRUE";
	}

}
