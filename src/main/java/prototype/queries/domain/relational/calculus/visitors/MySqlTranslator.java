/*
 * Translates a relational calculus expression tree into a MySQL condition string by visiting each
 * node with its own translator instance and reading the result through getSqlExpression.
 * Predicates become AND-joined column comparisons against table aliases, AND/OR nodes join their
 * operands' texts, NOT wraps its operand, and an existential quantifier becomes an EXISTS subquery
 * with its own FROM list. Alias numbers come from the types list: each predicate appends its type,
 * and the count of that type so far picks the alias, so visit order fixes the aliases. Child
 * translators hand their new types back, so siblings and the enclosing quantifier number them the
 * same way.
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

public class MySqlTranslator implements IVisitor {

	/**
	 * Result of the last visit; an empty string means the node adds no condition, and parents skip
	 * it.
	 */
	private String sqlExpression = "";
	/**
	 * Types of the predicates visited so far at this query level, in visit order; positions decide
	 * alias numbers and the FROM list of the enclosing EXISTS.
	 */
	private List<IType> types;
	/**
	 * Maps each bound variable to the SQL column that holds it; the same map object is handed to
	 * every child translator.
	 */
	private Map<Variable, String> variablesToSqlNames;
	/**
	 * Passed to getTableIdentifier so aliases inside a subquery differ from those one level up;
	 * each EXISTS adds one.
	 */
	private int nestingLevel;
	private boolean isPositive; //true: even number of "NOT" above expression, false: uneven number of "NOT" above expression

	/**
	 * Entry point for the top level: empty type list, nesting level 0, no NOT above.
	 */
	public MySqlTranslator(Map<Variable, String> variablesToSqlNames) {
		sqlExpression = "";
		types = new Vector<IType>();
		this.variablesToSqlNames = variablesToSqlNames;
		nestingLevel = 0;
		isPositive = true;
	}
	
	/**
	 * Used for child translators; the caller decides whether types is a copy or the same list it
	 * keeps.
	 */
	private MySqlTranslator(List<IType> types, Map<Variable, String> variablesToSqlNames, int nestingLevel, boolean isPositive) {
		this.types = types;
		this.variablesToSqlNames = variablesToSqlNames;
		this.nestingLevel = nestingLevel;
		this.isPositive = isPositive;
	}
	
	@Override
	public void visit(PredicateExpression expr) {
				
		// Added before counting, so the count below includes this predicate and starts at 1.
		types.add(expr.getType());
		
		//number of tables with the same type, including this one
		int i = 0;				
		// Example: with types [A, B, A] after the add, a predicate of type A gets i = 2, the same
		// number the EXISTS FROM loop computes for the second A.
		for(IType type : types) {
			if(type.equals(expr.getType())) {
				i++;

			}
		}
		
		//find constants and common variables
		List<String> equalities = new Vector<String>();
				
		String var; 

		for(int j=0; j<expr.getOperands().size(); j++) {
			
			// Operand j pairs with field j of the type, so the type must have at least as many
			// fields as the predicate has operands.
			var = getTableIdentifier(expr.getType(), nestingLevel, i) + "." + expr.getType().getFields().get(j);
			
			if(expr.getOperands().get(j) instanceof Variable) {
				
				// A variable without an SQL name adds no condition.
				if(variablesToSqlNames.containsKey(expr.getOperands().get(j))) {

					String op = "=";

					// When the variable's SQL name is this very column, an equality with itself is
					// skipped; otherwise the column is tied to the column the variable is named
					// by.
					if(!var.equals(variablesToSqlNames.get(expr.getOperands().get(j)))) {
						String equality = var + " " + op + " " + variablesToSqlNames.get(expr.getOperands().get(j));
						equalities.add(equality);		
						
					}
				}


			}
			else {

				// Non-variable operands are written by their toString text, so that text must
				// already be valid SQL.
				String op = "=";

				equalities.add(var + " " + op + " " + expr.getOperands().get(j).toString());
			}  
		}

		if(!equalities.isEmpty()) {
			sqlExpression = "(";
			
			for(String eq : equalities) {
				sqlExpression = sqlExpression + eq + " AND ";
			}
			
			// Turns the trailing " AND " into the closing parenthesis; two equalities give "(x = y
			// AND z = 5)".
			sqlExpression = Util.replaceLast(sqlExpression, " AND ", ")");

		}
		else {
			sqlExpression = "";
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
									
		    // Each operand gets a copy of the types list as it stands, which already holds the
		    // earlier operands' types, so alias numbers keep counting across operands.
		    MySqlTranslator v = new MySqlTranslator(new Vector<IType>(types), variablesToSqlNames, nestingLevel, isPositive);
						
			e.accept(v);
			
		    // Only entries past this list's length are new; e.g. size 2 before and 4 after the
		    // child visit appends entries 2 and 3, so the next operand and the caller see them.
		    for(int i=types.size(); i < v.getTypes().size(); i++) {
		    	types.add(v.getTypes().get(i));
		    }
		    
			// Empty operands are left out so no dangling operator is written.
			if(!v.getSqlExpression().isEmpty()) {		    			    	
				sqlExpression = sqlExpression + v.getSqlExpression() + " " + op + " ";		
			}	
			
		}
		
		// If every operand was empty, the result is empty too, which parents read as "no condition".
		sqlExpression = Util.replaceLast(sqlExpression, " " + op + " ", "");
		
		sqlExpression = sqlExpression.equals("(") ? "" : sqlExpression + ")";

		
	}

	@Override
	public void visit(EqualityExpression expr) {

		// Each branch writes a bare comparison without parentheses; variables must already have
		// SQL names, and constants are written by toString.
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
		
		// Only existential quantifiers are translated; other quantifiers leave the result
		// unchanged.
		if(expr.getQuantifier() instanceof ExistentialQuantifier) {
		    MySqlGetTypes v1 = new MySqlGetTypes();
			expr.getExpression().accept(v1);
						
			List<IType> newTypes = new Vector<IType>();

			// A fresh type list means the subquery's predicates number their aliases from 1 at the
			// next nesting level, apart from the outer aliases.
			MySqlTranslator v = new MySqlTranslator(newTypes, variablesToSqlNames, nestingLevel+1, true);
			expr.getExpression().accept(v);
			
			List<IType> usedTypes = v.getTypes();
									
			//attributes			
			String selectedVars = "";
			// The quantified variables' SQL names form the SELECT list, separated by " , ".
			for(Variable var : expr.getVariables()) {
				selectedVars = selectedVars + variablesToSqlNames.get(var) + " , ";
			}
			selectedVars = Util.replaceLast(selectedVars, " , ", ""); //remove last ","

			String tables = "";
			// Each type the subquery's predicates used becomes one FROM entry, in visit order,
			// aliased at nestingLevel+1.
			for(int i = 0; i < usedTypes.size(); i++) {
				if(i != 0) {
					tables = tables + " , ";
				}
				
				int number = 0;
				// Counts the type's occurrences up to position i, so [A, B, A] gives aliases
				// numbered 1, 1, 2, matching the numbers the predicates used.
				for(int j = 0; j<=i; j++) {					
					if(usedTypes.get(j).equals(usedTypes.get(i))) {
						number++;
					}
				}
				
				tables = tables + usedTypes.get(i).getId() + " AS " + getTableIdentifier(usedTypes.get(i), nestingLevel+1, number);
			}
			
			//where clause
			String whereExpr = "";

			if(v.getSqlExpression() != null && !v.getSqlExpression().isEmpty()) {
				whereExpr = whereExpr  + v.getSqlExpression();
			}
			else {
				// An empty inner condition leaves whereExpr empty, and the WHERE keyword is then left
				// out.
				whereExpr = Util.replaceLast(whereExpr, " AND ", ""); //remove last "and"																			
			}						
					
				
			sqlExpression = "EXISTS ( SELECT DISTINCT " + selectedVars + " FROM " + tables + (whereExpr.isEmpty() ? "" : " WHERE " + whereExpr) + ")";			
			
			// Types used inside the subquery stay in its own FROM clause, as the variable visitor
			// numbers them; this level's list and alias numbering are left as they were.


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
		
		// The child shares this types list rather than a copy, so predicates under NOT add their
		// types here directly.
		MySqlTranslator v = new MySqlTranslator(types, variablesToSqlNames, nestingLevel, !isPositive);
		
		expr.getExpression().accept(v);
		
		// An empty inner result leaves sqlExpression as it was, so NOT over an empty condition
		// adds nothing.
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
	 * Returns the live list; parents read and extend from it after a child visit.
	 */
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
