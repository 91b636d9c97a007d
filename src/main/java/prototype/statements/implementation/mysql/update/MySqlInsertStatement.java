package prototype.statements.implementation.mysql.update;

import prototype.interfaces.CopyException;
import prototype.objects.ITable;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.update.InsertStatement;
import prototype.statements.interfaces.TranslationException;
import prototype.statements.modes.UPDATE_MODE;
import prototype.tuple.ITuple;
import prototype.users.IUser;

/**
 * Translates an insert into one INSERT INTO command; field i of the table takes value i of the
 * tuple.
 */
public class MySqlInsertStatement extends InsertStatement {
	public MySqlInsertStatement(IUser invoker, UPDATE_MODE mode, ITable schema, ITuple tuple) throws MalformedStatementException {
		super(invoker, mode, schema, tuple);
	}

	@Override
	public String toSQL() throws TranslationException {
		StringBuilder columns = new StringBuilder();
		StringBuilder values = new StringBuilder();
		// The tuple size sets the bound, so the table needs at least that many fields. Any extra
		// fields are not listed.
		for (int i = 0; i < getTuple().getSize(); i++) {
			// Each separator goes before every entry except the first, so neither list ends with a
			// comma.
			if (i != 0) {
				columns.append(", ");
				values.append(", ");
			}
			columns.append(getRelationSchema().getFields().get(i));
			// A constant prints itself quoted, for example 'a'.
			values.append(getTuple().getContent().get(i));
		}
		// For table t with fields a, b and tuple ('x', 'y'), this gives INSERT INTO t (a, b)
		// VALUES ('x', 'y');
		return "INSERT INTO " + getRelationSchema().getId() + " (" + columns + ") VALUES (" + values + ");";
	}

	@Override
	public MySqlInsertStatement copy() throws CopyException {
		try {
			// The constructor copies the table and the tuple.
			return new MySqlInsertStatement(getInvoker().copy(), getMode(), getRelationSchema(), getTuple());
		} catch (MalformedStatementException e) {
			throw new CopyException(e);
		}
	}
}
