/*
 * Declares the table editing that ObjectLogicFactory.getTableLogic hands out: one shared instance,
 * created when the factory class loads. As an extension of DataContainerLogic, the same object
 * also finds an object's data container and the data set it uses. Most editors take a
 * JetRptNewTable and return a JetRptNewTable. The row, inline-panel and group editors instead
 * return the JetRptTableRowObject or JetRptTableGroup they concern.
 */
package jet.reportLogic.objectLogic;

import jet.reportLogic.objectInfo.DisplayFieldInfo;
import java.util.Hashtable;
import jet.util.IntVector;
import jet.report.JRObjectTemplate;
import jet.controls.JetContainable;
import jet.report.JetRptField;
import jet.report.table.JetRptNewTable;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import java.util.List;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TransferTableInfo;
import java.util.Vector;

/**
 * Editing of tables (JetRptNewTable): making them from fields or a TableInfo, inserting, moving,
 * hiding and removing columns, rows and groups, merging cells, and reading a table back into infos.
 */
public interface TableLogic extends DataContainerLogic {
	/**
	 * The createTable overloads take nothing, title and field arrays (with or without formats), a
	 * row count with size and stacking flag, a column count, or a TableInfo; each returns a
	 * JetRptNewTable.
	 */
	JetRptNewTable createTable();

	JetRptNewTable createTable(String[] titles, String[] fields);

	JetRptNewTable createTable(String[] titles, String[] fields, String[] formats);

	void addField(JetContainable in, JRObjectTemplate template);

	JetRptNewTable createTable(int rows, int width, int height, boolean isHorizontalStacked);

	JetRptNewTable createTable(TableInfo info);

	void processStudioTableGroup(JetRptNewTable table, JetRptTableGroup group);

	Vector getTableCells(JetRptObject jetRptobject);

	Vector getObjectTemplate(JetRptTableCell cell);

	void setFieldProps(JetRptField field, Hashtable property, Hashtable mark, boolean isOnline);

	JetRptNewTable createTable(int col);

	JetRptNewTable removeTable(JetRptNewTable table);

	JetRptNewTable setHorizontal(JetRptNewTable table, boolean horizontal);

	/**
	 * Of the two insertColumn overloads, this one returns the table and the other returns a
	 * JetRptTableColumn.
	 */
	JetRptNewTable insertColumn(JetRptNewTable tb, int colIndex, boolean isInsertNewColumn, int influRowPos, Object colValue, boolean isGroupColumn);

	JetRptTableRowObject insertInlinePanel(JetRptNewTable tb, JetContainable groupPanel, int influRowPos, int templateLevel, boolean isOutlineGroup, int groupLevel);

	JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable tb, JetContainable groupPanel, int influRowPos, int templateLevel, boolean isOutlineGroup, int groupLevel);

	/**
	 * Converts between the two group kinds; each direction takes one type and returns the other
	 * (group column to group header here, header to column next).
	 */
	JetRptTableGroupHeader changeGCToHorizontal(JetRptNewTable tb, JetRptTableGroupColumn gc);

	JetRptTableGroupColumn changeGHToVertical(JetRptNewTable tb, JetRptTableGroupHeader gh);

	JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable table, JetRptTableRowObject rowObj);

	/**
	 * Takes only the row object, with no table argument, and returns a row object.
	 */
	JetRptTableRowObject removeInlinePanel(JetRptTableRowObject rowObj);

	JetRptTableColumn insertColumn(JetRptNewTable table, int refIndex, boolean front, int colWidth, int headerIndex, Object widthDataset, boolean follow);

	JetRptNewTable insertRow(JetRptNewTable table, int refIndex, int headerIndex, boolean front);

	JetRptTableRowObject addRow(JetRptObject groupHeader, int headerIndex);

	/**
	 * The two insertGroup overloads differ in their target: one takes a parent JetRptObject, the
	 * other an existing JetRptTableGroup. Both return a JetRptTableGroup.
	 */
	JetRptTableGroup insertGroup(JetRptObject parent, String groupByName, String groupingLevel, boolean externalTable, int columnIndex, boolean front, int data, String icoType);

	JetRptTableGroup insertGroup(JetRptTableGroup tableGroup, String groupBy, String blName, boolean add, boolean quantity, int field, boolean expression, int measurement, String condition);

	/**
	 * Returns the group name as a JetRptSystemField, the class SimpleComponentLogic makes for code
	 * 37; getGroupNames returns a List instead.
	 */
	JetRptSystemField getGroupName(JetRptTableGroup tableGroup);

	List getGroupNames(JetRptTableGroup tableGroup);

	JetRptNewTable moveGroup(JetRptTableGroup selectedItem, JetRptTableGroup targetGroup, boolean fromUpToBottom);

	JetRptNewTable pivotGroup(JetRptTableGroup selectedItem, JetRptTableGroup targetGroup);

	JetRptNewTable moveColumns(JetRptNewTable function, int[] selectedItems, int index, boolean isCaclInternalIndics);

	JetRptTableGroup addGroup(JetRptObject object, String groupBy, String blColumnName, boolean flag);

	JetRptNewTable removeGroup(JetRptTableGroup g);

	JetRptNewTable removeRow(JetRptNewTable table, int rx);

	JetRptNewTable setRowHeight(JetRptNewTable table, int rx, int newHeight);

	/**
	 * An overload of setRowHeight with the extra boolean byRx.
	 */
	JetRptNewTable setRowHeight(JetRptNewTable table, int rx, int newHeight, boolean byRx);

	JetRptNewTable getTable(JetRptObject object);

	JetRptNewTable removeColumn(JetRptNewTable table, int column);

	JetRptNewTable moveColumn(JetRptNewTable table, int from, int dist, boolean before);

	int getColumnNum(JetRptNewTable table);

	JetRptNewTable setColumnWidth(JetRptNewTable table, int colIndex, int width);

	/**
	 * An overload of setColumnWidth with the extra boolean includingChildren.
	 */
	JetRptNewTable setColumnWidth(JetRptNewTable table, int colIndex, int width, boolean includingChildren);

	JetRptNewTable pivotColumn(JetRptNewTable table, int columnIndex, int columnIndexDest);

	/**
	 * isHiddenColumn reads the hidden state of one index; hide and show each come for a single
	 * index or an int array.
	 */
	boolean isHiddenColumn(JetRptNewTable newTable, int columnIndex);

	void hideColumn(JetRptNewTable newTable, int columnIndex);

	void showColumn(JetRptNewTable newTable, int columnIndex);

	void hideColumns(JetRptNewTable newTable, int[] columnIndex);

	void showColumns(JetRptNewTable newTable, int[] columnIndex);

	/**
	 * merge takes a Vector of cells and returns an int; unMerge takes one cell and returns a
	 * table.
	 */
	int merge(Vector cells);

	JetRptNewTable unMerge(JetRptTableCell cell);

	JetRptNewTable drillTo(JetRptTableGroup group, String columnName, String Type);

	JetRptTableRowObject getTableRow(JetRptNewTable table, int rowIndex);

	JetRptTableCell getTableCell(JetRptNewTable table, int rowIndex, int columnIndex);

	JetRptNewTable format(JetRptNewTable table, TableInfo info);

	JetRptNewTable formatGroup(JetRptNewTable table, TableInfo info);

	/**
	 * getIndentSize returns a Hashtable, worked out either from a TableInfo or from a given indent
	 * size.
	 */
	Hashtable getIndentSize(JetRptNewTable table, TableInfo info);

	Hashtable getIndentSize(JetRptNewTable table, int indentSize);

	void setBorderWidth(JetRptNewTable object, int border);

	/**
	 * The conversions to and from detail columns come in pairs, each with an optional boolean
	 * lock; the detail-to-group direction also takes an int sqlType.
	 */
	JetRptNewTable convertGCToDC(JetRptNewTable spec, JetRptTableGroupColumn column);

	JetRptNewTable convertGCToDC(JetRptNewTable spec, JetRptTableGroupColumn column, boolean lock);

	JetRptNewTable convertDCToGC(JetRptNewTable spec, JetRptTableDetailColumn column, int sqlType);

	JetRptNewTable convertDCToGC(JetRptNewTable spec, JetRptTableDetailColumn column, int sqlType, boolean lock);

	void count(TableInfo table);

	/**
	 * Both blank-index readers return their indexes in an IntVector.
	 */
	IntVector getBlankClmIndex(JetRptNewTable table);

	IntVector getBlankRowIndex(JetRptNewTable table);

	List getAvailableRscListForConditionFM(JetRptField obj, boolean isFilterBaseOnOtherLevel);

	JetRptTableGroup getGroupPanelBelongsto(JetRptObject obj);

	int getTableBorderWidth(JetRptNewTable table, int index);

	void processGroups(JetRptNewTable table);

	int[] getTableWidthHeight(JetRptNewTable table, boolean flag);

	/**
	 * Returns a DisplayFieldInfo, the same info type that SimpleComponentLogic uses in createField
	 * and createFieldInfo.
	 */
	DisplayFieldInfo getComponentTitleInfo(JetRptNewTable comp);

	TransferTableInfo getTranferedTableInfo(JetRptNewTable table);
}
