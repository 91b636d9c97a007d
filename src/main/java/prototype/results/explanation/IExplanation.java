package prototype.results.explanation;

/**
 * This interface contains methods for retrieving information about a rejected request.
 */
public interface IExplanation {
   // Marker interface
}
