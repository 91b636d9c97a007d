/*
 * Rewrites a relational calculus formula so that each predicate refers only to types the given
 * user holds a select grant on: tables, owner-mode views, and existential projections of either.
 * The public constructor gathers those authorized types and adds an anonymous view for each
 * projection. A caller then passes the visitor to the formula's accept method and reads
 * getRewrittenFormula. Each compound node is rewritten by a child visitor built with the private
 * constructor, which shares the same type set; negation flips the polarity flag. Alongside the
 * formula, each visit computes the range-restricted variables, which decide whether a quantifier
 * can be kept.
 */
package prototype.pdp.secure.newPdp;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import prototype.objects.ITable;
import prototype.objects.IType;
import prototype.objects.IView;
import prototype.objects.MalformedDbObjectException;
import prototype.objects.PRIVILEGE_MODE;
import prototype.objects.implementation.AnonymousView;
import prototype.privileges.SelectPrivilege;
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
import prototype.queries.domain.relational.calculus.visitors.IVisitor;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.Equality;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.system.interfaces.IState;
import prototype.users.IUser;
import prototype.util.Util;

public class FixedSecureResultVisitor implements IVisitor {
	/**
	 * False when the user or state was rejected or a projection query could not be built; every
	 * visit then does nothing and the rewritten formula stays null.
	 */
	private boolean ok;
	/**
	 * Polarity: when true the rewrite must imply the original formula, so predicates become a
	 * disjunction of contained types; when false the original must imply the rewrite, so they
	 * become a conjunction of containing types.
	 */
	private boolean value;
	private IState state;
	private IUser user;
	private IExpression expression;
	/**
	 * Variables the rewritten formula binds to a finite range; set by every visit that runs while
	 * ok is true.
	 */
	private Set<Variable> rangeRestricted;
	/**
	 * Never changed in this class, so equalities contribute no range-restricted variable.
	 */
	private boolean strict = true;
	/**
	 * Authorized types the rewrite may use, generated projections included; child visitors receive
	 * this same set.
	 */
	private Set<IType> types;

	/**
	 * Constructor.
	 *
	 * @param user
	 * @param state
	 * @param value
	 */
	public FixedSecureResultVisitor(IUser user, IState state, boolean value) {
		// A user absent from the state's users leaves ok false and every field except strict
		// unset.
		if (user == null || state == null || !state.getUsers().contains(user))
			this.ok = false;
		else {
			this.ok = true;
			this.user = user;
			this.state = state;
			this.value = value;

			this.types = new HashSet<IType>();
			for (ITable t : state.getTables()) {
				if (this.authorized(t))
					this.types.add(t);
			}

			for (IView v : state.getViews()) {
				// Views count only when granted to the user and in owner mode, while tables need
				// only the grant.
				if (this.authorized(v) && v.getMode() == PRIVILEGE_MODE.OWNER)
					this.types.add(v);
			}

			try {
				// Projections are collected separately and merged after the loop, because adding
				// to types while iterating it would make the HashSet iterator throw.
				Set<IType> additionalTypes = new HashSet<IType>();
				for (IType type : this.types) {
					List<IOperand> operands = null;
					LinkedHashSet<Variable> vars = null;

					if (type instanceof IView) {
						operands = new Vector<IOperand>(((NonBooleanQuery) ((IView) type).getSelectQuery().getQuery()).getOutput());
						vars = new LinkedHashSet<Variable>(((NonBooleanQuery) ((IView) type).getSelectQuery().getQuery()).getOutput());
					} else if (type instanceof ITable) {
						operands = new Vector<IOperand>(((ITable) type).getFreeVariables());
						vars = new LinkedHashSet<Variable>(((ITable) type).getFreeVariables());
					} else if (type instanceof AnonymousView) {
						operands = new Vector<IOperand>(((AnonymousView) type).getSelectQuery().getOutput());
						vars = new LinkedHashSet<Variable>(((AnonymousView) type).getSelectQuery().getOutput());
					}

					PredicateExpression pred = new PredicateExpression(type, operands);
					// Project away every proper, non-empty subset of the variables
					for (Set<Variable> set : Util.powerset(vars)) {
						// The empty subset and a subset as large as the type's cardinality are
						// skipped, so a type of cardinality 2 over x and y yields only the subsets
						// {x} and {y}.
						if (!set.isEmpty() && set.size() != type.getCardinality()) {
							Set<Variable> freeVars = new LinkedHashSet<Variable>(vars);
							freeVars.removeAll(set);
							NonBooleanQuery query;
							if (!set.isEmpty())
								query =
									new NonBooleanQuery
									(
											new Vector<Variable>(freeVars),
											new QuantifiedExpression(ExistentialQuantifier.getInstance(), new LinkedHashSet<Variable>(set), pred)
									);
							else
								query = new NonBooleanQuery(new Vector<Variable>(freeVars), pred);
							// The view id joins the type id and the remaining variables, e.g.
							// T_(y) for table T with x quantified away.
							AnonymousView v = this.createAnonymousView(type.getId(), new Vector<Variable>(freeVars), query);
							additionalTypes.add(v);
						}
					}
				}
				this.types.addAll(additionalTypes);
			} catch (MalformedQueryException | MalformedExpressionException e) {
				// Any failure disables the whole visitor rather than leaving a partial type set.
				e.printStackTrace();
				this.ok = false;
			}
		}
	}

