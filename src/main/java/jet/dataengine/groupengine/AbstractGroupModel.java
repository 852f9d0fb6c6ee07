/*
 * Base state of one level in a chain of group levels: each level keeps its index, kind, record
 * layout, a link to the next level, its sort columns and types, and a data-changed mark. Walks
 * over the chain follow next: isAllSortByServer recurses down it, and jumpGMByParam steps through
 * it with nextToMe.
 */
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
	/**
	 * Sort columns and types start as empty arrays, and clear resets them to empty arrays again,
	 * so they are not null unless createSortGroupInLeaf is given null.
	 */
	private DbColDesc[] sortColumns = new DbColDesc[0];
	private int[] sortTypes = new int[0];
	private String groupByName;
	private String groupByParam;
	private Object modelCreater;
	private java.util.Vector groupLevelValues;
	private Object preprocess;
	private Object reprocess;
	private Object orderBeforeGrouping;
	private Object reOrder;
	private Object topN;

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

	public boolean isSortByServer() {
		return sortByServer;
	}

	public void setSortByServer(boolean sortByServer) {
		this.sortByServer = sortByServer;
	}

	/** @return true when this level and every next one are sorted by the database */
	public boolean isAllSortByServer() {
		// Stops at the first level not sorted by the server; the last level, whose next is null,
		// ends the recursion. For levels marked true, true, false the result is false.
		return sortByServer && (next == null || next.isAllSortByServer());
	}

	public void setDataChanged(boolean changed) {
		this.dataChanged = changed;
	}

	public void createSortGroupInLeaf(DbColDesc[] sortColumns, int[] sortTypes) {
		// Keeps the given arrays themselves rather than copies, so later changes the caller makes
		// to them show here.
		this.sortColumns = sortColumns;
		this.sortTypes = sortTypes;
	}

	/** Forgets the sort settings and the change mark. */
	public void clear() {
		sortColumns = new DbColDesc[0];
		sortTypes = new int[0];
		dataChanged = false;
	}

	public GroupModel nextToMe() {
		return next;
	}

	public GroupModel jumpGMByParam(String name) {
		for (GroupModel gm = this; gm != null; gm = gm.nextToMe()) {
			if (gm instanceof AbstractGroupModel) {
				AbstractGroupModel a = (AbstractGroupModel) gm;
				// Matches on either the parameter or the group-by name, ignoring case; name must
				// not be null, because it is the receiver of equalsIgnoreCase. Levels that are not
				// AbstractGroupModel are skipped, but the walk still goes on past them.
				if (name.equalsIgnoreCase(a.groupByParam) || name.equalsIgnoreCase(a.groupByName))
					return gm;
			}
		}
		// When no level matches, the search falls back to this level rather than returning null.
		return this;
	}

	public String getFullGroupByName() {
		// With a parameter the result is the parameter, a semicolon and the name, for example
		// p;Region; without a parameter it is the name alone, which may be null.
		return groupByParam == null ? groupByName : groupByParam + ";" + groupByName;
	}

	public Object getModelCreater() {
		return modelCreater;
	}

	public void setModelCreater(Object modelCreater) {
		this.modelCreater = modelCreater;
	}

	public java.util.Vector getGroupLevelValues() {
		return groupLevelValues;
	}

	public Object getPreprocess() {
		return preprocess;
	}

	public Object getReprocess() {
		return reprocess;
	}

	public Object getOrderBeforeGrouping() {
		return orderBeforeGrouping;
	}

	public Object getReOrder() {
		return reOrder;
	}

	public Object getTopN() {
		return topN;
	}

	/** The name of the special function (such as a running total) the level's groups begin; null when none. */
	public String specFuncName;
}
