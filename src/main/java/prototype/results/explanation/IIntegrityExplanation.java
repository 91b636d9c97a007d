package prototype.results.explanation;

/**
 * This interface contains methods that are used during {@link prototype.constraints.ICheckConstraintsAlgorithm database integrity constraint checking}.  
 */
public interface IIntegrityExplanation
   extends IExplanation {
   // marker interface	
}
