/*
 * Contract for privileges: SQL text rendering, plus a copy that returns another privilege.
 */
package prototype.privileges;

import prototype.interfaces.CopyException;
import prototype.interfaces.ICopiable;

public interface IPrivilege extends ICopiable {
	public String toSql();	
	
	public IPrivilege copy() throws CopyException;
}