	/**
	 * Constructor.
	 *
	 * @param user
	 * @param state
	 * @param value
	 * @param types
	 */
	private FixedSecureResultVisitor(IUser user, IState state, boolean value, Set<IType> types) {
		// Child visitors skip validation and type collection, reusing the parent's already-checked
		// user, state and types.
		this.ok = true;
		this.user = user;
		this.state = state;
		this.value = value;
		this.types = types;
	}

	/**
	 * Returns the rewritten formula.
	 *
	 * @return
	 */
	public IExpression getRewrittenFormula() {
		// Null until a visit has run on a visitor whose ok is true.
		return this.expression;
	}

	@Override
	public void visit(PredicateExpression expr) {
		// Only proceed if the construction was ok
		if (this.ok) {
			// Under true polarity a type is chosen when its query is contained in the predicate's
			// own query; under false polarity, when it contains that query.
			Set<IType> selection = new HashSet<IType>();

			NonBooleanQuery query = this.constructNonBooleanQuery(expr.getType());
			for (IType type : this.types) {
				if (this.value == true) {
					NonBooleanQuery contained = this.constructNonBooleanQuery(type);
					if (ContainmentChecker.getInstance().contains(contained, query))
						selection.add(type);
				} else {
					NonBooleanQuery container = this.constructNonBooleanQuery(type);
					if (ContainmentChecker.getInstance().contains(query, container))
						selection.add(type);
				}
			}


			// Construct the new predicate expressions
			Vector<IExpression> exprs = new Vector<IExpression>();
			for (IType type : selection) {
				try {
					// Each chosen type is applied to the predicate's original operands in their
					// original order.
					PredicateExpression pred = new PredicateExpression(type, expr.getOperands());
					exprs.add(pred);
				} catch (MalformedExpressionException e) {
					assert(false);
				}
			}

			// Combine the expressions
			if (this.value == true) {
				try {
					// Under true polarity the chosen types are OR-ed; with none chosen the result
					// is False, which implies anything.
					if (exprs.size() > 1)
						this.expression = new PolyadicExpression(OrOperator.getInstance(), exprs);
					else if (exprs.size() == 1)
						this.expression = exprs.get(0);
					else
						this.expression = FalseExpression.getInstance();
				} catch (MalformedExpressionException e) {
					assert(false);
				}
			} else {
				try {
					// Under false polarity they are AND-ed; with none chosen the result is True,
					// which anything implies.
					if (exprs.size() > 1)
						this.expression = new PolyadicExpression(AndOperator.getInstance(), exprs);
					else if (exprs.size() == 1)
						this.expression = exprs.get(0);
					else
						this.expression = TrueExpression.getInstance();
				} catch (MalformedExpressionException e) {
					assert(false);
				}
			}

			// Range restricted variables
			this.rangeRestricted = new HashSet<Variable>();
			// A constant result constrains nothing, so only a real predicate marks its variable
			// operands as range-restricted; constant operands are ignored.
			if (!(this.expression instanceof TrueExpression) && !(this.expression instanceof FalseExpression)) {
				for (IOperand op : expr.getOperands()) {
					if (op instanceof Variable)
						this.rangeRestricted.add((Variable) op);
				}
			}
		}
	}

