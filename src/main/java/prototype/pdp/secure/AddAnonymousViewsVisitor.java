/*
 * Rewrites a normal-form calculus formula bottom-up into a new expression that callers read
 * through getTransformed after accept. Each visit creates a fresh child visitor for every
 * subexpression and reads that child's transformed field, so no state is shared between visitors.
 * An existential directly over a predicate becomes a predicate on an AnonymousView that projects
 * the operands the quantifier leaves unbound. An existential over a polyadic body pushes one bound
 * variable inward, and nested existentials are merged. Other nodes are rebuilt from their
 * rewritten children, while operator and operand visits assert false.
 */
package prototype.pdp.secure;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import prototype.objects.MalformedDbObjectException;
import prototype.objects.implementation.AnonymousView;
import prototype.queries.MalformedExpressionException;
import prototype.queries.MalformedQueryException;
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
import prototype.queries.domain.relational.calculus.visitors.FreeVariableVisitor;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.Equality;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;

/**
 * This visitor takes a formula in normal form and pushes existential 
 * quantifiers inwards. Moreover, for every existential quantifier that
 * directly encloses a predicate expression, it creates an anonymous view.
 * The visitor must be used only after checking the normal form conformance predicate
 * and after having normalized the expression with respect to the anonymous views,
 * that is, all references to anonymous views are unique.
 * 
 */
public class AddAnonymousViewsVisitor implements IVisitor {
	/**
	 * Holds this visitor's result; it stays null until one of the expression visits has run.
	 */
	private IExpression transformed;

	@Override
	public void visit(PredicateExpression expr) {
		// anonymous views are handled by the enclosing quantified expression
		this.transformed = expr;
	}

	@Override
	public void visit(EqualityExpression expr) {
		this.transformed = expr;
	}
	
