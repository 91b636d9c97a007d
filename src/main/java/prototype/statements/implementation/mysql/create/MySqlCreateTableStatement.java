/*
 * Builds a single MySQL script that creates a table and then attaches its constraints. The CREATE
 * TABLE statement comes first, followed for each constraint by ALTER TABLE statements that are
 * concatenated directly after one another.
 */
package prototype.statements.implementation.mysql.create;

import prototype.interfaces.CopyException;
import prototype.objects.ITable;
import prototype.objects.constraints.ForeignKeyConstraint;
import prototype.objects.constraints.IConstraint;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.create.CreateTableStatement;
import prototype.statements.interfaces.TranslationException;
import prototype.statements.interfaces.create.ICreateTableStatement;
import prototype.users.IUser;

public class MySqlCreateTableStatement extends CreateTableStatement {
	public MySqlCreateTableStatement(IUser invoker, ITable object) throws MalformedStatementException {
		super(invoker, object);
	}

	@Override
	public String toSQL() throws TranslationException {
		String cmd = "CREATE TABLE " + getObject().getId() + " (";
		// getCardinality bounds the loop, so getFields must hold at least that many entries. Every
		// field becomes a VARCHAR(200) NOT NULL column: fields a and b on table T give CREATE
		// TABLE T ( a VARCHAR(200) NOT NULL ,  b VARCHAR(200) NOT NULL) ENGINE InnoDB;.
		for (int i = 0; i< getObject().getCardinality(); i++){
			if (i!=0) {
				cmd += " , ";
			}
			cmd += " " + getObject().getFields().get(i) + " VARCHAR(200) NOT NULL";
		}
		cmd += ") ENGINE InnoDB;";
		for (IConstraint c : getObject().getConstraints()){
			// For a foreign key, indexes are added on the referencing columns of this table and on
			// the referenced columns of the destination table before the key itself is added.
			if (c instanceof ForeignKeyConstraint){
				ForeignKeyConstraint fk = (ForeignKeyConstraint) c;
				cmd += "ALTER TABLE " + getObject().getId() + " ADD INDEX (";
				for (int i = 0; i< fk.getFields().size(); i++){
					if (i!=0){
						cmd += " , ";
					}
					cmd += " " + fk.getFields().get(i);
				}
				cmd += ");";
				cmd += "ALTER TABLE " + fk.getDestinationTable().getId() + " ADD INDEX (";
				for (int i = 0; i< fk.getDestinationFields().size(); i++){
					if (i!=0){
						cmd += " , ";
					}
					cmd += " " + fk.getDestinationFields().get(i);
				}
				cmd += ");";
			}

			// Runs for every constraint, foreign key or not, and appends the constraint's own SQL.
			cmd += "ALTER TABLE " + getObject().getId() + " ADD " + c.toSql() + ";";
		}
		return cmd;
	}

	@Override
	public ICreateTableStatement copy() throws CopyException {
		try {
			// The invoker is passed through without being copied; only the table is copied.
			return new MySqlCreateTableStatement(getInvoker(), getObject().copy());
		} catch (MalformedStatementException e) {
			throw new CopyException(e);
		}
	}
}
