/*
 * Create statement for a view; getObject is narrowed to IView for the state's view set.
 */
package prototype.statements.interfaces.create;

import prototype.interfaces.CopyException;
import prototype.objects.IView;

public interface ICreateViewStatement extends ICreateStatement {
	public IView getObject();

	public ICreateViewStatement copy() throws CopyException;
}
