package prototype.pdp.secure;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import prototype.objects.ITable;
import prototype.objects.IType;
import prototype.objects.IView;
import prototype.objects.MalformedDbObjectException;
import prototype.objects.PRIVILEGE_MODE;
import prototype.privileges.SelectPrivilege;
import prototype.queries.MalformedExpressionException;
import prototype.queries.MalformedQueryException;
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
import prototype.queries.domain.relational.calculus.visitors.ReplaceFreeVariablesVisitor;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.Equality;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.system.interfaces.IState;
import prototype.users.IUser;
import prototype.util.Pair;

/**
 * This visitor returns a formula
 * f' such that f' is f rewritten in order to preserve optimal security.
 */
public class SecureRewritingVisitor implements IVisitor {

	private IExpression transformed;
	private IState state;
	private IUser user;
	private boolean ok;

	private ImprovedAuthorizationGraph authGraph;
	private IStatementFactory factory;
	
	// used to avoid overlap of introduced variables
	private String prefix;
	private int minValue;

	public SecureRewritingVisitor(IState state, IUser user, IStatementFactory factory, String intentionalPrefix, int minIntentionalValue) {
		
		// The user must belong to the state; otherwise ok is false and getTransformed returns
		// null.
		if (state == null || user == null || !state.getUsers().contains(user)) {
			
			ok = false;
		}
		else {
			
			this.state = state;
			this.user = user;
			ok = true;
			this.prefix = intentionalPrefix;
			this.minValue = minIntentionalValue;
			
			try {
				
				// create authorization graph
				authGraph = new ImprovedAuthorizationGraph(state, factory);
				// The authorization graph is printed on every construction of the public visitor.
				System.out.println(authGraph.toString());
				
			} catch (MalformedExpressionException | MalformedQueryException | MalformedDbObjectException e1) {
				
				// should never be here
				assert false;
				ok = false;
			} 
		}
	}
	
	/**
	 * Nested visitors reuse the parent's authorization graph instead of building a new one for
	 * each subformula.
	 */
	private SecureRewritingVisitor(IState state, IUser user, IStatementFactory factory, ImprovedAuthorizationGraph authGraph, String intentionalPrefix, int minIntentionalValue) {
		
		if (state == null || user == null || !state.getUsers().contains(user)) {
			
			ok = false;
		}
		else {
			
			this.state = state;
			this.user = user;
			ok = true;
			this.prefix = intentionalPrefix;
			this.minValue = minIntentionalValue;
			this.authGraph = authGraph;
			this.factory = factory;
		}
		
	}
	
	@Override
	public void visit(PredicateExpression expr) {
		
		if (ok) {
			
			try {
				
				// For a predicate, the rewritten part is the negation of the user's constraint
				// from the authorization graph.
				transformed = createResultingFormula(expr, new UnaryExpression(NotOperator.getInstance(),getConstraint(expr, user)));
			} catch (MalformedExpressionException e) {
				// should never be here
				assert false;
			} 
		}
	}

	private IExpression getConstraint(IExpression expression, IUser user) {
		
		try {
			
			// The graph draws fresh variables from minValue and returns the new counter, which is
			// stored before the constraint is used.
			Pair<IExpression, Integer> pair = this.authGraph.getConstraint(expression, user, minValue);
			this.minValue = pair.getSecond();
			return pair.getFirst();
		} catch (MalformedQueryException | MalformedExpressionException e) {
			// should never be here
			assert false;
			ok = false;
			return null;
		} 
	}

	@Override
	public void visit(EqualityExpression expr) {
		
		// An equality has no rewritten part; only the fixed secure conjuncts added by
		// createResultingFormula constrain it.
		if (ok) transformed = createResultingFormula(expr, FalseExpression.getInstance());
	}

	@Override
	public void visit(TrueExpression expr) {
		
		// Constants are always rewritten to false, with no fixed secure conjuncts.
		if (ok) transformed = FalseExpression.getInstance();
	}

	@Override
	public void visit(FalseExpression expr) {
		
		if (ok) transformed = FalseExpression.getInstance();
	}

