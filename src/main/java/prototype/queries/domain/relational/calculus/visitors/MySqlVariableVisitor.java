/*
 * Walks a calculus expression and records, for each variable, the SQL column that supplies it: a
 * table alias plus the field name at the operand's position in the first positive predicate that
 * binds it. Every nested visitor shares one variablesToSqlNames map, so the first predicate
 * reached in traversal order fixes a variable's name, and later predicates skip it. The types list
 * is shared by the children of a conjunction, disjunction or negation, so occurrence numbers count
 * predicates of the same type within one nesting level. Each quantifier starts a fresh list at
 * nestingLevel+1. Negation only flips isPositive, so a negated predicate still advances the
 * occurrence counter but binds no variables.
 */
package prototype.queries.domain.relational.calculus.visitors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

public class MySqlVariableVisitor implements IVisitor {

	/**
	 * Shared by every visitor spawned from the root; read the finished mapping through
	 * getVariablesToSqlNames after the root accept returns.
	 */
	private Map<Variable, String> variablesToSqlNames;
	private int nestingLevel;
	private boolean isPositive;
	private List<IType> types;
	/**
	 * Variables pinned to a fixed nesting level; their aliases use this level instead of the
	 * current one.
	 */
	private Map<Variable, Integer> varToNestingLevel;

	private MySqlVariableVisitor(
			Map<Variable, String> variablesToSqlNames,
			int nestingLevel, boolean isPositive, List<IType> types, Map<Variable, Integer> varToNestingLevel) {
		super();
		this.variablesToSqlNames = variablesToSqlNames;
		this.nestingLevel = nestingLevel;
		this.isPositive = isPositive;
		this.types = types;
		this.varToNestingLevel = varToNestingLevel;
	}

	public MySqlVariableVisitor(Map<Variable, Integer> varToNestingLevel) {
		this.variablesToSqlNames = new HashMap<Variable, String>();
		nestingLevel = 0;
		isPositive = true;
		types = new Vector<IType>();
		this.varToNestingLevel = varToNestingLevel;
	}

	@Override
	public void visit(PredicateExpression expr) {
		// The type is added before the polarity check, so a negated predicate still counts toward
		// later occurrence numbers of its type.
		types.add(expr.getType());
		if (isPositive) {
			// number of occurrences of this type so far, used to tell table aliases apart
			int i = 0;
			// The count includes the type just added, so the first predicate of a type at a level
			// gets 1; two predicates of type T at level 0 get aliases ending _0_1 and _0_2.
			for (IType type : types)
				if (type.equals(expr.getType()))
					++i;
			for (int j = 0; j < expr.getOperands().size(); ++j) {
				// Operand j maps to field j of the type, so operand order must match getFields
				// order; constants and already named variables are skipped.
				if (expr.getOperands().get(j) instanceof Variable && !variablesToSqlNames.containsKey(expr.getOperands().get(j)))
					if (varToNestingLevel.containsKey(expr.getOperands().get(j)))
						variablesToSqlNames.put((Variable) expr.getOperands().get(j), getTableIdentifier(expr.getType(),
								varToNestingLevel.get(expr.getOperands().get(j)), i) + "." + expr.getType().getFields().get(j));
					else
						variablesToSqlNames.put((Variable) expr.getOperands().get(j), getTableIdentifier(expr.getType(),
								nestingLevel, i) + "." + expr.getType().getFields().get(j));
			}
		}
	}

	@Override
	public void visit(EqualityExpression expr) {
	}

	@Override
	public void visit(FalseExpression expr) {
	}

	@Override
	public void visit(TrueExpression expr) {
	}

	@Override
	public void visit(QuantifiedExpression expr) {
		// Collects the types occurring in the body, which decides whether the quantified variables
		// are pinned to the inner level.
		MySqlGetTypes typeVisitor = new MySqlGetTypes();
		expr.getExpression().accept(typeVisitor);
		boolean booleanSemantics;
		if (typeVisitor.getTypes().isEmpty())
			booleanSemantics = false;
		else
			booleanSemantics = true;
		Map<Variable, Integer> freeVars;
		// without any types in the body, the quantified variables are bound to the inner nesting level
		if (!booleanSemantics) {
			freeVars = new HashMap<Variable, Integer>(varToNestingLevel);
			for (Variable v : expr.getVariables())
				freeVars.put(v, nestingLevel+1);
		} else
			freeVars = new HashMap<Variable, Integer>(varToNestingLevel);
		// The body is visited one level deeper with polarity reset to positive and an empty types
		// list, so occurrence numbers restart at 1 inside each quantifier while the name map stays
		// shared.
		MySqlVariableVisitor visitor = new MySqlVariableVisitor(variablesToSqlNames, nestingLevel + 1, true, new Vector<IType>(), freeVars);
		expr.getExpression().accept(visitor);
	}

	@Override
	public void visit(UnaryExpression expr) {
		// Only the polarity flips, and types and pinned levels are shared with the parent, so in
		// not not P the predicate P binds its variables again.
		MySqlVariableVisitor visitor = new MySqlVariableVisitor(variablesToSqlNames, nestingLevel, !isPositive, types, varToNestingLevel);
		expr.getExpression().accept(visitor);
	}

	@Override
	public void visit(PolyadicExpression expr) {
		for (IExpression expression : expr.getExpressions()) {
			// Each operand gets its own copy of the level map but shares the types list, so
			// siblings of the same type get occurrences 1, 2 and so on in visit order.
			MySqlVariableVisitor visitor = new MySqlVariableVisitor(variablesToSqlNames, nestingLevel, isPositive, types, new HashMap<Variable, Integer>(varToNestingLevel));
			expression.accept(visitor);
		}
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

	// alias of the form <typeId>_<nestingLevel>_<occurrence>
	public static String getTableIdentifier(IType type, int nestingLevel, int occurrence) {
		// For nestingLevel 1 and occurrence 2 the alias is the type id followed by _1_2.
		return type.getId() + "_" + nestingLevel + "_" + occurrence;
	}

	public Map<Variable, String> getVariablesToSqlNames() {
		return variablesToSqlNames;
	}
}
