/*
 * A BasicType paired with a non-boolean query. The constructor requires a non-null query whose
 * output has as many columns as the field list, comparing counts only and not names. Equality and
 * hashing both use id, fields and query, and the string form is the id, then :=, then the query.
 */
package prototype.objects.implementation;

import java.util.List;

import prototype.objects.MalformedDbObjectException;
import prototype.queries.domain.relational.calculus.NonBooleanQuery;

public class AnonymousView extends BasicType {

	private NonBooleanQuery definition;
	
	public AnonymousView(String id, List<String> fields, NonBooleanQuery definition) throws MalformedDbObjectException {
		super(id, fields);
		if (definition == null)
			throw new MalformedDbObjectException("Definition cannot be null.");
		// check if the list of fields in definition is the same as in fields
		if(!(definition instanceof NonBooleanQuery && definition.getOutput().size() == fields.size()))
			throw new MalformedDbObjectException("The fields in definition and in fields do not match (different size).");
		this.definition = definition;
	}

	public NonBooleanQuery getSelectQuery() {
		return this.definition;
	}

	@Override
	public String toString() {
		return this.getId() + ":=" + this.definition;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj instanceof AnonymousView) {
			if (obj == this)
				return true;
			if (((AnonymousView) obj).getId().equals(this.getId()) && ((AnonymousView) obj).getFields().equals(this.getFields())
					&& ((AnonymousView) obj).getSelectQuery().equals(this.getSelectQuery()))
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Uses the same three values as equals, each folded in as 31 times the running result plus
		// its hash, so equal views hash alike.
		int result = 17;
		result = 31 * result + this.getId().hashCode();
		result = 31 * result + this.getFields().hashCode();
		result = 31 * result + this.getSelectQuery().hashCode();
		return result;
	}

}
