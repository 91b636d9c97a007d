/*
 * A table with the OWNER privilege mode, a field list and a set of constraints. Construction
 * rejects a null set, more than one primary key constraint, and constraint ids that clash ignoring
 * case, then stores a copy of each constraint tagged with this table's id. getDefinition renders
 * the table as text, which is also its string form, and copy rebuilds a table through the same
 * checks.
 */
package prototype.objects.implementation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import prototype.interfaces.CopyException;
import prototype.objects.ITable;
import prototype.objects.MalformedDbObjectException;
import prototype.objects.PRIVILEGE_MODE;
import prototype.objects.constraints.IConstraint;
import prototype.objects.constraints.PrimaryKeyConstraint;
import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;
import prototype.users.IUser;

public class Table extends AbstractTypedObject implements ITable {

	private Set<IConstraint> constraints;

	public Table(String id, List<String> fields, IUser owner, Set<IConstraint> constraints)
			throws MalformedDbObjectException {
		super(id, owner, PRIVILEGE_MODE.OWNER, fields);
		if (constraints == null)
			throw new MalformedDbObjectException("Constraints cannot be null.");

		// check that constraints do not contain two primary key constraint
		int i = 0;
		// Counts primary key constraints: for example, two PrimaryKeyConstraint members give i = 2
		// and the table is rejected, while zero or one is accepted.
		for (IConstraint c : constraints) {
			if (c instanceof PrimaryKeyConstraint)
				i++;
		}
		if (i > 1)
			throw new MalformedDbObjectException("The table can have at most one primary key constraint");

		// checks that the constraints are unique and have different names
		for (IConstraint c : constraints) {
			for (IConstraint other : constraints) {
				// Each pair is checked in both directions, skipping an element paired with itself
				// by reference, so ids "pk" and "PK" count as the same and are rejected.
				if (c != other && c.getId().equalsIgnoreCase(other.getId()))
					throw new MalformedDbObjectException("The constraints do not have unique identifiers.");
			}
		}

		// a clone of the specified constraints set is stored internally
		this.constraints = new HashSet<IConstraint>();

		for (IConstraint c : constraints) {
			try {
				IConstraint copy = c.copy();
				// The prefix is set on the copy rather than on the constraint the caller passed.
				copy.setTablePrefix(this.getId());
				this.constraints.add(copy);
			} catch (CopyException e) {
				// (must throw CopyException for non-copyable constraint)
				throw new MalformedDbObjectException(e);
			}
		}
	}

	@Override
	public Set<IConstraint> getConstraints() {
		return this.constraints;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// Any ITable can match, not only a Table, when id, fields, constraints, owner and mode are
		// all equal.
		if (obj instanceof ITable) {
			if (obj == this)
				return true;
			if (((ITable) obj).getId().equals(this.getId()) && ((ITable) obj).getFields().equals(this.getFields())
					&& ((ITable) obj).getConstraints().equals(this.getConstraints())
					&& ((ITable) obj).getOwner().equals(this.getOwner())
					&& ((ITable) obj).getMode().equals(this.getMode()))
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Constraints do not enter the hash, and every value used here is also compared by equals.
		result = 31 * result + this.getId().hashCode();
		result = 31 * result + this.getFields().hashCode();
		result = 31 * result + this.getOwner().hashCode();
		result = 31 * result + this.getMode().hashCode();
		result = 31 * result + this.getFields().hashCode();
		return result;
	}
	
	@Override
	public String getDefinition() {
		// For id T, fields a and b, owner u and one constraint, the result is TABLE T (a, b) OWNED
		// BY u, then ", " and the constraint's definition. Constraint order follows the set's
		// iteration order.
		String def = "TABLE ";
		def += this.getId();
		def += " (";
		for (int i = 0; i < this.getCardinality(); i++) {
			if (i != 0)
				def += ", ";
			def += this.getFields().get(i);
		}
		def += ") OWNED BY ";
		def += this.getOwner().getUsername();
		for (IConstraint cstr : this.getConstraints())
			def += ", " + cstr.getDefinition();
		return def;
	}

	@Override
	public String toString() {
		return this.getDefinition();
	}

	@Override
	public Table copy() throws CopyException {
		try {
			// The constructor copies the constraints, so the stored set passed here is not
			// shared with the new table.
			return new Table(this.getId(), new Vector<String>(this.getFields()), this.getOwner().copy(), this.constraints);
		} catch (MalformedDbObjectException e) {
			throw new CopyException(e);
		}

	}

	@Override
	public List<Variable> getFreeVariables() {
		List<Variable> res = new Vector<Variable>();
		for (String f : this.getFields()) {
			try {
				// Each field name becomes a Variable in field order; a name that Variable rejects
				// only trips the assertion and is otherwise skipped.
				res.add(new Variable(f));
			} catch (MalformedExpressionException e) {
				assert (false);
			}
		}
		return res;
	}

}
