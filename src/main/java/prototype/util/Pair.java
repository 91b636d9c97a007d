package prototype.util;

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
		if (!(obj instanceof Pair))
			return false;
		Pair<?, ?> other = (Pair<?, ?>) obj;
		return java.util.Objects.equals(first, other.getFirst()) && java.util.Objects.equals(second, other.getSecond());
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(first, second);
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
