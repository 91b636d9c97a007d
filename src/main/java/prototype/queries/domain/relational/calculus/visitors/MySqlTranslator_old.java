/*
 * Translates a relational calculus expression tree into a MySQL condition string. Predicates write
 * their column comparisons into an equalities list rather than the result text, and the nearest
 * enclosing EXISTS puts that list into its WHERE clause. AND operands and NOT share the parent's
 * list, while OR operands each get their own. Each predicate appends its type to the types list,
 * and the count of that type so far picks its table alias, so visit order fixes the aliases in the
 * FROM list. booleanSemantics decides whether a subquery starts a fresh type list or keeps
 * extending the current one.
 */
package prototype.queries.domain.relational.calculus.visitors;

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
import prototype.util.Util;

public class MySqlTranslator_old implements IVisitor {

	/**
	 * Result text of the last visit; predicates never set it, so their conditions live only in
	 * equalities.
	 */
	private String sqlExpression = "";
	/**
	 * Types of visited predicates in visit order; positions fix alias numbers and the FROM entries
	 * of the enclosing EXISTS.
	 */
	private List<IType> types;
	private Map<Variable, String> variablesToSqlNames;
	/**
	 * Conditions waiting for the nearest EXISTS; may be the same list object as a parent's, so
	 * adding here can add to the parent's.
	 */
	private List<String> equalities;
	private int nestingLevel;
	private boolean isPositive; //true: even number of "NOT" above expression, false: uneven number of "NOT" above expression
	private boolean booleanSemantics; //true: subqueries start with a fresh type list, false: subqueries share the current type list

	/**
	 * Top-level entry point with boolean semantics on, so the first EXISTS starts its own type
	 * list.
	 */
	public MySqlTranslator_old(Map<Variable, String> variablesToSqlNames) {
		sqlExpression = "";
		types = new Vector<IType>();
		this.variablesToSqlNames = variablesToSqlNames;
		equalities = new Vector<String>();
		nestingLevel = 0;
		isPositive = true;
		booleanSemantics = true;
	}
	
	/**
	 * Lets the caller choose whether the top level's subqueries share its type list.
	 */
	public MySqlTranslator_old(Map<Variable, String> variablesToSqlNames, boolean booleanSemantics) {
		sqlExpression = "";
		types = new Vector<IType>();
		this.variablesToSqlNames = variablesToSqlNames;
		equalities = new Vector<String>();
		nestingLevel = 0;
		isPositive = true;
		this.booleanSemantics = booleanSemantics;
	}

	/**
	 * Child constructor; the caller decides whether types and equalities are copies or shared.
	 */
	private MySqlTranslator_old(List<IType> types, Map<Variable, String> variablesToSqlNames, List<String> equalities, int nestingLevel, boolean isPositive, boolean booleanSemantics) {
		this.types = types;
		this.variablesToSqlNames = variablesToSqlNames;
		this.equalities = equalities;
		this.nestingLevel = nestingLevel;
		this.isPositive = isPositive;
		this.booleanSemantics = booleanSemantics;
	}

	@Override
	public void visit(PredicateExpression expr) {
				
		// Added before counting, so the count includes this predicate and starts at 1; types [A,
		// B] plus a new A gives i = 2.
		types.add(expr.getType());
		
		//number of tables with the same type, including this one
		int i = 0;		
		
		for(IType type : types) {
			if(type.equals(expr.getType())) {
				i++;
			}
		}
		
		//find constants and common variables
		for(int j=0; j<expr.getOperands().size(); j++) {
			if(expr.getOperands().get(j) instanceof Variable) {
				
				if(variablesToSqlNames.containsKey(expr.getOperands().get(j))) {
						String op = "";
						// Under an odd number of NOT above, the comparison is written as "!="
						// instead of "=".
						if(isPositive) {
							op = "=";
						}
						else {
							op = "!=";
						}
						
						// Operand j pairs with field j of the type; a condition is written for
						// every variable that has an SQL name, even when that name is this same
						// column.
						String equality = getTableIdentifier(expr.getType(), nestingLevel, i) + "." + expr.getType().getFields().get(j) + " " + op + " " + variablesToSqlNames.get(expr.getOperands().get(j));
						equalities.add(equality);		
						
				}


			}
			else {
				String op = "";
				if(isPositive) {
					op = "=";
				}
				else {
					op = "!=";
				}
				// Non-variable operands are written by toString, so that text must be valid SQL.
				equalities.add(getTableIdentifier(expr.getType(), nestingLevel, i) + "." + expr.getType().getFields().get(j) + " " + op + " " + expr.getOperands().get(j).toString());
			}  
		}


	}


