/*
 * A trigger that binds an event on a relation schema, a condition over that schema's fields, and
 * an action. The constructor checks that the condition's free variables, and the Variable operands
 * of an update action's tuple, all come from the schema. When the event fires,
 * getConcreteCondition and getConcreteAction substitute the values of the affected tuple and
 * produce statements run as the owner or the invoker, depending on the privilege mode. copy
 * rebuilds through the constructor, so the checks run again.
 */
package prototype.objects.implementation;

import java.util.List;

import prototype.interfaces.CopyException;
import prototype.objects.ITrigger;
import prototype.objects.MalformedDbObjectException;
import prototype.objects.PRIVILEGE_MODE;
import prototype.objects.implementation.triggers.actions.ITriggerAction;
import prototype.objects.implementation.triggers.actions.UpdateTriggerAction;
import prototype.objects.implementation.triggers.events.ITriggerEvent;
import prototype.queries.MalformedExpressionException;
import prototype.queries.MalformedQueryException;
import prototype.queries.domain.relational.calculus.BooleanQuery;
import prototype.queries.domain.relational.calculus.IQuery;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.syntax.IOperand;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;
import prototype.queries.domain.relational.calculus.visitors.FreeVariableVisitor;
import prototype.queries.domain.relational.calculus.visitors.ReplaceFreeVariablesVisitor;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.IStatement;
import prototype.statements.interfaces.select.ISelectStatement;
import prototype.tuple.ITuple;
import prototype.users.IUser;

public class Trigger extends AbstractObject implements ITrigger {

	private IExpression condition;
	private ITriggerAction action;
	private ITriggerEvent event;

	/**
	 * Holds the schema's free variables in schema order; position i is bound to the i-th value of
	 * a concrete tuple.
	 */
	private List<Variable> freeVariables;

	public Trigger(String id, IUser owner, PRIVILEGE_MODE mode, ITriggerAction action, ITriggerEvent event,
			IExpression condition) throws MalformedDbObjectException {
		super(id, owner, mode);

		if (action == null)
			throw new MalformedDbObjectException("Action cannot be null");
		if (event == null)
			throw new MalformedDbObjectException("Event cannot be null");
		if (condition == null)
			throw new MalformedDbObjectException("Condition cannot be null");

		// Condition must contains only free variables present in the relation schema, if not
		// throws an exception
		FreeVariableVisitor v = new FreeVariableVisitor();
		// The visitor walks the condition and collects the variables it leaves free.
		condition.accept(v);
		// For a schema with fields a and b, a condition that mentions c fails here.
		if (!event.getRelationSchema().getFreeVariables().containsAll(v.getFreeVariables()))
			throw new MalformedDbObjectException(
					"Condition can contains just free variables derived from the fields of the relation schema where the trigger is defined");

		// Action must contains only free variables present in the relation schema on which
		// the trigger is defined (not the schema where the action is applied), if not throws
		// an exception
		if (action instanceof UpdateTriggerAction) {
			// Only Variable operands are checked, so constant operands in the update tuple are
			// accepted as they are.
			for (IOperand op : ((UpdateTriggerAction) action).getTuple().getContent())
				if (op instanceof Variable && !event.getRelationSchema().getFreeVariables().contains(op))
					throw new MalformedDbObjectException(
							"Action can contains just free variables derived from the fields of the relation schema where the trigger is defined");
		}

		this.action = action;
		this.event = event;
		this.condition = condition;
		this.freeVariables = event.getRelationSchema().getFreeVariables();
	}

	@Override
	public ITriggerEvent getEvent() {
		return this.event;
	}

	@Override
	public IExpression getCondition() {
		return this.condition;
	}

	@Override
	public ITriggerAction getAction() {
		return this.action;
	}

