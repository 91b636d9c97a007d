package prototype.statements.implementation.postgresql;

import prototype.interfaces.CopyException;
import prototype.objects.ITable;
import prototype.objects.constraints.IConstraint;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.create.CreateTableStatement;
import prototype.statements.interfaces.TranslationException;
import prototype.users.IUser;

/**
 * Translates a table creation into one CREATE TABLE command followed by an ALTER TABLE command
 * for each constraint.
 */
public class PostgreSqlCreateTableStatement extends CreateTableStatement {
	public PostgreSqlCreateTableStatement(IUser invoker, ITable object) throws MalformedStatementException {
		super(invoker, object);
	}

	@Override
	public String toSQL() throws TranslationException {
		// The table id and field names go into the command as they are, unquoted.
		StringBuilder cmd = new StringBuilder().append("CREATE TABLE ").append(getObject().getId()).append(" (");
		// Every field is TEXT, the type of the active domain's value column that all columns are
		// united with.
		for (int i = 0; i < getObject().getCardinality(); i++) {
			// A separator goes before every field but the first; a table with cardinality 0 gives
			// "CREATE TABLE t ( );".
			if (i != 0) {
				cmd.append(" ,");
			}
			cmd.append(" ").append(getObject().getFields().get(i)).append(" TEXT NOT NULL");
		}
		cmd.append(");");
		// Constraints are added only after the table exists, each in its own ALTER TABLE. All
		// commands end up in one string, separated by ';'.
		for (IConstraint c : getObject().getConstraints()) {
			cmd.append("ALTER TABLE ").append(getObject().getId()).append(" ADD ").append(c.toSql()).append(";");
		}
		return cmd.toString();
	}

	@Override
	public PostgreSqlCreateTableStatement copy() throws CopyException {
		try {
			// The copy is built over getObject().copy(), not the same table object. A
			// MalformedStatementException from the constructor is rethrown as CopyException.
			return new PostgreSqlCreateTableStatement(getInvoker(), getObject().copy());
		} catch (MalformedStatementException e) {
			throw new CopyException(e);
		}
	}
}
