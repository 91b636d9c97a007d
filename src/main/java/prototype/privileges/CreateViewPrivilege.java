/*
 * CREATE VIEW privilege, which has no target object; a single instance is created on first call to
 * getInstance and returned from then on.
 */
package prototype.privileges;

import prototype.interfaces.CopyException;

public class CreateViewPrivilege implements IPrivilege {

	private static CreateViewPrivilege singleton_;

	
	public static CreateViewPrivilege getInstance() {
		if(singleton_ == null) {
			singleton_ = new CreateViewPrivilege();
		}
		return singleton_;
	}
	
	private CreateViewPrivilege() {}
	
	/**
	 * Every CreateViewPrivilege equals every other, which fits hashCode depending only on the
	 * constant kind.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof CreateViewPrivilege) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public String toSql() {
		return PRIVILEGE.CREATE_VIEW.toString();
	}	
	
	/**
	 * Copying returns the shared instance instead of building a new object.
	 */
	@Override
	public IPrivilege copy() throws CopyException {
		return getInstance();
	}
	
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + PRIVILEGE.CREATE_VIEW.hashCode();
		return result;
	}
	
	public String toString() {
		return toSql();
	}
}