	@Override
	public void visit(QuantifiedExpression expr) {
		
		if (ok) {
		
			SecureRewritingVisitor v = new SecureRewritingVisitor(state, user, factory, authGraph, prefix, minValue);
			expr.getExpression().accept(v);
		
			IExpression rw = v.getTransformed();
	
			try {
								
				Vector<IExpression> expList = new Vector<IExpression>();
				expList.add(new UnaryExpression(NotOperator.getInstance(), rw));
				// The body copy is kept positive for exists and negated for forall, giving not rw
				// && M or not rw && not M.
				if (expr.getQuantifier() instanceof ExistentialQuantifier) 	expList.add(expr.getExpression().copy());
				else expList.add(new UnaryExpression(NotOperator.getInstance(), expr.getExpression().copy()));
							
				// not rw && M for exists, not rw && not M for forall;
				// the quantified variables are renamed to fresh ones
				this.minValue = v.minValue;
				PolyadicExpression expression = new PolyadicExpression(AndOperator.getInstance(), expList);				
				List<Variable> toReplace = new Vector<Variable>(expr.getVariables());
				List<IOperand> replacements = new Vector<IOperand>();
				LinkedHashSet<Variable> quantVars = new LinkedHashSet<Variable>();
				// One fresh variable per quantified variable, in order, so toReplace and
				// replacements line up by index.
				for (int i=0; i< toReplace.size(); i++) {
					
					Variable newVar = new Variable(getNewIdentifier());
					replacements.add(newVar);
					quantVars.add(newVar);
				}
				
				ReplaceFreeVariablesVisitor vRep = new ReplaceFreeVariablesVisitor(toReplace, replacements, true, prefix, minValue);
				expression.accept(vRep);
				
				QuantifiedExpression expr2 = new QuantifiedExpression(ExistentialQuantifier.getInstance(), quantVars, vRep.getResult());			
				
				// rewritten formula: not exists(fresh vars) (...)
				transformed = createResultingFormula(expr, new UnaryExpression(NotOperator.getInstance(), expr2));

				// Set last because the replacement may itself have used further suffixes.
				minValue = vRep.getMinValue();
			} 
			catch (MalformedExpressionException e) {
			
				//should never be here
				assert false;
			} 
		}
	}

	/**
	 * Returns the disjunction, over the owner views and tables selectable by
	 * the given user in the given state, of the formulas built by
	 * {@link #getAdomOnTypes(IState, Variable, Set)}. All introduced variables
	 * are fresh.
	 * 
	 * @param state
	 *            the state to take into account
	 * @param user
	 *            the user whose select privileges are considered
	 * @param x
	 *            the variable constrained to the selectable domain
	 * @return the expression
	 */
	private IExpression getAdomSec(IState state, IUser user, Variable x) {
		
		// HashSet removes duplicates, but the order of the resulting disjuncts is not fixed.
		Set<IType> types = new HashSet<IType>();
		// add all owner views selectable by user
		for (IView v : state.getViews()) {
			
			// Only views in OWNER mode count, and only if the user holds a matching grant.
			if (v.getMode() == PRIVILEGE_MODE.OWNER && authorized(user, v, state)) types.add(v);
		}
		// add tables selectable by user
		for (ITable t : state.getTables()) {
			
			if (authorized(user, t, state)) types.add(t);
		}

		try {
			
			IExpression expr = getAdomOnTypes(state, x, types);
			return expr;
		} 
		catch (MalformedExpressionException e) {
		
			// should never be here
			assert false;
			return null;
		} 
	}
	
	/**
	 * Returns the disjunction over the given types P of the formulas
	 * exists y1 ... yn (P(y1, ..., yn) && (x = y1 || ... || x = yn)).
	 * The variables y1, ..., yn are fresh. If no type is given, false is
	 * returned.
	 * 
	 * @param state
	 *            the state to take into account
	 * @param x
	 *            the variable compared with the columns of each type
	 * @param types
	 *            the list of types included in the new formula
	 * @return the expression
	 * @throws MalformedExpressionException 
	 */
	private IExpression getAdomOnTypes(IState state, Variable x, Set<IType> types) throws MalformedExpressionException {
		
		Vector<IExpression> exprList = new Vector<IExpression>();
		
		for (IType type: types) {
			
			LinkedHashSet<Variable> vars = new LinkedHashSet<Variable>();
			List<IOperand> operands = new Vector<IOperand>();
			// Each type gets new variables, for example a cardinality 3 type with counter 7 gets
			// prefix8, prefix9 and prefix10.
			for (int i=0; i< type.getCardinality(); i++) {
				
				Variable v = new  Variable(getNewIdentifier());
				operands.add(v);
				vars.add(v);			
			}
			PredicateExpression predicate = new PredicateExpression(type, operands);
			Vector<IExpression> equalities = new Vector<IExpression>();
			for (int i=0; i< type.getCardinality(); i++) {
			
				equalities.add(new EqualityExpression(x, operands.get(i)));
			}
			
			IExpression disjunction;
			// A type with cardinality 1 uses its single equality with no Or wrapper;
			// equalities.get(0) fails for cardinality 0.
			if (equalities.size() > 1) disjunction = new PolyadicExpression(OrOperator.getInstance(), equalities);
			else disjunction = equalities.get(0);
			
			Vector<IExpression> conjuncts = new Vector<IExpression>();
			conjuncts.add(predicate);
			conjuncts.add(disjunction);
			PolyadicExpression conjunction = new PolyadicExpression(AndOperator.getInstance(), conjuncts);
			exprList.add(new QuantifiedExpression(ExistentialQuantifier.getInstance(), vars, conjunction)); 
		}
	
		if (exprList.size() == 0) return FalseExpression.getInstance();
		else if (exprList.size() == 1) return exprList.get(0);
		else return new PolyadicExpression(OrOperator.getInstance(), exprList);
	}

