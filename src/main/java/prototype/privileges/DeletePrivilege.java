/*
 * DELETE privilege on one object: the kind is fixed and the base holds the target, so copies,
 * equality and hashing depend on that target alone.
 */
package prototype.privileges;

import prototype.interfaces.CopyException;
import prototype.objects.IType;

public class DeletePrivilege extends AbstractPrivilege {

	public DeletePrivilege(IType obj) throws MalformedPrivilege {
		super(PRIVILEGE.DELETE, obj);
	}

	/**
	 * Rebuilds the privilege on the stored target; a construction failure is rethrown wrapped in a
	 * CopyException.
	 */
	@Override
	public IPrivilege copy() throws CopyException {
		try {
			return new DeletePrivilege(getObj());
		} catch (MalformedPrivilege e) {
			throw new CopyException(e);
		}
	}

	/**
	 * Only another DeletePrivilege with equal kind and target counts as equal; an INSERT or SELECT
	 * privilege on the same object does not.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		} else if(obj instanceof DeletePrivilege) {
			if(obj == this) {
				return true;
			} else if(((DeletePrivilege)obj).getPrivilege().equals(getPrivilege()) && ((DeletePrivilege)obj).getObj().equals(getObj())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Built from the kind and target hashes, the fields equals checks.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + getPrivilege().hashCode();
		result = 31 * result + getObj().hashCode();
		return result;
	}
}
