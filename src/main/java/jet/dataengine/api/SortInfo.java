package jet.dataengine.api;

import jet.connect.DbColDesc;

/** The sort of a group's records: the sort columns and each one's sort type. */
public class SortInfo {
	private final DbColDesc[] sortColDesc;
	private final int[] sortType;

	public SortInfo(DbColDesc[] sortColDesc, int[] sortType) {
		this.sortColDesc = sortColDesc;
		this.sortType = sortType;
	}

	public DbColDesc[] getSortColDesc() {
		return sortColDesc;
	}

	/** @return one {@link jet.dataengine.groupengine.GroupConstant} order per sort column */
	public int[] getSortType() {
		return sortType;
	}
}
