package jet.dataengine.api;

import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupModel;
import jet.util.IntVector;

/**
 * A node of the group tree of a report's data: its group value, its records (row indexes of the
 * data buffer), its sub groups and siblings (the branches of a parallel buffer), and a cursor the
 * report engine reads them with (peek looks at an element, fetch takes the next one).
 */
public interface Group {
	/** @return the model (level) this group belongs to */
	GroupModel getGroupModel();

	/** @return the kind of group (root, middle or leaf) */
	int getGroupType();

	/** @return the value the records of this group share */
	DbValue getGroupValue();

	/** @return the name of the group's field */
	String getGroupByName();

	Group getParent();

	/** @return the index of this group among its parent's sub groups */
	int groupNumber();

	/** @return the number of elements (sub groups or records) */
	int size();

	/** @return the branch (record model of a parallel buffer) the group belongs to */
	int getBranchIdx();

	Vector getSubgroups();

	/** @return the groups of the other branches at the same place of the tree */
	Vector getSiblings();

	/** @return the sibling of the branch */
	Group fetchSibling(int branch);

	/** @return the row indexes of the records of a leaf group */
	IntVector getRecordIndexs();

	void setRecordIndexs(IntVector indexes);

	/** Sorts the sub groups (or the records) by group value. */
	void sortGroup(boolean ascending, int sortType);

	JDbBufferCursor getDbBuffer();

	JParallelDbBuffer getParaDbBuffer();

	/** @return true when the group holds data to show */
	boolean isAvail();

	boolean isNoRecord();

	/** @return true when the group has global formulas */
	boolean hasGlobalF();

	/** Waits until every record of the group has been fetched. */
	void waitWholeReady();

	/** Moves the cursor to the element. */
	void setCursor(int index);

	void resetCursor();

	/** @return the element (a sub group or a record) at the index */
	Object peek(int index);

	/** @return the element at the index of the branch */
	Object peek(int index, int branch);

	/** @return the element at the index (the group's end past the last), the cursor left where it is */
	Object peekOut(int index);

	/** @return the element at the index of the first size elements, the cursor left where it is */
	Object peekOut(int index, int size);

	JRecord peekFirstRecord(int branch);

	JRecord peekLastRecord(int branch);

	/** @return a record standing for a group without records */
	JRecord peekFakeRecord(int branch);

	/** @return the next sub group; after the last one, the group's end (group type 2) */
	Group fetchGroup();

	/** @return the next record, null when there is none */
	JRecord fetchRecord();

	/** Moves the record to the group's first record; false, the record left as it is, when there is none. */
	default boolean peekFirstAvailRecord(JRecord record) {
		JRecord first = peekFirstRecord(getBranchIdx());
		if (first == null)
			return false;
		record.setPosition(first.getPosition());
		return true;
	}
}
