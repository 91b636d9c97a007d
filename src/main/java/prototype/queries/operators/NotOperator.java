/*
 * Provides one shared negation operator, created on the first getInstance call and returned on
 * later calls; accept dispatches it to the visitor's NotOperator overload.
 */
package prototype.queries.operators;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;

public class NotOperator extends Operator {
    private static NotOperator singleton_ = null;

    public static NotOperator getInstance() throws MalformedExpressionException {
        if (singleton_ == null) {
            // Arity is fixed at 1, so negation takes a single operand.
            singleton_ = new NotOperator("NOT", 1, 1);
        }
        return singleton_;
    }
    
    private NotOperator(String name, int maxArity, int minArity) throws MalformedExpressionException {
        super(name, maxArity, minArity);
    }

    @Override
    public void accept(IVisitor visitor) {
        visitor.visit(this);
    }

}
