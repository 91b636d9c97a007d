/*
 * Provides one shared equality operator, created on the first getInstance call and returned on
 * later calls; accept dispatches it to the visitor's Equality overload.
 */
package prototype.queries.operators;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;

public class Equality extends Operator {
    private static Equality singleton_ = null;

    public static Equality getInstance() throws MalformedExpressionException {
        if (singleton_ == null) {
            // Minimum and maximum arity are both 2, so equality always relates exactly two
            // operands.
            singleton_ = new Equality("=", 2, 2);
        }
        return singleton_;
    }
    
    private Equality(String name, int maxArity, int minArity) throws MalformedExpressionException {
        super(name, maxArity, minArity);
    }

    @Override
    public void accept(IVisitor visitor) {
        visitor.visit(this);
    }

}
