/*
 * Decides whether one variable is bound in a formula by a predicate whose type is in a given set
 * of authorized types. A caller passes the variable and types, hands the visitor to the formula's
 * accept and reads getResult. Nested parts get fresh visitors whose results are combined: OR needs
 * every branch bound, AND needs any conjunct bound, and NOT, TRUE and FALSE never bind.
 */
package prototype.pdp.secure;

import java.util.HashSet;
import java.util.Set;

import prototype.objects.IType;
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
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.Equality;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;

public class IsBoundByAuthorizedPredicateVisitor implements IVisitor {

	/**
	 * Starts false and is set only by the visit that receives the formula.
	 */
	private boolean result;
	private boolean ok;
	// variable to check
	private Variable var;
	// types which are authorized according to the policy
	private Set<IType> types;
	// strict == true : the policy is checked naively. strict==false: check for
	// constants etc
	private boolean strict = true;

	/**
	 * 
	 * @param var
	 *            variable for which we check whether it is bound by the
	 *            authorized types
	 * @param types
	 *            list of authorized types in a given state
	 */
	public IsBoundByAuthorizedPredicateVisitor(Variable var, Set<IType> types) {
		super();
		// With a null variable or type set, ok stays false and each guarded visit leaves result
		// false.
		if (var == null || types == null)
			ok = false;
		else {
			ok = true;
			this.var = var;
			this.types = types;
			this.result = false;
		}
	}

	@Override
	public void visit(PredicateExpression expr) {
		if (!ok)
			return;
		// Binds only when the variable is among the operands and the predicate's type is
		// authorized; for example x in R(x,y) with R in types.
		if (expr.getOperands().contains(var) && types.contains(expr.getType()))
			this.result = true;
	}

	@Override
	public void visit(EqualityExpression expr) {
		// strict starts true and nothing in this class changes it, so by default equalities never
		// bind; the non-strict branch accepts x=c or c=x for the checked variable.
		if (!strict) {
			if (expr.getOp1() instanceof Variable && expr.getOp2() instanceof Constant
					&& expr.getOp1().equals(this.var))
				// x=c
				this.result = true;
			else if (expr.getOp2() instanceof Variable && expr.getOp1() instanceof Constant
					&& expr.getOp2().equals(this.var))
				// c=x
				this.result = true;
		}
	}

	@Override
	public void visit(QuantifiedExpression expr) {
		if (!ok)
			return;
		// A quantifier that rebinds the checked variable is not expected; the assert flags it, and
		// otherwise the body is still checked.
		if (expr.getVariables().contains(this.var))
			assert false;
		IsBoundByAuthorizedPredicateVisitor v = new IsBoundByAuthorizedPredicateVisitor(var, types);
		expr.getExpression().accept(v);
		this.result = v.getResult();
	}

	@Override
	public void visit(UnaryExpression expr) {
		if (!ok)
			return;
		//every call to this method means that the initial formula has a sign +1 (top level or non negated). Thus the NOT is an error 
		// the result is therefore false for top level
		this.result = false;
	}

	@Override
	public void visit(PolyadicExpression expr) {
		if (!ok)
			return;
		if (expr.getOperator() instanceof OrOperator) {
			// Either disjunct may be the one that holds, so each must bind; the loop stops at the
			// first unbound one, and an empty OR counts as bound. Example: R(x) OR S(x) with only
			// R authorized gives false.
			boolean isBound = true;
			for (IExpression e : expr.getExpressions()) {
				IsBoundByAuthorizedPredicateVisitor v = new IsBoundByAuthorizedPredicateVisitor(this.var, this.types);
				e.accept(v);
				isBound = isBound && v.getResult();
				if (!isBound)
					break;
			}
			this.result = isBound;
		} else if (expr.getOperator() instanceof AndOperator) {
			// chase for variable equivalency if required
			Set<Variable> toCheck = new HashSet<Variable>();
			// In non-strict mode, var=var conjuncts with either side already tracked add their
			// left side, in a single pass in list order.
			toCheck.add(this.var);
			if (!strict) {
				for (IExpression e : expr.getExpressions())
					if (e instanceof EqualityExpression && ((EqualityExpression) e).getOp1() instanceof Variable
							&& ((EqualityExpression) e).getOp2() instanceof Variable
							&& (toCheck.contains(((EqualityExpression) e).getOp1()) || toCheck
									.contains(((EqualityExpression) e).getOp2())))
						toCheck.add((Variable) ((EqualityExpression) e).getOp1());
			}
			// AND binds if any conjunct other than a var=var equality binds any tracked variable;
			// an empty AND gives false. Example: R(x,y) AND x=y with R authorized binds x through
			// R(x,y).
			boolean isBound = false;
			for (IExpression e : expr.getExpressions()) {
				boolean isEqualityVariables = e instanceof EqualityExpression && ((EqualityExpression) e).getOp1() instanceof Variable
						&& ((EqualityExpression) e).getOp2() instanceof Variable;
				if (!isEqualityVariables)
					for (Variable var : toCheck) {
						IsBoundByAuthorizedPredicateVisitor v = new IsBoundByAuthorizedPredicateVisitor(var,
								this.types);
						e.accept(v);
						isBound = isBound || v.getResult();
						// The break leaves only the inner loop; later conjuncts are still visited,
						// but isBound stays true.
						if (isBound)
							break;
					}
			}
			this.result = isBound;
		} else
			assert false;

	}

	@Override
	public void visit(FalseExpression expr) {
		if (!ok)
			return;
		// TRUE and FALSE mention no variable, so they never bind.
		result = false;
	}

	@Override
	public void visit(TrueExpression expr) {
		if (!ok)
			return;
		result = false;
	}

	@Override
	public void visit(Variable var) {
		// Variables, constants and operators are never dispatched to by this class; the assert
		// flags any such call.
		assert false;
	}

	@Override
	public void visit(Constant expr) {
		assert false;
	}

	@Override
	public void visit(AndOperator op) {
		assert false;
	}

	@Override
	public void visit(Equality op) {
		assert false;
	}

	@Override
	public void visit(ExistentialQuantifier op) {
		assert false;
	}

	@Override
	public void visit(NotOperator op) {
		assert false;
	}

	@Override
	public void visit(OrOperator op) {
		assert false;
	}

	@Override
	public void visit(UniversalQuantifier op) {
		assert false;
	}

	public boolean getResult() {
		return this.result;
	}
}