	/**
	 * Create an anonymous view for the given query.
	 *
	 * @param id
	 * @param vars
	 * @param query
	 * @return
	 */
	private AnonymousView createAnonymousView(String id, List<Variable> vars, NonBooleanQuery query) {
		// For id T and variables [x, y] the loop builds the id T_(x, y) and takes the fields from
		// the strings of the query's output; with null vars the id stays T.
		List<String> fields = new Vector<String>();
		String viewId = id;
		for (int i = 0; i < query.getOutput().size(); i++) {
			if (vars != null) {
				if (i == 0)
					viewId = viewId + "_(";
				else
					viewId = viewId + ", ";
				viewId = viewId + vars.get(i).toString();
			}
			fields.add(query.getOutput().get(i).toString());
			if (vars != null && i == query.getOutput().size() - 1)
				viewId = viewId + ")";
		}


		AnonymousView result;
		try {
			result = new AnonymousView(viewId, fields, query);
		} catch (MalformedDbObjectException e1) {
			assert(false);
			result = null;
		}

		return result;
	}

	/**
	 * Constructs and returns the non-boolean query for the given object.
	 *
	 * @param type
	 * @return
	 */
	private NonBooleanQuery constructNonBooleanQuery(IType type) {
		// Tables get a query that outputs their free variables over a predicate on the table
		// itself; views and anonymous views return their stored select query; any other type
		// yields null.
		NonBooleanQuery query = null;
		if (type instanceof ITable) {
			Vector<IOperand> operands = new Vector<IOperand>();
			for (Variable var : ((ITable) type).getFreeVariables()) {
				operands.add(var);
			}
			try {
				PredicateExpression pred = new PredicateExpression(type, operands);

				query = new NonBooleanQuery(((ITable) type).getFreeVariables(), pred);
			} catch (MalformedExpressionException | MalformedQueryException e) {
				e.printStackTrace();
				assert(false);
			}
		} else if (type instanceof IView){
			query = (NonBooleanQuery) ((IView) type).getSelectQuery().getQuery();
		} else if (type instanceof AnonymousView) {
			query = ((AnonymousView) type).getSelectQuery();
		}
		return query;
	}

	/**
	 * Returns true if the user is authorized for this type, false otherwise.
	 *
	 * @param type
	 * @return
	 */
	private boolean authorized(IType type) {
		// Only a select grant whose target is this user and whose object equals the type counts;
		// other privileges and other users are skipped.
		for (IPositiveGrantStatement g : this.state.getPolicy()) {
			if (g.getTarget().equals(this.user) && g.getPrivilege() instanceof SelectPrivilege) {
				if (((SelectPrivilege) g.getPrivilege()).getObj().equals(type))
					return true;
			}
		}

		return false;
	}

	@Override
	public void visit(EqualityExpression expr) {
		if (this.ok) {
			// Equalities need no authorization and are kept as they are.
			this.expression = expr;
			this.rangeRestricted = new HashSet<Variable>();

			// Range restricted variables
			if (!this.strict) {
				// In non-strict mode x = c restricts x; an equality between two variables or two
				// constants restricts nothing.
				if (expr.getOp1() instanceof Variable && expr.getOp2() instanceof Constant)
					this.rangeRestricted.add((Variable) expr.getOp1());
				else if (expr.getOp2() instanceof Variable && expr.getOp1() instanceof Constant)
					this.rangeRestricted.add((Variable) expr.getOp2());
			}
		}
	}

