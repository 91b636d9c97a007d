package prototype.objects;

/**
 * An exception raised when some object has illegal states and so we
 * can't continue
 */
public class MalformedDbObjectException extends Exception {

    /**
     * Thrown when a constructor rejects its arguments, so no object exists.
     */
    public MalformedDbObjectException(String msg) {
        super(msg);
    }

    public MalformedDbObjectException(Exception e) {
        super(e);
    }
}
