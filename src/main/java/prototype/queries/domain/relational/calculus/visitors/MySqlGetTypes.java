/*
 * Collects, in traversal order, the type of each predicate expression in an expression. Every
 * child visitor is built around the same list, so all additions land in the one list read back by
 * getTypes. Duplicates are kept, so a type used by two predicates appears twice. Only existential
 * quantifiers are descended into.
 */
package prototype.queries.domain.relational.calculus.visitors;

import java.util.List;
import java.util.Vector;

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
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.Equality;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;

/**
 * Visitor that collects the types of the predicate
 * expressions in an expression.
 *
 */
public class MySqlGetTypes implements IVisitor{

	private List<IType> types;
	
	public MySqlGetTypes(){
		// A Vector, so insertion order is the left-to-right order of the predicates in the tree.
		types=new Vector<IType>();
	}
	
	/**
	 * Shares the list itself rather than copying it, which is how nested visits report to the
	 * root.
	 */
	private MySqlGetTypes(List<IType> types){
		this.types = types;
	}
	
	@Override
	public void visit(PredicateExpression expr) {
		// For R(x) and exists y S(y), the list becomes the type of R followed by the type of S.
		types.add(expr.getType());
	}

	@Override
	public void visit(PolyadicExpression expr) {
		for(IExpression e : expr.getExpressions()){
			MySqlGetTypes v = new MySqlGetTypes(types);
			e.accept(v);			
		}
	}

	/**
	 * Equalities, true and false carry no predicate, so they add nothing.
	 */
	@Override
	public void visit(EqualityExpression expr) {
		//No types
	}

	@Override
	public void visit(TrueExpression expr) {
		//No types
	}

	@Override
	public void visit(FalseExpression expr) {
		//No types
	}

	@Override
	public void visit(QuantifiedExpression expr) {
		// Only an existential body is searched; a universal or any other quantifier is not
		// expected here.
		if(expr.getQuantifier() instanceof ExistentialQuantifier){
			MySqlGetTypes v = new MySqlGetTypes(types);
			expr.getExpression().accept(v);
		}else if(expr.getQuantifier() instanceof UniversalQuantifier){
			assert(false);
		}else{
			assert(false);
		}
	}

	@Override
	public void visit(UnaryExpression expr) {
		MySqlGetTypes v = new MySqlGetTypes(types);
		expr.getExpression().accept(v);	
	}

	@Override
	public void visit(Variable expr) {
		// Operands and operators are not reached, because predicate operands are never visited.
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

	/**
	 * Returns the shared list itself, not a copy.
	 */
	public List<IType> getTypes(){
		return types;
	}
	
}
