/*
 * Base for privileges that apply to one target object. The constructor checks the kind and the
 * target, and toSql renders them as the kind's keyword followed by the target id, which toString
 * reuses.
 */
package prototype.privileges;

import prototype.objects.IType;

public abstract class AbstractPrivilege implements IPrivilege {
	private PRIVILEGE privilege;
	private IType obj;
	
	/**
	 * Rejects a null kind, a null target and CREATE_VIEW, which has its own class without a
	 * target.
	 */
	public AbstractPrivilege(PRIVILEGE privilege, IType obj) throws MalformedPrivilege {
		if(privilege == null) {
			throw new MalformedPrivilege("privilege cannot be null.");
		} else if(obj == null) {
			throw new MalformedPrivilege("type cannot be null.");
		} else if(privilege == PRIVILEGE.CREATE_VIEW) {
			throw new MalformedPrivilege("CREATE VIEW is not an On-privilege.");
		} else {
			this.privilege = privilege;
			this.obj = obj;
		}
	}
	
	/**
	 * For example, SELECT on an object whose id is t gives "SELECT t".
	 */
	public String toSql() {
		return privilege.toString() + " " + obj.getId();
	}

	public IType getObj() {
		return obj;
	}

	public PRIVILEGE getPrivilege() {
		return privilege;
	}
	
	public String toString() {
		return toSql();
	}
}