	/**
	 * Pre-increments, so the first identifier after minValue 4 is prefix5, and minValue then names
	 * the last suffix used.
	 */
	private String getNewIdentifier() {
		
		this.minValue++;
		return prefix + minValue;
	}

	private boolean authorized(IUser user, IType type, IState state) {
		
		// Every policy entry is cast to IPositiveGrantStatement; any other kind of entry causes a
		// ClassCastException.
		Iterator iterator  = state.getPolicy().iterator();
		IPositiveGrantStatement g;
		while(iterator.hasNext()) {
			
			g = (IPositiveGrantStatement) iterator.next();
			if (g.getTarget().equals(user) && g.getPrivilege() instanceof SelectPrivilege) {
				
				// This only matches a grant on exactly this object; nothing is inferred from other
				// objects.
				if (((SelectPrivilege)g.getPrivilege()).getObj().equals(type)) return true;
			}
		}
		return false;
	}

	@Override
	public void visit(UnaryExpression expr) {
		
		if (ok) {
		
			SecureRewritingVisitor v = new SecureRewritingVisitor(state, user, factory, authGraph, prefix, minValue);
			expr.getExpression().accept(v);
			
			transformed = createResultingFormula(expr, v.getTransformed());
			minValue = v.minValue;		
		}
	}

	/**
	 * The result is rewritten && not fixedTrue && fixedFalse, both fixed formulas built from the
	 * original formula.
	 */
	private IExpression createResultingFormula(IExpression originalFormula, IExpression rewrittenFormula) {
		
		try {
			
			// fixed secure formula for the value true
			FixedSecureResultVisitor v = new FixedSecureResultVisitor(user, state, true);
			originalFormula.accept(v);
			IExpression trueFixedSec = v.getFormula();

			// fixed secure formula for the value false
			v = new FixedSecureResultVisitor(user, state, false);
			originalFormula.accept(v);
			IExpression falseFixedSec = v.getFormula();
			
			List<IExpression> conjuncts = new Vector<IExpression>();
			conjuncts.add(rewrittenFormula);
			conjuncts.add(new UnaryExpression(NotOperator.getInstance(), trueFixedSec));
			conjuncts.add(falseFixedSec);
			
			PolyadicExpression result = new PolyadicExpression(AndOperator.getInstance(), conjuncts);
			return result;
		} catch (MalformedExpressionException e) {
			// should never be here
			assert false;
			return null;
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
			
			Vector<IExpression> expList = new Vector<IExpression>();
			// A polyadic formula is split into its first child and the rest; the rest are
			// regrouped under the same operator and rewritten recursively.
			for (int i=1; i< expr.getExpressions().size(); i++) {
				
				expList.add(expr.getExpressions().get(i));
			}
			IExpression subExpr = null;
			
			try {
				
				if (expList.size() > 1) subExpr = new PolyadicExpression(expr.getOperator(), expList);
				else subExpr = expList.get(0);
			} 
			catch (MalformedExpressionException e) {
				// should never be here
				assert false;
			} 

			SecureRewritingVisitor v;
			
			v = new SecureRewritingVisitor(state, user, factory, authGraph, prefix, minValue);
			expr.getExpressions().get(0).accept(v);
			IExpression rw1 = v.getTransformed();

			// The second visitor starts from the first one's counter, so the two halves use
			// disjoint fresh names.
			v = new SecureRewritingVisitor(state, user, factory, authGraph, prefix, v.minValue);
			subExpr.accept(v);
			IExpression rw2 = v.getTransformed();
			
			Vector<IExpression> expList1 = new Vector<IExpression>();
			try {
				
				expList1.add(rw1.copy());
				expList1.add(rw2.copy());
				// The halves are always joined with Or, whatever the original operator.
				PolyadicExpression expr1 = new PolyadicExpression(OrOperator.getInstance(), expList1);
				
				transformed = createResultingFormula(expr, expr1);
				minValue = v.minValue;
			} 
			catch (MalformedExpressionException e) {
			
				// should never be here
				assert false;
			} 
			
		}		
	}
	
	public IExpression getTransformed() {
		
		// Null whenever construction or any step has cleared ok.
		return ok ? transformed : null;
	}
}
