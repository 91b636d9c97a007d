/*
 * An ordered list of operand values forming one row, with its size, its content and a copy typed
 * as ITuple.
 */
package prototype.tuple;

import java.util.List;

import prototype.interfaces.CopyException;
import prototype.interfaces.ICopiable;
import prototype.queries.domain.relational.calculus.syntax.IOperand;

public interface ITuple extends ICopiable
{

	public int getSize();

	public List<IOperand> getContent();

	public ITuple copy() throws CopyException;
}
