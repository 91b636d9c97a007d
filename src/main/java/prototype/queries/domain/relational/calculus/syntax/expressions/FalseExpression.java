/*
 * Constant false formula, shared as one lazily created instance returned by getInstance; the
 * private constructor prevents any other instance.
 */
package prototype.queries.domain.relational.calculus.syntax.expressions;

import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;

public class FalseExpression implements IExpression {

	private static FalseExpression singleton_ = null;
	
	private FalseExpression() {

	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so the
	 * inherited identity-based equals treats every FALSE as equal.
	 */
	public static FalseExpression getInstance() {
		if(null == FalseExpression.singleton_)
			FalseExpression.singleton_ = new FalseExpression();
		return FalseExpression.singleton_;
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
		return "FALSE";
	}

}
