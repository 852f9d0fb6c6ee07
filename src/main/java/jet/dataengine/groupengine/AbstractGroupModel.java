package jet.dataengine.groupengine;

import jet.connect.DbColDesc;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

/** Base of the group levels: index, kind, columns, next level, sort settings and change mark. */
public abstract class AbstractGroupModel implements GroupModel {
	private final int groupIndex;
	private final int type;
	private final RecordModelInfo info;
	private GroupModel next;
	private boolean sortByServer;
	private boolean dataChanged;
	private DbColDesc[] sortColumns = new DbColDesc[0];
	private int[] sortTypes = new int[0];

	protected AbstractGroupModel(int groupIndex, int type, RecordModelInfo info) {
		this.groupIndex = groupIndex;
		this.type = type;
		this.info = info;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public int getType() {
		return type;
	}

	public RecordModelInfo getRecordModelInfo() {
		return info;
	}

	public GroupModel nextGroupModel() {
		return next;
	}

	public void setNextGroupModel(GroupModel next) {
		this.next = next;
	}

	public boolean isSortByServer() {
		return sortByServer;
	}

	public void setSortByServer(boolean sortByServer) {
		this.sortByServer = sortByServer;
	}

	/** @return true when this level and every next one are sorted by the database */
	public boolean isAllSortByServer() {
		return sortByServer && (next == null || next.isAllSortByServer());
	}

	public boolean isDataChanged() {
		return dataChanged;
	}

	public void setDataChanged(boolean changed) {
		this.dataChanged = changed;
	}

	public void createSortGroupInLeaf(DbColDesc[] sortColumns, int[] sortTypes) {
		this.sortColumns = sortColumns;
		this.sortTypes = sortTypes;
	}

	/** @return the columns the leaf's records were last readied to sort by */
	public DbColDesc[] getSortColumns() {
		return sortColumns;
	}

	public int[] getSortTypes() {
		return sortTypes;
	}

	/** Forgets the sort settings and the change mark. */
	public void clear() {
		sortColumns = new DbColDesc[0];
		sortTypes = new int[0];
		dataChanged = false;
	}
}
