/*
 * Rewrites a relational calculus formula so that it relies only on predicates the given user may
 * select from. Each unauthorized part is replaced by TRUE or FALSE, chosen against the result the
 * full query gave (value). A caller builds the visitor with user, state and that result, passes it
 * to the formula's accept, then reads getFormula. Negation flips value for its operand, and AND,
 * OR and quantifier bodies are handled by child visitors that share the same user, state and
 * precomputed view-equivalence map. Whether a type is authorized comes from the user's select
 * grants, widened through that map and through normalizing anonymous views.
 */
package prototype.pdp.secure;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import prototype.objects.ITable;
import prototype.objects.IType;
import prototype.objects.IView;
import prototype.objects.PRIVILEGE_MODE;
import prototype.objects.implementation.AnonymousView;
import prototype.privileges.SelectPrivilege;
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
import prototype.queries.domain.relational.calculus.visitors.IVisitor;
import prototype.queries.domain.relational.calculus.visitors.IncrementalIdentifiers;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.Equality;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.system.interfaces.IState;
import prototype.users.IUser;

@SuppressWarnings("boxing")
public class FixedSecureResultVisitor implements IVisitor {

	/**
	 * False when the constructor got a null user or state, or a user not among the state's users;
	 * every guarded visit then returns at once and getFormula stays null.
	 */
	private boolean ok;
	/**
	 * The result the formula must keep reaching; unauthorized parts are replaced so that they
	 * cannot help to reach it.
	 */
	private boolean value;
	private IState state;
	private IUser user;
	/**
	 * Output of this visitor's visit; a parent reads a child's output directly into the node it
	 * rebuilds.
	 */
	private IExpression expression;
	// relation which contains types which denote selfsame views
	private Map<IType, Set<IType>> equivalent;

	/**
	 * constructor of the FixedSecureResultVisitor
	 * 
	 * @param user
	 *            user that for which we consider cell-level authorizations
	 * @param state
	 *            state from which we take authorization relation
	 * @param value
	 *            query result when user has authorization on all cells.
	 *            value==true - the result was true, value==false - the result
	 *            was false
	 */
	public FixedSecureResultVisitor(IUser user, IState state, boolean value) {
		super();
		// When this check fails nothing else is set, so user, state and equivalent stay null.
		if (user == null || state == null || !state.getUsers().contains(user))
			ok = false;
		else {
			ok = true;

			this.user = user;
			this.state = state;
			this.value = value;

			// calculate equivalent types
			Map<IType, Set<IType>> oldEquivalent = null;
			// map to be modified
			Map<IType, Set<IType>> equivalent = new HashMap<>();

			// Repeats whole passes until a pass leaves the map equal to the snapshot taken before
			// it; the first test compares with null, so at least one pass runs. Example: view V1
			// selects from view V2, which selects from table T; pass one gives V1→{V2}, V2→{V1,T},
			// T→{V2}, pass two gives each of V1, V2 and T the set {V1,V2,T}, and pass three
			// changes nothing.
			while (!equivalent.equals(oldEquivalent)) {
				// save the current state of the equivalent relation, with copies of its sets, which
				// the pass below extends in place
				if (equivalent != null) {
					// Without the copied sets the snapshot would change along with the map, and
					// the loop could stop before every set is complete.
					oldEquivalent = new HashMap<IType, Set<IType>>();
					for (Map.Entry<IType, Set<IType>> entry : equivalent.entrySet())
						oldEquivalent.put(entry.getKey(), new HashSet<IType>(entry.getValue()));
				}

				// consider selfsame views as equivalent
				for (IView v : state.getViews())
					if (v.getMode() == PRIVILEGE_MODE.OWNER)
						if (v.getSelectQuery().getQuery().getExpression() instanceof PredicateExpression) {
							// getType does return either view or table
							// equivalence is symmetric
							if (equivalent.containsKey(v)) {
								// Forward direction: the view gets the predicate's type plus
								// everything already equivalent to that type.
								equivalent
										.get(v)
										.add(((PredicateExpression) v.getSelectQuery().getQuery().getExpression())
												.getType());
								if (equivalent.containsKey(((PredicateExpression) v.getSelectQuery().getQuery()
										.getExpression()).getType()))
									equivalent.get(v).addAll(
											equivalent.get(((PredicateExpression) v.getSelectQuery().getQuery()
													.getExpression()).getType()));
							} else {
								Set<IType> types = new HashSet<>();
								types.add(((PredicateExpression) v.getSelectQuery().getQuery().getExpression())
										.getType());
								equivalent.put(v, types);
							}

							// Backward direction: the type gets the view plus the view's set,
							// which by now holds the type itself, so sets end up containing their
							// own key.
							if (equivalent.containsKey(((PredicateExpression) v.getSelectQuery().getQuery()
									.getExpression()).getType())) {
								equivalent.get(((PredicateExpression) v.getSelectQuery().getQuery().getExpression())
										.getType()).add(v);
								if (equivalent.containsKey(v))
									equivalent.get(
											((PredicateExpression) v.getSelectQuery().getQuery().getExpression())
													.getType()).addAll(equivalent.get(v));
							} else {
								Set<IType> types = new HashSet<>();
								types.add(v);
								equivalent.put(((PredicateExpression) v.getSelectQuery().getQuery().getExpression())
										.getType(), types);
							}
						}
			}
			// Only owner-mode views whose query is a single predicate, and the types they select
			// from, get entries; other types have none.
			this.equivalent = equivalent;
		}
	}

