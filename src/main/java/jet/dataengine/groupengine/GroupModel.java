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

	/** @return the next level in the chain (the one this level hands its groups to), null at the end */
	GroupModel nextToMe();

	/**
	 * @return the first level from this one down whose group field is the name or is chosen by the
	 *         parameter of that name; this level when none is
	 */
	GroupModel jumpGMByParam(String name);

	/** @return the level's group field with the parameter that chose it (param;field) */
	String getFullGroupByName();

	/** @return the report object whose grouping made this level */
	Object getModelCreater();

	/** @return the values the level groups on (a range or specified grouping), null for plain values */
	java.util.Vector getGroupLevelValues();

	/** @return the grouping done while fetching */
	Object getPreprocess();

	/** @return the grouping done again on the grouped data */
	Object getReprocess();

	/** @return the order of the records before grouping */
	Object getOrderBeforeGrouping();

	/** @return the order of the groups after grouping */
	Object getReOrder();

	/** @return the top N setting of the level */
	Object getTopN();
}
