package prototype.pdp.database.integrity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import prototype.objects.ITable;
import prototype.objects.IType;
import prototype.objects.IView;
import prototype.objects.MalformedDbObjectException;
import prototype.objects.PRIVILEGE_MODE;
import prototype.objects.implementation.View;
import prototype.pdp.secure.NormalizeVisitor;
import prototype.queries.MalformedExpressionException;
import prototype.queries.MalformedQueryException;
import prototype.queries.domain.relational.calculus.NonBooleanQuery;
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
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.select.ISelectStatement;

/**
 * Checks whether an expression is built only from the given types, or from fragments matching a
 * view expansion; the answer is read through getResult after accept.
 */
public class DeterminesVisitor implements IVisitor {

	private boolean result = false;
	private Set<IType> types;
	private Set<IExpression> extendedTypes;
	private IStatementFactory factory;

	/**
	 * Tables are kept as they are, while views are replaced by a copy whose query is expanded with
	 * invoker privileges until a fixed point. Any other type trips the assertion.
	 */
	public DeterminesVisitor(Set<? extends IType> types, IStatementFactory factory){
		this.types = new HashSet<IType>();
		this.extendedTypes = new HashSet<IExpression>();
		this.factory = factory;
		//In this first phase the types will be "normalized" - any views in the types set will be rewritten into equisatisfiable expressions without any views.
		for (IType t : types){
			//If t is a table, simply add it
			if (t instanceof ITable){
				this.types.add(t);
			}
			//If it is a view, add a view with the normalized expression to the types set.
			else if (t instanceof IView) {
				IExpression normalized = ((IView)t).getSelectQuery().getQuery().getExpression();
				IExpression old = null;
				//Deconflict it, i.e. rename all variables with clashing names.
				IncrementalIdentifiers vInc = new IncrementalIdentifiers();
				normalized.accept(vInc);
				normalized = vInc.getRenamedExpression();
				// Fresh variable names created during normalization start above the largest number
				// used by the renaming, so they cannot clash with existing names.
				int min = vInc.getMaximumValue();
				//Create a list of variables that is used later for the select query.
				List<Variable> vars = new Vector<Variable>();
				for (Variable v : ((NonBooleanQuery)((IView)t).getSelectQuery().getQuery()).getOutput()){
					try {
						// The view's output variables are mapped through the same renaming as its
						// body, so the new select query still refers to the right variables.
						vars.add(new Variable(IncrementalIdentifiers.getPrefix() + vInc.getAssignment().get(v)));
					} catch (MalformedExpressionException e1) {
						assert false;
					}
				}
				//To get a fully normalized expression, we normalize until nothing is expandable anymore.
				do {
					NormalizeVisitor vNorm = new NormalizeVisitor(IncrementalIdentifiers.getPrefix(), min, PRIVILEGE_MODE.INVOKER);
					normalized.accept(vNorm);
					old = normalized;
					normalized = vNorm.getNormalizedExpression();
					min = vNorm.getMaximumValue();
				} while (!old.equals(normalized));
				//Create a select statement and add the expression.
				try {
					ISelectStatement stmt = factory.createSelectStatement(((IView)t).getSelectQuery().getInvoker(), new NonBooleanQuery(vars, normalized));
					IView normalizedView = new View(t.getId(), ((IView) t).getOwner(), ((IView)t).getMode(), t.getFields(), stmt);
					this.types.add(normalizedView);
				} catch (MalformedStatementException
						| MalformedQueryException | MalformedDbObjectException e) {
					assert false;
				}
			}
			else {
				assert false;
			}
		}
		//Now also consider any view that expands any of the types.
		for (IType t : this.types){
			if (t instanceof IView) {
				IExpression normalized = ((IView)t).getSelectQuery().getQuery().getExpression();
				IExpression old = null;
				//Deconflict it, i.e. rename all variables with clashing names.
				IncrementalIdentifiers vInc = new IncrementalIdentifiers();
				normalized.accept(vInc);
				normalized = vInc.getRenamedExpression();
				extendedTypes.add(normalized);
				int min = vInc.getMaximumValue();
				//To get a fully normalized expression, we normalize until nothing is expandable anymore.
				do {
					NormalizeVisitor vNorm = new NormalizeVisitor(IncrementalIdentifiers.getPrefix(), min, PRIVILEGE_MODE.OWNER);
					normalized.accept(vNorm);
					old = normalized;
					normalized = vNorm.getNormalizedExpression();
					//Add the normalized expression to the extendedTypes list.
					extendedTypes.add(normalized);
					min = vNorm.getMaximumValue();
				} while (!old.equals(normalized));
			}
		}
	}

