package jet.acl;

import java.util.Vector;

/**
 * A user's row level security policy: groups of SQL conditions. A row is visible when it meets
 * every condition of at least one group; a group with no condition lets every row through.
 */
public class JetPolicy {
	private final Vector groups = new Vector();

	/** Adds a group of conditions (SQL texts such as "Region = 'East'"), met all together. */
	public void addGroup(Vector conditions) {
		groups.add(conditions);
	}

	/** The groups of conditions, in the order they were added. */
	public Vector getGroups() {
		return groups;
	}
}
