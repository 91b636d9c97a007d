/*
 * Declares a database object that bundles a triggering event, a condition expression and an
 * action, and can turn the condition into a select and the action into a statement for a given
 * user and tuple through a statement factory.
 */
package prototype.objects;

import prototype.interfaces.CopyException;
import prototype.objects.implementation.triggers.actions.ITriggerAction;
import prototype.objects.implementation.triggers.events.ITriggerEvent;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.IStatement;
import prototype.statements.interfaces.select.ISelectStatement;
import prototype.tuple.ITuple;
import prototype.users.IUser;

/**
 * Interface for a trigger
 */
public interface ITrigger extends IDbObject {

    ITriggerEvent getEvent();

    IExpression getCondition();

    ITriggerAction getAction();

    ISelectStatement getConcreteCondition(IUser mySelf, ITuple t, IStatementFactory statementFactory) throws MalformedStatementException;

    IStatement getConcreteAction(IUser mySelf, ITuple t, IStatementFactory statementFactory) throws MalformedStatementException;

    /**
     * Narrows the copy result to ITrigger, so callers need no cast.
     */
    ITrigger copy() throws CopyException;
}
