package prototype.objects;

import prototype.interfaces.CopyException;
import prototype.interfaces.ICopiable;
import prototype.users.IUser;

/**
 * Define an object from the Database. All objects in Database are comparable
 * (Main use: put them in a tree Set), have an owner and a rules mode. Moreover,
 * they have an identifier to univocally identify them
 */
public interface IDbObject extends Comparable<IDbObject>, ICopiable {

    /**
     * @return The mode of the rules of this object
     */
    PRIVILEGE_MODE getMode();

    /**
     * @return The owner of this object
     */
    IUser getOwner();

    /**
     * @return The unique id for this object
     */
    String getId();

    /**
     * @return The definition of this object
     */
    String getDefinition();

    /**
     * @return a deep copy of this object
     * @throws CopyException
     */
    IDbObject copy() throws CopyException;
}
