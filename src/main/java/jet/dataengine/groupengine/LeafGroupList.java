package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.Groupable;

/**
 * The leaf groups of a record model in the order they were laid out: a converted record keeps the
 * index of its leaf group in this list.
 */
public class LeafGroupList implements Groupable {
	private final Vector leafGroups = new Vector();

	/** @return the leaf groups; readers add the groups they lay out */
	public Vector getLeafGroups() {
		return leafGroups;
	}
}
