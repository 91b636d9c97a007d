/*
 * Models a foreign-key constraint that ties an ordered list of local fields to an equal-length
 * list of fields in a destination table. It renders the constraint either as an SQL CONSTRAINT
 * clause or as a short readable definition. The constructor validates every argument before
 * storing it. copy rebuilds the object through that constructor, so validation runs again. The
 * optional table prefix is set only after construction, changes the rendered name, and takes part
 * in equals and hashCode.
 */
package prototype.objects.constraints;

import java.util.List;
import java.util.Vector;

import prototype.interfaces.CopyException;
import prototype.objects.ITable;
import prototype.objects.MalformedDbObjectException;
import prototype.objects.PRIVILEGE_MODE;
import prototype.objects.implementation.AbstractObject;
import prototype.users.IUser;
import prototype.util.Util;

/**
 * A constraint represented in the database schema as:<br>
 * <br>
 * CONSTRAINT SOME_CONSTRAINT_NAME FOREIGN KEY (s_id)<br>
 * REFERENCES SALESMEN(id)
 */
public class ForeignKeyConstraint extends AbstractObject implements IConstraint {

    private ITable destinationTable;
    private List<String> destinationFields;
    private List<String> fields;
    /**
     * Null until setTablePrefix is called. toSql joins it to the id with an underscore, while
     * getDefinition puts it directly before the id.
     */
    private String tablePrefix;

    /**
     * Create a foreign key constraint
     *
     * @param id                the id of this foreign key
     * @param owner             the owner of this object
     * @param mode              must be PRIVILEGE_MODE.OWNER
     * @param fields            the foreign key on this table
     * @param destinationFields the reference keys on destinationTable
     * @param destinationTable  the destination table on which the fk is referencing
     * @throws MalformedDbObjectException
     */
    public ForeignKeyConstraint(String id, IUser owner, PRIVILEGE_MODE mode, List<String> fields, List<String> destinationFields, ITable destinationTable) throws MalformedDbObjectException {
        super(id, owner, mode);
        // The checks run in this order, so null fields combined with a wrong mode report the
        // fields message. containsAll ignores order and repeats, so destinationFields [id, id]
        // pass for any table that has an id field.
        if (fields == null || fields.isEmpty()) {
            throw new MalformedDbObjectException("Fields cannot be null or empty.");
        }
        if (mode != PRIVILEGE_MODE.OWNER) {
            throw new MalformedDbObjectException("Mode can only be OWNER.");
        }
        if (destinationFields == null || destinationFields.isEmpty()) {
            throw new MalformedDbObjectException("DestinationField cannot be null or empty.");
        }
        if (destinationTable == null) {
            throw new MalformedDbObjectException("destinationTable cannot be null.");
        }
        if (fields.size() != destinationFields.size()) {
            throw new MalformedDbObjectException("The size of fields and destinationfields is different.");
        }
        if (!destinationTable.getFields().containsAll(destinationFields)) {
            throw new MalformedDbObjectException("destinationFields are not in destinationTable.getFields().");
        }
        // The lists are kept by reference, so later changes the caller makes to them show up in
        // this constraint and its output.
        this.destinationFields = destinationFields;
        this.fields = fields;
        this.destinationTable = destinationTable;
    }

    public List<String> getDestinationFields() {
        return this.destinationFields;
    }

    public List<String> getFields() {
        return this.fields;
    }

    public ITable getDestinationTable() {
        return this.destinationTable;
    }

    @Override
    public ForeignKeyConstraint copy() throws CopyException {
        try {
            // The field lists are copied into new Vectors and the destination table is
            // deep-copied. The constructor reruns its checks, and any MalformedDbObjectException
            // is wrapped in a CopyException.
            ForeignKeyConstraint fk = new ForeignKeyConstraint(getId(), getOwner(), getMode(), new Vector<>(fields), new Vector<>(destinationFields), destinationTable.copy());
            // The prefix is not a constructor argument, so it is carried over by hand.
            fk.tablePrefix = this.tablePrefix;
            return fk;
        } catch (MalformedDbObjectException e) {
            throw new CopyException(e);
        }
    }

    @Override
    public String toSql() {
        // Each loop leaves a trailing ", " that Util.replaceLast targets. The first call passes an
        // empty replacement because ") REFERENCES " follows, and the second passes ")". For
        // example, prefix T, id FK1, fields [s_id] and destination SALESMEN(id) give CONSTRAINT
        // T_FK1 FOREIGN KEY (s_id) REFERENCES SALESMEN(id).
        String def = "CONSTRAINT " + (tablePrefix != null ? tablePrefix + "_" : "") + getId() + " FOREIGN KEY (";
        for (String f : fields) {
            def += f + ", ";
        }
        def = Util.replaceLast(def, ", ", "");
        def += ") REFERENCES " + destinationTable.getId() + "(";
        for (String f : destinationFields) {
            def += f + ", ";
        }
        def = Util.replaceLast(def, ", ", ")");
        return def;
    }

    @Override
    public String getDefinition() {
        // With the same values as in toSql, this gives TFK1: FK (s_id) TO TABLE SALESMEN (id),
        // with no underscore after the prefix.
        String def = (tablePrefix != null ? tablePrefix : "") + getId() + ": FK (";
        for (String f : fields) {
            def += f + ", ";
        }
        def = Util.replaceLast(def, ", ", ")");
        def += " TO TABLE " + getDestinationTable().getId() + " (";
        for (String f : destinationFields) {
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
        if (!(obj instanceof ForeignKeyConstraint)) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        // Both field lists are compared in order. The prefixes match only when both are null or
        // both are non-null and equal.
        return ((ForeignKeyConstraint) obj).getId().equals(getId())
                && ((ForeignKeyConstraint) obj).getFields().equals(getFields())
                && ((ForeignKeyConstraint) obj).getOwner().equals(getOwner())
                && ((ForeignKeyConstraint) obj).getMode().equals(getMode())
                && ((ForeignKeyConstraint) obj).getDestinationTable().equals(getDestinationTable())
                && ((ForeignKeyConstraint) obj).getDestinationFields().equals(getDestinationFields())
                && (tablePrefix != null && ((ForeignKeyConstraint) obj).tablePrefix != null && ((ForeignKeyConstraint) obj).tablePrefix.equals(tablePrefix)
                || (tablePrefix == null && ((ForeignKeyConstraint) obj).tablePrefix == null));
    }

    @Override
    public int hashCode() {
        // Uses the same members as equals, combined with the 17/31 scheme, so equal constraints
        // produce equal hashes.
        int result = 17;
        result = 31 * result + this.getId().hashCode();
        result = 31 * result + this.getFields().hashCode();
        result = 31 * result + this.getOwner().hashCode();
        result = 31 * result + this.getMode().hashCode();
        result = 31 * result + this.getDestinationTable().hashCode();
        result = 31 * result + this.getDestinationFields().hashCode();
        result = 31 * result + (tablePrefix != null ? tablePrefix.hashCode() : 0);
        return result;
    }

    @Override
    public void setTablePrefix(String tablePrefix) {
        this.tablePrefix = tablePrefix;
    }
}
