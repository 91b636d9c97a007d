/*
 * Abstract DELETE statement that reuses the update-statement checks and copies, then accepts only
 * the DELETE mode. Vendor subclasses supply the SQL text, and execute passes the statement to the
 * engine as a delete.
 */
package prototype.statements.abstractImplementation.update;

import prototype.objects.ITable;
import prototype.results.actionResults.IActionResult;
import prototype.statements.MalformedStatementException;
import prototype.statements.interfaces.update.IDeleteStatement;
import prototype.statements.modes.UPDATE_MODE;
import prototype.system.implementation.ExecutionException;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.interfaces.IState;
import prototype.tuple.ITuple;
import prototype.users.IUser;
import prototype.util.Pair;

/**
 * DELETE statement. Abstract because need the vendor-specific SQL translation.
 *
 */
public abstract class DeleteStatement extends UpdateStatement implements IDeleteStatement {

	public DeleteStatement(IUser invoker, UPDATE_MODE mode, ITable schema,
			ITuple tuple) throws MalformedStatementException {
		super(invoker, mode, schema, tuple);

		// This runs after the superclass has checked nulls and sizes and stored its copies. Any
		// other mode, such as INSERT, fails here even though the caller passed a mode explicitly.
		if (mode != UPDATE_MODE.DELETE) {
			throw new MalformedStatementException("Mode must be update.");
		}
	}

	/**
	 * The static type DeleteStatement decides which engine execute overload is called.
	 */
	@Override
	public Pair<IActionResult, IState> execute(IDatabaseEngine engine, IState state) throws ExecutionException {
		return engine.execute(this, state);
	}

}
