package prototype.pdp.secure;

import java.util.Iterator;

import prototype.objects.IType;
import prototype.privileges.SelectPrivilege;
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
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.system.interfaces.IState;
import prototype.users.IUser;

/**
 * This visitor must be used only after the normal form conformance predicate has been satisfied.
 * It checks if the expression is authorized.
 */
public class AllAuthorizedVisitor implements IVisitor {
	private boolean ok;
	private boolean result;
	private IState state;
	private IUser user;
	
	/**Constructs a visitor for the given user and state.
	 * @param user the user making the request
	 * @param state the current state
	 * @pre user != null and state != null and (state.getUsers()).contains(user)
	 * @post ok
	 */
	public AllAuthorizedVisitor(IUser user, IState state) {
		// An unknown or null user leaves ok false, every visit does nothing, and allAuthorized()
		// returns false.
		if (user == null || !state.getUsers().contains(user)){
			this.ok = false;
		} else {
			this.ok = true;
			this.user = user;
			this.state = state;
			this.result = false;
		}
	}

	@Override
	public void visit(PredicateExpression expr) {
		if (ok){		
			this.result = authorized(this.state, this.user, expr.getType());
		}
	}

	@Override
	public void visit(EqualityExpression expr) {
		if (ok){
			this.result = true;
		}
	}

	@Override
	public void visit(QuantifiedExpression expr) {
		if (ok){
			// Each subexpression gets a fresh visitor so one result cannot leak into another.
			AllAuthorizedVisitor v = new AllAuthorizedVisitor(this.user, this.state);
			expr.getExpression().accept(v);
			this.result = v.allAuthorized();
		}
	}

	@Override
	// cannot have negations
	public void visit(UnaryExpression expr) {
		if (ok){
			AllAuthorizedVisitor v = new AllAuthorizedVisitor(this.user, this.state);
			expr.getExpression().accept(v);
			this.result = v.allAuthorized();
		}
	}

	@Override
	public void visit(PolyadicExpression expr) {
		if (ok){
			boolean allAuthorized = true;
			for (IExpression expression : expr.getExpressions()){
				AllAuthorizedVisitor v = new AllAuthorizedVisitor(this.user, this.state);
				expression.accept(v);
				// Every operand is visited even after a failure; the result is true only if all of
				// them are authorized, and an empty operand list gives true.
				allAuthorized = allAuthorized && v.allAuthorized();
			}
			this.result = allAuthorized; 
		}
	}

	/**
	 * Constant and equality expressions read no table, so they need no privilege.
	 */
	@Override
	public void visit(FalseExpression expr) {
		if (ok){
			this.result = true;
		}
	}

	@Override
	public void visit(TrueExpression expr) {
		if (ok){
			this.result = true;
		}
	}
	
	/**
	 * Authorized only by a direct SELECT grant to this user on exactly this type; privileges on
	 * views over the type are not considered here.
	 */
	private boolean authorized(IState state, IUser user, IType type) {
		Iterator<IPositiveGrantStatement> iterator = state.getPolicy().iterator();
		while (iterator.hasNext()){
			IPositiveGrantStatement g = iterator.next();
			if (g.getTarget().equals(user) && g.getPrivilege() instanceof SelectPrivilege && ((SelectPrivilege)g.getPrivilege()).getObj().equals(type)){
				return true;
			}
		}
		return false;
	}

	@Override
	public void visit(Variable var) {
		// not called - writing this within relational queries may only create a schema issue
		assert false;
	}

	@Override
	public void visit(Constant expr) {
		// not called - writing this within relational queries may only create a schema issue
		assert false;
	}

	@Override
	public void visit(AndOperator op) {
		// not called - writing this within relational queries may only create a schema issue
		assert false;
	}

	@Override
	public void visit(Equality op) {
		// not called - writing this within relational queries may only create a schema issue
		assert false;
	}

	@Override
	public void visit(ExistentialQuantifier op) {
		// not called - writing this within relational queries may only create a schema issue
		assert false;
	}

	@Override
	public void visit(NotOperator op) {
		// not called - writing this within relational queries may only create a schema issue
		assert false;
	}

	@Override
	public void visit(OrOperator op) {
		// not called - writing this within relational queries may only create a schema issue
		assert false;
	}

	@Override
	public void visit(UniversalQuantifier op) {
		// not called - writing this within relational queries may only create a schema issue
		assert false;
	}

	public boolean allAuthorized(){
		return this.result;
	}
}
