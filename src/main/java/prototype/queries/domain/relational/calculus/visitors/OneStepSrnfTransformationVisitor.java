/*
 * Rewrites a relational calculus expression by one pass of normalization steps and returns a fresh
 * tree built from copies, leaving the input unchanged. Each visit stores its result in the
 * transformed field. It recurses by creating a new visitor for each subexpression and reading that
 * visitor's getTransformed. In one pass, directly nested existential quantifiers are merged and
 * universal quantifiers become not exists not. Double negations are dropped, negations are pushed
 * through and/or, and nested conjunctions or disjunctions with the same operator are flattened.
 * Each rule looks only one level down and does not re-check what it builds, so reaching a form
 * where no rule applies can take repeated passes.
 */
package prototype.queries.domain.relational.calculus.visitors;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import prototype.queries.MalformedExpressionException;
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

public class OneStepSrnfTransformationVisitor implements IVisitor {

	private IExpression transformed;

	@Override
	public void visit(PredicateExpression expr) {
		try {
			// copy() declares MalformedExpressionException, and the catch treats it as impossible;
			// with assertions disabled, such a failure leaves transformed null.
			transformed = expr.copy();
		} catch (MalformedExpressionException e) {
			assert (false);
		}
	}

	@Override
	public void visit(EqualityExpression expr) {
		try {
			transformed = expr.copy();
		} catch (MalformedExpressionException e) {
			assert (false);
		}
	}

	@Override
	public void visit(QuantifiedExpression expr) {
		if (expr.getQuantifier() instanceof ExistentialQuantifier) {
			// merge directly nested existential quantifiers into one
			if (expr.getExpression() instanceof QuantifiedExpression &&
					((QuantifiedExpression) expr.getExpression()).getQuantifier() instanceof ExistentialQuantifier) {
				try {
					QuantifiedExpression exprCopy = expr.copy();
					QuantifiedExpression nestedCopy = (QuantifiedExpression) exprCopy.getExpression();
					// Taken from a fresh copy so that adding the inner variables does not change
					// expr; the LinkedHashSet keeps the outer variables first and keeps one entry
					// for a variable bound by both quantifiers.
					LinkedHashSet<Variable> newVars = expr.copy().getVariables();
					newVars.addAll(nestedCopy.getVariables());
					OneStepSrnfTransformationVisitor visitor = new OneStepSrnfTransformationVisitor();
					// Only the inner body is transformed, so exists x exists y exists z phi
					// becomes exists {x, y} (exists z phi) in this pass, and the third quantifier
					// merges on a later pass.
					nestedCopy.getExpression().accept(visitor);
					transformed = new QuantifiedExpression(ExistentialQuantifier.getInstance(), newVars, visitor.getTransformed());
				} catch (MalformedExpressionException e) {
					assert (false);
				}
			} else
				try {
					QuantifiedExpression exprCopy = expr.copy();
					OneStepSrnfTransformationVisitor visitor = new OneStepSrnfTransformationVisitor();
					exprCopy.getExpression().accept(visitor);
					transformed = new QuantifiedExpression(ExistentialQuantifier.getInstance(), exprCopy.getVariables(), visitor.getTransformed());
				} catch (MalformedExpressionException e) {
					assert (false);
				}
		} else if (expr.getQuantifier() instanceof UniversalQuantifier) {
			// forall x phi  ->  not exists x not phi
			try {
				QuantifiedExpression exprCopy = expr.copy();
				OneStepSrnfTransformationVisitor visitor = new OneStepSrnfTransformationVisitor();
				// The body is transformed before it is wrapped, so a universal quantifier inside
				// phi is rewritten in the same pass.
				exprCopy.getExpression().accept(visitor);
				UnaryExpression notPhi = new UnaryExpression(NotOperator.getInstance(), visitor.getTransformed());
				QuantifiedExpression existsNotPhi = new QuantifiedExpression(ExistentialQuantifier.getInstance(), exprCopy.getVariables(), notPhi);
				UnaryExpression notExistsNotPhi = new UnaryExpression(NotOperator.getInstance(), existsNotPhi); 
				transformed = notExistsNotPhi;
			} catch (MalformedExpressionException e) {
				assert (false);
			}
		} else
			assert (false);
	}