	/**
	 * Child visitors share the parent's sets instead of copying them, so the expensive
	 * normalization in the public constructor runs only once.
	 */
	private DeterminesVisitor(Set<IType> types, Set<IExpression> extendedTypes, IStatementFactory factory){
		this.types = types;
		this.extendedTypes = extendedTypes;
		this.factory = factory;
	}

	/**
	 * The result is only ever set to true, so a fresh visitor is needed for each subexpression.
	 */
	public void visit(PredicateExpression expr) {
		//A predicate is authorized if its type is one of the types or it matches an extended view expression.
		if (this.types.contains(expr.getType()) || (containedInExtend(expr))){
			result = true;
		}
	}

	/**
	 * Equalities and constants need no table access, so they are always accepted.
	 */
	public void visit(EqualityExpression expr) {
		result = true;
	}

	public void visit(FalseExpression expr) {
		result = true;
	}
	
	public void visit(TrueExpression expr) {
		result = true;
	}

	/**
	 * Variables are handled inside predicates and equalities, so this visitor should never reach
	 * one.
	 */
	public void visit(Variable var) {
		assert false;
	}

	public void visit(QuantifiedExpression expr) {
		//A quantified expression is authorized if what is being quantified over is, or if it matches an extended view expression.
		DeterminesVisitor v = new DeterminesVisitor(this.types, this.extendedTypes, this.factory);
		expr.getExpression().accept(v);
		if (containedInExtend(expr) || v.getResult()){
			this.result = true;
		}
	}

	public void visit(UnaryExpression expr) {
		//A unary expression is authorized if its operand is, or if it matches an extended view expression.
		DeterminesVisitor v = new DeterminesVisitor(this.types, this.extendedTypes, this.factory);
		expr.getExpression().accept(v);
		if (containedInExtend(expr) || v.getResult()){
			this.result = true;
		}
	}

	public void visit(PolyadicExpression expr) {
		//A polyadic expression is authorized if all its subformulas are, or if it matches an extended view expression.
		boolean allAuthorized = true;
		// Every subformula is visited even after one fails; the order does not change the outcome.
		for (IExpression e : expr.getExpressions()){
			DeterminesVisitor v = new DeterminesVisitor(this.types, this.extendedTypes, this.factory);
			e.accept(v);
			if (!v.getResult()){
				allAuthorized = false;
			}
		}
		if (allAuthorized || containedInExtend(expr)){
			this.result = true;
		}
	}

	public void visit(Constant expr) {
		assert false;

	}

	public boolean getResult(){
		return this.result;
	}

	/**
	 * Both sides are renamed with fresh IncrementalIdentifiers, so expressions that differ only in
	 * variable names compare as equal.
	 */
	private boolean containedInExtend(IExpression expression) {
		for (IExpression eView : this.extendedTypes){
			IncrementalIdentifiers vInc = new IncrementalIdentifiers();
			//Rename the expression so it can be compared.
			eView.accept(vInc);
			eView = vInc.getRenamedExpression();
			vInc = new IncrementalIdentifiers();
			expression.accept(vInc);
			if (eView.equals(vInc.getRenamedExpression()))
				return true;
		}
		return false;
	}

	/**
	 * Operators are not visited on their own by this visitor; reaching one trips the assertion.
	 */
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
}