	/**
	 * Used for child visitors: skips the user check and the fixpoint and shares the parent's map
	 * object; value is the result the sub-formula must reach.
	 */
	private FixedSecureResultVisitor(IUser user, IState state, boolean value, Map<IType, Set<IType>> equivalent) {
		super();
		this.user = user;
		this.state = state;
		this.value = value;
		this.equivalent = equivalent;
		ok = true;
	}

	@Override
	public void visit(PredicateExpression expr) {
		if (!ok)
			return;
		// Example: with value true and no grant covering R, R(x) becomes FALSE, so the rewritten
		// formula can be true only through authorized data; with value false it becomes TRUE
		// instead.
		if (authorized(expr.getType()))
			try {
				expression = expr.copy();
			} catch (MalformedExpressionException e) {
				assert false;
			}
		else if (value)
			expression = FalseExpression.getInstance();
		else if (!value)
			expression = TrueExpression.getInstance();
	}

	@Override
	public void visit(EqualityExpression expr) {
		if (!ok)
			return;
		try {
			// An equality involves no relation, so it is kept without any privilege check.
			expression = expr.copy();
		} catch (MalformedExpressionException e) {
			assert false;
		}
	}

	@Override
	public void visit(QuantifiedExpression expr) {
		if (!ok)
			return;
		// For EXISTS with an expected false result, the body is rewritten only when each
		// quantified variable is bound by an authorized predicate; otherwise the whole part
		// becomes TRUE.
		if (expr.getQuantifier() instanceof ExistentialQuantifier) {
			if (!value) {
				if (boundByAuthorized(expr.getVariables(), expr.getExpression())) {
					FixedSecureResultVisitor v = new FixedSecureResultVisitor(user, state, value, equivalent);
					expr.getExpression().accept(v);
					try {
						expression = new QuantifiedExpression(expr.getQuantifier(), expr.getVariables(), v.expression);
					} catch (MalformedExpressionException e) {
						assert false;
					}
				} else
					expression = TrueExpression.getInstance();
			} else if (value) {
				// An expected true EXISTS is kept only if AllAuthorizedVisitor accepts its whole
				// body, else it becomes FALSE; no partial rewrite is tried.
				if (allAuthorized(expr.getExpression()))
					try {
						expression = expr.copy();
					} catch (MalformedExpressionException e) {
						assert false;
					}
				else
					expression = FalseExpression.getInstance();
			}
		} else if (expr.getQuantifier() instanceof UniversalQuantifier) {
			// Mirror image of EXISTS: FORALL recurses when value is true and must be fully
			// authorized when value is false.
			if (value) {
				if (boundByAuthorized(expr.getVariables(), expr.getExpression())) {
					FixedSecureResultVisitor v = new FixedSecureResultVisitor(user, state, value, equivalent);
					expr.getExpression().accept(v);
					try {
						expression = new QuantifiedExpression(expr.getQuantifier(), expr.getVariables(), v.expression);
					} catch (MalformedExpressionException e) {
						assert false;
					}

				} else
					expression = FalseExpression.getInstance();
			} else if (!value) {
				if (allAuthorized(expr.getExpression()))
					try {
						expression = expr.copy();
					} catch (MalformedExpressionException e) {
						assert false;
					}
				else
					expression = TrueExpression.getInstance();
			}
		} else
			assert false;

	}

