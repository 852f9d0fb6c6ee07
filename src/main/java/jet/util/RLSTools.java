package jet.util;

import java.util.Vector;

import jet.acl.JetPolicy;

/**
 * Row level security helpers.
 */
public class RLSTools {
	/**
	 * The condition groups of a policy with repeated groups left out. A group with no condition
	 * lets every row through, so then the result is empty: no restriction at all.
	 */
	public static Vector mergeSCGroups(JetPolicy policy) {
		Vector merged = new Vector();
		for (Object g : policy.getGroups()) {
			Vector group = (Vector) g;
			if (group == null || group.isEmpty())
				return new Vector();
			if (!merged.contains(group))
				merged.add(group);
		}
		return merged;
	}
}
