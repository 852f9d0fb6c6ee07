package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.util.IntVector;

/** A group of the leaf level: the rows of the data buffer that share its group value. */
public class LeafGroup extends GroupImpl {
	private final IntVector original;
	private IntVector rows;

	public LeafGroup(LeafGroupModel model, DbValue groupValue, String groupByName, int branchIdx, IntVector rows) {
		super(model, model, groupValue, groupByName, branchIdx);
		this.original = (IntVector) rows.clone();
		this.rows = rows;
	}

	public int getGroupType() {
		return 1;
	}

	public int size() {
		return rows.size();
	}

	/** @return a record at the element's row */
	protected Object element(int index) {
		return recordAt(rows.elementAt(index));
	}

	/** @return no groups: a leaf holds records */
	public Vector getSubgroups() {
		return new Vector();
	}

	public IntVector getRecordIndexs() {
		return rows;
	}

	public void setRecordIndexs(IntVector indexes) {
		this.rows = indexes;
	}

	/** Puts the rows back in the order the group was made with. */
	public void resetRecords() {
		rows = (IntVector) original.clone();
		resetCursor();
	}

	/** A leaf has no sub groups; its records are sorted by the SortProcessor. */
	public void sortGroup(boolean sortSiblings, int sortType) {
		if (sortSiblings)
			for (int i = 0; i < getSiblings().size(); i++)
				((GroupImpl) getSiblings().elementAt(i)).sortGroup(false, sortType);
	}
}
