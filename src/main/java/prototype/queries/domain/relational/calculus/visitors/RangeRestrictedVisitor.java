/*
 * Decides whether a calculus formula is range restricted and, if so, which of its free variables
 * it restricts. The result is kept in rangeRestricted: null marks a formula that fails the check,
 * while a set, possibly empty, lists the restricted variables. Each visit computes its node from
 * the results of fresh child visitors, and a null from any visited child propagates up through
 * negations, existential quantifiers and connectives. Universal quantifiers are not handled, so
 * input must already express them with not and exists, as OneStepSrnfTransformationVisitor
 * produces.
 */
package prototype.queries.domain.relational.calculus.visitors;

import java.util.HashSet;
import java.util.Set;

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

public class RangeRestrictedVisitor implements IVisitor {

	// null when the expression is not range restricted
	private Set<Variable> rangeRestricted;
	/**
	 * Equalities restrict variables only when this is false; in strict mode every equality yields
	 * the empty set.
	 */
	private boolean strict = true;
	
	public RangeRestrictedVisitor() {
		rangeRestricted = null;
	}


	@Override
	public void visit(PredicateExpression expr) {
		// Every variable operand of a predicate is restricted; constants are ignored.
		rangeRestricted = new HashSet<Variable>();
		for (IOperand op : expr.getOperands())
			if (op instanceof Variable)
				rangeRestricted.add((Variable) op);
	}

	@Override
	public void visit(EqualityExpression expr) {
		rangeRestricted = new HashSet<Variable>();
		if (!strict)
			if (expr.getOp1() instanceof Variable && expr.getOp2() instanceof Constant)
				rangeRestricted.add((Variable) expr.getOp1());
			else if (expr.getOp2() instanceof Variable && expr.getOp1() instanceof Constant)
				rangeRestricted.add((Variable) expr.getOp2());
	}

	@Override
	public void visit(QuantifiedExpression expr) {
		if (expr.getQuantifier() instanceof ExistentialQuantifier) {
			RangeRestrictedVisitor visitor = new RangeRestrictedVisitor();
			expr.getExpression().accept(visitor);
			// The body must restrict every quantified variable: exists y R(x, y) yields {x}, while
			// exists y S(x) fails because y is unrestricted.
			if (visitor.getRangeRestricted() == null || !visitor.getRangeRestricted().containsAll(expr.getVariables()))
				rangeRestricted = null;
			else {
				rangeRestricted = new HashSet<Variable>(visitor.getRangeRestricted());
				// The quantified variables are bound at this node, so they are not free here and
				// are removed from the result.
				rangeRestricted.removeAll(expr.getVariables());
			}
		} else if (expr.getQuantifier() instanceof UniversalQuantifier)
			assert(false);
		else
			assert (false);
	}

	@Override
	public void visit(FalseExpression expr) {
		rangeRestricted = new HashSet<Variable>();
	}

	@Override
	public void visit(TrueExpression expr) {
		rangeRestricted = new HashSet<Variable>();
	}


	@Override
	public void visit(UnaryExpression expr) {
		RangeRestrictedVisitor visitor = new RangeRestrictedVisitor();
		expr.getExpression().accept(visitor);
		// A negation never restricts variables itself and only passes on failure, so not R(x)
		// gives the empty set.
		if (visitor.getRangeRestricted() == null)
			rangeRestricted = null;
		else
			rangeRestricted = new HashSet<Variable>();
	}

	@Override
	public void visit(Variable var) {
		assert (false);
	}

	@Override
	public void visit(Constant expr) {
		assert (false);
	}

	@Override
	public void visit(AndOperator op) {
		assert (false);
	}

	@Override
	public void visit(Equality op) {
		assert (false);
	}

	@Override
	public void visit(ExistentialQuantifier op) {
		assert (false);
	}

	@Override
	public void visit(NotOperator op) {
		assert (false);
	}

	@Override
	public void visit(OrOperator op) {
		assert (false);
	}

	@Override
	public void visit(UniversalQuantifier op) {
		assert (false);
	}

	@Override
	public void visit(PolyadicExpression polyadicExpression) {
		if (polyadicExpression.getOperator() instanceof OrOperator) {
			// a disjunction restricts only the variables restricted by every disjunct
			rangeRestricted = new HashSet<Variable>();
			// Expects at least one disjunct, since get(0) on an empty list throws.
			IExpression firstExpr = polyadicExpression.getExpressions().get(0);
			RangeRestrictedVisitor visitor = new RangeRestrictedVisitor();
			firstExpr.accept(visitor);
			if (visitor.getRangeRestricted() != null) {
				rangeRestricted.addAll(visitor.getRangeRestricted());
				// The loop visits the first disjunct again, which leaves the intersection
				// unchanged; for example, R(x, y) or S(x) gives {x, y} and then {x}.
				for (IExpression e : polyadicExpression.getExpressions()) {
					visitor = new RangeRestrictedVisitor();
					e.accept(visitor);
					if (visitor.getRangeRestricted() == null) {
						rangeRestricted = null;
						return;
					}
					rangeRestricted.retainAll(visitor.getRangeRestricted());
				}
			} else
				rangeRestricted = null;
		} else if (polyadicExpression.getOperator() instanceof AndOperator) {
			// a conjunction restricts the union, equalities between two variables are skipped
			rangeRestricted = new HashSet<Variable>();
			for (IExpression e : polyadicExpression.getExpressions()) {
				boolean isEqualityVariables = e instanceof EqualityExpression && ((EqualityExpression) e).getOp1() instanceof Variable && 
						((EqualityExpression) e).getOp2() instanceof Variable;
				if (isEqualityVariables)
					continue;
				RangeRestrictedVisitor visitor = new RangeRestrictedVisitor();
				// The result is the union of the conjunct results, so R(x) and not S(y) gives {x},
				// because the negated conjunct adds nothing; one failing conjunct fails the whole
				// conjunction.
				e.accept(visitor);
				if (visitor.getRangeRestricted() == null) {
					rangeRestricted = null;
					break;
				}
				rangeRestricted.addAll(visitor.getRangeRestricted());
			}
			if (!strict && rangeRestricted != null)
				for (IExpression e : polyadicExpression.getExpressions()) {
					if (e instanceof EqualityExpression && ((EqualityExpression) e).getOp1() instanceof Variable && ((EqualityExpression) e).getOp2() instanceof Variable) {
						if (rangeRestricted.contains(((EqualityExpression) e).getOp1()) || rangeRestricted.contains(((EqualityExpression) e).getOp2())) {
							rangeRestricted.add((Variable) ((EqualityExpression) e).getOp1());
							rangeRestricted.add((Variable) ((EqualityExpression) e).getOp1());
						}
					}
				}
		} else
			assert (false);
	}
	
	/**
	 * Null before any visit and null when the check fails.
	 */
	public Set<Variable> getRangeRestricted() {
		return rangeRestricted;
	}
}
