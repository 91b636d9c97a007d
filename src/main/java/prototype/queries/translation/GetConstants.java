/*
 * Collects, in first-seen order, each Constant that is an operand of a predicate or an equality
 * anywhere in a query tree. Repeats are dropped as judged by Constant's equality. Quantified,
 * unary and polyadic nodes recurse by passing their subexpressions to a new GetConstants that
 * shares the same set, so every constant gathers in the root visitor's set. The caller runs accept
 * with a fresh instance, then reads getConstants.
 */
package prototype.queries.translation;

import java.util.LinkedHashSet;
import java.util.Set;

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

/**
 * Return all the constants that appear in the query.
 */
public class GetConstants implements IVisitor {
    /**
     * A LinkedHashSet keeps insertion order and ignores a constant already present. For P(a, b)
     * AND b = c it ends as a, b, c.
     */
    private Set<Constant> constants;

    public GetConstants() {
        this.constants = new LinkedHashSet<>();
    }

    /**
     * Child visitors receive the parent's set itself, so their additions show up in the root
     * visitor without any merge step.
     */
    private GetConstants(Set<Constant> constants) {
        this.constants = constants;
    }

    @Override
    public void visit(PredicateExpression expr) {
        // Only constant operands are kept; variable operands are skipped.
        for (IOperand op : expr.getOperands()) {
            if (op instanceof Constant) {
                constants.add((Constant) op);
            }
        }
    }

    @Override
    public void visit(EqualityExpression expr) {
        if (expr.getOp1() instanceof Constant) {
            constants.add((Constant) expr.getOp1());
        }
        if (expr.getOp2() instanceof Constant) {
            constants.add((Constant) expr.getOp2());
        }
    }

    @Override
    public void visit(QuantifiedExpression expr) {
        // The quantifier's bound variables are not inspected; only its body is visited for
        // constants.
        GetConstants v = new GetConstants(constants);
        expr.getExpression().accept(v);
    }

    @Override
    public void visit(UnaryExpression expr) {
        GetConstants v = new GetConstants(constants);
        expr.getExpression().accept(v);
    }

    @Override
    public void visit(Variable var) {
        // Operands and operators are read through their parent expressions and never dispatched to
        // this visitor; the assertion fires only when assertions are enabled, otherwise the call
        // does nothing.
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

    @Override
    public void visit(PolyadicExpression expr) {
        // Each operand of AND/OR is visited in order, so constants appear in the set in
        // left-to-right order of first occurrence.
        for (IExpression e : expr.getExpressions()) {
            GetConstants v = new GetConstants(constants);
            e.accept(v);
        }
    }


    /**
     * True and false literals hold no operands, so they add nothing.
     */
    @Override
    public void visit(FalseExpression expr) {

    }

    @Override
    public void visit(TrueExpression expr) {

    }

    /**
     * The set returned is the same one the visitor fills, so any further accept calls on this
     * instance keep adding to it.
     */
    public Set<Constant> getConstants() {
        return constants;
    }


}
