package prototype.objects.implementation;

import java.util.List;
import java.util.Vector;

import prototype.objects.IType;
import prototype.objects.MalformedDbObjectException;

/**
 * A named, ordered list of fields. The list may be empty: anonymous views built by the
 * authorization graphs have no fields.
 */
public class BasicType implements IType {

	private String id;
	private List<String> fields;

	public BasicType(String id, List<String> fields) throws MalformedDbObjectException {
		if (id == null || id.isEmpty())
			throw new MalformedDbObjectException("Id cannot be null or empty.");
		if (fields == null)
			throw new MalformedDbObjectException("Fields cannot be null.");
		this.id = id;
		// Copied, so later changes to the caller's list do not alter this type.
		this.fields = new Vector<String>(fields);
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public List<String> getFields() {
		// Returns the stored list itself, so changes made through it also change this type and its
		// cardinality.
		return this.fields;
	}

	@Override
	public int getCardinality() {
		// Zero for a type with no fields, such as an anonymous view.
		return this.fields.size();
	}

}
