/*
 * Translates a request to add a user into MySQL and makes deep copies of it. Both the invoking
 * user and the new user are passed to the AddUser superclass, whose constructor may throw
 * MalformedStatementException.
 */
package prototype.statements.implementation.mysql.add;

import prototype.interfaces.CopyException;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.add.AddUser;
import prototype.statements.interfaces.TranslationException;
import prototype.statements.interfaces.add.IAddUser;
import prototype.users.IUser;

public class MySqlAddUser extends AddUser {
	public MySqlAddUser(IUser invoker, IUser toAdd) throws MalformedStatementException {
		super(invoker, toAdd);
	}

	@Override
	public IAddUser copy() throws CopyException {
		try {
			return new MySqlAddUser(getInvoker().copy(), getUser().copy());
		} catch (MalformedStatementException e) {
			throw new CopyException(e);
		}
	}

	@Override
	public String toSQL() throws TranslationException {
		// The username is appended unquoted and with no trailing semicolon, so user bob gives
		// CREATE USER bob.
		return "CREATE USER " + getUser().getUsername();
	}
}
