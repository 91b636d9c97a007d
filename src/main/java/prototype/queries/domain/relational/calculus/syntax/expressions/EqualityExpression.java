/*
 * Holds an equality test between two operands, such as 'a' = 'b' when both are Constant. The
 * constructor rejects null operands and fills the operator itself from Equality.getInstance(), so
 * callers never choose it. Visitors receive the node through accept, while equals, hashCode and
 * copy all work field by field over the two operands and the operator.
 */
package prototype.queries.domain.relational.calculus.syntax.expressions;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.syntax.IOperand;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;
import prototype.queries.operators.Equality;

public class EqualityExpression implements IExpression {

	private IOperand op1;
	private Equality op;
	private IOperand op2;

	/**
	 * Both operands must be non-null, otherwise MalformedExpressionException is thrown; the
	 * operands are stored as given, not copied.
	 */
	public EqualityExpression(IOperand op1, IOperand op2) throws MalformedExpressionException {
		if(null == op1)
			throw new MalformedExpressionException("Op1 cannot be null.");
		if(null == op2)
			throw new MalformedExpressionException("Op2 cannot be null.");
		this.op1 = op1;
		this.op = Equality.getInstance();
		this.op2 = op2;
	}

	public Equality getOp() {
		return op;
	}

	public IOperand getOp1() {
		return op1;
	}

	public IOperand getOp2() {
		return op2;
	}

	@Override
	public String toString() {
		return op1 + " " + op + " " +op2;
	}

	@Override
	public void accept(IVisitor visitor) {
		visitor.visit(this);
	}
	
	 /**
	  * Operand order matters: a = b and b = a are not equal, because op1 is compared with op1 and
	  * op2 with op2.
	  */
	 @Override
	    public boolean equals(Object obj) {
	        //Ensure that obj is no a null pointer
		 if(null == obj)
	            return false;
	        //Check that obj is of type EqualityExpression
	        if(obj instanceof EqualityExpression) {
	        	//Check whether obj is the same instance
			    if (obj == this)
			         return true;
			    else if(((EqualityExpression)obj).getOp1().equals(this.getOp1()) && ((EqualityExpression)obj).getOp2().equals(this.getOp2()) && ((EqualityExpression)obj).getOp().equals(this.getOp()))
			    	return true;
			    //If any of the operands are different, then return false
			    else
			    	return false;
	        }
	        else
	            return false;
	    }

	/**
	 * Copies both operands and rebuilds through the constructor, which takes the operator again
	 * from Equality.getInstance() rather than copying it.
	 */
	@Override
	public EqualityExpression copy() throws MalformedExpressionException {
		return new EqualityExpression(this.op1.copy(), this.op2.copy());

	}
	
	/**
	 * Mixes the same three fields that equals compares, so equal nodes get equal hashes; the
	 * result is 31*(31*(31*17 + h1) + h2) + h3, with int overflow wrapping.
	 */
	@Override
	public int hashCode() {
		int result = 17;
	    result = 31 * result + this.getOp1().hashCode();
	    result = 31 * result + this.getOp2().hashCode();
	    result = 31 * result + this.getOp().hashCode();
	    return result;
	}

}