	@Override
	public void visit(QuantifiedExpression expr) {
		// A universal quantifier keeps its variables and quantifier, and only its body is
		// rewritten.
		if (expr.getQuantifier() instanceof UniversalQuantifier){
			AddAnonymousViewsVisitor v = new AddAnonymousViewsVisitor();
			expr.getExpression().accept(v);
			try {
				this.transformed = new QuantifiedExpression(expr.getQuantifier(), expr.getVariables(), v.transformed);
			} catch (MalformedExpressionException e) {
				// this won't happen
				assert false;
			}
		} else if (expr.getQuantifier() instanceof ExistentialQuantifier){
			// must treat expressions inside existential separately
			if (expr.getExpression() instanceof PredicateExpression){
				// Walks the predicate's operands by position and keeps those this quantifier does
				// not bind, together with the type's field name at the same position. For example,
				// ∃y R(x,y) with fields [a,b] gives fields [a] and operands [x].
				List<String> fields = new Vector<>();
				List<Variable> freeVars = new Vector<>();
				List<IOperand> operands = new Vector<>();
				for (int i = 0; i < ((PredicateExpression)expr.getExpression()).getOperands().size(); i++){
					if (!expr.getVariables().contains(((PredicateExpression)expr.getExpression()).getOperands().get(i))){
						fields.add(((PredicateExpression)expr.getExpression()).getType().getFields().get(i));
						freeVars.add((Variable) ((PredicateExpression)expr.getExpression()).getOperands().get(i));
						operands.add((Variable) ((PredicateExpression)expr.getExpression()).getOperands().get(i));
					}
				}
				// With every operand bound there is nothing to project: the expression stays.
				if (operands.isEmpty()) {
					this.transformed = expr;
					return;
				}
				try {
					// The view id is the type id, an underscore and the field list with brackets
					// turned into parentheses, e.g. R_(a) or R_(a, b). Its query outputs the
					// unbound variables over the whole original existential, and the new predicate
					// applies the view to those same variables, so the free variables of the
					// result are unchanged.
					AnonymousView v = new AnonymousView(((PredicateExpression)expr.getExpression()).getType().getId()+"_"+(fields.toString().replace("[", "(").replace("]", ")")), fields, new NonBooleanQuery(freeVars, expr));
					this.transformed = new PredicateExpression(v, operands);
				} catch (MalformedDbObjectException | MalformedQueryException | MalformedExpressionException e) {
					// this won't happen
					assert false;
				}
			} else if (expr.getExpression() instanceof PolyadicExpression){
				// Children are rewritten first, so the variable analysis below sees any anonymous
				// views they already introduced.
				List<IExpression> exprs = new Vector<>();
				for (IExpression e : ((PolyadicExpression)expr.getExpression()).getExpressions()){
					AddAnonymousViewsVisitor vAdd = new AddAnonymousViewsVisitor();
					e.accept(vAdd);
					exprs.add(vAdd.getTransformed());
				}
				IExpression result = null;
				// Bound variables are tried in set order. A variable free in no child or in every
				// child cannot be pushed inward. The first variable free in only some children is
				// pushed, and the loop then stops.
				searchingVariable:
				for (Variable var : expr.getVariables()){
					List<IExpression> affectedBy = new Vector<>();
					for (IExpression e : exprs){
						FreeVariableVisitor vFree = new FreeVariableVisitor();
						e.accept(vFree);
						if (vFree.getFreeVariables().contains(var)){
							affectedBy.add(e);
						}
					}
					// affectedBy is filled in the same order as exprs, so list equality here means
					// the variable is free in every child.
					if (affectedBy.isEmpty() || affectedBy.equals(exprs)){
						continue;
					}
					// var is free in some, but not all, of the operands
					LinkedHashSet<Variable> vars = new LinkedHashSet<>();
					vars.add(var);
					IExpression subExpr = null;
					// Several affected children are rejoined with the original operator under the
					// new quantifier, while a single one is quantified directly.
					if (affectedBy.size() > 1){
						try {
							subExpr = new PolyadicExpression(((PolyadicExpression)expr.getExpression()).getOperator(), affectedBy);
						} catch (MalformedExpressionException e4) {
							// won't happen
							assert false;
						}
					} else {
						subExpr = affectedBy.get(0);
					}
					QuantifiedExpression q = null;
					try {
						// Example: ∃x,y (P(x) ∧ Q(y,z)) has x free only in P(x), so the pushed
						// part is ∃x P(x).
						q = new QuantifiedExpression(ExistentialQuantifier.getInstance(), vars, subExpr);
					} catch (MalformedExpressionException e3) {
						// this can't happen
						assert false;
					}
					List<IExpression> exs = new Vector<>();
					exs.add(q);
					// Unaffected children follow the pushed quantifier. A child equal to an
					// affected one is also left out, because contains compares with equals.
					for (IExpression e : exprs){
						if (!affectedBy.contains(e)){
							exs.add(e);
						}
					}
					IExpression subExpr1 = null;
					try {
						subExpr1 = new PolyadicExpression(((PolyadicExpression)expr.getExpression()).getOperator(), exs);
					} catch (MalformedExpressionException e2) {
						// this can't happen
						assert false;
					}
					// The outer quantifier keeps the remaining bound variables, which gives ∃y (∃x
					// P(x) ∧ Q(y,z)) for the example above.
					LinkedHashSet<Variable> vars1 = new LinkedHashSet<>(expr.getVariables());
					vars1.remove(var);
					try {
						result = new QuantifiedExpression(ExistentialQuantifier.getInstance(), vars1, subExpr1);
					} catch (MalformedExpressionException e1) {
						// this can't happen
						assert false;
					}
					break searchingVariable; // only the first variable found is pushed inwards
				}
				// When no variable could be pushed, the rewritten children in exprs are dropped,
				// and the original body is rewritten again as a whole under the unchanged
				// quantifier.
				if (result == null){
					AddAnonymousViewsVisitor v = new AddAnonymousViewsVisitor();
					expr.getExpression().accept(v);
					try {
						this.transformed = new QuantifiedExpression(expr.getQuantifier(), expr.getVariables(), v.transformed);
					} catch (MalformedExpressionException e) {
						// this won't happen
						assert false;
					}
					return;
				} else {
					this.transformed = result;
					return;
				}
				
			} else if (expr.getExpression() instanceof QuantifiedExpression && ((QuantifiedExpression) expr.getExpression()).getQuantifier() instanceof ExistentialQuantifier){
				// compact variables of nested existentials
				try {
					// Merges ∃x ∃y φ into ∃x,y φ' with φ' the rewritten inner body. The variable
					// set comes from a copy, so expr is not modified. LinkedHashSet lists the
					// outer variables first and collapses repeated ones.
					QuantifiedExpression exprCopy = expr.copy();
					QuantifiedExpression nestedCopy = (QuantifiedExpression) exprCopy.getExpression();
					LinkedHashSet<Variable> newVars = expr.copy().getVariables(); newVars.addAll(nestedCopy.getVariables());
					AddAnonymousViewsVisitor v = new AddAnonymousViewsVisitor();
					nestedCopy.getExpression().accept(v);
					this.transformed = new QuantifiedExpression(ExistentialQuantifier.getInstance(), newVars, v.getTransformed());
				} catch (MalformedExpressionException e) {
					// this won't happen
					assert false;
				}
			} else {
				// not handled case
				AddAnonymousViewsVisitor v = new AddAnonymousViewsVisitor();
				// Any other body, such as a universal or unary expression, is rewritten and
				// requantified with the same variables.
				expr.getExpression().accept(v);
				try {
					this.transformed = new QuantifiedExpression(expr.getQuantifier(), expr.getVariables(), v.transformed);
				} catch (MalformedExpressionException e) {
					// this won't happen
					assert false;
				}
			}
		}
	}

