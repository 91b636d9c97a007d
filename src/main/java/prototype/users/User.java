/*
 * Holds a user identified by its username alone; the constructor refuses a null or empty name, so
 * every instance, each copy included, carries a non-empty username for equals, hashCode and
 * toString to use.
 */
package prototype.users;

import prototype.interfaces.CopyException;

/**
 * A user known only by its username; two users with the same username are equal.
 */
public class User implements IUser {

	private String username;

	public User(String username) throws MalformedUserException {
		if (username == null || username.isEmpty())
			throw new MalformedUserException("Username cannot be null or empty.");
		this.username = username;
	}

	@Override
	public String getUsername() {
		return this.username;
	}

	@Override
	public IUser copy() throws CopyException {
		try {
			return new User(this.username);
		} catch (MalformedUserException e) {
			throw new CopyException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		return obj instanceof User && ((User) obj).getUsername().equals(this.getUsername());
	}

	@Override
	public int hashCode() {
		// Hashes the username only, in step with equals, so users with equal names land in the
		// same bucket of a hash set or map.
		return 31 * 17 + this.getUsername().hashCode();
	}

	@Override
	public String toString() {
		return this.username;
	}
}
