package prototype.objects;

import prototype.interfaces.CopyException;
import prototype.statements.interfaces.select.ISelectStatement;

/**
 * An interface for views in the Data Base
 */
public interface IView extends IDbObject, IType {

    /**
     * @return the Select statement that defines this type
     */
    ISelectStatement getSelectQuery();

    /**
     * @return the deep copy of this view
     * @throws CopyException
     */
    IView copy() throws CopyException;
}