	@Override
	public void visit(UnaryExpression expr) {
		// just recur and build
		AddAnonymousViewsVisitor v = new AddAnonymousViewsVisitor();
		expr.getExpression().accept(v);
		try {
			this.transformed = new UnaryExpression(expr.getOperator(), v.transformed);
		} catch (MalformedExpressionException e) {
			// not happening
			assert false;
		}
	}

	/**
	 * Operands and operators are reached only through their enclosing expressions, which read them
	 * directly, so this visit and the operator visits below are not expected to run.
	 */
	@Override
	public void visit(Variable var) {
		// never called
		assert false;
	}

	@Override
	public void visit(Constant expr) {
		// never called
		assert false;
	}

	@Override
	public void visit(AndOperator op) {
		// never called
		assert false;
	}

	@Override
	public void visit(Equality op) {
		// never called
		assert false;
	}

	@Override
	public void visit(ExistentialQuantifier op) {
		// never called
		assert false;
	}

	@Override
	public void visit(NotOperator op) {
		// never called
		assert false;
	}

	@Override
	public void visit(OrOperator op) {
		// never called
		assert false;
	}

	@Override
	public void visit(UniversalQuantifier op) {
		// never called
		assert false;
	}

	@Override
	public void visit(PolyadicExpression expr) {
		// A polyadic expression outside an existential keeps its operator and child order, and
		// each child is rewritten independently.
		List<IExpression> exprs = new Vector<>();
		for (IExpression ex : expr.getExpressions()){
			AddAnonymousViewsVisitor v = new AddAnonymousViewsVisitor();
			ex.accept(v);
			exprs.add(v.transformed);
		}
		try {
			this.transformed = new PolyadicExpression(expr.getOperator(), exprs);
		} catch (MalformedExpressionException e) {
			// this can't happen
			assert false;
		}
	}

	@Override
	public void visit(FalseExpression expr) {
		// just keep it
		this.transformed = expr;
	}

	@Override
	public void visit(TrueExpression expr) {
		// just keep it
		this.transformed = expr;
	}

	/**
	 * Returns null if accept has not dispatched to an expression visit.
	 */
	public IExpression getTransformed(){
		return this.transformed;
	}
}
