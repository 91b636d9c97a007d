/*
 * Shared base for statements that insert or delete a single tuple in a table. The constructor
 * checks the mode, schema and tuple, requires the tuple to be as long as the schema's field list,
 * and stores the results of copy() for both. Equality, hashing and the readable definition are all
 * built from invoker, schema, tuple and mode. Subclasses narrow the mode and supply the SQL text.
 */
package prototype.statements.abstractImplementation.update;

import prototype.interfaces.CopyException;
import prototype.objects.ITable;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.Statement;
import prototype.statements.interfaces.TranslationException;
import prototype.statements.interfaces.update.IUpdateStatement;
import prototype.statements.modes.UPDATE_MODE;
import prototype.tuple.ITuple;
import prototype.users.IUser;

/**
 * INSERT/DELETE statement. Abstract because need the vendor-specific SQL
 * translation.
 *
 */
public abstract class UpdateStatement extends Statement implements
		IUpdateStatement {

	/**
	 * None of the three fields is ever null once construction succeeds.
	 */
	private UPDATE_MODE mode;
	private ITable schema;
	private ITuple tuple;

	public UpdateStatement(IUser invoker, UPDATE_MODE mode, ITable schema,
			ITuple tuple) throws MalformedStatementException {
		super(invoker);

		// The null checks come first so the size comparison below can call methods on schema and
		// tuple.
		if (mode == null) {
			throw new MalformedStatementException("Mode cannot be null.");
		} else if (schema == null) {
			throw new MalformedStatementException("Schema cannot be null.");
		} else if (tuple == null) {
			throw new MalformedStatementException("Tuple cannot be null.");
		} else if (schema.getFields().size() != tuple.getSize()) {
			throw new MalformedStatementException(
					"Schema size and tuple size are different.");
		}

		this.mode = mode;

		// The fields hold what copy() returns, not the arguments themselves. A CopyException is
		// rethrown as MalformedStatementException, so callers handle a single exception type.
		try {
			this.schema = schema.copy();
			this.tuple = tuple.copy();
		} catch (CopyException e) {
			throw new MalformedStatementException(e);
		}
	}

	@Override
	public ITable getRelationSchema() {
		return schema;
	}

	@Override
	public ITuple getTuple() {
		return tuple;
	}

	@Override
	public abstract String toSQL() throws TranslationException;

	@Override
	public UPDATE_MODE getMode() {
		return mode;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj instanceof UpdateStatement) {
				if (obj == this) {
					return true;
				}

				// All four parts must match; a mismatch in any one of them returns false.
				if (!((UpdateStatement) obj).getInvoker().equals(getInvoker())
						|| !((UpdateStatement) obj).getRelationSchema()
								.equals(getRelationSchema())
						|| !((UpdateStatement) obj).getTuple().equals(getTuple())
						|| !((UpdateStatement) obj).getMode().equals(getMode())) {
					return false;
				} else {
					return true;
				}

			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int result = 17;

		// Combines the same four values that equals compares, so equal statements hash alike.
		result = 31 * result + getInvoker().hashCode();
		result = 31 * result + getRelationSchema().hashCode();
		result = 31 * result + getTuple().hashCode();
		result = 31 * result + getMode().hashCode();

		return result;
	}

	/**
	 * For fields a, b, tuple values 1, 2, mode INSERT and table id T, the result is "<invoker>,
	 * INSERT, T[ a, b], ( 1, 2)".
	 */
	@Override
	public String getDefinition() {
		String columns = "[ ";

		// Counts the columns with getCardinality while the values below are counted with getSize.
		for (int i = 0; i < getRelationSchema().getCardinality(); i++) {
			if (i != 0) {
				columns += ", ";
			}
			columns += getRelationSchema().getFields().get(i);
		}
		columns += "]";

		String values = "( ";
		for (int i = 0; i < getTuple().getSize(); i++) {
			if (i != 0) {
				values += ", ";
			}
			values += getTuple().getContent().get(i);
		}
		values += ")";

		return getInvoker() + ", " + getMode().toString() + ", "
				+ getRelationSchema().getId() + columns + ", " + values;
	}

}
