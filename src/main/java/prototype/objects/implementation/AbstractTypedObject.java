/*
 * Gives an owned object a field list by building a BasicType from the same id and fields after the
 * base checks pass, then answering getFields and getCardinality from that BasicType, while
 * subclasses still supply the definition text.
 */
package prototype.objects.implementation;

import java.util.List;

import prototype.objects.IType;
import prototype.objects.MalformedDbObjectException;
import prototype.objects.PRIVILEGE_MODE;
import prototype.users.IUser;

public abstract class AbstractTypedObject extends AbstractObject implements IType {

	private IType type;
	
	public AbstractTypedObject(String id, IUser owner, PRIVILEGE_MODE mode, List<String> fields) throws MalformedDbObjectException {
		super(id, owner, mode);
		this.type = new BasicType(id, fields);
	}
	
	@Override
	public List<String> getFields() {
		return this.type.getFields();
	}

	@Override
	public int getCardinality() {
		return this.type.getCardinality();
	}
	
	@Override
	public abstract String getDefinition();

}
