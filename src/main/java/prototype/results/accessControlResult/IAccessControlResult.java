package prototype.results.accessControlResult;

/**
 * This interface contains methods for retrieving the results of an access control mechanism.
 */
public interface IAccessControlResult {
}
