/*
 * Translates a relational-calculus query into MySQL by running visitors over the query expression
 * in sequence. Collectors of constants, types or variable names run first, then a translator that
 * uses what they gathered and yields the condition. Queries with output variables become a SELECT
 * DISTINCT over tables, and other queries become a SELECT CASE that returns 'true' or 'false'.
 * Each visitor must have visited the expression before its getters are read.
 */
package prototype.statements.implementation.mysql.select;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prototype.interfaces.CopyException;
import prototype.objects.IType;
import prototype.queries.domain.relational.calculus.INonBooleanQuery;
import prototype.queries.domain.relational.calculus.IQuery;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;
import prototype.queries.domain.relational.calculus.visitors.MySqlGetTypes;
import prototype.queries.domain.relational.calculus.visitors.MySqlTranslator;
import prototype.queries.domain.relational.calculus.visitors.MySqlVariableVisitor;
import prototype.queries.translation.GetConstants;
import prototype.queries.translation.GetTypes;
import prototype.queries.translation.NaiveMySqlTranslator;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.select.SelectStatement;
import prototype.statements.interfaces.TranslationException;
import prototype.users.IUser;
import prototype.util.Util;

public class MySqlSelectStatement extends SelectStatement {

	/**
	 * Chooses between the NaiveMySqlTranslator branches and the MySqlTranslator branches. It
	 * starts as true, and no method of this class changes it.
	 */
	boolean naiveTranslation = true;

	public MySqlSelectStatement(IUser invoker, IQuery query) throws MalformedStatementException {
		super(invoker, query);
	}

	@Override
	public String toSQL() throws TranslationException{
		String selectedVars;
		String tables;
		String whereExpr;
		String expr;

		if (getQuery() instanceof INonBooleanQuery) {
                if (naiveTranslation) {
                    GetConstants vConsts = new GetConstants();
				getQuery().getExpression().accept(vConsts);
                    GetTypes vTypes = new GetTypes();
				getQuery().getExpression().accept(vTypes);
                    // The types and constants gathered by the two earlier visitors are constructor
                    // inputs here, so their accept calls must come first.
                    NaiveMySqlTranslator v = new NaiveMySqlTranslator(vTypes.getTypes(), vConsts.getConstants());
				getQuery().getExpression().accept(v);

                    tables = "";
				for (Variable var : ((INonBooleanQuery) getQuery()).getOutput()) {
					// Each output variable contributes the name getAdomType returns for its
					// identifier, followed by " ,". replaceLast then removes the final separator.
					tables += NaiveMySqlTranslator.getAdomType(var.getIdentifier()) + " ,";
                    }
				tables = Util.replaceLast(tables, " ,", "");

                    whereExpr = "";
				// A null or empty condition leaves whereExpr empty, and the WHERE keyword is then
				// left out.
				if (v.getSqlExpression() != null && !v.getSqlExpression().isEmpty()) {
					whereExpr += v.getSqlExpression();
				} else {
					whereExpr = Util.replaceLast(whereExpr, " AND ", "");
                    }

                    selectedVars = "";
				for (Variable var : ((INonBooleanQuery) getQuery()).getOutput()) {
					// Each variable's value column is selected, so outputs x and y give x.value ,
					// y.value once the trailing " , " is stripped.
					selectedVars += var + ".value" + " , ";
                    }
				selectedVars = Util.replaceLast(selectedVars, " , ", "");
				expr = "SELECT DISTINCT " + selectedVars + " FROM " + tables + (whereExpr.isEmpty() ? "" : " WHERE " + whereExpr);

                } else {
				MySqlGetTypes v1 = new MySqlGetTypes();
				getQuery().getExpression().accept(v1);
				boolean booleanSemantics;
				// If MySqlGetTypes finds any type, booleanSemantics is set and the nesting map
				// stays empty. Otherwise every output variable is seeded at nesting level 0.
				if (v1.getTypes().isEmpty()) {
                        booleanSemantics = false;
                    } else {
					booleanSemantics = true;
                    }

				Map<Variable, Integer> varToNestLevel = new HashMap<>();
                    if (!booleanSemantics) {
					for (Variable var : ((INonBooleanQuery) getQuery()).getOutput()) {
						varToNestLevel.put(var, 0);
                        }
				}

				MySqlVariableVisitor vv = new MySqlVariableVisitor(varToNestLevel);
				getQuery().getExpression().accept(vv);
				Map<Variable, String> variablesToSqlNames = vv.getVariablesToSqlNames();

				// The translator depends on the SQL names assigned by the variable visitor, so it
				// must run afterwards. Its getTypes result lists the types whose tables the
				// condition uses.
				MySqlTranslator v = new MySqlTranslator(variablesToSqlNames);
				getQuery().getExpression().accept(v);
				List<IType> usedTypes = v.getTypes();

                selectedVars = "";
				for (Variable var : ((INonBooleanQuery) getQuery()).getOutput()) {
					selectedVars += variablesToSqlNames.get(var) + " , ";
                }
				selectedVars = Util.replaceLast(selectedVars, " , ", "");

                tables = "";
                for (int i = 0; i < usedTypes.size(); i++){
                    if (i!=0){
						tables += " , ";
                    }
                    // occurrence number of this type among the types listed so far
                    int number = 0;
                    for (int j = 0; j <= i; j++) {
                        if (usedTypes.get(j).equals(usedTypes.get(i)))
                            number++;
                    }
					// The occurrence number gives repeated types distinct aliases: used types A,
					// B, A yield numbers 1, 1 and 2.
					tables += usedTypes.get(i).getId() + " AS " + MySqlVariableVisitor.getTableIdentifier(usedTypes.get(i), 0, number);
                }

                whereExpr="";
				if (v.getSqlExpression() != null && !v.getSqlExpression().isEmpty()) {
					whereExpr += v.getSqlExpression();
				} else {
					whereExpr = Util.replaceLast(whereExpr, " AND ", "");
                }
				expr = "SELECT DISTINCT " + selectedVars + " FROM " + tables + (whereExpr.isEmpty() ? "" : " WHERE " + whereExpr) + ";";
            }

		} else {
		if (naiveTranslation) {
            GetConstants vConsts = new GetConstants();

            getQuery().getExpression().accept(vConsts);

            GetTypes vTypes = new GetTypes();
            getQuery().getExpression().accept(vTypes);

            NaiveMySqlTranslator v = new NaiveMySqlTranslator(vTypes.getTypes(), vConsts.getConstants());

            getQuery().getExpression().accept(v);
				// This has no FROM clause; the condition alone decides which string literal the
				// single row holds.
				expr = "SELECT CASE WHEN " + v.getSqlExpression() + " THEN 'true' ELSE 'false' END";
			} else {
				// The visitor starts from an empty nesting map, because this branch has no output
				// list to seed it.
				MySqlVariableVisitor vv = new MySqlVariableVisitor(new HashMap<>());
				getQuery().getExpression().accept(vv);
				Map<Variable, String> variablesToSqlNames = vv.getVariablesToSqlNames();

				MySqlTranslator v = new MySqlTranslator(variablesToSqlNames);
                getQuery().getExpression().accept(v);
				expr = "SELECT CASE WHEN " + v.getSqlExpression() + " THEN 'true' ELSE 'false' END";
            }
		}
		return expr;
    }

	@Override
	public MySqlSelectStatement copy() throws CopyException {
		try {
			// Both the invoker and the query are copied, and a constructor failure is rethrown as
			// CopyException.
			return new MySqlSelectStatement(getInvoker().copy(), getQuery().copy());
		} catch (MalformedStatementException e) {
			throw new CopyException(e);
		}
	}
}
