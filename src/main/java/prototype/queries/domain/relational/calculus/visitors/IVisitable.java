package prototype.queries.domain.relational.calculus.visitors;

/**
 * Interface for objects to be visited
 * by an IVisitor.
 *
 */
public interface IVisitable {

	/**
	 * Accepts a visit from an IVisitor.
	 * @param v
	 */
	public void accept(IVisitor v);
}