	@Override
	public void visit(QuantifiedExpression expr) {
		if (this.ok) {
			// The body is rewritten with the same polarity by a child that shares the authorized
			// types.
			FixedSecureResultVisitor v = new FixedSecureResultVisitor(this.user, this.state, this.value, this.types);
			expr.getExpression().accept(v);

			// Construct the new expression
			if (v.rangeRestricted.containsAll(expr.getVariables())) {
				this.rangeRestricted = new HashSet<Variable>(v.rangeRestricted);
				this.rangeRestricted.removeAll(expr.getVariables());
				try {
					this.expression = new QuantifiedExpression(expr.getQuantifier(), expr.getVariables(), v.getRewrittenFormula());
				} catch (MalformedExpressionException e) {
					// Should never happen
					assert(false);
				}
			} else {
				// Resort to the constant expressions
				if (this.value == true)
					this.expression = FalseExpression.getInstance();
				else
					this.expression = TrueExpression.getInstance();
				this.rangeRestricted = new HashSet<Variable>();
			}
		}
	}

	@Override
	public void visit(UnaryExpression expr) {
		if (this.ok) {
			// Negation reverses implication, so the operand is rewritten with the opposite
			// polarity: for not R to imply not P, P must imply its rewrite R.
			FixedSecureResultVisitor v = new FixedSecureResultVisitor(this.user, this.state, !this.value, this.types);
			expr.getExpression().accept(v);

			// Construct the new expression
			try {
				this.expression = new UnaryExpression(NotOperator.getInstance(), v.getRewrittenFormula());
			} catch (MalformedExpressionException e) {
				assert(false);
			}
			// Unary expressions do not have any range restricted variables
			this.rangeRestricted = new HashSet<Variable>();
		}
	}

	@Override
	public void visit(PolyadicExpression expr) {
		if (this.ok) {
			// Each operand is rewritten with the same polarity, since AND and OR preserve
			// implication in each argument.
			Vector<IExpression> exprs = new Vector<IExpression>();
			for (IExpression e : expr.getExpressions()) {
				FixedSecureResultVisitor v = new FixedSecureResultVisitor(this.user, this.state, this.value, this.types);
				e.accept(v);
				exprs.add(v.getRewrittenFormula());
				// The first operand seeds the set; after that, conjunction unions the operands'
				// sets because one bound conjunct suffices, while disjunction keeps only variables
				// bound in every branch.
				if (this.rangeRestricted == null)
					this.rangeRestricted = new HashSet<Variable>(v.rangeRestricted);
				else if (expr.getOperator() instanceof AndOperator) {
					this.rangeRestricted.addAll(v.rangeRestricted);
				} else if (expr.getOperator() instanceof OrOperator) {
					this.rangeRestricted.retainAll(v.rangeRestricted);
				}
			}

			// Construct the new expression
			try {
				this.expression = new PolyadicExpression(expr.getOperator(), exprs);
			} catch (MalformedExpressionException e) {
				assert(false);
			}
		}
	}

	@Override
	public void visit(Variable var) {
		// Variables, constants and operators are read by their parent nodes and never visited;
		// with assertions disabled these methods do nothing.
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
	public void visit(FalseExpression expr) {
		if (this.ok) {
			// Constants are kept under either polarity since they need no authorization.
			this.expression = expr.copy();
			// A constant restricts no variable
			this.rangeRestricted = new HashSet<Variable>();
		}
	}

	@Override
	public void visit(TrueExpression expr) {
		if (this.ok) {
			this.expression = expr.copy();
			// A constant restricts no variable
			this.rangeRestricted = new HashSet<Variable>();
		}
	}

	@Override
	public void visit(UniversalQuantifier op) {
		assert(false);
	}

}
