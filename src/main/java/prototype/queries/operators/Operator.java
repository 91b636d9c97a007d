/*
 * Holds the name and arity bounds common to the logical operators and validates them once, in the
 * constructor. Subclasses add only a lazily built singleton accessor and their visitor dispatch.
 * The fields are private with no setters, so an operator keeps its name and bounds after
 * construction, and toString yields the name.
 */
package prototype.queries.operators;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.visitors.IVisitable;

/**
 * Abstract class representing a logical operator.
 * 
 */
public abstract class Operator implements IVisitable {

    private String name;
    private int maxArity;
    private int minArity;

    public Operator(String name, int maxArity, int minArity) throws MalformedExpressionException {
        if (name == null) {
            throw new MalformedExpressionException("Name cannot be null.");
        }
        // The minimum arity must be 1 or 2. The maximum may be any value not below it, e.g.
        // Integer.MAX_VALUE for open-ended AND/OR.
        if(minArity!=1 && minArity!=2){
            throw new MalformedExpressionException("minArity can be only 1 or 2.");
        }
        if (minArity > maxArity) {
            throw new MalformedExpressionException("minArity must be less or equal to maxArity.");
        }
        this.name = name;
        this.maxArity = maxArity;
        this.minArity = minArity;
    }

    public int getMaxArity() {
        return maxArity;
    }

    public int getMinArity() {
        return minArity;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
