package prototype.objects.constraints;

import prototype.interfaces.CopyException;
import prototype.objects.IDbObject;

/**
 * A generic interface for a Constraint. Extends the IDbObject which the common
 * element of DB Object
 */
public interface IConstraint extends IDbObject {

    /**
     * Renders the constraint as a CONSTRAINT clause in SQL.
     */
    String toSql();

    /**
     * Sets the name prefix used by toSql and getDefinition.
     */
    void setTablePrefix(String tablePrefix);

    IConstraint copy() throws CopyException;
}
