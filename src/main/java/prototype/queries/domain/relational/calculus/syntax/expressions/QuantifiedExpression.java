/*
 * Binds a set of variables under an existential or universal quantifier over one inner expression,
 * printed as Q v1, v2. (body). Construction checks the quantifier's class, a non-empty variable
 * set and a non-null body. copy duplicates every variable and the body, reuses the quantifier
 * object, and goes back through the constructor.
 */
package prototype.queries.domain.relational.calculus.syntax.expressions;

import java.util.LinkedHashSet;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.Operator;
import prototype.queries.operators.UniversalQuantifier;
import prototype.util.Util;

public class QuantifiedExpression implements IExpression {

	private Operator quantifier;
	/**
	 * LinkedHashSet keeps the variables unique and in insertion order, which is the order toString
	 * prints them in.
	 */
	private LinkedHashSet<Variable> variables;
	private IExpression expression;
	
	/**
	 * Only ExistentialQuantifier or UniversalQuantifier instances pass; any other Operator, e.g.
	 * NotOperator, throws MalformedExpressionException. The variable set is kept as given, not
	 * copied.
	 */
	public QuantifiedExpression(Operator quantifier, LinkedHashSet<Variable> variables, IExpression expression) throws MalformedExpressionException {
		if(null == quantifier )
			throw new MalformedExpressionException("Quantifier cannot be null.");
		if(!(quantifier instanceof ExistentialQuantifier) &&  !(quantifier instanceof UniversalQuantifier))
			throw new MalformedExpressionException("Quantifier must be either an existential quantifier or a universal quantifier.");
		if(null == variables || variables.isEmpty())
			throw new MalformedExpressionException("Variables cannot be null or empty.");
		if(null == expression )
			throw new MalformedExpressionException("Expression cannot be null.");
		this.quantifier = quantifier;
		this.variables = variables; 
		this.expression = expression;	
	}

	public Operator getQuantifier() {
		return quantifier;
	}
	
	public LinkedHashSet<Variable> getVariables() {
		return variables;
	}

	public IExpression getExpression() {
		return expression;
	}

	@Override
	public String toString() {
		String vars = "";
		for(Variable v : this.getVariables())
			vars += v + ", ";
		vars = Util.replaceLast(vars, ", ", "");
		return this.quantifier + " " + vars + ". (" + this.expression + ")";
	}

	@Override
	public void accept(IVisitor visitor) {
		visitor.visit(this);
	}
	
	/**
	 * Variable sets are compared with Set.equals, which ignores order, so {x, y} and {y, x} under
	 * the same quantifier and body are equal, even though toString prints them differently.
	 */
	@Override
	public boolean equals(Object obj) {
		 //Ensure that obj is no a null pointer
        if(null == obj)
            return false;
        //Check that obj is of type QuantifiedExpression
        if(obj instanceof QuantifiedExpression) {
	        	//Check whether obj is the same instance
			    if (obj == this)
			         return true;
			    else if(((QuantifiedExpression)obj).getVariables().equals(this.getVariables()) && ((QuantifiedExpression)obj).getQuantifier().equals(this.getQuantifier()) && ((QuantifiedExpression)obj).getExpression().equals(this.getExpression()))
			    	return true;
			    //If the variables, quantifier or expression are different, then return false
			    else
			    	return false;
        }
        else
            return false;
	}

	/**
	 * Set.hashCode sums element hashes, so it too ignores variable order and stays consistent with
	 * equals.
	 */
	@Override
	public int hashCode() {
		int result = 17;
	    result = 31 * result + this.getVariables().hashCode();
	    result = 31 * result + this.getExpression().hashCode();
	    result = 31 * result + this.getQuantifier().hashCode();
	    return result;
	}

	@Override
	public QuantifiedExpression copy() throws MalformedExpressionException {
		// A fresh LinkedHashSet receives the copies in the original iteration order, so the
		// printing order survives the copy.
		LinkedHashSet<Variable> copiedVars = new LinkedHashSet<Variable>();
		for(Variable var : this.variables)
			copiedVars.add(var.copy());
		return new QuantifiedExpression(this.quantifier, copiedVars , this.expression.copy());
	}

}
