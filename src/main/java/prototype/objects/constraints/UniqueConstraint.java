/*
 * Models a uniqueness constraint over a set of field names, in the same way as the primary-key
 * constraint but with UNIQUE wording. The constructor rejects null or empty fields and any mode
 * other than OWNER. copy rebuilds the object with a new HashSet and copies the table prefix by
 * hand. toSql and getDefinition render the name, with the prefix if one is set, and list the
 * fields in set iteration order. toString returns getDefinition.
 */
package prototype.objects.constraints;

import java.util.HashSet;
import java.util.Set;

import prototype.interfaces.CopyException;
import prototype.objects.MalformedDbObjectException;
import prototype.objects.PRIVILEGE_MODE;
import prototype.objects.implementation.AbstractObject;
import prototype.users.IUser;
import prototype.util.Util;

/**
 * A contstraint represented in the database schema as:<br>
 * <br>
 * CONSTRAINT UQ_Person UNIQUE (ID)<br>
 */
public class UniqueConstraint extends AbstractObject implements IConstraint {

	private Set<String> fields;
	private String tablePrefix;

	/**
	 * AbstractObject's constructor runs first. The field check comes before the mode check, and
	 * the set is stored without copying.
	 */
	public UniqueConstraint(String id, IUser owner, PRIVILEGE_MODE mode, Set<String> fields) throws MalformedDbObjectException {
		super(id, owner, mode);
		if (fields == null || fields.isEmpty()) {
			throw new MalformedDbObjectException("Fields cannot be null or empty.");
		}
		if (mode != PRIVILEGE_MODE.OWNER) {
			throw new MalformedDbObjectException("Mode must be OWNER.");
		}

		this.fields = fields;
	}

	@Override
	public UniqueConstraint copy() throws CopyException {
		try {
			// Goes through the constructor so its checks rerun. A failure surfaces as a
			// CopyException.
			UniqueConstraint uc = new UniqueConstraint(getId(), getOwner(), getMode(), new HashSet<>(fields));
			uc.tablePrefix = this.tablePrefix;
			return uc;
		} catch (MalformedDbObjectException e) {
			throw new CopyException(e);
		}
	}

	@Override
	public String toSql() {
		// The trailing ", " is replaced by ")". For example, prefix EMP, id UQ_Person and fields
		// {ID} give CONSTRAINT EMP_UQ_Person UNIQUE (ID), while getDefinition gives EMPUQ_Person:
		// UNIQUE(ID).
		String def = "CONSTRAINT " + (tablePrefix != null ? tablePrefix + "_" : "") + getId() + " UNIQUE (";
		for (String f : fields) {
			def += f + ", ";
		}
		def = Util.replaceLast(def, ", ", ")");

		return def;
	}

	@Override
	public String getDefinition() {
		String def = (tablePrefix != null ? tablePrefix : "") + getId() + ": UNIQUE(";
		for (String f : fields) {
			def += f + ", ";
		}
		def = Util.replaceLast(def, ", ", ")");

		return def;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof UniqueConstraint)) {
			return false;
		}
		if (obj == this) {
			return true;
		}

		return ((UniqueConstraint) obj).getId().equals(getId())
				&& ((UniqueConstraint) obj).getFields().equals(getFields())
				&& ((UniqueConstraint) obj).getOwner().equals(getOwner())
				&& ((UniqueConstraint) obj).getMode().equals(getMode())
				&& (tablePrefix != null && ((UniqueConstraint) obj).tablePrefix != null && ((UniqueConstraint) obj).tablePrefix.equals(tablePrefix)
				|| tablePrefix == null && ((UniqueConstraint) obj).tablePrefix == null);
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + this.getId().hashCode();
		result = 31 * result + this.getFields().hashCode();
		result = 31 * result + this.getOwner().hashCode();
		result = 31 * result + this.getMode().hashCode();
		result = 31 * result + (tablePrefix != null ? tablePrefix.hashCode() : 0);
		return result;
	}

	public Set<String> getFields() {
		return this.fields;
	}

	@Override
	public String toString() {
		return this.getDefinition();
	}

	@Override
	public void setTablePrefix(String tablePrefix) {
		this.tablePrefix = tablePrefix;
	}
}
