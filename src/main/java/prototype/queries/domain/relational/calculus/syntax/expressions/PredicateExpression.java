/*
 * Applies a typed predicate to a list of operands, printed as the type id followed by the operands
 * in parentheses, e.g. P ('x', 'y') with two Constant operands. The operand count must match the
 * type's cardinality. copy duplicates each operand but keeps the same IType.
 */
package prototype.queries.domain.relational.calculus.syntax.expressions;

import java.util.List;
import java.util.Vector;

import prototype.objects.IType;
import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.syntax.IOperand;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;
import prototype.util.Util;

public class PredicateExpression implements IExpression {

	private List<IOperand> operands;
	private IType type;

	/**
	 * Empty lists are rejected before the cardinality check, so a type whose cardinality is 0 can
	 * never be used here; a type of cardinality 2 needs exactly two operands. The list is stored
	 * as given.
	 */
	public PredicateExpression(IType type, List<IOperand> operands) throws MalformedExpressionException {
		if(null == type)
			throw new MalformedExpressionException("Type cannot be null.");
		if(null == operands || operands.isEmpty())
			throw new MalformedExpressionException("Operands cannot be null or empty.");
		if(type.getCardinality() != operands.size())
			throw new MalformedExpressionException("The number of operands is different from type's cardinality.");
		this.type = type;		
		this.operands = operands;
	}
	
	public IType getType() {
		return type;
	}
	
	public List<IOperand> getOperands() {
		return operands;
	}

	@Override
	public String toString() {
		// Each operand is followed by ", ", and the final separator is handed to Util.replaceLast
		// to be replaced with an empty string.
		String list = "";
		for(IOperand o : this.operands)
			list += o + ", ";
		list = Util.replaceLast(list, ", ", "");
		return this.type.getId() +  " (" + list  + ")";
	}

	@Override
	public void accept(IVisitor visitor) {
		visitor.visit(this);
	}
	
	/**
	 * Operands are compared as ordered lists, so P(a, b) and P(b, a) differ.
	 */
	@Override
	public boolean equals(Object obj) {
        //Ensure that obj is no a null pointer
        if(null == obj)
            return false;
        //Check that obj is of type PredicateExpression
        if(obj instanceof PredicateExpression) {
        	//Check whether obj is the same instance
		    if (obj == this)
		         return true;
		    else if(((PredicateExpression)obj).getType().equals(this.getType()) && ((PredicateExpression)obj).getOperands().equals(this.getOperands()))
		    	return true;
		    //If the type or any of the operands are different, then return false
		    else
		    	return false;
        }
        else
            return false;
	}

	@Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + this.getType().hashCode();
        result = 31 * result + this.getOperands().hashCode();
        return result;
    }
	
	@Override
	public PredicateExpression copy() throws MalformedExpressionException {
		List<IOperand> copiedOperands = new Vector<IOperand>();
		//Copy operands to avoid copy the same pointers into the new structure.
		for(IOperand op : this.operands)
			copiedOperands.add(op.copy());
		return new PredicateExpression(this.type, copiedOperands);		
	}

}
