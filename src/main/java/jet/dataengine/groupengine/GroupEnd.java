package jet.dataengine.groupengine;

import java.util.Vector;

import jet.util.IntVector;

/**
 * The mark a group's cursor gives after its last element (group type 2): readers fetch sub groups
 * or peek elements until they meet it. It belongs to the group it ends and holds no elements.
 */
public class GroupEnd extends GroupImpl {
	/** The group type of a group end. */
	public static final int GROUP_END = 2;

	private final GroupImpl owner;

	public GroupEnd(GroupImpl owner) {
		super(owner.model, owner.leafModel, owner.getGroupValue(), owner.getGroupByName(), owner.getBranchIdx());
		this.owner = owner;
	}

	/** @return the group this mark ends */
	public GroupImpl getOwner() {
		return owner;
	}

	public int getGroupType() {
		return GROUP_END;
	}

	public int size() {
		return 0;
	}

	protected Object element(int index) {
		return null;
	}

	public Vector getSubgroups() {
		return new Vector();
	}

	public IntVector getRecordIndexs() {
		return new IntVector();
	}

	public void setRecordIndexs(IntVector indexes) {
		owner.setRecordIndexs(indexes);
	}

	public void sortGroup(boolean ascending, int sortType) {
	}
}
