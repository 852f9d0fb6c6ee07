package jet.dataengine.groupengine;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.util.IntVector;

/** A group above the leaf level: its sub groups, whose order sortGroup changes. */
public class MidGroup extends GroupImpl {
	private final Vector original = new Vector();
	private Vector subgroups = new Vector();

	public MidGroup(GroupModel model, LeafGroupModel leafModel, DbValue groupValue, String groupByName, int branchIdx) {
		super(model, leafModel, groupValue, groupByName, branchIdx);
	}

	/** Adds a sub group after the others. */
	public void addSubgroup(GroupImpl sub) {
		adopt(sub, subgroups.size());
		subgroups.addElement(sub);
		original.addElement(sub);
	}

	/** @return 0: a group of groups (1 is a leaf, 2 a group's end) */
	public int getGroupType() {
		return 0;
	}

	public int size() {
		return subgroups.size();
	}

	protected Object element(int index) {
		return subgroups.elementAt(index);
	}

	public Vector getSubgroups() {
		return subgroups;
	}

	/** @return the rows of all sub groups, in their order */
	public IntVector getRecordIndexs() {
		IntVector all = new IntVector();
		for (int i = 0; i < subgroups.size(); i++)
			all.addElements(((Group) subgroups.elementAt(i)).getRecordIndexs(), true);
		return all;
	}

	/** A middle group's rows are those of its sub groups, so they cannot be set. */
	public void setRecordIndexs(IntVector indexes) {
		throw new IllegalStateException("the rows of a middle group are those of its sub groups");
	}

	/** Puts the sub groups back in the order they were added. */
	public void resetSubgroups() {
		subgroups = new Vector(original);
		renumber();
		resetCursor();
	}

	private void renumber() {
		for (int i = 0; i < subgroups.size(); i++)
			adopt((GroupImpl) subgroups.elementAt(i), i);
	}

	/**
	 * Orders the sub groups by group value: ascending for sort type 0, descending for 1, as added
	 * for any other; the groups of the other branches too when sortSiblings.
	 */
	public void sortGroup(boolean sortSiblings, final int sortType) {
		if (sortType == GroupConstant.ASCENDING || sortType == GroupConstant.DESCENDING) {
			Collections.sort(subgroups, new Comparator() {
				public int compare(Object a, Object b) {
					int c = ((Group) a).getGroupValue().compareTo(((Group) b).getGroupValue());
					return sortType == GroupConstant.DESCENDING ? -c : c;
				}
			});
		} else {
			subgroups = new Vector(original);
		}
		renumber();
		if (sortSiblings)
			for (int i = 0; i < getSiblings().size(); i++)
				((GroupImpl) getSiblings().elementAt(i)).sortGroup(false, sortType);
	}
}
