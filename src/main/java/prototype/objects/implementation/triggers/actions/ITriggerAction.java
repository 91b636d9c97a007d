/*
 * Common contract for what a trigger does. Each action gives a readable definition, becomes an
 * executable statement for a given user and concrete tuple through a statement factory, and copies
 * itself as the same interface type.
 */
package prototype.objects.implementation.triggers.actions;

import prototype.interfaces.CopyException;
import prototype.interfaces.ICopiable;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.IStatement;
import prototype.tuple.ITuple;
import prototype.users.IUser;

public interface ITriggerAction extends ICopiable {

    public abstract String getDefinition();

    public abstract IStatement concretize(IUser user, ITuple concreteTuple, IStatementFactory factory) throws MalformedStatementException;

    abstract public ITriggerAction copy() throws CopyException;
}
