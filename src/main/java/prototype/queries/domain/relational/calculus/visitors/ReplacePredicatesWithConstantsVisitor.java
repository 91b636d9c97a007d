/*
 * Rewrites an expression so that predicates take only variables: each constant argument of a
 * predicate becomes a fresh variable, bound by an existential quantifier and tied to the constant
 * by an equality. Compound expressions are handled by creating a child visitor per subexpression,
 * seeded with this visitor's counter, and reading the child's counter back afterwards so generated
 * names stay unique across siblings and nesting levels. Equality, true and false expressions are
 * copied unchanged, and visiting an operand or operator node hits an assertion. After accept,
 * callers read the rewritten tree with getTransformed and the last number used with getCurrent.
 */
package prototype.queries.domain.relational.calculus.visitors;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import prototype.queries.MalformedExpressionException;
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
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.Equality;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;

/**
 * An expression visitor that can be used to replace constants occurring as parameters of predicate expressions
 * with variables that are equal to them. The result is an expression whose predicates do not contain any constants.
 *
 */
public class ReplacePredicatesWithConstantsVisitor implements IVisitor {
	/**
	 * The current integer used for creating unique identifiers.
	 */
	private int current;
	private String prefix;
	
	/**
	 * Set by whichever visit method runs; it stays null if the visitor has not been applied to an
	 * expression.
	 */
	private IExpression transformed;
	
	/**
	 * Constructor.
	 * @param prefix 
	 * 			  	  		the prefix to be used for new identifiers.
	 * @param value
	 * 				the current integer based on which unique string identifiers will be generated.
	 */
	public ReplacePredicatesWithConstantsVisitor(String prefix, int value) {
		this.prefix = prefix;
		// The first generated identifier uses value + 1, because getNewVariable increments before
		// building the name.
		this.current = value;
	}
	
	@Override
	public void visit(PredicateExpression expr) {
		// Example with prefix "v" and current 3: P(x, c) becomes exists v4 (v4 = c and P(x, v4)),
		// and current ends at 4.
		List<IOperand> operands = new Vector<>();
		List<IExpression> equalities = new Vector<>();
		// A LinkedHashSet keeps the new variables in the order they were created for the
		// quantifier.
		LinkedHashSet<Variable> variables = new LinkedHashSet<>();
		for (IOperand o:expr.getOperands()) {
			if (o instanceof Variable) {
				operands.add(o);
			} else if (o instanceof Constant) {
				Variable newVar = getNewVariable();
				operands.add(newVar);
				variables.add(newVar);
				try {
					equalities.add(new EqualityExpression(newVar, o));
				} catch (MalformedExpressionException e) {
					assert(false);
				}
			} else 
			// assert no other case is possible
			assert(false);
		}
		
		try {
			PredicateExpression pred = new PredicateExpression(expr.getType(), operands);
			// Without constants, the predicate is kept as it is, with no quantifier or conjunction
			// around it.
			if (equalities.size() == 0)
				transformed = pred;
			else {
				// The predicate goes last, so the conjunction lists the equalities first and then
				// the rewritten predicate.
				equalities.add(pred);
				PolyadicExpression and = new PolyadicExpression(AndOperator.getInstance(),equalities);
				transformed = new QuantifiedExpression(ExistentialQuantifier.getInstance(), variables, and);
			}
		} catch (MalformedExpressionException e) {
			assert(false);
		}
	}
	
	/**
	 * Returns null only if the Variable constructor throws while assertions are disabled.
	 */
	private Variable getNewVariable() {
		try {
			current++;
			return new Variable(prefix + current);
		} catch (MalformedExpressionException e) {
			assert(false);
		}
		return null;
	}
	
	@Override
	public void visit(EqualityExpression expr) {
		try {
			transformed = expr.copy();
		} catch (MalformedExpressionException e) {
			assert(false);
		}
	}
	@Override
	public void visit(QuantifiedExpression expr) {
		// The child visitor starts at the current counter so names generated inside the body
		// continue the same numbering.
		int v = current;
		ReplacePredicatesWithConstantsVisitor vR = new ReplacePredicatesWithConstantsVisitor(prefix, v);
		expr.getExpression().accept(vR);
		v = vR.getCurrent();
		try {
			// The quantifier keeps its original bound variables; the fresh ones appear only in the
			// inner existential quantifiers built for predicates.
			transformed = new QuantifiedExpression(expr.getQuantifier(), expr.getVariables(), vR.getTransformed());
			// The counter is copied back only after the new expression is built, so a constructor
			// failure leaves it unchanged.
			current = v;
		} catch (MalformedExpressionException e) {
			assert(false);
		}
	}
	@Override
	public void visit(UnaryExpression expr) {
		int v = current;
		ReplacePredicatesWithConstantsVisitor vR = new ReplacePredicatesWithConstantsVisitor(prefix, v);
		expr.getExpression().accept(vR);
		v = vR.getCurrent();
		try {
			transformed = new UnaryExpression(expr.getOperator(), vR.getTransformed());
			current = v;
		} catch (MalformedExpressionException e) {
			assert(false);
		}
	}
	@Override
	public void visit(Variable var) {
		assert(false);
	}
	@Override
	public void visit(Constant expr) {
		assert(false);
	}
	@Override
	public void visit(AndOperator op) {
		assert(false);
	}
	@Override
	public void visit(Equality op) {
		assert(false);
	}
	@Override
	public void visit(ExistentialQuantifier op) {
		assert(false);
	}
	@Override
	public void visit(NotOperator op) {
		assert(false);
	}
	@Override
	public void visit(OrOperator op) {
		assert(false);
	}
	@Override
	public void visit(UniversalQuantifier op) {
		assert(false);
	}
	@Override
	public void visit(PolyadicExpression expr) {
		// v carries the counter from one operand to the next: after P(a) and Q(b) starting at 3,
		// the names are v4 and v5 and current ends at 5.
		int v = current;
		List<IExpression> exprs = new Vector<>();
		for (IExpression e: expr.getExpressions()) {
			ReplacePredicatesWithConstantsVisitor vR = new ReplacePredicatesWithConstantsVisitor(prefix, v);
			e.accept(vR);
			exprs.add(vR.getTransformed());
			v = vR.getCurrent();
		}
		try {
			transformed = new PolyadicExpression(expr.getOperator(), exprs);
			// Updated after construction, as in the quantified case, so the counter reflects every
			// name used in the operands.
			current = v;
		} catch (MalformedExpressionException e) {
			assert(false);
		}
	}
	@Override
	public void visit(FalseExpression expr) {
		transformed = expr.copy();
	}
	@Override
	public void visit(TrueExpression expr) {
		transformed = expr.copy();
	}
	/**
	 * Callers that go on generating names should continue from this value to avoid reusing an
	 * identifier.
	 */
	public int getCurrent() {
		return this.current;
	}
	public IExpression getTransformed() {
		return transformed;
	}
}
