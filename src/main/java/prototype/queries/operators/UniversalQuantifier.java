/*
 * Provides one shared universal quantifier operator, created on the first getInstance call and
 * reused afterwards; accept dispatches it to the visitor's UniversalQuantifier overload so
 * visitors can tell it from the existential one.
 */
package prototype.queries.operators;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;

public class UniversalQuantifier extends Operator {
    private static UniversalQuantifier singleton_ = null;

    public static UniversalQuantifier getInstance() throws MalformedExpressionException {
        if (singleton_ == null) {
            // Arity is fixed at 1, the smallest minimum that Operator accepts.
            singleton_ = new UniversalQuantifier("ForAll", 1,1);
        }
        return singleton_;
    }
    
    private UniversalQuantifier(String name, int maxArity, int minArity) throws MalformedExpressionException {
        super(name, maxArity, minArity);
    }

    @Override
    public void accept(IVisitor visitor) {
        visitor.visit(this);
    }
}
