/*
 * Translates a relational-calculus expression tree into a SQL condition string by recursive
 * descent. Each visit stores its fragment in sqlExpression. Compound nodes create a fresh child
 * translator per subexpression, read its fragment through getSqlExpression, and wrap or join it.
 * Predicates become tuple IN (SELECT * FROM type-id) tests, AND/OR become parenthesised infix
 * lists, NOT wraps its operand, and an existential quantifier becomes an EXISTS subquery whose
 * variables range over aliases of the __ADOM__ table. The caller reads the result from
 * getSqlExpression after accept.
 */
package prototype.queries.translation;

import java.util.Set;

import prototype.objects.IType;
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
import prototype.util.Util;

/**
 * This visitor implements a simple algorithm for translating relational
 * calculus into SQL.
 */
public class NaiveMySqlTranslator implements IVisitor {
    /**
     * Holds the fragment for the last node this instance visited. Visits assign rather than
     * append, so one instance serves one node.
     */
    private String sqlExpression;
    /**
     * Raised by one for the body of each existential quantifier and passed unchanged to every
     * other child.
     */
    private int nestingLevel;
    /**
     * Copied into each child and copied back after the child returns, so the value threads through
     * the traversal in visiting order.
     */
    private int adomCount;
    /**
     * The types and constants sets are handed unchanged to every child translator.
     */
    private Set<IType> types;
    private Set<Constant> values;
    private final String SELECT_KEYWORD = "SELECT";

    public NaiveMySqlTranslator(Set<IType> types, Set<Constant> values) {
        this.sqlExpression = "";
        this.nestingLevel = 0;
        this.adomCount = 0;
        this.types = types;
        this.values = values;
    }
    
    public NaiveMySqlTranslator(Set<IType> types, Set<Constant> values,int adomCount) {
        this.sqlExpression = "";
        this.nestingLevel = 0;
        this.adomCount = adomCount;
        this.types = types;
        this.values = values;
    }

    private NaiveMySqlTranslator(Set<IType> types, Set<Constant> values, int nestingLevel, int adomCount) {
        this.sqlExpression = "";
        this.nestingLevel = nestingLevel;
        this.adomCount = adomCount;
        this.types = types;
        this.values = values;
    }

    @Override
    public void visit(PredicateExpression expr) {
        sqlExpression = "(";
        // For operands x (a variable) and c, the loop builds "(x.value ,c ," before the trailing "
        // ," is passed to Util.replaceLast with ")". Variables use .value because each variable is
        // an __ADOM__ alias in the enclosing EXISTS subquery.
        for (IOperand op : expr.getOperands()) {
            if (op instanceof Variable) {
                sqlExpression += op + ".value" + " ,";
            } else
                sqlExpression += op + " ,";
        }
        sqlExpression = Util.replaceLast(sqlExpression, " ,", ")");

        // The predicate's type id is used directly as the table name.
        sqlExpression += " IN (SELECT * FROM " + expr.getType().getId() + ")";

    }

    @Override
    public void visit(PolyadicExpression expr) {
        sqlExpression = "(";
        String op = "";

        if (expr.getOperator() instanceof AndOperator) {
            op = "AND";
        } else if (expr.getOperator() instanceof OrOperator) {
            op = "OR";
        } else
            // This should never occur.
            assert (false);

        // Each operand gets its own translator at the same nesting level. For A AND B the loop
        // yields "(A AND B AND " before the trailing " AND " goes to Util.replaceLast and ")" is
        // appended.
        for (IExpression e : expr.getExpressions()) {
            NaiveMySqlTranslator v = new NaiveMySqlTranslator(types, values, nestingLevel, adomCount);
            e.accept(v);
            sqlExpression += v.sqlExpression + " " + op + " ";
            // A later sibling starts from the count the previous one left.
            this.adomCount = v.adomCount;
        }

        sqlExpression = Util.replaceLast(sqlExpression, " " + op + " ", "");
        sqlExpression += ")";

    }

    @Override
    public void visit(EqualityExpression expr) {
        String op = "=";
        // x = c becomes "x.value = c"; a constant operand is written through its toString.
        sqlExpression = expr.getOp1().toString() + ((expr.getOp1() instanceof Variable) ? ".value" : "");
        sqlExpression += " " + op + " " + expr.getOp2().toString() + ((expr.getOp2() instanceof Variable) ? ".value" : "");

    }

    @Override
    public void visit(QuantifiedExpression expr) {

        if (expr.getQuantifier() instanceof ExistentialQuantifier) {

            // The body is translated one nesting level deeper, and its adomCount is then taken
            // back.
            NaiveMySqlTranslator v = new NaiveMySqlTranslator(types, values, nestingLevel + 1, adomCount);
            expr.getExpression().accept(v);
            this.adomCount = v.adomCount;
            String tables = "";
            for (Variable var : expr.getVariables()) {
                // Each bound variable becomes a FROM entry such as "__ADOM__ AS x". For x and y
                // the list is built as "__ADOM__ AS x ,__ADOM__ AS y ," before the trailing
                // separator is trimmed.
                tables += getAdomType(var.getIdentifier()) + " ,";
            }
            tables = Util.replaceLast(tables, " ,", "");

            String whereExpr = "";
            if (v.getSqlExpression() == null || v.getSqlExpression().isEmpty()) {
                whereExpr = Util.replaceLast(whereExpr, " AND ", "");
            } else {
                // A non-empty body becomes the WHERE condition of the subquery.
                whereExpr += v.getSqlExpression();
            }

            String selectedVars = "";
            for (Variable var : expr.getVariables()) {
                // For x and y the select list is built as "x.value , y.value , " before
                // Util.replaceLast removes the final separator.
                selectedVars += var + ".value" + " , ";
            }

            selectedVars = Util.replaceLast(selectedVars, " , ", "");
            this.sqlExpression = "EXISTS (SELECT " + selectedVars + " FROM " + tables + " WHERE " + whereExpr + ")";

        } else if (expr.getQuantifier() instanceof UniversalQuantifier) {
            assert (false);
        } else
            // This should never occur.
            assert (false);
    }



    @Override
    public void visit(UnaryExpression expr) {
        // The operand is translated at the same nesting level.
        NaiveMySqlTranslator v = new NaiveMySqlTranslator(types, values, nestingLevel, adomCount);
        expr.getExpression().accept(v);
        // Only a non-empty operand fragment is wrapped as NOT (...); an empty one leaves this
        // translator's fragment unchanged.
        if (!v.getSqlExpression().isEmpty()) {
            this.sqlExpression = "NOT (" + v.getSqlExpression() + ")";
        }
        this.adomCount = v.adomCount;
    }

    @Override
    public void visit(Variable var) {
        // Operands and operators are emitted through their parent expressions and never dispatched
        // here. The assertion fires only when assertions are enabled.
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


    /**
     * Holds the result once accept has run on this instance.
     */
    public String getSqlExpression() {
        return sqlExpression;
    }




    @Override
    public void visit(FalseExpression expr) {
        // True and false literals are emitted as their own toString text.
        sqlExpression = expr.toString();
    }

    @Override
    public void visit(TrueExpression expr) {
        sqlExpression = expr.toString();
    }

    /**
     * Static helper that builds a FROM-clause entry aliasing the __ADOM__ table, e.g. "x" gives
     * "__ADOM__ AS x".
     */
    public static String getAdomType(String id) {
        String expr = "__ADOM__ AS " + id;
        return expr;
    }

}