	private String getTableIdentifier(IType type, int nestingLevel, int i) {
		
		return MySqlVariableVisitor.getTableIdentifier(type, nestingLevel, i);
	}

	@Override
	public void visit(PolyadicExpression expr) {		
		
		sqlExpression = "(";
		
		String op = "";
		
		if(expr.getOperator() instanceof AndOperator) {
			op = "AND";
		}
		else if(expr.getOperator() instanceof OrOperator) {
			op = "OR";
		}
		else {
			assert(false);
		}
		
		for(IExpression e : expr.getExpressions()) {
									
		    // The types list is copied for each operand. Under AND the equalities list is shared, so
		    // the operands' conditions land in the list of the nearest quantifier; under OR each
		    // operand gets its own list, joined into the operand's text below.
		    List<String> operandEqualities = op.equals("OR") ? new Vector<String>() : equalities;
		    MySqlTranslator_old v = new MySqlTranslator_old(new Vector<IType>(types), variablesToSqlNames, operandEqualities, nestingLevel, isPositive, booleanSemantics);
						
			e.accept(v);
			
		    // Only entries past this list's length are new; e.g. size 2 before and 3 after appends
		    // entry 2, so later operands number their aliases after it.
		    for(int i=types.size(); i < v.getTypes().size(); i++) {
		    	types.add(v.getTypes().get(i));
		    }
		    
			String operand = v.getSqlExpression();
			// Only OR operands have their own list; its conditions are joined with AND ahead of
			// the operand's text, so ["a = x", "b = 5"] and "" give "(a = x AND b = 5)".
			if(operandEqualities != equalities && !operandEqualities.isEmpty()) {
				operand = "(" + String.join(" AND ", operandEqualities) + (operand.isEmpty() ? "" : " AND " + operand) + ")";
			}
			if(!operand.isEmpty()) {		    			    	
				sqlExpression = sqlExpression + operand + " " + op + " ";		
			}	
			
		}
		
		sqlExpression = Util.replaceLast(sqlExpression, " " + op + " ", "");
		
		// If every operand was empty, the result is empty too, so no "()" reaches the WHERE clause.
		sqlExpression = sqlExpression.equals("(") ? "" : sqlExpression + ")";

		
	}

	@Override
	public void visit(EqualityExpression expr) {

		// Always "=", whatever isPositive holds, and the text goes to sqlExpression rather than
		// into equalities.
		String op = "=";
		
		//var = var
		if(expr.getOp1() instanceof Variable && expr.getOp2() instanceof Variable) {
			if(variablesToSqlNames.containsKey(expr.getOp1())) {
				if(variablesToSqlNames.containsKey(expr.getOp2())) {
							sqlExpression = variablesToSqlNames.get(expr.getOp1()) + " " + op + " " + variablesToSqlNames.get(expr.getOp2());
				}
				else {
					assert(false);
				}
			}	
			else {
				assert(false);			
			}

		}
		//var = val
		else if(expr.getOp1() instanceof Variable && expr.getOp2() instanceof Constant) {						
			if(variablesToSqlNames.containsKey(expr.getOp1())) {
							sqlExpression = variablesToSqlNames.get(expr.getOp1()) + " " + op + " " + expr.getOp2().toString();
			}
			else {
				assert(false);							
			}
		}
		//val = var
		else if(expr.getOp1() instanceof Constant && expr.getOp2() instanceof Variable) {
			if(variablesToSqlNames.containsKey(expr.getOp2())) {
							sqlExpression = expr.getOp1().toString() + " " + op + " " + variablesToSqlNames.get(expr.getOp2());	
			}
			else {
				assert(false);						
			}
		}	
		//val = val
		else if(expr.getOp1() instanceof Constant && expr.getOp2() instanceof Constant) {
			sqlExpression = expr.getOp1().toString() + " " + op + " " + expr.getOp2().toString();				
		}  							
		else {
			//NoOperand 
			assert(false);						
		}
	}

