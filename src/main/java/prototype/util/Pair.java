package prototype.util;

import java.util.Objects;

/**
 * An immutable pair of values, either of which may be null. Equal pairs hash alike, so pairs can
 * be kept in sets and used as map keys.
 */
public class Pair<A, B> {

	private final A first;
	private final B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		// Type arguments are erased, so pairs with different declared types but equal elements are
		// equal.
		if (!(obj instanceof Pair))
			return false;
		Pair<?, ?> other = (Pair<?, ?>) obj;
		// Objects.equals lets null elements match: (null, "a") equals (null, "a").
		return Objects.equals(first, other.getFirst()) && Objects.equals(second, other.getSecond());
	}

	@Override
	public int hashCode() {
		// Consistent with equals. Objects.hash(null, null) is 31 * (31 * 1 + 0) + 0 = 961.
		return Objects.hash(first, second);
	}
}
