package prototype.statements.implementation.postgresql;

import prototype.interfaces.CopyException;
import prototype.objects.IView;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.create.CreateViewStatement;
import prototype.statements.interfaces.TranslationException;
import prototype.users.IUser;

/**
 * Translates a view creation into a CREATE MATERIALIZED VIEW command, which the engine refreshes
 * after each update and drops on close.
 */
public class PostgreSqlCreateViewStatement extends CreateViewStatement {
	public PostgreSqlCreateViewStatement(IUser invoker, IView object) throws MalformedStatementException {
		super(invoker, object);
	}

	@Override
	public String toSQL() throws TranslationException {
		// The column list is required: every column the select translation yields is named value.
		StringBuilder cmd = new StringBuilder().append("CREATE MATERIALIZED VIEW ").append(getObject().getId()).append(" (");
		// Field names are joined with " , "; with cardinality 0 the list is "()".
		for (int i = 0; i < getObject().getCardinality(); i++) {
			if (i != 0) {
				cmd.append(" , ");
			}
			cmd.append(getObject().getFields().get(i));
		}
		cmd.append(") AS ").append(getObject().getSelectQuery().toSQL());
		// The select translation may or may not end in ';'. One is appended only when missing, so
		// the command never ends in ";;".
		if (cmd.charAt(cmd.length() - 1) != ';') {
			cmd.append(";");
		}
		return cmd.toString();
	}

	@Override
	public PostgreSqlCreateViewStatement copy() throws CopyException {
		try {
			// The copy is built over getObject().copy(); construction failures are rethrown as
			// CopyException.
			return new PostgreSqlCreateViewStatement(getInvoker(), getObject().copy());
		} catch (MalformedStatementException e) {
			throw new CopyException(e);
		}
	}
}
