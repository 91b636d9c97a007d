/*
 * Represents the creation of a trigger for MySQL. copy builds a new statement around a copy of the
 * trigger but reuses the same invoker. It also turns a MalformedStatementException raised by the
 * constructor into a CopyException.
 */
package prototype.statements.implementation.mysql.create;

import prototype.interfaces.CopyException;
import prototype.objects.ITrigger;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.create.CreateTriggerStatement;
import prototype.statements.interfaces.TranslationException;
import prototype.statements.interfaces.create.ICreateTriggerStatement;
import prototype.users.IUser;

public class MySqlCreateTriggerStatement extends CreateTriggerStatement {
	public MySqlCreateTriggerStatement(IUser invoker, ITrigger object) throws MalformedStatementException {
		super(invoker, object);
	}

	@Override
	public String toSQL() throws TranslationException {
		assert (false);
		return null;
	}

	@Override
	public ICreateTriggerStatement copy() throws CopyException {
		try {
			return new MySqlCreateTriggerStatement(getInvoker(), getObject().copy());
		} catch (MalformedStatementException e) {
			throw new CopyException(e);
		}
	}
}
