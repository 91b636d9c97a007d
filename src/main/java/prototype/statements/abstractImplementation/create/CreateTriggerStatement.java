package prototype.statements.abstractImplementation.create;

import prototype.objects.ITrigger;
import prototype.results.actionResults.IActionResult;
import prototype.statements.MalformedStatementException;
import prototype.statements.interfaces.create.ICreateTriggerStatement;
import prototype.system.implementation.ExecutionException;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.interfaces.IState;
import prototype.users.IUser;
import prototype.util.Pair;

/**
 * The abstract implementation of {@link ICreateTriggerStatement} which models
 * the functionality of the {@code CREATE TRIGGER} statement.
 */
@SuppressWarnings("serial")
public abstract class CreateTriggerStatement extends CreateStatement implements ICreateTriggerStatement {
	
	/**
	 * Creates a new {@link ICreateTriggerStatement} based on the given information.
	 * 
	 * <p> This constructor ensures that all references to objects are not aliasing
	 * the given objects by using the {@link prototype.objects.IDbObject#copy()} method.
	 * 
	 * @param invoker The {@link IUser} that executes the {@code CREATE TRIGGER} statement.
	 * @param object  The {@link ITrigger} which must be added to the database system.
	 * @throws MalformedStatementException If the given {@code object} parameter is {@code null}.
	 *                                     If the given {@code object} parameter cannot be copied.
	 * @see    ICreateTriggerStatement 
	 */
	public CreateTriggerStatement(IUser invoker, ITrigger object) throws MalformedStatementException {
		// Accepting only ITrigger guarantees getMode yields TRIGGER, as long as the copy made in
		// the superclass is still a trigger.
		super(invoker, object);
	}

	@Override
	public ITrigger getObject() {
		// The cast holds only if IDbObject.copy returns an ITrigger for a trigger; if not, it
		// throws ClassCastException here.
		return (ITrigger)super.getObject();
	}

	@Override
	public Pair<IActionResult, IState> execute(IDatabaseEngine engine, IState inoutState) throws ExecutionException {
		// Dispatches on the static type so the engine runs its trigger creation.
		return engine.execute(this, inoutState);
	}
	
}
