package prototype.queries.domain.relational.calculus.visitors;

import java.util.HashSet;
import java.util.Set;

import prototype.queries.domain.relational.calculus.syntax.IExpression;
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
 * Visitor to decide whether a relational calculus expressions is
 * constructed such that no no-free variable (alias) clashes with
 * another, and no alias clashes with matching variable from outside
 * of the expression.
 * 
 * Example:
 * result({(t.id,t.place)| t in reservation and t in section | t},a,b)
 * has no unique identifiers becuase t is both an alias and a quantified
 * variable, and the query variable 'a' is also an allias.
 *
 */
public class HasUniqueIdentifiersVisitor implements IVisitor {

	private Set<Variable> variables;
	private boolean result;
	
	/**
	 * Constructor
	 */
	public HasUniqueIdentifiersVisitor(){
		variables = new HashSet<Variable>();
		result = true;
	}
	
	/**
	 * Constructor
	 */
	public HasUniqueIdentifiersVisitor(Set<Variable> variables){
		// The given set is used directly and filled in place, so the caller sees every bound
		// variable added during the visit.
		this.variables = variables;	
		result = true;
	}
	
	
	@Override
	public void visit(PredicateExpression expr) {
		//A predicate expression does not need the test
	}

	@Override
	public void visit(PolyadicExpression expr) {
		if(!result) return;
		for(IExpression e : expr.getExpressions()){
			HasUniqueIdentifiersVisitor v = new HasUniqueIdentifiersVisitor();
			e.accept(v);
			// A child that already found a clash makes this result false, and it stays false for
			// the rest of the loop.
			result &= v.hasUniqueIdentifiers();
			if(result){
				for(Variable var : v.getVariables()){
					// A name bound in one operand that was already bound in an earlier operand is
					// a clash, so sibling subexpressions may not reuse a bound name.
					if(variables.contains(var)){
						result = false;
						break;
					}
				}
			}
			// Runs even after a clash, so later siblings are still compared against everything
			// collected so far.
			variables.addAll(v.getVariables());
		}
	}

	@Override
	public void visit(EqualityExpression expr) {
		//An equality expression does not need the test
	}

	@Override
	public void visit(FalseExpression expr) {
		//A false expression does not need the test
	}

	@Override
	public void visit(TrueExpression expr) {
		//A true expression does not need the test
	}

	@Override
	public void visit(QuantifiedExpression expr) {
		if(!result) return;
		HasUniqueIdentifiersVisitor v = new HasUniqueIdentifiersVisitor();
		expr.getExpression().accept(v);
		
		result &= v.hasUniqueIdentifiers();
		if(result){
			for(Variable var : v.getVariables()){
				for(Variable var1 : expr.getVariables()){
					// A quantified variable that is also bound somewhere inside the body is a
					// clash; the break only leaves the inner loop.
					if(var.equals(var1)){
						result = false;
						break;
					}
				}
			}
			// A name bound here or inside the body also clashes with a name already known, such as
			// an outside variable given to the constructor.
			for(Variable var : expr.getVariables())
				result &= !variables.contains(var);
			for(Variable var : v.getVariables())
				result &= !variables.contains(var);
			// Only reached while the body had no clash of its own.
			variables.addAll(v.getVariables());
			variables.addAll(expr.getVariables());
		}
	}

	@Override
	public void visit(UnaryExpression expr) {
		if(!result) return;
		HasUniqueIdentifiersVisitor v = new HasUniqueIdentifiersVisitor();
		expr.getExpression().accept(v);
		
		result &= v.hasUniqueIdentifiers();
		// A unary expression binds nothing itself, so it only forwards the child's result and
		// bound variables.
		variables.addAll(v.getVariables());
	}

	@Override
	public void visit(Variable var) {
		//A non quantified variable does not need the test
	}

	@Override
	public void visit(Constant expr) {
		//A constant does not need the test
	}

	@Override
	public void visit(AndOperator op) {
		//An operator does not need the test
	}

	@Override
	public void visit(Equality op) {
		//An operator does not need the test
	}

	@Override
	public void visit(ExistentialQuantifier op) {
		//A quantifiers does not need the test
	}

	@Override
	public void visit(NotOperator op) {
		//An operator does not need the test
	}

	@Override
	public void visit(OrOperator op) {
		//An operator does not need the test
	}

	@Override
	public void visit(UniversalQuantifier op) {
		//An quantifier does not need the test
	}
	
	public Set<Variable> getVariables(){
		return variables;
	}
	
	public boolean hasUniqueIdentifiers(){
		return result;
	}
	
}
