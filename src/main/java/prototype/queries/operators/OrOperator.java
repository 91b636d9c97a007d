/*
 * Provides one shared disjunction operator, built lazily by getInstance and returned on later
 * calls; accept dispatches it to the visitor's OrOperator overload.
 */
package prototype.queries.operators;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;

public class OrOperator extends Operator {
    private static OrOperator singleton_ = null;

    public static OrOperator getInstance() throws MalformedExpressionException {
        if (singleton_ == null) {
            // Arity runs from 2 up to Integer.MAX_VALUE, so a disjunction takes any number of
            // operands above one.
            singleton_ = new OrOperator("OR", Integer.MAX_VALUE, 2);
        }
        return singleton_;
    }
    
    private OrOperator(String name, int arity, int minArity) throws MalformedExpressionException {
        super(name, arity, minArity);
    }

    @Override
    public void accept(IVisitor visitor) {
        visitor.visit(this);
    }

}
