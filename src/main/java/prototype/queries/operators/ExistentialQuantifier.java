/*
 * Provides one shared existential quantifier operator, built lazily by getInstance and reused
 * afterwards; accept dispatches it to the visitor's ExistentialQuantifier overload so translators
 * can branch on the quantifier kind.
 */
package prototype.queries.operators;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;

public class ExistentialQuantifier extends Operator {
    private static ExistentialQuantifier singleton_ = null;

    public static ExistentialQuantifier getInstance() throws MalformedExpressionException {
        if (singleton_ == null) {
            // Arity is fixed at 1, the smallest minimum that Operator accepts.
            singleton_ = new ExistentialQuantifier("Exists", 1, 1);
        }
        return singleton_;
    }
    
    private ExistentialQuantifier(String name, int maxArity, int minArity) throws MalformedExpressionException {
        super(name, maxArity, minArity);
    }

    @Override
    public void accept(IVisitor visitor) {
        visitor.visit(this);
    }

}
