package prototype.pdp.secure;

import java.util.Vector;

import prototype.objects.IView;
import prototype.objects.PRIVILEGE_MODE;
import prototype.objects.implementation.AnonymousView;
import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.INonBooleanQuery;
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
import prototype.queries.domain.relational.calculus.visitors.IVisitor;
import prototype.queries.domain.relational.calculus.visitors.ReplaceFreeVariablesVisitor;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.Equality;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;

/**
 * The formula returned by this visitor is the formula obtained from the original formula
 * by replacing all predicates on views with the given privilege mode and on anonymous views
 * with the condition they expand to, introducing fresh variables of the form "prefix<integer>".
 */
public class NormalizeVisitor implements IVisitor {

	/**
	 * Stays null until a visit succeeds, and also when the visitor was built with bad arguments or
	 * a conjunct failed, so callers must check for null.
	 */
	private IExpression normalized;
	private boolean ok;
	private String prefix;
	private int minValue;
	private PRIVILEGE_MODE mode;
	
	/**
	 * A null or empty prefix or a null mode leaves ok false, and every visit then does nothing.
	 */
	public NormalizeVisitor(String intentionalPrefix, int minIntentionalValue, PRIVILEGE_MODE mode) {
		
		if (intentionalPrefix != null && !intentionalPrefix.isEmpty() && mode != null) {
			ok = true;
			this.prefix = intentionalPrefix;
			this.minValue = minIntentionalValue;
			this.mode = mode;
		}
		else ok = false;
	}
	
	@Override
	public void visit(PredicateExpression expr) {
		
		if (ok) {		
		
			// views with the given mode and anonymous views: expand their definition
			if ( (expr.getType() instanceof IView && ((IView)expr.getType()).getMode() == mode) ||
				  expr.getType() instanceof AnonymousView) {
				
				// Reaching here through the AnonymousView branch needs AnonymousView to be an
				// IView, or this cast fails.
				INonBooleanQuery definition = (INonBooleanQuery) ((IView)expr.getType()).getSelectQuery().getQuery();
				// The view's output variables are replaced by the predicate's operands, and fresh
				// variables start after minValue, so the expansion cannot collide with names
				// already handed out.
				ReplaceFreeVariablesVisitor v = new ReplaceFreeVariablesVisitor(definition.getOutput(), expr.getOperands(), true, prefix, minValue);
				definition.getExpression().accept(v);
				normalized = v.getResult();
				// Carry the counter forward so the next expansion continues past the suffixes used
				// here.
				minValue = v.getMinValue();
			}
			else try {
				
				normalized = expr.copy();
			}
			catch (MalformedExpressionException e) {
				
				// should never be here
				assert false;
			} 
		}
	}

	@Override
	public void visit(EqualityExpression expr) {
		
		// Both operands are copied so the normalized formula shares no operand objects with the
		// input.
		if (ok) try {
			
			normalized = new EqualityExpression(expr.getOp1().copy(), expr.getOp2().copy());
		}
		catch (MalformedExpressionException e) {
			
			// should never be here
			assert false;
		} 
	}

	@Override
	public void visit(FalseExpression expr) {
		
		if (ok) normalized = expr.copy();
	}

	@Override
	public void visit(TrueExpression expr) {
		
		if (ok) normalized = expr.copy();
	}

	@Override
	public void visit(QuantifiedExpression expr) {
		
		if (ok) {
		
			// A child visitor normalizes the body, starting from the current counter; its counter
			// is read back afterwards.
			NormalizeVisitor v = new NormalizeVisitor(this.prefix, minValue, mode);
			expr.getExpression().accept(v);
			try {
		
				normalized = new QuantifiedExpression(expr.getQuantifier(), expr.getVariables(), v.getNormalizedExpression());
				// This must run after the body is visited, or later siblings would reuse its fresh
				// suffixes.
				minValue = v.minValue;
			}
			catch (MalformedExpressionException e) {
			
				//should never be here
				assert false;
			} 
		}
	}

	@Override
	public void visit(UnaryExpression expr) {

		if (ok) {
		
			NormalizeVisitor v = new NormalizeVisitor(this.prefix, minValue, mode);
			expr.getExpression().accept(v);
			try {
				
				// The operator is always rebuilt as negation, the only unary operator used here.
				normalized = new UnaryExpression(NotOperator.getInstance(), v.getNormalizedExpression());
				minValue = v.minValue;
			}
			catch (MalformedExpressionException e) {
			
				//should never be here
				assert false;
			} 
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

		if (ok) {
		
			// Children are visited left to right and the counter is threaded through them, for
			// example 5, then 8, then 11, so every subformula gets distinct fresh names.
			Vector<IExpression> exprList = new Vector<IExpression>();
			
			NormalizeVisitor v;
			for (IExpression e: expr.getExpressions()) {
				
				v = new NormalizeVisitor(this.prefix, minValue, mode);
				e.accept(v);
				// A child that produced no formula marks the whole formula as failed, and
				// normalized then stays unset.
				if (v.getNormalizedExpression() != null) exprList.add(v.getNormalizedExpression());
				else ok = false;
				minValue = v.minValue;
			}
			
			if (ok) try {
				
				normalized = new PolyadicExpression(expr.getOperator(), exprList);
			}
			catch (MalformedExpressionException e1) {
			
				// should never be here
				assert false;
			}

		}
	}

	/**
	 * Returns the formula obtained from the original formula by replacing
	 * all predicates on views with the given privilege mode and on anonymous
	 * views with the condition they expand to.
	 * 
	 * @return the normalized expression
	 */
	public IExpression getNormalizedExpression() {
		
		return normalized;
	}

	/**
	 * Returns the <code>minValue</code> of the object calling this method,
	 * that is the highest integer suffix used so far for variable identifiers
	 * with the given prefix.
	 * 
	 * @return the minimum value to consider
	 */
	public int getMaximumValue() {
		
		// This is the counter after all visits, so passing it as the next minimum avoids reuse.
		return minValue;
	}
}