	// auxiliary
	private boolean boundByAuthorized(Set<Variable> variables, IExpression expression) {
		// True when every variable is bound in expression by a predicate over an authorized type;
		// an empty variable set yields true.
		boolean bound = true;
		// Authorized types: granted tables and owner-mode views, each widened by its equivalence
		// set.
		Set<IType> types = new HashSet<>();
		for (ITable t : state.getTables())
			if (authorized(t)) {
				types.add(t);
				if (this.equivalent.containsKey(t))
					types.addAll(this.equivalent.get(t));
			}
		for (IView v : state.getViews())
			if (this.authorized(v) && v.getMode() == PRIVILEGE_MODE.OWNER) {
				types.add(v);
				if (this.equivalent.containsKey(v))
					types.addAll(this.equivalent.get(v));
			}

		// Stops at the first variable that is not bound.
		for (Variable var : variables) {
			IsBoundByAuthorizedPredicateVisitor v = new IsBoundByAuthorizedPredicateVisitor(var, types);
			expression.accept(v);
			if (!v.getResult()) {
				bound = false;
				break;
			}
		}

		return bound;
	}

	@Override
	public void visit(UnaryExpression expr) {
		if (!ok)
			return;
		// Negation swaps the result its operand must reach. Example: value true and NOT R(x) with
		// R unauthorized; the child sees value false, turns R(x) into TRUE, and the result is NOT
		// TRUE.
		FixedSecureResultVisitor v = new FixedSecureResultVisitor(user, state, !value, equivalent);
		expr.getExpression().accept(v);
		try {
			expression = new UnaryExpression(expr.getOperator(), v.expression);
		} catch (MalformedExpressionException e) {
			assert false;
		}
	}

	@Override
	public void visit(PolyadicExpression expr) {
		if (!ok)
			return;
		// For AND with value false, each conjunct is rewritten on its own with the same value,
		// since one false conjunct suffices; with value true every conjunct must pass
		// AllAuthorizedVisitor, or the whole AND becomes FALSE.
		if (expr.getOperator() instanceof AndOperator)
			if (!value) {
				List<IExpression> exprs = new Vector<IExpression>();
				for (IExpression e : expr.getExpressions()) {
					FixedSecureResultVisitor v = new FixedSecureResultVisitor(user, state, value, equivalent);
					e.accept(v);
					exprs.add(v.expression);
				}
				try {
					expression = new PolyadicExpression(expr.getOperator(), exprs);
				} catch (MalformedExpressionException e1) {
					assert false;
				}
			} else if (value) {
				boolean authorized = true;
				for (IExpression e : expr.getExpressions())
					if (!allAuthorized(e)) {
						authorized = false;
						break;
					}
				if (authorized)
					try {
						expression = expr.copy();
					} catch (MalformedExpressionException e1) {
						assert false;
					}
				else
					expression = FalseExpression.getInstance();
			} else
				;
		else if (expr.getOperator() instanceof OrOperator) {
			// OR mirrors AND: value true rewrites each disjunct, while value false needs every
			// disjunct fully authorized or the OR becomes TRUE.
			if (value) {
				List<IExpression> exprs = new Vector<IExpression>();
				for (IExpression e : expr.getExpressions()) {
					FixedSecureResultVisitor v = new FixedSecureResultVisitor(user, state, value, equivalent);
					e.accept(v);
					exprs.add(v.expression);
				}
				try {
					expression = new PolyadicExpression(expr.getOperator(), exprs);
				} catch (MalformedExpressionException e1) {
					assert false;
				}

			} else if (!value) {
				boolean authorized = true;
				for (IExpression e : expr.getExpressions())
					if (!allAuthorized(e)) {
						authorized = false;
						break;
					}
				if (authorized)
					try {
						expression = expr.copy();
					} catch (MalformedExpressionException e1) {
						assert false;
					}
				else
					expression = TrueExpression.getInstance();
			}
		}

		else
			assert false;
	}

