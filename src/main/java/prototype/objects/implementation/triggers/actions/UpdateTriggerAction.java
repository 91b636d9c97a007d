/*
 * Holds an update to run when a trigger fires: a mode, a table schema and a template tuple whose
 * operands are constants or variables named after the schema's fields. The constructor checks the
 * tuple against the schema and keeps copies of both. concretize fills each variable from the
 * concrete tuple at the position of its field and hands the result to the statement factory.
 * Equality and hashing use schema, tuple and mode.
 */
package prototype.objects.implementation.triggers.actions;

import java.util.List;
import java.util.Vector;

import prototype.interfaces.CopyException;
import prototype.objects.ITable;
import prototype.objects.MalformedDbObjectException;
import prototype.queries.domain.relational.calculus.syntax.IOperand;
import prototype.queries.domain.relational.calculus.syntax.expressions.Constant;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.IStatement;
import prototype.statements.modes.UPDATE_MODE;
import prototype.tuple.ITuple;
import prototype.tuple.Tuple;
import prototype.users.IUser;

public class UpdateTriggerAction implements ITriggerAction {

    private UPDATE_MODE mode;
    private ITable schema;
    private ITuple tuple;


    public UpdateTriggerAction(UPDATE_MODE mode, ITable schema, ITuple tuple) throws MalformedDbObjectException {
        if (mode == null)
            throw new MalformedDbObjectException("Mode cannot be null.");
        if (schema == null)
            throw new MalformedDbObjectException("Schema cannot be null.");
        if (tuple == null)
            throw new MalformedDbObjectException("Tuple cannot be null.");
        // The template must have one operand per schema field, so a three-field table with a
        // two-operand tuple is rejected.
        if (schema.getFields().size() != tuple.getSize())
            throw new MalformedDbObjectException("Schema size and tuple size are different.");
        // Every variable must name a schema field, which later lets replaceVariables find its
        // position. Constants need no check.
        for (IOperand operand : tuple.getContent()) {
            if (operand instanceof Variable) {
                if (!schema.getFields().contains(((Variable) operand).getIdentifier()))
                    throw new MalformedDbObjectException("The tuple contain a variable that is not bound by the schema's fields.");
            }
        }
        
        this.mode = mode;
        // Copies are taken only after all checks pass. A copy failure is rethrown as
        // MalformedDbObjectException.
        try {
            this.schema = schema.copy();
            this.tuple = tuple.copy();
        } catch (CopyException e) {
            throw new MalformedDbObjectException(e);
        }
    }

    public ITable getRelationSchema() {
        return this.schema;
    }

    public ITuple getTuple() {
        return this.tuple;
    }

    public UPDATE_MODE getMode() {
        return this.mode;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
            if ( obj instanceof UpdateTriggerAction) {
                if(obj == this) return true;
                if (((UpdateTriggerAction)obj).getRelationSchema().equals(this.getRelationSchema())
                        && ((UpdateTriggerAction)obj).getTuple().equals(this.getTuple())
                        && ((UpdateTriggerAction)obj).getMode().equals(this.getMode()))
                        return true;
                else return false;
        } else return false;
    }
    
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + this.getRelationSchema().hashCode();
        result = 31 * result + this.getTuple().hashCode();
        result = 31 * result + this.getMode().hashCode();
        return result;
    }
    
    @Override
    public String getDefinition() {
    	// With fields a and b and operands printing as x and 1, the columns part is "[ a, b]" and
    	// the values part is "( x, 1)". Both follow the table id.
    	String columns = "[ ";
    	for (int i = 0; i < getRelationSchema().getCardinality(); i++) {
    		if (i != 0) columns += ", ";
    		columns += getRelationSchema().getFields().get(i);
    	}
    	columns += "]";
    	
    	String values = "( ";
    	for (int i = 0; i < getTuple().getSize(); i++) {
    		if (i != 0) values += ", ";
    		values += getTuple().getContent().get(i);
    	}
    	values += ")";
        return getMode().toString() + ", " + getRelationSchema().getId() + columns + ", " + values;
    }

    @Override
    public IStatement concretize(IUser user, ITuple concreteTuple, IStatementFactory factory) throws MalformedStatementException {
        // Variables are resolved by field position, so concreteTuple is read in schema field
        // order.
        Tuple newTuple = this.replaceVariables(this.getTuple(), this.getRelationSchema().getFields(),concreteTuple);
        return factory.createUpdateStatement(user, mode, schema, newTuple);
    }

    /**
     * Builds a new tuple from the template. Constants are kept, and each variable is swapped for
     * the concrete value at its field's index. The template itself is not changed.
     */
    private Tuple replaceVariables(ITuple tuple, List<String> variables, ITuple concreteTuple) {
        List<IOperand> newValues = new Vector<IOperand>();
        for (int i = 0; i < tuple.getSize(); i++) {
            if (tuple.getContent().get(i) instanceof Constant)
                newValues.add(tuple.getContent().get(i));
            else if (tuple.getContent().get(i) instanceof Variable) {
                Variable variable = (Variable) tuple.getContent().get(i);
                // Example: with fields [a, b], template (b, 5) and concrete tuple (7, 8), b sits
                // at index 1 of the fields, so the result is (8, 5).
                int index = variables.indexOf(variable.getIdentifier());
                newValues.add(concreteTuple.getContent().get(index));
            }
        }
        return new Tuple(newValues);
    }

    @Override
    public ITriggerAction copy() throws CopyException {
        try {
            // Rebuilding through the constructor repeats the size and variable checks on fresh
            // copies. Either failure is reported as CopyException.
            return new UpdateTriggerAction(this.getMode(), this.getRelationSchema().copy(), this.getTuple().copy());
        } catch (MalformedDbObjectException | CopyException e) {
            throw new CopyException(e);
        }
    }
}
