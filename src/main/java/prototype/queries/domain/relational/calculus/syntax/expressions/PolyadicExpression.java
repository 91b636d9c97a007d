/*
 * Applies one n-ary operator to a list of subexpressions, printing as (e1 OP e2 OP e3). The
 * constructor checks the list size against the operator's minimum and maximum arity and rejects
 * null elements. Because copy rebuilds through the constructor, copies meet the same checks. The
 * operator object is shared between copies, while each subexpression is copied.
 */
package prototype.queries.domain.relational.calculus.syntax.expressions;

import java.util.List;
import java.util.Vector;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;
import prototype.queries.operators.Operator;
import prototype.util.Util;

public class PolyadicExpression implements IExpression {

	private List<IExpression> expr;
	private Operator op;
	
	/**
	 * Checks run in order: null or empty list, null operator, arity bounds, then null elements.
	 * For an operator with minimum arity 2 and maximum 3, lists of 1 or 4 expressions are
	 * rejected. The list is stored as given, not copied.
	 */
	public PolyadicExpression(Operator op, List<IExpression> expression) throws MalformedExpressionException {
		if(null == expression || expression.isEmpty())
			throw new MalformedExpressionException("Expressions cannot be null or empty.");
		if(null == op)
			throw new MalformedExpressionException("Op cannot be null.");
		if(expression.size() < op.getMinArity() )
			throw new MalformedExpressionException("The number of expressions is less than the minimum arity of the operator.");
		if(op.getMaxArity() < expression.size() )
			throw new MalformedExpressionException("The number of expressions is more than the maximum arity of the operator.");
		for(IExpression e : expression)
			if(null == e)
				throw new MalformedExpressionException("Expressions cannot contain null values");
		this.op = op;
		this.expr = expression;		
	}

	public List<IExpression> getExpressions() {
		return expr;
	}

	public Operator getOperator() {
		return op;
	}

	@Override
	public String toString() {
		// If the operator prints as X and the expressions are a and b, the loop builds "(a X b X
		// ". The trailing " X " is passed to Util.replaceLast with an empty replacement before ")"
		// closes the string.
		String res = "(";			
		String op = " " + this.op.toString() + " ";
		for(IExpression e : expr) {
			res += e + op;
		}
		res = Util.replaceLast(res, op, "");
		res+= ")";			
		return res;
	}

	@Override
	public void accept(IVisitor visitor) {
		visitor.visit(this);
	}
	
	 /**
	  * Lists are compared with List.equals, so the same subexpressions in another order make the
	  * nodes unequal.
	  */
	 @Override
    public boolean equals(Object obj) {
        //Ensure that obj is no a null pointer
        if(null == obj)
            return false;
        //Check that obj is of type PolyadicExpression
        if(obj instanceof PolyadicExpression) {
        	//Check whether obj is the same instance
		    if (obj == this)
		         return true;
		    else if(((PolyadicExpression)obj).getExpressions().equals(this.getExpressions()) && ((PolyadicExpression)obj).getOperator().equals(this.getOperator()))
		    	return true;
		    //If the expressions or the operator are different, then return false
		    else
		    	return false;
        }
        else
            return false;
    }

	 @Override
	    public int hashCode() {
	        int result = 17;
	        result = 31 * result + this.getOperator().hashCode();
	        result = 31 * result + this.getExpressions().hashCode();
	        return result;
	    }
	 
	@Override
	public PolyadicExpression copy() throws MalformedExpressionException {
		List<IExpression> copiedExprs = new Vector<IExpression>();
		for(IExpression e : this.expr)
			copiedExprs.add(e.copy());
		return new PolyadicExpression(this.op, copiedExprs);
	}

}
