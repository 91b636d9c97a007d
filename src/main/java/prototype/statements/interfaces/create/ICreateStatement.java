/*
 * Statement that creates a table, view or trigger; subtypes narrow getObject and copy, and the
 * mode names the object kind.
 */
package prototype.statements.interfaces.create;

import prototype.interfaces.CopyException;
import prototype.objects.IDbObject;
import prototype.statements.interfaces.IStatement;
import prototype.statements.modes.CREATE_MODE;

public interface ICreateStatement extends IStatement {

	public IDbObject getObject();
	
	public CREATE_MODE getMode();
	
	public ICreateStatement copy() throws CopyException;
	
}
