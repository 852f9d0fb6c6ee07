package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.IntVector;

/**
 * Base of the groups held in memory: the group value, the parent, the groups of the other
 * branches (siblings, none for data of one branch), and a cursor over the elements (sub groups of
 * a middle group, records of a leaf group).
 */
public abstract class GroupImpl implements Group {
	protected final GroupModel model;
	protected final LeafGroupModel leafModel;
	private final DbValue groupValue;
	private final String groupByName;
	private GroupImpl parent;
	private int groupNumber;
	private final int branchIdx;
	private final Vector siblings = new Vector();
	private int cursor = -1;
	private int recordCursor = -1;
	private boolean globalF;
	private GroupEnd end;

	/**
	 * @param model the group's level
	 * @param leafModel the leaf level, whose buffer holds the records
	 */
	protected GroupImpl(GroupModel model, LeafGroupModel leafModel, DbValue groupValue, String groupByName,
			int branchIdx) {
		this.model = model;
		this.leafModel = leafModel;
		this.groupValue = groupValue;
		this.groupByName = groupByName;
		this.branchIdx = branchIdx;
	}

	/** @return the element at index (a sub group or a record) */
	protected abstract Object element(int index);

	/** Makes sub a sub group of this group, as its next one. */
	protected void adopt(GroupImpl sub, int number) {
		sub.parent = this;
		sub.groupNumber = number;
	}

	public AbstractGroupModel getGroupModel() {
		return (AbstractGroupModel) model;
	}

	public DbValue getGroupValue() {
		return groupValue;
	}

	public String getGroupByName() {
		return groupByName;
	}

	public Group getParent() {
		return parent;
	}

	public int groupNumber() {
		return groupNumber;
	}

	public int getBranchIdx() {
		return branchIdx;
	}

	public Vector getSiblings() {
		return siblings;
	}

	public Group fetchSibling(int branch) {
		if (branch == branchIdx)
			return this;
		for (int i = 0; i < siblings.size(); i++)
			if (((Group) siblings.elementAt(i)).getBranchIdx() == branch)
				return (Group) siblings.elementAt(i);
		return this;
	}

	public JDbBufferCursor getDbBuffer() {
		return leafModel.getDbBuffer();
	}

	/** @return null: the groups in memory hold data of one branch */
	public JParallelDbBuffer getParaDbBuffer() {
		return null;
	}

	public boolean isAvail() {
		return size() > 0;
	}

	public boolean isNoRecord() {
		return getRecordIndexs().size() == 0;
	}

	public boolean hasGlobalF() {
		return globalF;
	}

	/** The groups are complete when made, so there is nothing to wait for. */
	public void waitWholeReady() {
	}

	public void setCursor(int index) {
		cursor = index - 1;
	}

	public void resetCursor() {
		cursor = -1;
		recordCursor = -1;
	}

	/** @return the next sub group, the group's end after the last; null when the next element is a record */
	public Group fetchGroup() {
		Object e = fetch();
		return e instanceof Group ? (Group) e : null;
	}

	/** @return the mark that ends this group */
	public GroupEnd getGroupEnd() {
		if (end == null)
			end = new GroupEnd(this);
		return end;
	}

	/** @return the group's next record (of all its records, in order), null after the last */
	public JRecord fetchRecord() {
		IntVector rows = getRecordIndexs();
		if (recordCursor + 1 >= rows.size())
			return null;
		return recordAt(rows.elementAt(++recordCursor));
	}

	public Object peek(int index) {
		return index >= 0 && index < size() ? element(index) : null;
	}

	public Object peek(int index, int branch) {
		return fetchSibling(branch).peek(index);
	}

	/** @return the element at the index, the group's end past the last one */
	public Object peekOut(int index) {
		return index >= size() ? getGroupEnd() : peek(index);
	}

	public Object peekOut(int index, int size) {
		return index >= Math.min(size, size()) ? getGroupEnd() : peek(index);
	}

	/** @return the element after the cursor, which moves to it; the group's end after the last */
	protected Object fetch() {
		if (cursor + 1 >= size())
			return getGroupEnd();
		return element(++cursor);
	}

	/** @return a record of the leaf buffer at the row */
	protected JRecord recordAt(int row) {
		JRecord r = leafModel.getDbBuffer().createRecord();
		r.setPosition(row);
		return r;
	}

	public JRecord peekFirstRecord(int branch) {
		IntVector rows = fetchSibling(branch).getRecordIndexs();
		return rows.size() == 0 ? null : recordAt(rows.elementAt(0));
	}

	public JRecord peekLastRecord(int branch) {
		IntVector rows = fetchSibling(branch).getRecordIndexs();
		return rows.size() == 0 ? null : recordAt(rows.elementAt(rows.size() - 1));
	}

	/** @return a record of the buffer's columns whose cells are all null */
	public JRecord peekFakeRecord(int branch) {
		JRecord r = leafModel.getDbBuffer().createRecord();
		for (int i = 0; i < r.columnCount(); i++)
			r.getCell(i).setNull();
		return r;
	}

	/** @return how many elements (sub groups or records) the cursor has given, 0 before the first */
	public int getCursor() {
		return Math.max(cursor, recordCursor) + 1;
	}

	/** Moves the record to the group's first record; false, the record left as it is, when there is none. */
	public boolean peekFirstAvailRecord(JRecord record) {
		IntVector rows = getRecordIndexs();
		if (rows.size() == 0)
			return false;
		record.setPosition(rows.elementAt(0));
		return true;
	}

	/** Moves the record to the group's last record; false, the record left as it is, when there is none. */
	public boolean peekLastRecord(JRecord record) {
		IntVector rows = getRecordIndexs();
		if (rows.size() == 0)
			return false;
		record.setPosition(rows.elementAt(rows.size() - 1));
		return true;
	}
}
