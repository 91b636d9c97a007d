/*
 * Provides one shared conjunction operator, built lazily by getInstance and returned on later
 * calls; accept dispatches it to the visitor's AndOperator overload.
 */
package prototype.queries.operators;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;

public class AndOperator extends Operator {
    private static AndOperator singleton_ = null;

    public static AndOperator getInstance() throws MalformedExpressionException {
        if (singleton_ == null) {
            // Arity runs from 2 up to Integer.MAX_VALUE, so a conjunction takes any number of
            // operands above one.
            singleton_ = new AndOperator("AND", Integer.MAX_VALUE, 2);
        }
        return singleton_;
    }
    
    private AndOperator(String name, int maxArity, int minArity) throws MalformedExpressionException {
        super(name, maxArity, minArity);
    }

    @Override
    public void accept(IVisitor visitor) {
        visitor.visit(this);
    }

}
