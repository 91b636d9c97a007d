/*
 * Gathers, in first-seen order and without repeats, the type of each predicate expression in a
 * query tree. Quantified, unary and polyadic nodes recurse by handing their subexpressions to a
 * new GetTypes built on the same set, so every type ends up in the root visitor. Equality and
 * true/false nodes contribute nothing. The caller runs accept on a fresh instance, then reads
 * getTypes.
 */
package prototype.queries.translation;

import java.util.LinkedHashSet;
import java.util.Set;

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
import prototype.queries.domain.relational.calculus.visitors.IVisitor;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.Equality;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;

/**
 * Return all the types that appear in the query.
 */
public class GetTypes implements IVisitor {
    /**
     * The LinkedHashSet keeps the order in which types are first met and stores a type met again
     * only once. For P(x) OR Q(y) AND P(z), this leaves the types of P and Q.
     */
    private Set<IType> types;

    public GetTypes() {
        this.types = new LinkedHashSet<>();
    }

    /**
     * Child visitors share the parent's set, so their additions accumulate in one place.
     */
    private GetTypes(Set<IType> types) {
        this.types = types;
    }

    @Override
    public void visit(PredicateExpression expr) {
        // A predicate contributes the type it ranges over; its operands carry no types of their
        // own here.
        types.add(expr.getType());
    }

    @Override
    public void visit(EqualityExpression expr) {
    }

    @Override
    public void visit(QuantifiedExpression expr) {
        // Only the body is visited; the bound variables add no types.
        GetTypes v = new GetTypes(types);
        expr.getExpression().accept(v);
    }

    @Override
    public void visit(UnaryExpression expr) {
        GetTypes v = new GetTypes(types);
        expr.getExpression().accept(v);
    }

    @Override
    public void visit(Variable var) {
        // Operands and operators are reached only through their parent expressions. The assertion
        // fires only when assertions are enabled, otherwise the call does nothing.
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
        // Each AND/OR operand is visited in turn, with a child visitor that writes into the shared
        // set.
        for (IExpression e : expr.getExpressions()) {
            GetTypes v = new GetTypes(types);
            e.accept(v);
        }
    }


    @Override
    public void visit(FalseExpression expr) {

    }

    @Override
    public void visit(TrueExpression expr) {

    }


    /**
     * The set returned is the same one the visitor fills, not a copy.
     */
    public Set<IType> getTypes() {
        return types;
    }


}
