/*
 * Turns a view definition into a MySQL CREATE OR REPLACE VIEW using the MERGE algorithm. An
 * explicit column list is followed by the SQL that the view's own select query produces.
 */
package prototype.statements.implementation.mysql.create;

import prototype.interfaces.CopyException;
import prototype.objects.IView;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.create.CreateViewStatement;
import prototype.statements.interfaces.TranslationException;
import prototype.statements.interfaces.create.ICreateViewStatement;
import prototype.users.IUser;

public class MySqlCreateViewStatement extends CreateViewStatement {
	public MySqlCreateViewStatement(IUser invoker, IView object) throws MalformedStatementException {
		super(invoker, object);
	}

	@Override
	public String toSQL() throws TranslationException {
		String columnList = "(";
		// Column names come from the first getCardinality fields, joined by " , ", so fields x and
		// y give (x , y).
		for (int i = 0; i< getObject().getCardinality(); i++){
			if (i!=0){
				columnList += " , ";
			}
			columnList += getObject().getFields().get(i);
		}
		columnList += ")";

		// CREATE OR REPLACE means that reusing an existing view id redefines that view instead of
		// failing.
		String cmd = "CREATE OR REPLACE ALGORITHM = MERGE VIEW " + getObject().getId() + " " + columnList + " AS " + getObject().getSelectQuery().toSQL();

		//append ; if necessary
		if (!cmd.endsWith(";")){
			cmd += ";";
		}
		return cmd;
	}

	@Override
	public ICreateViewStatement copy() throws CopyException {
		try {
			// The invoker is shared rather than copied; only the view is copied.
			return new MySqlCreateViewStatement(getInvoker(), getObject().copy());
		} catch (MalformedStatementException e) {
			throw new CopyException(e);
		}
	}
}
