/*
 * A named, owned view whose contents come from a select statement. Construction requires a
 * non-null statement whose query is non-boolean, whose output column count equals the field count,
 * and whose invoker equals the view's owner, and it keeps a copy of the statement. The definition
 * text records fields, owner, privilege mode and the statement's definition.
 */
package prototype.objects.implementation;

import java.util.List;
import java.util.Vector;

import prototype.interfaces.CopyException;
import prototype.objects.IView;
import prototype.objects.MalformedDbObjectException;
import prototype.objects.PRIVILEGE_MODE;
import prototype.queries.domain.relational.calculus.INonBooleanQuery;
import prototype.statements.interfaces.select.ISelectStatement;
import prototype.users.IUser;

public class View extends AbstractTypedObject implements IView {

	private ISelectStatement definition;

	public View(String id, IUser owner, PRIVILEGE_MODE mode, List<String> fields, ISelectStatement definition)
			throws MalformedDbObjectException {
		super(id, owner, mode, fields);
		// The cast in the size check depends on the instanceof check that runs before it.
		if (definition == null)
			throw new MalformedDbObjectException("Definition cannot be null.");
		// checks the definition is a non-boolean query
		if (!(definition.getQuery() instanceof INonBooleanQuery)) {
			throw new MalformedDbObjectException("Definition must be a non-boolean query.");
		}
		// check if the list of fields in definition is the same as in fields (in term of size)
		if (!(((INonBooleanQuery) definition.getQuery()).getOutput().size() == fields.size()))
			throw new MalformedDbObjectException("The fields in definition and in fields do not match (different size).");
		// the invoker of the definition query must be the owner of the view
		if (!owner.equals(definition.getInvoker()))
			throw new MalformedDbObjectException("The invoker of the definition must be the owner of the view.");

		// The stored statement is the one returned by definition.copy(), not the passed instance.
		try {
			this.definition = definition.copy();
		} catch (CopyException e) {
			assert (false);
		}
	}

	@Override
	public ISelectStatement getSelectQuery() {
		return this.definition;
	}

	@Override
	public String getDefinition() {
		String def = "VIEW ";
		def += this.getId();
		def += " (";
		// For id V, fields a and b, owner u and OWNER mode, the text is VIEW V (a, b) OWNED BY u
		// OWNER PRIVILEGES followed by the statement's definition. A mode with no matching case
		// adds nothing after the space that follows u.
		for (int i = 0; i < this.getCardinality(); i++) {
			if (i != 0)
				def += ", ";
			def += this.getFields().get(i);
		}
		String privMode = "";
		switch (this.getMode()) {
		case OWNER:
			privMode = "OWNER PRIVILEGES ";
			break;
		case INVOKER:
			privMode = "INVOKER PRIVILEGES ";
			break;
		default: {
		}
		}

		def += ") OWNED BY ";
		def += this.getOwner().getUsername();
		def += " ";
		def += privMode;
		// The privilege mode, when there is one, ends with the space before the definition text.
		def += this.definition.getDefinition();
		return def;
	}

	@Override
	public String toString() {
		return this.getDefinition();
	}

	@Override
	public View copy() throws CopyException {
		try {
			// The owner is passed as it is, so the constructor again checks that the copied
			// statement's invoker equals the owner, and it applies its own owner.copy().
			return new View(this.getId(), this.getOwner(), this.getMode(), new Vector<String>(this.getFields()),
					this.getSelectQuery().copy());
		} catch (MalformedDbObjectException e) {
			throw new CopyException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj instanceof View) {
			if (obj == this)
				return true;
			// Equal only to another View with equal id, fields, owner, select statement and mode;
			// hashCode uses the same five values.
			if (((View) obj).getId().equals(this.getId()) && ((View) obj).getFields().equals(this.getFields())
					&& ((View) obj).getOwner().equals(this.getOwner())
					&& ((View) obj).getSelectQuery().equals(this.getSelectQuery())
					&& ((View) obj).getMode().equals(this.getMode()))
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
		result = 31 * result + this.getId().hashCode();
		result = 31 * result + this.getFields().hashCode();
		result = 31 * result + this.getOwner().hashCode();
		result = 31 * result + this.getSelectQuery().hashCode();
		result = 31 * result + this.getMode().hashCode();
		return result;
	}

}
