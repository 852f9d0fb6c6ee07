package jet.dataengine.groupengine;

import jet.dataengine.api.dbbuffer.RecordModelInfo;

/** A level of the group tree: how the records are grouped there, and the next level. */
public interface GroupModel {
	/** @return the level's index (0 for the first grouping) */
	int getGroupIndex();

	/** @return the kind of level */
	int getType();

	RecordModelInfo getRecordModelInfo();

	/** @return true when the database sorts this level */
	boolean isSortByServer();

	/** @return true when the database sorts every level */
	boolean isAllSortByServer();

	/** @return the next level, null for the leaf level */
	GroupModel nextGroupModel();

	/** Releases the groups of the level. */
	void clear();

	/** Marks the level's data as changed (sorted again), so what was computed from it is redone. */
	void setDataChanged(boolean changed);

	/**
	 * Readies the leaf level for sorting its records by the columns, each in its order
	 * (GroupConstant).
	 */
	void createSortGroupInLeaf(jet.connect.DbColDesc[] sortColumns, int[] sortTypes);
}
