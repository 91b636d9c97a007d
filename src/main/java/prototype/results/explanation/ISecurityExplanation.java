package prototype.results.explanation;

/**
 * This interface contains methods for providing explanations for rejected requests.
 */
public interface ISecurityExplanation
   extends IExplanation {
   // Marker interface
}
