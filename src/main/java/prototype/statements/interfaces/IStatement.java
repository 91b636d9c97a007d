/*
 * Common contract for every statement: each can be copied, executed and rendered as SQL, and it
 * reports its invoker and its definition text.
 */
package prototype.statements.interfaces;

import prototype.interfaces.CopyException;
import prototype.interfaces.ICopiable;
import prototype.interfaces.IExecutable;
import prototype.users.IUser;

public interface IStatement extends ICopiable, IExecutable {
	public String toSQL() throws TranslationException;
	
	public IUser getInvoker();	
	
	public String getDefinition();
	
	public IStatement copy() throws CopyException;
}
