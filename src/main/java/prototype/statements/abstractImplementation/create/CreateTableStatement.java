/*
 * Specializes the create statement for tables: the parent constructor rejects a null table and
 * stores its copy, the getter casts that copy back to a table, and execution hands this statement
 * to the engine.
 */
package prototype.statements.abstractImplementation.create;

import prototype.objects.ITable;
import prototype.results.actionResults.IActionResult;
import prototype.statements.MalformedStatementException;
import prototype.statements.interfaces.create.ICreateTableStatement;
import prototype.system.implementation.ExecutionException;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.interfaces.IState;
import prototype.users.IUser;
import prototype.util.Pair;

/**
 * An abstract implementation of the {@link ICreateTableStatement}.
 *
 */
@SuppressWarnings("serial")
public abstract class CreateTableStatement extends CreateStatement implements ICreateTableStatement {
	
	public CreateTableStatement(IUser executor, ITable object) throws MalformedStatementException {
		super(executor, object);
	}
	
	@Override
	public ITable getObject() {
		// The cast assumes that copying the ITable given to the constructor still yields an
		// ITable.
		return (ITable) super.getObject();
	}

	@Override
	public Pair<IActionResult, IState> execute(IDatabaseEngine engine, IState inoutState) throws ExecutionException {
		// Passing this statement with its table type lets Java choose the engine's execute
		// overload that best fits that type.
		return engine.execute(this,inoutState);	
	}
	
	
}
