/*
 * Models a primary-key constraint over a set of field names. It renders the constraint as an SQL
 * CONSTRAINT ... PRIMARY KEY clause or as a short definition, and toString returns that
 * definition. The constructor rejects null or empty fields and any mode other than OWNER. copy
 * rebuilds the object through the constructor with a fresh HashSet and carries the table prefix
 * over by hand. That prefix feeds the rendered name, equals and hashCode.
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
 * CONSTRAINT PK_Person PRIMARY KEY (ID)<br>
 */
public class PrimaryKeyConstraint extends AbstractObject implements IConstraint {

    private Set<String> fields;
    private String tablePrefix;

    /**
     * Create a primary key constraint
     *
     * @param id     the ID of this primary key constraint
     * @param owner  the owner of this object
     * @param mode   the mode must be PRIVILEGE_MODE.OWNER
     * @param fields the primary keys fields
     * @throws MalformedDbObjectException
     */
    public PrimaryKeyConstraint(String id, IUser owner, PRIVILEGE_MODE mode, Set<String> fields) throws MalformedDbObjectException {
        // AbstractObject's constructor runs before the checks below. Among these checks, empty
        // fields are reported before a wrong mode.
        super(id, owner, mode);
        if (fields == null || fields.isEmpty()) {
            throw new MalformedDbObjectException("Fields cannot be null or empty.");
        }
        if (mode != PRIVILEGE_MODE.OWNER) {
            throw new MalformedDbObjectException("Mode must be OWNER.");
        }

        // The set is stored by reference, so the caller's later changes to it affect this
        // constraint.
        this.fields = fields;
    }

    @Override
    public PrimaryKeyConstraint copy() throws CopyException {
        try {
            // The fresh HashSet detaches the copy from the original's set. A
            // MalformedDbObjectException from the constructor is wrapped in a CopyException.
            PrimaryKeyConstraint pk = new PrimaryKeyConstraint(getId(), getOwner(), getMode(), new HashSet<>(fields));
            pk.tablePrefix = this.tablePrefix;
            return pk;
        } catch (MalformedDbObjectException e) {
            throw new CopyException(e);
        }
    }

    @Override
    public String toSql() {
        // Columns appear in the set's iteration order. The single replaceLast call swaps the
        // trailing ", " for ")". For example, prefix EMP, id PK_Person and fields {ID} give
        // CONSTRAINT EMP_PK_Person PRIMARY KEY (ID).
        String def = "CONSTRAINT " + (tablePrefix != null ? tablePrefix + "_" : "") + getId() + " PRIMARY KEY (";
        for (String f : fields) {
            def += f + ", ";
        }
        def = Util.replaceLast(def, ", ", ")");

        return def;
    }

    @Override
    public String getDefinition() {
        // With the same values as in toSql, this gives EMPPK_Person: PK(ID), with no separator
        // after the prefix.
        String def = (tablePrefix != null ? tablePrefix : "") + getId() + ": PK(";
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
        if (!(obj instanceof PrimaryKeyConstraint)) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        // Set equality ignores order. The prefixes must both be null or both be non-null and
        // equal.
        return ((PrimaryKeyConstraint) obj).getId().equals(getId())
                && ((PrimaryKeyConstraint) obj).getFields().equals(getFields())
                && ((PrimaryKeyConstraint) obj).getOwner().equals(getOwner())
                && ((PrimaryKeyConstraint) obj).getMode().equals(getMode())
                && (tablePrefix != null && ((PrimaryKeyConstraint) obj).tablePrefix != null && ((PrimaryKeyConstraint) obj).tablePrefix.equals(tablePrefix)
                || tablePrefix == null && ((PrimaryKeyConstraint) obj).tablePrefix == null);
    }

    /**
     * Built from the same members as equals, so equal constraints share a hash.
     */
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
