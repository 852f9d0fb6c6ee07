package jet.formula.util;

import java.util.Arrays;
import java.util.Vector;

/**
 * Keeps track of the prototypes of the user-defined functions a formula calls.
 */
public class UDFInfoCollector {
	/**
	 * Whether a prototype with the same entries is already among the given ones.
	 */
	public boolean containsPrototype(Vector prototypes, Object[] prototype) {
		for (int i = 0; i < prototypes.size(); i++) {
			if (Arrays.equals((Object[]) prototypes.elementAt(i), prototype)) {
				return true;
			}
		}
		return false;
	}
}
