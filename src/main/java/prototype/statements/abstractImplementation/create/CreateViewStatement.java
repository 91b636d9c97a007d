package prototype.statements.abstractImplementation.create;

import prototype.objects.IView;
import prototype.results.actionResults.IActionResult;
import prototype.statements.MalformedStatementException;
import prototype.statements.interfaces.create.ICreateViewStatement;
import prototype.system.implementation.ExecutionException;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.interfaces.IState;
import prototype.users.IUser;
import prototype.util.Pair;

/**
 * The abstract implementation of {@link ICreateViewStatement} which models
 * the functionality of the {@code CREATE VIEW} statement.
 */
@SuppressWarnings("serial")
public abstract class CreateViewStatement extends CreateStatement implements ICreateViewStatement {

	/**
	 * Creates a new {@link ICreateViewStatement} based on the given information.
	 * 
	 * <p> This constructor ensures that all references to objects are not aliasing
	 * the given objects by using the {@link prototype.objects.IDbObject#copy()} method.
	 *
	 * @throws MalformedStatementException If the given {@code object} parameter cannot be copied.
	 *                                     If the given {@code object} parameter is null.
	 * @see    IView#copy() 
	 */
	public CreateViewStatement(IUser invoker, IView object) throws MalformedStatementException {
		// Accepting only IView makes getMode yield VIEW, as long as the superclass copy is still a
		// view.
		super(invoker, object);
	}

	@Override
	public IView getObject() {
		// The cast depends on the copy made in the superclass keeping the IView type.
		return (IView)super.getObject();
	}

	@Override
	public Pair<IActionResult, IState> execute(IDatabaseEngine engine, IState inoutState) throws ExecutionException {
		// Dispatches on the static type so the engine runs its view creation.
		return engine.execute(this, inoutState);
	}
	
}