	@Override
	public ISelectStatement getConcreteCondition(IUser triggerInvoker, ITuple concreteTuple, IStatementFactory factory)
			throws MalformedStatementException {
		if (triggerInvoker == null)
			throw new MalformedStatementException("TriggerInvoker cannot be null.");
		if (concreteTuple == null)
			throw new MalformedStatementException("ConcreteTuple cannot be null.");
		// A schema with three fields needs a tuple of exactly three values, because substitution
		// pairs them by position.
		if (concreteTuple.getSize() != this.getEvent().getRelationSchema().getCardinality())
			throw new MalformedStatementException(
					"ConcreteTuple's size does not match the cardinality of the relation schema on which the trigger is defined.");

		// Pairs the stored free variables with the tuple values: for a condition a > b over fields
		// (a, b) and the tuple (5, 2), the result is 5 > 2.
		ReplaceFreeVariablesVisitor v = new ReplaceFreeVariablesVisitor(this.freeVariables,
				concreteTuple.getContent());
		this.condition.accept(v);
		IExpression replaced = v.getResult();

		IQuery query;
		try {
			// The substituted condition becomes a boolean query, and a construction failure is
			// rethrown as MalformedStatementException.
			query = new BooleanQuery(replaced);
		} catch (MalformedQueryException e) {
			throw new MalformedStatementException(e);
		}

		IUser user = null;

		// In OWNER mode the check runs as the trigger's owner, and in any other mode as the
		// invoker. The assertion names INVOKER as the only other mode, but it is checked only when
		// assertions are enabled.
		if (this.getMode() == PRIVILEGE_MODE.OWNER) {
			user = this.getOwner();
		} else {
			assert (this.getMode() == PRIVILEGE_MODE.INVOKER);
			user = triggerInvoker;
		}

		return factory.createSelectStatement(user, query);

	}

	@Override
	public IStatement getConcreteAction(IUser triggerInvoker, ITuple concreteTuple, IStatementFactory factory)
			throws MalformedStatementException {
		if (triggerInvoker == null)
			throw new MalformedStatementException("TriggerInvoker cannot be null.");
		if (concreteTuple == null)
			throw new MalformedStatementException("ConcreteTuple cannot be null.");
		if (concreteTuple.getSize() != this.getEvent().getRelationSchema().getCardinality())
			throw new MalformedStatementException(
					"ConcreteTuple's size does not match the cardinality of the relation schema on which the trigger is defined.");

		IUser user = null;

		if (this.getMode() == PRIVILEGE_MODE.OWNER) {
			user = this.getOwner();
		} else {
			assert (this.getMode() == PRIVILEGE_MODE.INVOKER);
			user = triggerInvoker;
		}

		// The action receives the tuple itself, with the same choice of user as the condition.
		return this.action.concretize(user, concreteTuple, factory);
	}
	
	@Override
	public String getDefinition() {
		// Produces TRIGGER, the id, the event's definition, WHEN and the condition, then DO and
		// the action's definition, each separated by one space.
		String def = "TRIGGER ";
		def += this.getId() + " ";
		def += this.getEvent().getDefinition() + " ";
		def += "WHEN ";					
		def += this.condition.toString() + " ";
		def += "DO ";
		def += this.getAction().getDefinition();
		return def;
	}

	@Override
	public ITrigger copy() throws CopyException {
		try {
			// Each part is copied and passed through the constructor, so a copy is validated like
			// a new trigger, and any failure becomes a CopyException.
			return new Trigger(this.getId(), this.getOwner().copy(), this.getMode(), this.getAction().copy(),
					this.getEvent().copy(), this.getCondition().copy());
		} catch (MalformedDbObjectException | MalformedExpressionException e) {
			throw new CopyException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj instanceof Trigger) {
			if (obj == this)
				return true;
			// Equal only to another Trigger with equal id, action, owner, event, condition and
			// mode; hashCode combines the same six values.
			if (((Trigger) obj).getId().equals(this.getId()) && ((Trigger) obj).getAction().equals(this.getAction())
					&& ((Trigger) obj).getOwner().equals(this.getOwner())
					&& ((Trigger) obj).getEvent().equals(this.getEvent())
					&& ((Trigger) obj).getCondition().equals(this.getCondition())
					&& ((Trigger) obj).getMode().equals(this.getMode()))
				return true;
			else
				return false;
		} else
			return false;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + this.getId().hashCode();
		result = 31 * result + this.getAction().hashCode();
		result = 31 * result + this.getOwner().hashCode();
		result = 31 * result + this.getEvent().hashCode();
		result = 31 * result + this.getCondition().hashCode();
		result = 31 * result + this.getMode().hashCode();
		return result;
	}

}
