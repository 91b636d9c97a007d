/*
 * SELECT privilege on one object: the base validates and holds the target, and the methods here
 * copy, compare and hash by kind and target.
 */
package prototype.privileges;

import prototype.interfaces.CopyException;
import prototype.objects.IType;

public class SelectPrivilege extends AbstractPrivilege {

	public SelectPrivilege(IType obj) throws MalformedPrivilege {
		super(PRIVILEGE.SELECT, obj);
	}

	/**
	 * Constructs a new SelectPrivilege for the same target, wrapping any MalformedPrivilege in a
	 * CopyException.
	 */
	@Override
	public IPrivilege copy() throws CopyException {
		try {
			return new SelectPrivilege(getObj());
		} catch (MalformedPrivilege e) {
			throw new CopyException(e);
		}
	}

	/**
	 * True only for another SelectPrivilege whose kind and target are equal, so privileges of
	 * other classes never match.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		} else if(obj instanceof SelectPrivilege) {
			if(obj == this) {
				return true;
			} else if(((SelectPrivilege)obj).getPrivilege().equals(getPrivilege()) && ((SelectPrivilege)obj).getObj().equals(getObj())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	};

	/**
	 * Uses 17 and 31 over the kind and target hashes, the same fields equals reads.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + getPrivilege().hashCode();
		result = 31 * result + getObj().hashCode();
		return result;
	}
}
