package prototype.util;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Util offers a set of methods to manipulate certain objects of the prototype
 *
 */
public class Util {
	// replaces the last occurrence of toReplace in string with replacement
	public static String replaceLast(String string, String toReplace, String replacement) {
		// Uses the last occurrence so that only the trailing separator is removed. If toReplace
		// does not occur, the string comes back unchanged.
		int pos = string.lastIndexOf(toReplace);
		if (pos > -1) {
			return string.substring(0, pos)
					+ replacement
					+ string.substring(pos + toReplace.length(), string.length());
		} else {
			return string;
		}
	}
	
	/**
	 * Method creating the powerset of the given set of variables
	 * @param variables the set whose powerset is asked
	 * @return the powerset of variables
	 */
	public static <X> List<Set<X>> powerset(Set<X> variables){
		// Each element doubles the list, so n variables give 2^n subsets. For example, {a,b} gives
		// {}, {a}, {b}, {a,b}.
		List<Set<X>> ps = new Vector<Set<X>>();
		ps.add(new HashSet<X>()); // empty set

		for (X var : variables){
			List<Set<X>> newPs = new Vector<Set<X>>();
			for (Set<X> subset : ps){
				// Keeps every subset without var and adds a copy with var, so no earlier subset is
				// changed.
				newPs.add(subset);
				// LinkedHashSet keeps the insertion order of the elements within each subset. The
				// empty set alone is a HashSet.
				LinkedHashSet<X> newSubset = new LinkedHashSet<X>(subset);
				newSubset.add(var);
				newPs.add(newSubset);
			}
			ps = newPs;
		}
		return ps;
		}
}