	/**
	 * Builds a fresh AllAuthorizedVisitor from this visitor's user and state for each call and
	 * returns its verdict.
	 */
	private boolean allAuthorized(IExpression e) {
		AllAuthorizedVisitor v = new AllAuthorizedVisitor(user, state);
		e.accept(v);
		return v.allAuthorized();
	}

	// returns true if the type is authorized. Rename is treated as selfsame
	// transformation as well. Relies on the right representation of types in
	// equivalent set.
	private boolean authorized(IType type) {
		// Only the user's select grants count, taken in policy order, returning at the first
		// match; a type matches when it is the granted object, lies in that object's equivalence
		// set, or is an anonymous view reducing to an authorized predicate.
		for (IPositiveGrantStatement g : state.getPolicy())
			if (g.getTarget().equals(user))
				if (g.getPrivilege() instanceof SelectPrivilege) {
					if (((SelectPrivilege) g.getPrivilege()).getObj().equals(type))
						return true;
					// type could be a view pointing to the grant
					if (this.equivalent.containsKey(((SelectPrivilege) g.getPrivilege()).getObj())
							&& this.equivalent.get(((SelectPrivilege) g.getPrivilege()).getObj()).contains(type))
						return true;
					// type could be an anonymous view whose query, once
					// normalized, is an existentially quantified predicate
					if (type instanceof AnonymousView) {
						// Variables are renumbered first; the largest number reported seeds the
						// counter for the anonymous-view removal below.
						IncrementalIdentifiers vInc = new IncrementalIdentifiers();
						((AnonymousView) type).getSelectQuery().getExpression().accept(vInc);
						IExpression rewritten = vInc.getRenamedExpression();
						{
							// remove anonymous views and rename the expression
							// to the new starting point
							IExpression old = null;
							int min = vInc.getMaximumValue();
							IExpression normalized = rewritten;
							// Each pass starts at the minimum the previous pass reported; the loop
							// ends when a pass returns an equal expression.
							do {
								RemoveAnonymousViewsVisitor vAnonymViews = new RemoveAnonymousViewsVisitor(min);
								normalized.accept(vAnonymViews);
								old = normalized;
								normalized = vAnonymViews.getTransformed();
								min = vAnonymViews.getMinValue();
							} while (!old.equals(normalized));
							rewritten = normalized;
						}
						// Only the shape "exists vars: P(...)" is reduced to P's type; any other
						// normalized shape, or an unauthorized P, falls through to the next grant.
						if (rewritten instanceof QuantifiedExpression)
							if (((QuantifiedExpression) rewritten).getQuantifier() instanceof ExistentialQuantifier)
								if (((QuantifiedExpression) rewritten).getExpression() instanceof PredicateExpression)
									if (this.authorized(((PredicateExpression) ((QuantifiedExpression) rewritten)
											.getExpression()).getType()))
										return true;
					}
				}
		return false;
	}

	@Override
	public void visit(FalseExpression expr) {
		if (!ok)
			return;
		// Constants are copied unchanged whatever value is.
		expression = expr.copy();
	}

	@Override
	public void visit(TrueExpression expr) {
		if (!ok)
			return;
		expression = expr.copy();
	}

	@Override
	public void visit(Variable var) {
		// Variables, constants and operators are reached only through their enclosing nodes, which
		// never dispatch to them in this class; the assert flags any such call when assertions are
		// enabled.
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

	/**
	 * Null until a visit on a valid visitor has produced a formula.
	 */
	public IExpression getFormula() {
		return this.expression;
	}

}
