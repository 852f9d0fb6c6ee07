package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.report.specialFunc.SpecialFunction;

/**
 * A group of a table: what it groups by (field or business view name), its order and kind, the
 * field that shows the group name and where that name goes, its filter, sort and selection
 * options, and its rows and inner groups.
 */
public class GroupInfo extends ContainerInfo {
	private final String blName;
	private final String groupFieldName;
	private final int sortType;
	private final SpecialFunction specialFunction;
	private int groupType;
	private DisplayFieldInfo groupFieldInfo;
	private Object groupNameContainer;
	private int groupNameRowLocation;
	private Object firstVisibleRow;
	private boolean createGroupColumn;
	private boolean combineGroupHeader;
	private Vector groupFilterInfos = new Vector();
	private Vector sortInfos = new Vector();
	private AdvanceOption advOption;
	private SpecifieldOption specOption;

	public GroupInfo(String blName, String groupFieldName, int sortType, SpecialFunction specialFunction) {
		this.blName = blName;
		this.groupFieldName = groupFieldName;
		this.sortType = sortType;
		this.specialFunction = specialFunction;
	}

	public String getBLName() {
		return blName;
	}

	public String getGroupFieldName() {
		return groupFieldName;
	}

	public int getSortType() {
		return sortType;
	}

	public SpecialFunction getSpecialFunction() {
		return specialFunction;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	/** The field that shows the group's name. */
	public DisplayFieldInfo getGroupFieldInfo() {
		return groupFieldInfo;
	}

	public void setGroupFieldInfo(DisplayFieldInfo info) {
		groupFieldInfo = info;
	}

	/** Whether the group's name is shown (it has a group name field). */
	public boolean doseCreateWithGroupName() {
		return groupFieldInfo != null;
	}

	/** The row (header or detail info) that shows the group name. */
	public Object getGroupNameContainer() {
		return groupNameContainer;
	}

	public void setGroupNameContainer(HeaderInfo container) {
		groupNameContainer = container;
	}

	public void setGroupNameContainer(DetailInfo container) {
		groupNameContainer = container;
	}

	/** Where the group name row is: 1 a header of the group, 2 another row. */
	public int getGroupNameRowLocation() {
		return groupNameRowLocation;
	}

	public void setGroupNameRowLocation(int location) {
		groupNameRowLocation = location;
	}

	/** Column of the group name: the ref column index of the group name field, or -1. */
	public int getGroupNameLocation() {
		return groupFieldInfo == null ? -1 : groupFieldInfo.getRefClmIndex();
	}

	/** The first row of the group that is shown. */
	public Object getFirstVisibleRow() {
		return firstVisibleRow;
	}

	public void setFirstVisibleRow(Object row) {
		firstVisibleRow = row;
	}

	public boolean isCreateGroupColumn() {
		return createGroupColumn;
	}

	public void setCreateGroupColumn(boolean b) {
		createGroupColumn = b;
	}

	public boolean isCombineGroupHeader() {
		return combineGroupHeader;
	}

	public void setCombineGroupHeader(boolean b) {
		combineGroupHeader = b;
	}

	/** Whether the group name is indented: the group has an "IndentX" property. */
	public boolean isIndentGroupName() {
		return getProperty("IndentX") != null;
	}

	/** The indent of the group name (the "IndentX" property), 0 when not set. */
	public int getIndentSize() {
		return intProperty("IndentX", 0);
	}

	public HeaderInfo getHeaderInfo(int index) {
		return (HeaderInfo) getHeaderInfos().get(index);
	}

	public Vector getGroupFilterInfos() {
		return groupFilterInfos;
	}

	public void setGroupFilterInfos(Vector infos) {
		groupFilterInfos = infos;
	}

	public Vector getSortInfos() {
		return sortInfos;
	}

	public void setSortInfos(Vector infos) {
		sortInfos = infos;
	}

	public AdvanceOption getAdvOption() {
		return advOption;
	}

	public void setAdvOption(AdvanceOption option) {
		advOption = option;
	}

	public SpecifieldOption getSpecOption() {
		return specOption;
	}

	public void setSpecOption(SpecifieldOption option) {
		specOption = option;
	}

	/** Whether the group groups by data (a field or a business view element). */
	public boolean isDataMatch() {
		return groupFieldName != null && groupFieldName.length() > 0 || blName != null && blName.length() > 0;
	}
}
