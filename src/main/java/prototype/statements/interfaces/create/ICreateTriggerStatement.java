/*
 * Create statement for a trigger; getObject is narrowed to ITrigger for the state's trigger set.
 */
package prototype.statements.interfaces.create;

import prototype.interfaces.CopyException;
import prototype.objects.ITrigger;

public interface ICreateTriggerStatement extends ICreateStatement {
	public ITrigger getObject();
	
	public ICreateTriggerStatement copy() throws CopyException;
}
