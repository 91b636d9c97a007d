package prototype.objects;

import java.util.List;
import java.util.Set;

import prototype.interfaces.CopyException;
import prototype.objects.constraints.IConstraint;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;

/**
 * An interface for tables in the Data Base
 */
public interface ITable extends IDbObject, IType {

    /**
     * @return The set of constraints
     */
    Set<IConstraint> getConstraints();

    /**
     * @return the deep copy of this table
     * @throws CopyException
     */
    ITable copy() throws CopyException;

    /**
     * @return all the free variable of constraints
     */
    List<Variable> getFreeVariables();
}