	@Override
	public void visit(QuantifiedExpression expr) {

		if(expr.getQuantifier() instanceof ExistentialQuantifier) {
		    MySqlGetTypes v1 = new MySqlGetTypes();
			expr.getExpression().accept(v1);
			
			//the subquery translator gets boolean semantics if the inner expression uses types
			boolean booleanSemantics;
			
			// When MySqlGetTypes reports no types for the inner expression, the child is built so
			// that its own subqueries extend its type list instead of starting fresh ones.
			if(v1.getTypes().isEmpty()) {
				booleanSemantics = false;
			}
			else {
				booleanSemantics = true;
			}
			
			List<IType> newTypes;
			// With boolean semantics the subquery counts aliases from 1 in a fresh list; otherwise
			// it extends the current list, so its FROM also lists the outer types, aliased at the
			// new level.
			if(this.booleanSemantics) {
				newTypes = new Vector<IType>();
			}
			else {
				newTypes = types;
			}

			// A new equalities list and isPositive reset to true keep the subquery's conditions in
			// its own WHERE clause, written with "=" even under an outer NOT.
			MySqlTranslator_old v = new MySqlTranslator_old(newTypes, variablesToSqlNames, new Vector(), nestingLevel+1, true, booleanSemantics);
			expr.getExpression().accept(v);
			
			
			List<IType> usedTypes = v.getTypes();

			List<String> equals = v.getEqualities();
			
			//select what
			String selectedVars = "";
				// SELECT list of the quantified variables' SQL names, separated by " , ".
				for(Variable var : expr.getVariables()) {
						selectedVars = selectedVars + variablesToSqlNames.get(var) + " , ";
				}
				selectedVars = Util.replaceLast(selectedVars, " , ", ""); //remove last ","

			String tables = "";
			for(int i = 0; i < usedTypes.size(); i++) {
				if(i != 0) {
					tables = tables + " , ";
				}
				
				// Aliases are numbered by the count of the type up to position i, as
				// visit(PredicateExpression) numbered it. For example, [A, B, A] gives 1, 1, 2.
				int number = 0;
				for(int j = 0; j <= i; j++) {
					if(usedTypes.get(j).equals(usedTypes.get(i))) {
						number++;
					}
				}
				tables = tables + usedTypes.get(i).getId() + " AS " + getTableIdentifier(usedTypes.get(i), nestingLevel+1, number);
			}
			
			//where clause
			String whereExpr = "";
			// Each condition is followed by " AND ", which either precedes the inner text or is
			// stripped below; ["a = x"] and "(b = 1)" give "a = x AND (b = 1)".
			for(String eq : equals) {
				whereExpr = whereExpr + eq + " AND ";
			}

			if(v.getSqlExpression() != null && !v.getSqlExpression().isEmpty()) {
				whereExpr = whereExpr  + v.getSqlExpression();
			}
			else {
				whereExpr = Util.replaceLast(whereExpr, " AND ", ""); //remove last "and"																			
			}						
			
			sqlExpression = "EXISTS ( SELECT DISTINCT " + selectedVars + " FROM " + tables + " WHERE " + whereExpr + ")";			
			

		}
		else if(expr.getQuantifier() instanceof UniversalQuantifier) {
			assert(false);			
		}
		else {
			assert(false);			
			//NoQuantifier
		}
		
	}

	@Override
	public void visit(UnaryExpression expr) {
		
		// Shares both the types list and the equalities list, so predicates beneath write their
		// "!=" conditions into the parent's list rather than into the NOT text.
		MySqlTranslator_old v = new MySqlTranslator_old(types, variablesToSqlNames, equalities, nestingLevel, !isPositive, booleanSemantics);
		
		expr.getExpression().accept(v);
		
		// Only sqlExpression is wrapped; when the inner node wrote only equalities, the result
		// text stays as it was.
		if(!v.getSqlExpression().isEmpty()) {
			sqlExpression = "NOT (" + v.getSqlExpression() + ")";
		}

	}

	@Override
	public void visit(Variable var) {
		// Variables, constants and operators are read by their parent nodes; visiting one directly
		// trips an assertion when assertions are enabled.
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
	 * Returns the live list; the EXISTS visit reads a child's collected conditions through it.
	 */
	public List<String> getEqualities() {
		return equalities;
	}

	public List<IType> getTypes() {
		return types;
	}

	public Map<Variable, String> getVariablesToSqlNames() {
		return variablesToSqlNames;
	}

	public String getSqlExpression() {
		return sqlExpression;
	}

	@Override
	public void visit(FalseExpression expr) {
		// True and false are written by their toString text.
		sqlExpression = expr.toString();
	}

	@Override
	public void visit(TrueExpression expr) {
		sqlExpression = expr.toString();	
	}
	
	
}