	@Override
	public void visit(UnaryExpression expr) {
		// double negation is removed
		if (expr.getExpression() instanceof UnaryExpression && ((UnaryExpression) expr.getExpression()).getOperator() instanceof NotOperator)
			try {
				UnaryExpression exprCopy = expr.copy();
				// phi is the operand under both negations; after its own transformation it
				// replaces the whole expression.
				IExpression phi = ((UnaryExpression) exprCopy.getExpression()).getExpression();
				OneStepSrnfTransformationVisitor visitor = new OneStepSrnfTransformationVisitor();
				phi.accept(visitor);
				transformed = visitor.getTransformed();
			} catch (MalformedExpressionException e) {
				assert (false);
			}
		// De Morgan: not (a and b)  ->  not a or not b
		else if (expr.getExpression() instanceof PolyadicExpression && ((PolyadicExpression) expr.getExpression()).getOperator() instanceof AndOperator) {
			try {
				UnaryExpression exprCopy = expr.copy();
				// Each conjunct is transformed first and then negated, and the new negation is not
				// simplified again, so not (not p and q) gives not not p or not q, which is left
				// for the next pass.
				List<IExpression> exprs = ((PolyadicExpression) exprCopy.getExpression()).getExpressions();
				List<IExpression> transformedExprs = new Vector<IExpression>();
				for (IExpression phi : exprs) {
					OneStepSrnfTransformationVisitor visitor = new OneStepSrnfTransformationVisitor();
					phi.accept(visitor);
					UnaryExpression notPhi = new UnaryExpression(NotOperator.getInstance(), visitor.getTransformed());
					transformedExprs.add(notPhi);
				}
				transformed = new PolyadicExpression(OrOperator.getInstance(), transformedExprs);
			} catch (MalformedExpressionException e) {
				assert (false);
			}
		// De Morgan: not (a or b)  ->  not a and not b
		} else if (expr.getExpression() instanceof PolyadicExpression && ((PolyadicExpression) expr.getExpression()).getOperator() instanceof OrOperator) {
			try {
				UnaryExpression exprCopy = expr.copy();
				// Same steps as the conjunction case, with and and or swapped in the result.
				List<IExpression> exprs = ((PolyadicExpression) exprCopy.getExpression()).getExpressions();
				List<IExpression> transformedExprs = new Vector<IExpression>();
				for (IExpression phi : exprs) {
					OneStepSrnfTransformationVisitor visitor = new OneStepSrnfTransformationVisitor();
					phi.accept(visitor);
					UnaryExpression notPhi = new UnaryExpression(NotOperator.getInstance(), visitor.getTransformed());
					transformedExprs.add(notPhi);
				}
				transformed = new PolyadicExpression(AndOperator.getInstance(), transformedExprs);
			} catch (MalformedExpressionException e) {
				assert (false);
			}
		} else
			try {
				// Any other operand keeps a single negation around its transformed form; the
				// rebuilt node always uses NotOperator.
				UnaryExpression exprCopy = expr.copy();
				OneStepSrnfTransformationVisitor visitor = new OneStepSrnfTransformationVisitor();
				exprCopy.getExpression().accept(visitor);
				transformed = new UnaryExpression(NotOperator.getInstance(), visitor.getTransformed());
			} catch (MalformedExpressionException e) {
				assert (false);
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

	@Override
	public void visit(Variable var) {
		// Terms and operators are not formulas and are not expected to be dispatched to this
		// visitor.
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
			try {
			List<IExpression> transformedExprs = new Vector<IExpression>();
			// nested expressions with the same operator are flattened into this one
			for (IExpression e : polyadicExpression.copy().getExpressions())
				if (e instanceof PolyadicExpression && ((PolyadicExpression) e).getOperator().equals(polyadicExpression.getOperator()))
					for (IExpression nested : ((PolyadicExpression) e).getExpressions()) {
						OneStepSrnfTransformationVisitor visitor = new OneStepSrnfTransformationVisitor();
						nested.accept(visitor);
						transformedExprs.add(visitor.getTransformed());
					}
				else {
					OneStepSrnfTransformationVisitor visitor = new OneStepSrnfTransformationVisitor();
					e.accept(visitor);
					transformedExprs.add(visitor.getTransformed());
				}
			transformed = new PolyadicExpression(polyadicExpression.getOperator(), transformedExprs);
		} catch (MalformedExpressionException e) {
			assert (false);
		}
	}

	/**
	 * Null until accept has been called with a formula node.
	 */
	public IExpression getTransformed() {
		return transformed;
	}


}
