package prototype.queries.domain.relational.calculus.syntax.expressions;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.syntax.IOperand;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;

/**
 * A quoted literal operand; equality and hash depend only on the string value.
 */
public class Constant implements IOperand {

	private String value;

	/**
	 * Rejects null and empty strings, so getValue never returns null and equals and hashCode
	 * cannot hit a null value.
	 */
	public Constant(String value) throws MalformedExpressionException {
		if(null == value || value.isEmpty())
			throw new MalformedExpressionException("Value cannot be null or empty.");
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		// Printed in single quotes, so value abc shows as 'abc'.
		return "'" + getValue() + "'";
	}

	@Override
	public void accept(IVisitor visitor) {
		visitor.visit(this);
	}
	
	@Override
	public boolean equals(Object obj) {
		 //Ensure that obj is no a null pointer
		if(null == obj)
			return false;
		//Check that obj is of type Constant
		if(obj instanceof Constant) {
			//Check whether obj is the same instance
		    if (obj == this)
		         return true;
		    else
		    	//Check if both values are the same
		    	return ((Constant)obj).getValue().equals(this.getValue());
			
		}
		else
			return false;		
	}

	@Override
	public Constant copy() throws MalformedExpressionException {
		// Goes back through the constructor, which cannot fail here because the value was checked
		// on creation.
		return  new Constant(this.value);
	}
	
	@Override
	public int hashCode() {
		int result = 17;
	    result = 31 * result + this.getValue().hashCode();
	    return result;
	}

}
