/*
 * Rewrites a relational-calculus formula so that each predicate over an anonymous view is replaced
 * by that view's defining condition, with the definition's variables renamed and its output
 * variables bound to the predicate's operands. Compound formulas are rebuilt around results from
 * child visitors. Each child is seeded with the current suffix counter, and its final counter is
 * copied back, so one counter runs through the traversal in visit order. Equalities, true, false
 * and predicates on other types are returned as the same objects. Results are read through
 * getTransformed and getMinValue after accept.
 */
package prototype.pdp.secure;

import java.util.List;
import java.util.Vector;

import prototype.objects.implementation.AnonymousView;
import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.NonBooleanQuery;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.syntax.IOperand;
import prototype.queries.domain.relational.calculus.syntax.expressions.Constant;
import prototype.queries.domain.relational.calculus.syntax.expressions.EqualityExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.FalseExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.PolyadicExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.PredicateExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.QuantifiedExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.TrueExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.UnaryExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;
import prototype.queries.domain.relational.calculus.visitors.IncrementalIdentifiers;
import prototype.queries.domain.relational.calculus.visitors.ReplaceFreeVariablesVisitor;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.Equality;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;

/**
 * This class implements a visitor substituting all anonymous views appearing in a query with the conditions they
 * expand to.
 */
public class RemoveAnonymousViewsVisitor implements IVisitor {

	private IExpression transformed;
	
	// highest identifier suffix used so far
	private int minValue;
	
	/**
	 * The starting value seeds the first IncrementalIdentifiers or child visitor this instance
	 * creates.
	 */
	public RemoveAnonymousViewsVisitor(int minValue) {
		
		this.minValue = minValue;
	}
	
	@Override
	public void visit(PredicateExpression expr) {

		// Only anonymous-view predicates are expanded; any other predicate is passed through
		// uncopied.
		if (expr.getType() instanceof AnonymousView) {
			
			NonBooleanQuery q = ((AnonymousView)expr.getType()).getSelectQuery();
			
			// The definition is renamed starting from minValue. getAssignment then gives the
			// numeric suffix each original variable received, which is how the output variables
			// are located in the renamed formula.
			IncrementalIdentifiers vInc = new IncrementalIdentifiers(minValue);
			q.getExpression().accept(vInc);
			IExpression e1 = vInc.getRenamedExpression();
			
			List<IOperand> replacements = new Vector<IOperand>();
			List<Variable> toReplace = new Vector<Variable>();
			// Position i pairs the definition's renamed output variable i with the predicate's
			// operand i. For example, with outputs (a, b) used as V(x, 5), renamed a becomes x and
			// renamed b becomes 5. The loop runs to the type's cardinality, so both lists must
			// have at least that many entries.
			for (int i=0; i< expr.getType().getCardinality(); i++) {
				
				try {
					
					toReplace.add(new Variable(IncrementalIdentifiers.getPrefix() + vInc.getAssignment().get(q.getOutput().get(i))));
				} catch (MalformedExpressionException e) {
					// should never be here
					assert false;
				}
				replacements.add(expr.getOperands().get(i));
			}
			// The counter passed here comes from the renaming, so any names this replacement
			// introduces come after the ones the renaming used.
			ReplaceFreeVariablesVisitor vRepl = new ReplaceFreeVariablesVisitor(toReplace, replacements, true, 
					IncrementalIdentifiers.getPrefix(), vInc.getMaximumValue());
			
			e1.accept(vRepl);
			// Keeping the replacement's final counter stops a later predicate from reusing the
			// same suffixes.
			this.minValue = vRepl.getMinValue();
			transformed = vRepl.getResult();
		}
		else transformed = expr;
	}

	@Override
	public void visit(EqualityExpression expr) {
		
		transformed = expr;
	}

	@Override
	public void visit(QuantifiedExpression expr) {

		// The body is transformed by a child visitor. The counter is taken back only after the new
		// quantified expression has been built.
		RemoveAnonymousViewsVisitor v = new RemoveAnonymousViewsVisitor(minValue);
		expr.getExpression().accept(v); 
		try {
			
			transformed = new QuantifiedExpression(expr.getQuantifier(), expr.getVariables(), v.transformed);
			this.minValue = v.minValue;
		} catch (MalformedExpressionException e) {
			// should never be here
			assert false;
		} 
	}

	@Override
	public void visit(UnaryExpression expr) {
		
		RemoveAnonymousViewsVisitor v = new RemoveAnonymousViewsVisitor(minValue);
		expr.getExpression().accept(v); 
		try {
			
			// The original unary operator is kept, not rebuilt as a fixed operator.
			transformed = new UnaryExpression(expr.getOperator(), v.transformed);
			this.minValue = v.minValue;
		} catch (MalformedExpressionException e) {
			// should never be here
			assert false;
		} 
	}

	@Override
	public void visit(Variable var) {
		// should never be here
		assert false;
	}

	@Override
	public void visit(Constant expr) {
		// should never be here
		assert false;
	}

	@Override
	public void visit(AndOperator op) {
		// should never be here
		assert false;
	}

	@Override
	public void visit(Equality op) {
		// should never be here
		assert false;
	}

	@Override
	public void visit(ExistentialQuantifier op) {
		// should never be here
		assert false;
	}

	@Override
	public void visit(NotOperator op) {
		// should never be here
		assert false;
	}

	@Override
	public void visit(OrOperator op) {
		// should never be here
		assert false;
	}

	@Override
	public void visit(UniversalQuantifier op) {
		// should never be here
		assert false;
	}

	@Override
	public void visit(PolyadicExpression expr) {

		List<IExpression> exprs = new Vector<IExpression>();	
		// Operands are processed left to right, and each child starts from the counter left by the
		// previous one. Reordering this loop changes which suffixes each expanded view receives.
		for (IExpression ex: expr.getExpressions()) {
			
			RemoveAnonymousViewsVisitor v = new RemoveAnonymousViewsVisitor(minValue);
			ex.accept(v);
			exprs.add(v.transformed);
			minValue = v.minValue;
		}
		
		try {
			
			transformed = new PolyadicExpression(expr.getOperator(), exprs);
		} catch (MalformedExpressionException e) {
			// should never be here
			assert false;
		} 
	}

	@Override
	public void visit(FalseExpression expr) {
		
		transformed = expr;
	}

	@Override
	public void visit(TrueExpression expr) {
		
		transformed = expr;
	}
	
	/**
	 * Returns null if accept has not been called.
	 */
	public IExpression getTransformed() {
		
		return transformed;
	}
	
	public int getMinValue() {
		
		return minValue;
	}
}
