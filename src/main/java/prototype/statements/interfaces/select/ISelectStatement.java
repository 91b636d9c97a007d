/*
 * Statement that runs a query from the relational calculus package; the shared engine leaves its
 * execution to subclasses.
 */
package prototype.statements.interfaces.select;

import prototype.interfaces.CopyException;
import prototype.queries.domain.relational.calculus.IQuery;
import prototype.statements.interfaces.IStatement;

public interface ISelectStatement extends IStatement {
	public IQuery getQuery();

	public ISelectStatement copy() throws CopyException;
}
