package prototype.interfaces;

/**
 * A generic exception for copy problems
 */
public class CopyException extends Exception {

    /**
     * Wraps a failure raised while building a deep copy of an object.
     */
    public CopyException(String msg) {
        super(msg);
    }

    public CopyException(Exception e) {
        super(e);
    }
}
