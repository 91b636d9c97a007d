package prototype.statements.implementation.mysql.update;

import prototype.interfaces.CopyException;
import prototype.objects.ITable;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.update.DeleteStatement;
import prototype.statements.interfaces.TranslationException;
import prototype.statements.modes.UPDATE_MODE;
import prototype.tuple.ITuple;
import prototype.users.IUser;

/**
 * Translates a delete into one DELETE FROM command whose condition matches field i of the table
 * with value i of the tuple.
 */
public class MySqlDeleteStatement extends DeleteStatement {
	public MySqlDeleteStatement(IUser invoker, UPDATE_MODE mode, ITable schema, ITuple tuple) throws MalformedStatementException {
		super(invoker, mode, schema, tuple);
	}

	@Override
	public String toSQL() throws TranslationException {
		StringBuilder condition = new StringBuilder();
		// The tuple size sets the bound, so the table needs at least that many fields or get(i)
		// throws IndexOutOfBoundsException. Any extra table fields are left out of the condition.
		for (int i = 0; i < getTuple().getSize(); i++) {
			if (i != 0) {
				condition.append(" AND ");
			}
			condition.append(getRelationSchema().getFields().get(i)).append(" = ").append(getTuple().getContent().get(i));
		}
		// For table t with fields a, b and tuple ('x', 'y'), this gives DELETE FROM t WHERE a =
		// 'x' AND b = 'y';
		return "DELETE FROM " + getRelationSchema().getId() + " WHERE " + condition + ";";
	}

	@Override
	public MySqlDeleteStatement copy() throws CopyException {
		try {
			// The constructor copies the table and the tuple.
			return new MySqlDeleteStatement(getInvoker().copy(), getMode(), getRelationSchema(), getTuple());
		} catch (MalformedStatementException e) {
			throw new CopyException(e);
		}
	}
}
