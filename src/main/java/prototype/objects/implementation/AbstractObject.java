/*
 * Base for named, owned database objects that carry a privilege mode. The constructor rejects a
 * null or empty id, a null owner or a null mode, keeps the result of owner.copy() rather than the
 * passed user, and turns a CopyException into MalformedDbObjectException. Objects order by id, and
 * their string form is the definition text each subclass builds.
 */
package prototype.objects.implementation;

import prototype.interfaces.CopyException;
import prototype.objects.IDbObject;
import prototype.objects.MalformedDbObjectException;
import prototype.objects.PRIVILEGE_MODE;
import prototype.users.IUser;

public abstract class AbstractObject implements IDbObject {

	// (field unchangeable)
	private String id;

	// (field unchangeable)
	private IUser owner;

	// (field unchangeable)
	private PRIVILEGE_MODE mode;

	public AbstractObject(String id, IUser owner, PRIVILEGE_MODE mode) throws MalformedDbObjectException {
		super();
		if (id == null || id.isEmpty())
			throw new MalformedDbObjectException("Id cannot be null or empty.");
		if (owner == null)
			throw new MalformedDbObjectException("User cannot be null.");
		if (mode == null)
			throw new MalformedDbObjectException("Mode cannot be null.");
		this.id = id;
		try {
			this.owner = owner.copy();
		} catch (CopyException e) {
			// (must throw CopyException in case of non-copyable user)
			throw new MalformedDbObjectException(e);
		}
		this.mode = mode;
	}

	@Override
	public PRIVILEGE_MODE getMode() {
		return this.mode;
	}

	@Override
	public IUser getOwner() {
		return this.owner;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public abstract String getDefinition();

	@Override
	public int compareTo(IDbObject o) {
		// This is plain case-sensitive String order on ids, so objects with equal ids compare as 0
		// whatever their other state.
		return this.getId().compareTo(o.getId());
	}

	@Override
	public String toString() {
		return this.getDefinition();
	}

}
