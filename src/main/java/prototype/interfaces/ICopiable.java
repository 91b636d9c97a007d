package prototype.interfaces;

/**
 * Interface for object that have a deep copy
 */
public interface ICopiable {

    /**
     * Returns a deep-copy of the object.
     *
     * @return a deep-copy of the object
     * @throws CopyException
     */
    ICopiable copy() throws CopyException;
}
