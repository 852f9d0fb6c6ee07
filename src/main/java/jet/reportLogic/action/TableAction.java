/*
 * Records one table edit or table creation for the report designer and can run, undo and redo it.
 * A prepareTo method fills the shared params list and sets actionType and editCode. doAtomicAction
 * then routes to create or to edit, which dispatches on editCode to a private worker, and undo
 * sends the same code to its undo counterpart. Table objects are kept in params as position arrays
 * from checkPos against root and are found again with getObjAtPos. Structural edits call saveState
 * to append a deep copy of the table and its property values; the undo method restores that copy
 * through replaceChildren and then trims it off, so a redo sees params in its prepared shape.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.css.JCSSException;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableColumnParamsInfo;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.TreeIterater;

/**
 * This class is for table action. This class implements Creatable, Editable.
 * Support undo and redo function also.
 *
 */
public class TableAction extends AtomicAction implements Creatable, Editable, UndoRedoable {

    /**
     * Edit codes chosen by the prepareTo methods. edit, undo and recordResult all switch on them,
     * so a new code needs a case in each of those switches and a matching prepareTo method.
     */
    public static final int EDIT_TABLE_ADD_GROUP = 300;
    public static final int EDIT_TABLE_HIDE_COLUMN = 301;
    public static final int EDIT_TABLE_INSERT_COLUMN = 302;
    public static final int EDIT_TABLE_INSERT_COLUMN_WITH_DATA = 303;
    public static final int EDIT_TABLE_INSERT_GROUP = 304;
    public static final int EDIT_TABLE_INSERT_ROW = 305;
    public static final int EDIT_TABLE_MERGE_CELLS = 306;
    public static final int EDIT_TABLE_MOVE_COLUMN = 307;
    public static final int EDIT_TABLE_PIVOT_COLUMN = 308;
    public static final int EDIT_TABLE_PIVOT_GROUP = 309;
    public static final int EDIT_TABLE_REMOVE_COLUMN = 310;
    public static final int EDIT_TABLE_REMOVE_GROUP = 311;
    public static final int EDIT_TABLE_REMOVE_ROW = 312;
    public static final int EDIT_TABLE_SET_BORDER_WIDTH = 313;
    public static final int EDIT_TABLE_SET_COLUMN_WIDTH = 314;
    public static final int EDIT_TABLE_SET_HORIZONTAL = 315;
    public static final int EDIT_TABLE_SET_ROW_HEIGHT = 316;
    public static final int EDIT_TABLE_SHOW_COLUMN = 317;
    public static final int EDIT_TABLE_UNMERGE = 318;
    public static final int EDIT_TABLE_FORMAT = 319;
    public static final int EDIT_TABLE_DRILL_GROUP = 320;
    public static final int EDIT_TABLE_HIDE_COLUMNS = 321;
    public static final int EDIT_TABLE_SHOW_COLUMNS = 322;
    public static final int EDIT_TABLE_REMOVE_INLINE_PANEL = 323;
    public static final int EDIT_TABLE_INSERT_INLINE_PANEL = 324;
    public static final int EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS = 325;
    public static final int EDIT_TABLE_FORMAT_GROUP = 326;
    public static final int EDIT_TABLE_CONVERT_DC_TO_GC = 328;
    public static final int EDIT_TABLE_CONVERT_GC_TO_DC = 327;
    public static final int EDIT_TABLE_MOVE_COLUMNS = 329;
    public static final int EDIT_TABLE_CHANGE_GROUP_HEADER_VERTICAL = 330;
    public static final int EDIT_TABLE_CHANGE_GROUP_COLUMN_HORIZONTAL = 331;
    public static final int EDIT_TABLE_AGGRAGATE_ON_DC = 332;
    public static final int EDIT_TABLE_MOVE_GROUP = 333;
    /**
     * Table being edited, or the table built by create. doAtomicAction, undo and redo all return
     * it.
     */
    private JetRptNewTable editTable;
    /**
     * Set by doAtomicAction after an edit and by undo and redo. reset clears both when a new
     * action is prepared.
     */
    private boolean redoable;
    private boolean undoable;
    /**
     * One of the EDIT_TABLE codes, set by start and read by edit, undo and recordResult.
     */
    private int editCode;
    /**
     * Argument list for the current action. The prepareTo method fills the leading slots, and edit
     * workers may append more: saveState adds three, and some workers add property deltas or
     * positions. Each undo removes what its worker appended, so that redo can run edit again on
     * the same slot layout.
     */
    private List params;
    /**
     * Style list read from the table when the edit is prepared. applyCellStyles applies it to new
     * cells when the table has a CSS file but does not inherit styles.
     */
    private Vector styleList;
    /**
     * Root for position lookups, taken from getCheckPosRoot in start. Every checkPos and
     * getObjAtPos call in this class is relative to it.
     */
    private JetObject root;
    /**
     * When non-null, create builds a title field from it and attaches that field to the new table.
     */
    private DisplayFieldInfo applyStyle;

    /**
     * Constructor.
     */
    public TableAction() {
        // Passes -1 to AtomicAction; the real actionType is set later by reset in a prepareTo
        // method.
        super(-1);
    }

    /**
     * Starts a fresh action of the given type, 1 for creation and 4 for an edit, as doAtomicAction
     * and undo dispatch them. Undo and redo stay disabled until the action has run.
     */
    private void reset(int actionType) {
        this.actionType = actionType;
        this.redoable = false;
        this.undoable = false;
    }

    /**
     * Prepare to creat table with given information.
     *
     * @param rows number of rows
     * @param columns number of columns.
     * @param columwidth width for column.
     * @param horizontal is this table horizontal or not?
     */
    public void prepareToCreate(int rows, int columns, int columwidth, boolean horizontal) {
        // Delegates with no style, so create adds no title field.
        prepareToCreate(rows, columns, columwidth, horizontal, null);
    }

    /**
     * Prepare to creat table with given information.
     *
     * @param rows number of rows
     * @param columns number of columns.
     * @param columwidth width for column.
     * @param horizontal is this table horizontal or not?
     * @param applyStyle style for this table.
     */
    public void prepareToCreate(int rows, int columns, int columwidth, boolean horizontal, DisplayFieldInfo applyStyle) {
        // The four values go into params slots 0 to 3 in this order, and create reads them back as
        // rows, columns, column width and horizontal.
        reset(1);

        params = new LinkedList();
        params.add(new Integer(rows));
        params.add(new Integer(columns));
        params.add(new Integer(columwidth));
        params.add(new Boolean(horizontal));

        this.applyStyle = applyStyle;
    }

    /**
     * Prepare to creat table with table information.
     *
     * @param tableInfo <code>jet.reportLogic.objectInfo.TableInfo</code>.
     */
    public void prepareToCreate(TableInfo tableInfo) {
        prepareToCreate(tableInfo, null);
    }

    /**
     * Prepare to creat table with table information.
     *
     * @param tableInfo <code>jet.reportLogic.objectInfo.TableInfo</code>.
     * @param applyStyle display field information.
     */
    public void prepareToCreate(TableInfo tableInfo, DisplayFieldInfo applyStyle) {
        // A single TableInfo in slot 0 makes create take its TableInfo branch instead of reading
        // four numbers.
        reset(1);

        params = new LinkedList();
        params.add(tableInfo);

        this.applyStyle = applyStyle;
    }

    /**
     * Common setup for all edits: it marks the action as type 4, keeps the table, and captures its
     * current style list and the root that later positions are resolved against. It must run
     * before params are built, since checkPos uses root.
     */
    private void start(int editCode, Object table) {
        reset(4);

        this.editCode = editCode;
        this.editTable = (JetRptNewTable) table;
        styleList = (Vector) editTable.styleList.get();
        this.root = getCheckPosRoot(editTable);
    }

    /**
     * Prepare to add a group with given information.
     *
     * @param table is the report panel which group to add.
     * @param breakObject belongs to which group.
     * @param by is group by which object.
     * @param blName business logic qualify name.
     * @param useasFieldName group name.
     * @param deaultLevel the default indent level.
     */
    public void prepareToAddGroup(Object table, Object breakObject, String by, String blName, boolean useasFieldName, int deaultLevel) {
        // The break object is stored as a position rather than a reference, so it can be found
        // again after an undo of another edit has replaced the table's children.
        start(EDIT_TABLE_ADD_GROUP, table);

        params = new LinkedList();
        params.add(checkPos(this.root, (JetRptObject) breakObject));
        params.add(by);
        params.add(blName);
        params.add(new Boolean(useasFieldName));
        params.add(new Integer(deaultLevel));
    }

    /**
     * Prepare to hide a column of table.
     *
     * @param table is the report panel.
     * @param column which column need to hide.
     */
    public void prepareToHideColumn(Object table, int column) {
        start(EDIT_TABLE_HIDE_COLUMN, table);

        params = new LinkedList();
        params.add(new Integer(column));
        // Records whether isHiddenColumn reports the column as hidden before the edit.
        // undoHideColumn shows the column again only when this was false, so undoing a hide of an
        // already hidden column leaves it hidden.
        boolean isNeedPreProcess = ObjectLogicFactory.getTableLogic().isHiddenColumn(editTable, column);
        params.add(new Boolean(isNeedPreProcess));
    }

    /**
     * Prepare to hide some columns of table.
     *
     * @param table is the report panel.
     * @param columns which column need to hide.
     */
    public void prepareToHideColumn(Object table, int[] columns) {
        start(EDIT_TABLE_HIDE_COLUMNS, table);

        params = new LinkedList();
        // The array is stored by reference and read by hideColumns and, on undo, by showColumns,
        // so later changes by the caller would reach both.
        params.add(columns);
    }

    /**
     * Prepare to insert a column.
     *
     * @param table is the report panel.
     * @param index the reference position to insert new column.
     * @param direction right side or left side ?
     * @param columnwidth the column width for new column.
     * @param columnType column type.
     */
    public void prepareToInsertClm(Object table, int index, int direction, int columnwidth, int columnType) {
        start(EDIT_TABLE_INSERT_COLUMN, table);
        params = new LinkedList();

        // This local shadows the params field, which is why the list is reached through
        // this.params below.
        TableColumnParamsInfo params = new TableColumnParamsInfo(null, (JetRptNewTable) table);

        params.setRefColumnIndex(index);
        params.setDirection(direction);
        params.setColumnwidth(columnwidth);
        params.setColumnType(columnType);

        // Only the info object is stored; insertColumn and undoInsertColumn read the index,
        // direction, width and type from it.
        this.params.add(params);
    }

    /**
     * Prepare to insert a column.
     *
     * @param table is the report panel.
     * @param index the reference position to insert new column.
     * @param direction right side of left side ?
     * @param field the detail field for new column.
     * @param label the header field for new column.
     */
    public void prepareToInsertClmWithData(Object table, int index, int direction, JetRptField field, JetRptField label) {
        TableColumnParamsInfo info = new TableColumnParamsInfo(null, (JetRptNewTable) table);
        info.setRefColumnIndex(index);
        info.setDirection(direction);
        info.setField(field);
        info.setLabel(label);
        // Both overloads fill a TableColumnParamsInfo and funnel into the info variant, so only
        // that variant starts the edit.
        prepareToInsertClmWithData(table, info);
    }

    /**
     * Prepare to insert a column.
     *
     * @param table is the report panel.
     * @param index the reference position to insert new column.
     * @param direction right side or left side ?
     * @param field detail field for new column.
     * @param label header field for new column.
     * @param columnwidth column width for new column.
     * @param columnType column type for new column.
     */
    public void prepareToInsertClmWithData(Object table, int index, int direction, JetRptField field, JetRptField label,
            int columnwidth, int columnType) {
        TableColumnParamsInfo info = new TableColumnParamsInfo(null, (JetRptNewTable) table);
        info.setRefColumnIndex(index);
        info.setDirection(direction);
        info.setField(field);
        info.setLabel(label);
        info.setColumnwidth(columnwidth);
        info.setColumnType(columnType);
        prepareToInsertClmWithData(table, info);
    }

    /**
     * Prepare to insert a column according to the given table column information.
     *
     * @param table is the report panel.
     * @param info is the column information.
     */
    public void prepareToInsertClmWithData(Object table, TableColumnParamsInfo info) {
        // Slot 0 is the info. insertColumnWithData appends a property delta at slot 1 and the
        // positions of placed objects at slot 2.
        start(EDIT_TABLE_INSERT_COLUMN_WITH_DATA, table);
        params = new LinkedList();
        params.add(info);
    }

    /**
     * Prepare to insert a group according to the given table group information.
     *
     * @param table is the report panel.
     * @param info is the group information.
     */
    public void prepareToInsertGroup(Object table, TableGroupParamsInfo info) {
        start(EDIT_TABLE_INSERT_GROUP, table);

        params = new LinkedList();

        params.add(info);
        // Slot 1 is always present, and holds null when there is no reference group, so the
        // snapshot that insertGroup's saveState appends always lands at slots 2 to 4.
        if (info.getRefGroup() != null) {
            params.add(checkPos(this.root, info.getRefGroup()));
        } else {
            params.add(null);
        }
    }

    /**
     * Prepare to insert a row for table.
     *
     * @param table is the report panel.
     * @param index inserted position.
     * @param refIndex reference position.
     * @param direction is up side or down side?
     */
    public void prepareToInsertRow(Object table, int index, int refIndex, int direction) {
        start(EDIT_TABLE_INSERT_ROW, table);

        this.params = new LinkedList();
        params.add(new Integer(index));
        params.add(new Integer(refIndex));
        // Direction 99 or 97 becomes true and any other value false. insertRow and undoInsertRow
        // use this flag to put the new row at index itself rather than at index + 1.
        params.add(direction != 99 && direction != 97 ? new Boolean(
                false) : new Boolean(true));
    }

    /**
     * Prepare to insert an inline panel for table.
     *
     * @param table is the report panel.
     * @param breakObject the group the inline panel refers to.
     * @param index inserted position.
     * @param refIndex reference position.
     * @param direction is left side or right side?
     */
    public void prepareToInsertInlineRow(Object table, Object breakObject, int index, int refIndex, int direction) {
        start(EDIT_TABLE_INSERT_INLINE_PANEL, table);

        this.params = new LinkedList();
        // Slots: 0 group position, 1 index, 2 reference index, 3 direction flag, which is true for
        // 99 or 97.
        params.add(checkPos(this.root, (JetRptTableGroup) breakObject));
        params.add(new Integer(index));
        params.add(new Integer(refIndex));
        params.add(direction != 99 && direction != 97 ? new Boolean(false) : new Boolean(true));
    }

    /**
     * Prepare to merge cell for table.
     *
     * @param table is the report panel.
     * @param cells which cells to merge.
     */
    public void prepareToMergeCells(Object table, Vector cells) {
        start(EDIT_TABLE_MERGE_CELLS, table);

        params = new LinkedList();
        // Cells are stored as [x, y] index pairs, not references, so mergeCells can look them up
        // on the current table even after an undo has replaced its children.
        Vector v = new Vector(cells.size());
        JetRptTableCell cell = null;
        for (int i = 0; i < cells.size(); i++) {
            cell = (JetRptTableCell) cells.get(i);
            v.add(new int[]{cell.getXIndex(), cell.getYIndex()});
        }
        params.add(v);
    }

    /**
     * Prepare to move a column for table.
     *
     * @param table is the report panel.
     * @param targetIndex the column to move.
     * @param refIndex the relative posistion.
     * @param direction left side or right side?
     */
    public void prepareToMoveColumn(Object table, int targetIndex, int refIndex, int direction) {
        start(EDIT_TABLE_MOVE_COLUMN, table);

        params = new LinkedList();
        params.add(new Integer(targetIndex));
        params.add(new Integer(refIndex));
        // Same direction flag as in prepareToInsertRow; undoMoveColumn passes its inverse.
        params.add(direction != 99 && direction != 97 ? new Boolean(
                false) : new Boolean(true));
    }

    /**
     * Prepare to move some columns for table.
     *
     * @param table is the report panel.
     * @param indexes which columns to mvoe.
     * @param refIndex refIndex the relative posistion.
     * @param direction left side or right side?
     */
    public void prepareToMoveColumns(Object table, int[] indexes, int refIndex, int direction) {
        start(EDIT_TABLE_MOVE_COLUMNS, table);

        params = new LinkedList();
        // The index array and the reference index go straight to moveColumns. Undo does not
        // reverse the move; it restores the snapshot that moveColumns appends.
        params.add(indexes);
        params.add(new Integer(refIndex));
        params.add(direction != 99 && direction != 97 ? new Boolean(false) : new Boolean(true));
    }

    /**
     * Prepare to pivot columns for table.
     *
     * @param table is the report panel.
     * @param indexOne which column to pivot.
     * @param indexTwo the otehr column to pivot.
     */
    public void prepareToPivotColumn(Object table, int indexOne, int indexTwo) {
        start(EDIT_TABLE_PIVOT_COLUMN, table);

        params = new LinkedList();
        // undoPivotColumn calls pivotColumn with these two indexes swapped.
        params.add(new Integer(indexOne));
        params.add(new Integer(indexTwo));
    }

    /**
     * Prepare to pivot groups for table.
     *
     * @param table is the report panel.
     * @param target which group to pivot.
     * @param object the other group to pivot.
     */
    public void prepareToPivotGroup(Object table, Object target, Object object) {
        start(EDIT_TABLE_PIVOT_GROUP, table);

        params = new LinkedList();
        // Both groups are stored as positions, and undoPivotGroup resolves them again in swapped
        // order.
        params.add(checkPos(this.root, (JetRptTableGroup) target));
        params.add(checkPos(this.root, (JetRptTableGroup) object));
    }

    /**
     * Prepare to move groups for table.
     *
     * @param table is the report panel.
     * @param breakObject which group to move.
     * @param refObject the reference group for the group to move.
     * @param direction top or bottom?
     */
    public void prepareToMoveGroup(Object table, Object breakObject, Object refObject, int direction) {
        start(EDIT_TABLE_MOVE_GROUP, table);

        params = new LinkedList();
        // A group move is undone from the snapshot taken in moveGroup, not by a reverse move.
        params.add(checkPos(this.root, (JetRptTableGroup) breakObject));
        params.add(checkPos(this.root, (JetRptTableGroup) refObject));
        params.add(direction != 99 && direction != 97 ? new Boolean(false) : new Boolean(true));
    }

    /**
     * Prepare to remove a column for table.
     *
     * @param table is the report panel.
     * @param column which column to remove.
     */
    public void prepareToRemoveColumn(Object table, int column) {
        start(EDIT_TABLE_REMOVE_COLUMN, table);

        params = new LinkedList();
        // Only the index is stored; undo relies on the snapshot that removeColumn appends before
        // removing.
        params.add(new Integer(column));
    }

    /**
     * Prepare to remove an inline panel for table.
     *
     * @param table is the report panel.
     * @param column which column to remove.
     */
    public void prepareToRemoveInlinePanel(Object table, int column) {
        start(EDIT_TABLE_REMOVE_INLINE_PANEL, table);

        params = new LinkedList();
        // removeInlinePanel passes this index to editTable.getColumn and casts the result to a row
        // object.
        params.add(new Integer(column));
    }

    /**
     * Prepare to remove a group for table.
     *
     * @param table is the report panel.
     * @param breakObject which group to remove.
     * @param level current table default level .
     */
    public void prepareToRemoveGroup(Object table, Object breakObject, int level) {
        start(EDIT_TABLE_REMOVE_GROUP, table);

        params = new LinkedList();
        // The level goes to getIndentSize after the group has been removed; the snapshot then sits
        // at slots 2 to 4.
        params.add(checkPos(this.root, (JetRptObject) breakObject));
        params.add(new Integer(level));
    }

    /**
     * Prepare to remove a  row for table.
     *
     * @param table is the report panel.
     * @param row which row to remove.
     */
    public void prepareToRemoveRow(Object table, int row) {
        start(EDIT_TABLE_REMOVE_ROW, table);

        params = new LinkedList();
        params.add(new Integer(row));
    }

    /**
     * set border's width for table.
     *
     * @param table is the report panel.
     * @param s boder with.
     */
    public void prepareToSetBorderWidth(Object table, int s) {
        start(EDIT_TABLE_SET_BORDER_WIDTH, table);

        params = new LinkedList();
        params.add(new Integer(s));
        // Slot 1 keeps the current border width so that undoSetBorderWidth can set it back.
        params.add(new Integer(editTable.borderWidth.getUnit()));
    }

    /**
     * change a column width for table.
     *
     * @param table is the report panel.
     * @param column which column you want to change.
     * @param width the new width.
     */
    public void prepareToSetColumnWidth(Object table, int column, int width) {
        prepareToSetColumnWidth(table, column, width, true);
    }

    /**
     * change a column width for table.
     *
     * @param table is the report panel.
     * @param column which column you want to change.
     * @param width the new width.
     * @param autoAdjust whether adjust depend on style.
     */
    public void prepareToSetColumnWidth(Object table, int column, int width, boolean autoAdjust) {
        start(EDIT_TABLE_SET_COLUMN_WIDTH, table);

        params = new LinkedList();
        params.add(new Integer(column));
        params.add(new Integer(width));
        // Slots: 0 column, 1 new width, 2 the width read here before the change for undo, 3 the
        // autoAdjust flag.
        params.add(new Integer(editTable.getColumWidth(column).getUnit()));
        params.add(new Boolean(autoAdjust));
    }

    /**
     * set horizontal flag for table.
     *
     * @param table is the report panel.
     * @param horizontal is horizontal layout?
     */
    public void prepareToSetHorizontal(Object table, boolean horizontal) {
        start(EDIT_TABLE_SET_HORIZONTAL, table);

        params = new LinkedList();
        params.add(new Boolean(horizontal));
        // Slot 1 holds the current horizontal value. setHorizontal then appends a snapshot at
        // slots 2 to 4, which undoSetHorizontal restores.
        params.add(editTable.horizontal.getValue());
    }

    /**
     * set row height for table.
     *
     * @param table is the report panel.
     * @param row which row you want to change.
     * @param height the new height.
     */
    public void prepareToSetRowHeight(Object table, int row, int height) {
        // Unlike the column-width overload, this one defaults autoAdjust to false.
        prepareToSetRowHeight(table, row, height, false);
    }

    /**
     * set row height for table.
     *
     * @param table is the report panel.
     * @param row which row you want to change.
     * @param height the new height.
     * @param autoAdjust whether adjust depend on style.
     */
    public void prepareToSetRowHeight(Object table, int row, int height, boolean autoAdjust) {
        start(EDIT_TABLE_SET_ROW_HEIGHT, table);

        params = new LinkedList();
        params.add(new Integer(row));
        params.add(new Integer(height));
        // Slot 2 holds the row height before the change, for undoSetRowHeight.
        params.add(new Integer(editTable.getRowHeight(row).getUnit()));
        params.add(new Boolean(autoAdjust));
    }

    /**
     * show a hidden column for table.
     *
     * @param table is the report panel.
     * @param column which column you want to show.
     */
    public void prepareToShowColumn(Object table, int column) {
        start(EDIT_TABLE_SHOW_COLUMN, table);

        this.params = new LinkedList();
        this.params.add(new Integer(column));
        // Records whether the column is hidden before the edit. undoShowColumn hides it again only
        // when this was true, so showing an already visible column is not undone into a hide.
        boolean isNeedPreProcess = ObjectLogicFactory.getTableLogic().isHiddenColumn(editTable, column);
        this.params.add(new Boolean(isNeedPreProcess));
    }

    /**
     * show some hidden columns for table.
     *
     * @param table is the report panel.
     * @param columns which columns you want to show.
     */
    public void prepareToShowColumn(Object table, int[] columns) {
        start(EDIT_TABLE_SHOW_COLUMNS, table);

        this.params = new LinkedList();
        this.params.add(columns);
    }

    /**
     * unmerge some merged cells for table.
     *
     * @param table is the report panel.
     * @param cell which cell you want to unmerge.
     */
    public void prepareToUnMerge(Object table, Object cell) {
        start(EDIT_TABLE_UNMERGE, table);

        params = new LinkedList();
        editTable = (JetRptNewTable) table;

        // Stores the cell's [x, y], which unMerge uses to look the cell up again.
        int[] positions = {((JetRptTableCell) cell).getXIndex(), ((JetRptTableCell) cell).getYIndex()};
        params.add(positions);
    }

    /**
     * change a inline panel status for table.
     *
     * @param table is the report panel.
     * @param selectedObjs which inlin panels you want to change.
     */
    public void prepareToChangeInlinePanelStatus(Object table, Object[] selectedObjs) {
        start(EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS, table);
        params = new LinkedList();
        Vector v = new Vector();
        for (int i = 0; i < selectedObjs.length; i++) {
            // Each selected row is stored as a position so the edit can find it again after an
            // undo has replaced the table's children.
            v.add(checkPos(this.root, (JetRptTableRowObject) selectedObjs[i]));
        }
        params.add(v);
    }

    /**
     * change group headers of table to vertical.
     *
     * @param table is the report panel.
     * @param selectedObjs which group headers you want to change.
     */
    public void prepareToChangeTableGHToVertical(Object table, Object[] selectedObjs) {
        start(EDIT_TABLE_CHANGE_GROUP_HEADER_VERTICAL, table);
        params = new LinkedList();
        Vector v = new Vector();
        for (int i = 0; i < selectedObjs.length; i++) {
            v.add(checkPos(this.root, (JetRptTableRowObject) selectedObjs[i]));
        }
        params.add(v);
    }

    /**
     * change group columns of table to horizontal.
     *
     * @param table is the report panel.
     * @param selectedObjs which group columns you want to change.
     */
    public void prepareToChangeTableGCToHorizontal(Object table, Object[] selectedObjs) {
        start(EDIT_TABLE_CHANGE_GROUP_COLUMN_HORIZONTAL, table);
        params = new LinkedList();
        Vector v = new Vector();
        for (int i = 0; i < selectedObjs.length; i++) {
            v.add(checkPos(this.root, (JetRptTableColumn) selectedObjs[i]));
        }
        params.add(v);
    }

    /**
     * Fixes up the group infos of the TableInfo in place before storing it: non-matching groups
     * are dissolved and new groups get default formats. Unlike prepareToFormat, it leaves the
     * detail's display infos untouched.
     */
    public void prepareToFormatGroup(Object cp, TableInfo tInfo) {
        start(EDIT_TABLE_FORMAT_GROUP, cp);
        Vector children = tInfo.getChildren();
        // Only direct children are handed to processGroup, which recurses into nested groups
        // itself.
        for (int i = 0; children != null && i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof GroupInfo) {
                processGroup(tInfo, (GroupInfo) child);
            }
        }

        this.params = new LinkedList();
        this.params.add(tInfo);
    }

    /**
     * format the table properties.
     *
     * @param table is the report panel.
     * @param info new table info.
     */
    public void prepareToFormat(Object table, TableInfo info) {
        start(EDIT_TABLE_FORMAT, table);
        // Pruning edits the caller's TableInfo in place before it is stored, so format sees only
        // data-matching groups and display fields.
        pruneDisplayInfos(info);

        params = new LinkedList();
        params.add(info);
    }

    /**
     * Drops the display fields of the first detail found that do not match the data, then fixes up
     * the group tree through processGroup.
     */
    private void pruneDisplayInfos(TableInfo tInfo) {
        DetailInfo dInfo = findDetail(tInfo);
        if (dInfo != null) {
            Vector dispInfos = dInfo.getDisplayInfos();
            if (dispInfos != null) {
                // Iterates from the end so that removing an entry does not shift the entries still
                // to be checked.
                for (int i = dispInfos.size() - 1; i >= 0; i--) {
                    DisplayFieldInfo disp = (DisplayFieldInfo) dispInfos.get(i);
                    if (!disp.isDataMatch()) {
                        dInfo.removeDisplayInfo(disp);
                    }
                }
            }
        }

        Vector children = tInfo.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof GroupInfo) {
                processGroup(tInfo, (GroupInfo) child);
            }
        }
    }

    /**
     * Looks for a DetailInfo among the children of a TableInfo or GroupInfo. The first child that
     * is a DetailInfo or a GroupInfo decides the result: a detail is returned, and a group is
     * searched recursively with its result returned, even null, without checking later siblings.
     * Any other parent type, or no children, gives null.
     */
    private DetailInfo findDetail(Object parent) {
        Vector children = null;
        if (parent instanceof TableInfo) {
            children = ((TableInfo) parent).getChildren();
        } else if (parent instanceof GroupInfo) {
            children = ((GroupInfo) parent).getChildren();
        }

        int size = children == null ? 0 : children.size();
        for (int i = 0; children != null && i < size; i++) {
            Object child = children.get(i);
            if (child instanceof DetailInfo) {
                return (DetailInfo) child;
            } else if (child instanceof GroupInfo) {
                return findDetail((GroupInfo) child);
            }
        }
        return null;
    }

    /**
     * Walks the group-info tree. A group that does not match the data is dissolved: its children
     * move to its parent, it is removed, and the parent's children are scanned next. A matching
     * group whose action status is 2 gets a default Format from the data resource of its group
     * field. Nested groups are processed recursively in both cases.
     */
    private void processGroup(TableInfo tInfo, GroupInfo gInfo) {
        Vector children = null;

        Object parent = gInfo.getParent();

        if (!gInfo.isDataMatch()) {
            children = (Vector) gInfo.getChildren();
            if (parent instanceof GroupInfo) {
                for (int i = 0; children != null && i < children.size(); i++) {
                    ((GroupInfo) parent).addChild(children.get(i));
                }
                ((GroupInfo) parent).removeChild(gInfo);
                // Continuing with the parent's children means the moved-up children and the
                // parent's other groups are handled by the loop below.
                children = ((GroupInfo) parent).getChildren();
            } else if (parent instanceof TableInfo) {
                for (int i = 0; children != null && i < children.size(); i++) {
                    ((TableInfo) parent).addChild(children.get(i));
                }
                ((TableInfo) parent).removeChild(gInfo);

                children = ((TableInfo) parent).getChildren();
            }

        } else {

            // For status 2 the group field's resource is looked up. When the data set's resource
            // type is 0 it is found by name. Otherwise it is found through a business-logic node
            // located by BL qualify name in a Scope of the report and data set. When nothing is
            // found, res stays null and getDefaultFormat receives null.
            if (gInfo.getActionStatus() == 2) {
                DataSet ds = tInfo.getDataSet();
                JetUResourceEntity res = null;
                if (ds.getDataResourceType() == 0) {
                    res = ObjectLogicFactory.getDataSetLogic().getResourceByName((JetRptDataSet) ds, gInfo.getGroupFieldName());
                } else {
                    IReport ireport = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(editTable);
                    Scope scope = new Scope(ireport, ds);
                    BLNode node = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, gInfo.getGroupFieldInfo().getBLName());
                    if (node instanceof DataElementInfo) {
                        res = ObjectLogicFactory.getDataSetLogic().getResourceEntity(ds.getCurrentUniverse(), ireport, ds.getDataSourceName(), ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(), (DataElementInfo) node);
                    }
                }
                gInfo.getGroupFieldInfo().setProperty("Format", ObjectLogicFactory.getDataSetLogic().getDefaultFormat(res, null));
            }
            children = (Vector) gInfo.getChildren();
        }

        for (int i = 0; children != null && i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof GroupInfo) {
                processGroup(tInfo, (GroupInfo) child);
            }
        }
    }

    /**
     * drill to a group is lower level or higher level.
     *
     * @param table is the report panel.
     * @param breakObject which group you want to drill.
     * @param groupBy the new group by.
     * @param blName the new business logic column name.
     */
    public void prepareToDrillGroup(Object table, Object breakObject, String groupBy, String blName) {
        // Slots: 0 group position, 1 and 2 the new group-by and BL name, 3 and 4 the current ones
        // for undo, and 5 a map from object positions to saved property strings.
        start(EDIT_TABLE_DRILL_GROUP, table);

        params = new LinkedList();
        params.add(checkPos(this.root, (JetRptTableGroup) breakObject));
        params.add(groupBy);
        params.add(blName);
        params.add(((JetRptTableGroup) breakObject).groupBy.toUnitString());
        params.add(((JetRptTableGroup) breakObject).blColumnName.toUnitString());
        Vector v = new Vector();
        // The property values of the group's name field, and of the header title field above its
        // first group column, are saved so that undoDrillGroup can put them back after drilling
        // back.
        JetRptSystemField temp = ObjectLogicFactory.getTableLogic().getGroupName((JetRptTableGroup) breakObject);
        if (temp != null) {
            v.add(temp);
        }
        Hashtable propChange = new Hashtable();
        for (int i = 0; i < v.size(); i++) {
            JetRptObject obj = (JetRptObject) v.elementAt(i);
            int[] indexs = checkPos(this.root, obj);
            propChange.put(indexs, propertyMap(obj));
        }
        JetRptTextField titleFld = findTitleField((JetRptNewTable) table, (JetRptTableGroup) breakObject);
        if (titleFld != null) {
            int[] indexs = checkPos(this.root, titleFld);
            propChange.put(indexs, propertyMap(titleFld));
        }
        params.add(propChange);
    }

    /**
     * Finds the text field shown in the header row above the group's first group column. It
     * returns the first JetRptTextField template in that header cell, or null when the group has
     * no group columns, the cell is missing or the cell holds no text field.
     */
    private JetRptTextField findTitleField(JetRptNewTable table, JetRptTableGroup breakObject) {
        Vector detailColumns = table.getTableGroupColumns(breakObject);
        if (detailColumns.size() <= 0) {
            return null;
        }

        JetRptTableHeader header = table.getTableHeader();
        int row = table.getRowIndex(header);
        int column = table.getColumnIndex((JetRptObject) detailColumns.elementAt(0));
        JetRptTableCell cell = ObjectLogicFactory.getTableLogic().getTableCell(table, row, column);

        Vector objs = null;
        if (cell != null) {
            objs = ObjectLogicFactory.getTableLogic().getObjectTemplate(cell);
        }
        int size = objs == null ? 0 : objs.size();
        for (int i = 0; objs != null && i < size; i++) {
            Object obj = objs.get(i);
            if (obj instanceof JetRptTextField) {
                return (JetRptTextField) obj;
            }
        }
        return null;
    }

    /**
     * Copies an object's properties into a map of property name to unit string, leaving out any
     * whose unit string is null. undoDrillGroup sets these strings back by name.
     */
    private Hashtable propertyMap(JetRptObject obj) {
        Hashtable ret = new Hashtable();

        Hashtable props = obj.getProperties();
        for (Enumeration enm = props.keys(); enm.hasMoreElements();) {
            String pName = (String) enm.nextElement();
            JetProperty prop = (JetProperty) props.get(pName);
            if (prop.toUnitString() != null) {
                ret.put(pName, prop.toUnitString());
            }
        }
        return ret;
    }

    /**
     * convert a group column to detail column.
     *
     * @param table is the report panel.
     * @param column which group column you want to convert.
     * @param removeMetas removing metas.
     */
    public void prepareToConvertGCToDC(Object table, JetRptTableGroupColumn column, boolean removeMetas) {
        start(EDIT_TABLE_CONVERT_GC_TO_DC, table);
        params = new LinkedList();
        params.add(checkPos(root, column));
        // removeMetas is autoboxed into slot 1, so saveState's snapshot lands at slots 2 to 4.
        params.add(removeMetas);
    }

    /**
     * convert a detail column to group column.
     *
     * @param table is the report panel.
     * @param column which detail column you want to convert.
     * @param newLevel suite level.
     * @param removeMetas removing metas.
     */
    public void prepareToConvertDCToGC(Object table, JetRptTableDetailColumn column, int newLevel, boolean removeMetas) {
        start(EDIT_TABLE_CONVERT_DC_TO_GC, table);
        params = new LinkedList();
        params.add(checkPos(root, column));
        params.add(new Integer(newLevel));
        // Slots 0 to 2 are filled here, so the snapshot lands at slots 3 to 5, where
        // undoConvertDCToGC expects it.
        params.add(removeMetas);
    }

    /**
     * aggragte on detail for table column.
     *
     * @param table is the report panel.
     */
    public void prepareToAggragateOnDC(Object table, int columnIndex, Object formulaName) {
        start(EDIT_TABLE_AGGRAGATE_ON_DC, table);
        params = new LinkedList();
        // Slot 1 is later cast to JetObject and placed as the field by aggregateOnDetail; the
        // snapshot then lands at slots 2 to 4.
        params.add(columnIndex);
        params.add(formulaName);
    }

    /**
     * Runs the prepared action: type 1 creates the table, and type 4 runs the edit and enables
     * undo. Any other type does nothing and just returns the current editTable.
     */
    protected Object doAtomicAction() {
        switch (actionType) {
            case 1:
                create();
                break;
            case 4:
                edit();
                this.undoable = true;
                break;
        }
        return editTable;
    }

    public void create() {
        // params holds either a TableInfo or the four values stored by the simpler
        // prepareToCreate.
        if (params.get(0) instanceof TableInfo) {
            TableInfo info = (TableInfo) params.get(0);
            editTable = ObjectLogicFactory.getTableLogic().createTable(info);
        } else {
            editTable = ObjectLogicFactory.getTableLogic().createTable(((Integer) params.get(0)).intValue(),
                    ((Integer) params.get(1)).intValue(),
                    ((Integer) params.get(2)).intValue(),
                    ((Boolean) params.get(3)).booleanValue());
        }
        // The title field is built from the style's display-field info and linked both ways: the
        // table takes it as its title object, and the field is marked as belonging to the table.
        if (applyStyle != null) {
            JetRptTitleTextField title = (JetRptTitleTextField) ObjectLogicFactory.getSimpleComponentLogic().createField(applyStyle);
            editTable.setTitleObject(title);
            title.setBelongTo(editTable);
        }
    }

    public Object getCreation() {
        return editTable;
    }

    /**
     * Dispatches editCode to its worker and then refreshes the action result. Redo calls this
     * again, so each worker must read params as the prepareTo method left them; workers that
     * append to params depend on their undo to have removed those entries first.
     */
    public void edit() {
        switch (editCode) {
            case EDIT_TABLE_ADD_GROUP:
                addGroup();
                break;

            case EDIT_TABLE_HIDE_COLUMN:
                hideColumn();
                break;

            case EDIT_TABLE_HIDE_COLUMNS:
                hideColumns();
                break;

            case EDIT_TABLE_INSERT_COLUMN:
                insertColumn();
                break;

            case EDIT_TABLE_INSERT_COLUMN_WITH_DATA:
                insertColumnWithData();
                break;

            case EDIT_TABLE_INSERT_GROUP:
                insertGroup();
                break;

            case EDIT_TABLE_INSERT_ROW:
                insertRow();
                break;

            case EDIT_TABLE_INSERT_INLINE_PANEL:
                insertInlinePanel();
                break;

            case EDIT_TABLE_MERGE_CELLS:
                mergeCells();
                break;

            case EDIT_TABLE_MOVE_COLUMN:
                moveColumn();
                break;

            case EDIT_TABLE_MOVE_COLUMNS:
                moveColumns();
                break;

            case EDIT_TABLE_PIVOT_COLUMN:
                pivotColumn();
                break;

            case EDIT_TABLE_PIVOT_GROUP:
                pivotGroup();
                break;

            case EDIT_TABLE_MOVE_GROUP:
                moveGroup();
                break;

            case EDIT_TABLE_REMOVE_COLUMN:
                removeColumn();
                break;

            case EDIT_TABLE_REMOVE_GROUP:
                removeGroup();
                break;

            case EDIT_TABLE_REMOVE_ROW:
                removeRow();
                break;

            case EDIT_TABLE_REMOVE_INLINE_PANEL:
                removeInlinePanel();
                break;

            case EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS:
                changeInlinePanelStatus();
                break;

            case EDIT_TABLE_SET_BORDER_WIDTH:
                setBorderWidth();
                break;

            case EDIT_TABLE_SET_COLUMN_WIDTH:
                setColumnWidth();
                break;

            case EDIT_TABLE_SET_HORIZONTAL:
                setHorizontal();
                break;

            case EDIT_TABLE_SET_ROW_HEIGHT:
                setRowHeight();
                break;

            case EDIT_TABLE_SHOW_COLUMN:
                showColumn();
                break;

            case EDIT_TABLE_SHOW_COLUMNS:
                showColumns();
                break;

            case EDIT_TABLE_UNMERGE:
                unMerge();
                break;

            case EDIT_TABLE_FORMAT:
                format();
                break;
            case EDIT_TABLE_FORMAT_GROUP:
                formatGroupTable();
                break;
            case EDIT_TABLE_DRILL_GROUP:
                drillGroup();
                break;
            case EDIT_TABLE_CHANGE_GROUP_HEADER_VERTICAL:
                changeGroupHeaderToVertical();
                break;
            case EDIT_TABLE_CHANGE_GROUP_COLUMN_HORIZONTAL:
                changeGroupColumnToHorizontal();
                break;
            case EDIT_TABLE_CONVERT_GC_TO_DC:
                convertGCToDC();
                break;
            case EDIT_TABLE_CONVERT_DC_TO_GC:
                convertDCToGC();
                break;
            case EDIT_TABLE_AGGRAGATE_ON_DC:
                aggregateOnDetail();
                break;
        }
        // Runs after every worker, so rstInfo reflects the last edit, including codes for which
        // recordResult leaves it empty.
        recordResult(editCode);
    }

    /**
     * Reverts an edit by calling the undo worker for editCode, then enables redo. Created tables
     * have no undo path here; for type 1 only the result info and the flags change.
     */
    public Object undo() {
        switch (actionType) {
            case 4:
                switch (editCode) {
                    case EDIT_TABLE_ADD_GROUP:
                        undoAddGroup();
                        break;
                    case EDIT_TABLE_HIDE_COLUMNS:
                        undoHideColumns();
                        break;
                    case EDIT_TABLE_HIDE_COLUMN:
                        undoHideColumn();
                        break;
                    case EDIT_TABLE_INSERT_COLUMN_WITH_DATA:
                        undoInsertColumnWithData();
                        break;
                    case EDIT_TABLE_INSERT_COLUMN:
                        undoInsertColumn();
                        break;
                    case EDIT_TABLE_INSERT_ROW:
                        undoInsertRow();
                        break;
                    case EDIT_TABLE_INSERT_INLINE_PANEL:
                        undoInsertInlinePanel();
                        break;
                    case EDIT_TABLE_INSERT_GROUP:
                        undoInsertGroup();
                        break;
                    case EDIT_TABLE_MERGE_CELLS:
                        undoMergeCells();
                        break;
                    case EDIT_TABLE_MOVE_COLUMN:
                        undoMoveColumn();
                        break;
                    case EDIT_TABLE_MOVE_COLUMNS:
                        undoMoveColumns();
                        break;
                    case EDIT_TABLE_PIVOT_COLUMN:
                        undoPivotColumn();
                        break;
                    case EDIT_TABLE_PIVOT_GROUP:
                        undoPivotGroup();
                        break;
                    case EDIT_TABLE_MOVE_GROUP:
                        undoMoveGroup();
                        break;
                    case EDIT_TABLE_REMOVE_COLUMN:
                        undoRemoveColumn();
                        break;
                    case EDIT_TABLE_REMOVE_GROUP:
                        undoRemoveGroup();
                        break;
                    case EDIT_TABLE_REMOVE_ROW:
                        undoRemoveRow();
                        break;
                    case EDIT_TABLE_REMOVE_INLINE_PANEL:
                        undoRemoveInlinePanel();
                        break;
                    case EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS:
                        undoChangeInlinePanelStatus();
                        break;
                    case EDIT_TABLE_SET_BORDER_WIDTH:
                        undoSetBorderWidth();
                        break;
                    case EDIT_TABLE_SET_COLUMN_WIDTH:
                        undoSetColumnWidth();
                        break;
                    case EDIT_TABLE_SET_HORIZONTAL:
                        undoSetHorizontal();
                        break;
                    case EDIT_TABLE_SET_ROW_HEIGHT:
                        undoSetRowHeight();
                        break;
                    case EDIT_TABLE_SHOW_COLUMNS:
                        undoShowColumns();
                        break;
                    case EDIT_TABLE_SHOW_COLUMN:
                        undoShowColumn();
                        break;
                    case EDIT_TABLE_UNMERGE:
                        undoUnMerge();
                        break;
                    case EDIT_TABLE_FORMAT:
                        undoFormat();
                        break;
                    case EDIT_TABLE_FORMAT_GROUP:
                        undoFormatGroupTable();
                        break;
                    case EDIT_TABLE_DRILL_GROUP:
                        undoDrillGroup();
                        break;
                    case EDIT_TABLE_CHANGE_GROUP_HEADER_VERTICAL:
                        undoChangeGroupHeaderToVertical();
                        break;
                    case EDIT_TABLE_CHANGE_GROUP_COLUMN_HORIZONTAL:
                        undoChangeGroupColumnToHorizontal();
                        break;
                    case EDIT_TABLE_CONVERT_GC_TO_DC:
                        undoConvertGCToDC();
                        break;
                    case EDIT_TABLE_CONVERT_DC_TO_GC:
                        undoConvertDCToGC();
                        break;
                    case EDIT_TABLE_AGGRAGATE_ON_DC:
                        undoAggregateOnDetail();
                        break;
                }
                break;
        }
        recordResult(editCode);
        this.undoable = false;
        this.redoable = true;
        return editTable;
    }

    /**
     * Redo replays the edit from params. This works because each undo removed the entries its
     * worker had appended.
     */
    public Object redo() {
        switch (actionType) {
            case 4:
                edit();
                break;
        }
        this.undoable = true;
        this.redoable = false;
        return editTable;
    }

    /**
     * No converse action is provided; undo and redo are handled inside this object.
     */
    public AtomicAction getConverse() {
        return null;
    }

    public boolean isUndoable() {
        return undoable;
    }

    public boolean isRedoable() {
        return redoable;
    }

    /**
     * Adds a group under the stored break object, then applies indent sizes to the table and
     * styles to the new group's header and footer rows.
     */
    private void addGroup() {
        // Params: 0 group position, 1 group-by name, 2 BL name, 3 use-as-field-name flag, 4
        // default indent level. The position of the new group is appended as slot 5.
        JetRptObject obj = (JetRptObject) getObjAtPos(root, (int[]) params.get(0));
        JetRptTableGroup newGroup = null;
        newGroup = ObjectLogicFactory.getTableLogic().addGroup(obj,
                (String) params.get(1),
                (String) params.get(2),
                ((Boolean) params.get(3)).booleanValue());

        //record action info
        params.add(checkPos(root, newGroup));

        // The indent sizes of the table that owns the break object are recomputed for the default
        // level. The current values of the affected properties are recorded in slot 6 before the
        // new ones are applied.
        JetRptNewTable table = ObjectLogicFactory.getTableLogic().getTable(obj);
        int defaultlevel = ((Integer) params.get(4)).intValue();
        if (table != null) {
            //indent
            Hashtable props = ObjectLogicFactory.getTableLogic().getIndentSize(table, defaultlevel);
            Hashtable copy = new Hashtable(0);
            // copyProperties records the value each property has at this point, so it must run
            // before setProperties applies the new values.
            copyProperties(copy, props);
            params.add(copy);
            ObjectLogicFactory.getViewLogic().setProperties(editTable, props, true);
        }

        // Only the new group's header and footer rows are restyled; a group with no children
        // yields an empty list.
        Vector cells = newGroup.getChildren() == null ? new Vector() : newGroup.getChildren();
        Vector shouldChangeStyleCells = new Vector(0);

        for (int i = 0; i < cells.size(); i++) {
            Object obj2 = cells.elementAt(i);
            if ((obj2 instanceof JetRptTableGroupHeader)
                    || (obj2 instanceof JetRptTableGroupFooter)) {
                shouldChangeStyleCells.add(obj2);
            }
        }
        applyCellStyles(shouldChangeStyleCells);
    }

    /**
     * Restores the indent values from slot 6 and removes the group found at slot 5, then drops
     * both slots, the higher one first so the index of the other stays valid.
     */
    private void undoAddGroup() {
        restoreProperties((Hashtable) params.get(6));
        JetRptTableGroup group = (JetRptTableGroup) getObjAtPos(root, (int[]) params.get(5));
        ObjectLogicFactory.getTableLogic().removeGroup(group);

        params.remove(6);
        params.remove(5);
    }

    /**
     * Finds the column that insertColumn created. With a 99 or 97 direction it sits at the
     * reference index, otherwise one place to the right, and a reference of -1 means it was
     * appended last. For example, reference 2 with any other direction removes column 3.
     */
    private void undoInsertColumn() {
        TableColumnParamsInfo info = (TableColumnParamsInfo) params.get(0);

        boolean horizontal = (info.getDirection() == 99 || info.getDirection() == 97);
        int index = horizontal ? info.getRefColumnIndex() : info.getRefColumnIndex() + 1;
        if (info.getRefColumnIndex() == -1) {
            index = editTable.getColumNum() - 1;
        }
        removeColumnIndex(index);
    }

    private void removeColumnIndex(int index) {
        ObjectLogicFactory.getTableLogic().removeColumn(editTable, index);
    }

    private void hideColumn() {
        ObjectLogicFactory.getTableLogic().hideColumn(editTable, ((Integer) params.get(0)).intValue());
    }

    private void undoHideColumn() {
        boolean needPreProcess = ((Boolean) params.get(1)).booleanValue();
        if (!needPreProcess) {
            ObjectLogicFactory.getTableLogic().showColumn(editTable, ((Integer) params.get(0)).intValue());
        }
    }

    private void hideColumns() {
        ObjectLogicFactory.getTableLogic().hideColumns(editTable, (int[]) params.get(0));
    }

    private void undoHideColumns() {
        ObjectLogicFactory.getTableLogic().showColumns(editTable, (int[]) params.get(0));
    }

    /**
     * A width of zero or less falls back to the table's default column width.
     */
    private void insertColumn() {
        TableColumnParamsInfo info = (TableColumnParamsInfo) params.get(0);
        int cw = info.getColumnwidth();

        if (cw <= 0) {
            cw = editTable.getDefaultColumnWidth();
        }
        boolean horizontal = (info.getDirection() == 99 || info.getDirection() == 97);
        insertColumnAt(info.getRefColumnIndex(),
                horizontal,
                cw,
                info.getColumnType());
    }

    /**
     * Inserts an empty column with no group-by object and styles only those of its cells that span
     * a single column, so merged cells crossing the new column keep their style. The new column's
     * index is worked out as in undoInsertColumn.
     */
    private void insertColumnAt(int index, boolean horizontal, int cw, int columnType) {
        if (cw > 0) {
            ObjectLogicFactory.getTableLogic().insertColumn(editTable, index, horizontal, cw, columnType, null, false);
        } else {
            ObjectLogicFactory.getTableLogic().insertColumn(editTable, index, horizontal, editTable.getDefaultColumnWidth(), columnType, null, false);
        }

        int columnIndex = horizontal ? index : index + 1;
        if (index == -1) {
            columnIndex = editTable.getColumNum() - 1;
        }
        JetRptTableColumn column = editTable.getTableColumn(columnIndex);
        Vector cells = editTable.getTableCells(column);

        // Runs backwards so that removing a cell does not skip the next one.
        for (int i = cells.size() - 1; i >= 0; i--) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);

            if (cell.getColNum() != 1) {
                cells.remove(i);
            }
        }
        applyCellStyles(cells);
    }

    private void insertColumnWithData() {
        TableColumnParamsInfo info = (TableColumnParamsInfo) params.get(0);
        int cw = info.getColumnwidth();

        if (cw <= 0) {
            cw = editTable.getDefaultColumnWidth();
        }
        boolean horizontal = (info.getDirection() == 99
                || info.getDirection() == 97);

        insertColumnWithDataAt(info.getRefColumnIndex(),
                horizontal,
                cw,
                (JetObject) info.getField(),
                (JetObject) info.getLabel(), info.getColumnType(), info.getGcGroup());
    }

    /**
     * Inserts a column and fills it with the field and label. The expression is the DB field's BL
     * column name, or its column name when the BL name is blank, or a parameter field's parameter;
     * any other field forces type 3. Type 0 passes the group as the group-by object, and other
     * types pass the expression.
     */
    private void insertColumnWithDataAt(int index, boolean horizontal, int cw, JetObject field, JetObject label, int columnType, JetRptTableGroup group) {
        int colType = columnType;

        String expression = "";
        if (field instanceof JetRptDBField) {
            expression = ((JetRptDBField) field).blColumnName.get();
            if (expression == null || expression.trim().length() == 0) {
                expression = ((JetRptDBField) field).columnName.get();
            }
        } else if (field instanceof JetRptParameterField) {
            expression = ((JetRptParameterField) field).param.get();
        } else {
            colType = 3;
        }
        Object groupby = expression;
        if (colType == 0) {
            groupby = group;
        }
        if (cw > 0) {
            ObjectLogicFactory.getTableLogic().insertColumn(editTable, index, horizontal, cw, colType, groupby, false);
        } else {
            ObjectLogicFactory.getTableLogic().insertColumn(editTable, index, horizontal, editTable.getDefaultColumnWidth(), colType, groupby, false);
        }

        int columnIndex = horizontal ? index : index + 1;
        if (index == -1) {
            columnIndex = editTable.getColumNum() - 1;
        }

        Hashtable propertyDelta = new Hashtable();
        Vector rowObjects = new Vector();
        // Types 1 and 3 place the header and the first detail row through collectRowObjects, and
        // type 1 also makes that row visible. Type 2 places the field per panel through
        // getCellsForField. Type 0 places nothing.
        switch (colType) {
            case 0:
                break;
            case 1:
                rowObjects.addAll(collectRowObjects(columnIndex, field, label, true, propertyDelta));
                break;
            case 2:
                rowObjects.addAll(getCellsForField(columnIndex, field, label, propertyDelta, true));
                break;
            case 3:
                rowObjects.addAll(collectRowObjects(columnIndex, field, label, false, propertyDelta));
                break;
            default:
                return;
        }

        //record action info
        params.add(propertyDelta);

        // Slot 1 now holds the old values of properties changed while placing, and slot 2 the
        // positions of every placed object; undoInsertColumnWithData uses both.
        Vector related = new Vector();
        for (int i = 0; i < rowObjects.size(); i++) {
            related.add(checkPos(root, (JetRptObject) rowObjects.elementAt(i)));
        }
        params.add(related);
        // Every cell of the new column is restyled here, unlike insertColumnAt, which skips merged
        // cells.
        Vector cells = ObjectLogicFactory.getTableLogic().getTableCells(editTable.getTableColumn(columnIndex));
        applyCellStyles(cells);
    }

    /**
     * Reverses insertColumnWithData in order: first the old property values, then the placed
     * objects in reverse order, then the column itself, and finally the two slots it appended.
     */
    private void undoInsertColumnWithData() {
        restorePropertiesOf((Hashtable) params.get(1));

        Vector related = (Vector) params.get(2);
        JetObject obj;
        for (int i = related.size() - 1; i >= 0; i--) {
            int[] indexs = (int[]) related.get(i);
            obj = getObjAtPos(root, indexs);

            if (obj.getParent() instanceof JetRptParaReplaceElement) {
                // the wrapping paragraph element goes along with the field
                ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) obj.getParent());
            }
            ObjectLogicFactory.getBasicComponentLogic().remove(obj);
        }
        undoInsertColumn();

        // Slot 2 is removed before slot 1 so that the second index still points at the right
        // entry.
        params.remove(2);
        params.remove(1);
        
    }

    /**
     * The snapshot is taken first, so slots 2 to 4 hold the table as it was before the group is
     * inserted.
     */
    private void insertGroup() {
        saveState();

        TableGroupParamsInfo info = (TableGroupParamsInfo) params.get(0);

        JetRptObject refTableGroup = null;
        // prepareToInsertGroup always fills slot 1; a null there means the group is inserted at
        // table level.
        if (params.size() > 1) {
            refTableGroup = params.get(1) == null ? null : (JetRptObject) getObjAtPos(root, (int[]) params.get(1));
        }

        boolean horizontal = (info.getDirection() == 99
                || info.getDirection() == 97);
        boolean gcHorizontal = (info.getGcRefLocDirection() == 99
                || info.getGcRefLocDirection() == 97);
        JetRptTableGroup tgroup = null;
        // With a reference group, the horizontal flag from the direction decides placement
        // relative to that group. Without one, the group is inserted into the table and no such
        // flag is passed.
        if (refTableGroup != null) {
            tgroup = ObjectLogicFactory.getTableLogic().insertGroup((JetRptTableGroup) refTableGroup,
                    info.getByName(),
                    info.getBlName(),
                    horizontal,
                    info.isCreateGC(),
                    info.getGcRefLocation(),
                    gcHorizontal,
                    info.getGpNameLocation(),
                    info.getGcTitleName());

        } else {
            tgroup = ObjectLogicFactory.getTableLogic().insertGroup(editTable,
                    info.getByName(),
                    info.getBlName(),
                    info.isCreateGC(),
                    info.getGcRefLocation(),
                    gcHorizontal,
                    info.getGpNameLocation(),
                    info.getGcTitleName());
        }
        // Studio-specific processing of the new group runs before indent sizes and styles are
        // applied.
        if (info.isStudioEnv()) {
            ObjectLogicFactory.getTableLogic().processStudioTableGroup(editTable, tgroup);
        }

        // Indent sizes for the requested size are applied to the owning table; undo covers them
        // through the snapshot.
        JetRptNewTable table = ObjectLogicFactory.getTableLogic().getTable(tgroup);
        if (table != null) {
            Hashtable props = ObjectLogicFactory.getTableLogic().getIndentSize(table, info.getIndentSize());
            Hashtable copy = new Hashtable(0);
            copyProperties(copy, props);

            ObjectLogicFactory.getViewLogic().setProperties(editTable, props, true);
        }


        Vector cells = tgroup.getChildren() == null ? new Vector() : tgroup.getChildren();
        Vector shouldChangeStyleCells = new Vector(0);

        for (int i = 0; i < cells.size(); i++) {
            Object obj2 = cells.elementAt(i);
            if ((obj2 instanceof JetRptTableGroupHeader)
                    || (obj2 instanceof JetRptTableGroupFooter)) {

                shouldChangeStyleCells.add(obj2);
            }
        }
        // Cells of the new group's group columns are added too, skipping any already in the list
        // so that no object is styled twice.
        Vector gcs = table.getTableGroupColumns(tgroup);
        Vector tableCells = new Vector();

        JetRptTableGroupColumn column = null;
        for (int i = 0; i < gcs.size(); i++) {
            column = (JetRptTableGroupColumn) gcs.get(i);

            Vector cs = table.getTableCells(column);
            for (int j = 0; j < cs.size(); j++) {
                Object obj2 = cs.elementAt(j);
                if (!shouldChangeStyleCells.contains(obj2)) {
                    shouldChangeStyleCells.add(obj2);
                }
            }
        }
        applyCellStyles(shouldChangeStyleCells);
    }

    /**
     * Restores the snapshot and drops the three entries that saveState added.
     */
    private void undoInsertGroup() {
        replaceChildren((JetRptNewTable) params.get(2),
                (Hashtable) params.get(3),
                (Hashtable) params.get(4));
        removeLast(3);
    }

    private void insertRow() {
        ObjectLogicFactory.getTableLogic().insertRow(editTable,
                ((Integer) params.get(0)).intValue(),
                ((Integer) params.get(1)).intValue(),
                ((Boolean) params.get(2)).booleanValue());

        // The new row is at the given index when the flag is true and just below it otherwise; for
        // example, index 4 with the flag false styles row 5.
        int rowIndex = ((Boolean) params.get(2)).booleanValue() ? ((Integer) params.get(0)).intValue() : ((Integer) params.get(0)).intValue() + 1;
        Vector cells = new Vector(0);
        JetRptTableRowObject row = ObjectLogicFactory.getTableLogic().getTableRow(editTable, rowIndex);
        cells.add(row);
        applyCellStyles(cells);
    }

    private void undoInsertRow() {
        ObjectLogicFactory.getTableLogic().removeRow(editTable,
                ((Boolean) params.get(2)).booleanValue() ? ((Integer) params.get(0)).intValue() : ((Integer) params.get(0)).intValue() + 1);
    }

    /**
     * Inserts an inline panel that refers to the stored group, using the table's default row
     * height. It then styles the new row and the reference column's cells that are not part of it.
     */
    private void insertInlinePanel() {
        JetRptObject refObj = (JetRptObject) getObjAtPos(root, (int[]) params.get(0));
        JetRptTableRowObject row = ObjectLogicFactory.getTableLogic().insertInlinePanelRefCol(editTable,
                (JetContainable) refObj,
                ((Integer) params.get(1)).intValue(),
                ((Integer) params.get(2)).intValue(),
                ((Boolean) params.get(3)).booleanValue(),
                editTable.getDefaultRowHeight());
        Vector cells = new Vector(0);
        cells.addAll(getInlineCells(row));
        cells.add(row);
        applyCellStyles(cells);
    }

    /**
     * For an inline row, returns the cells of its reference column minus those that also belong to
     * the row; a non-inline row gives an empty list.
     */
    private Vector getInlineCells(JetRptTableRowObject row) {
        if (row.isInline()) {
            int refColumnIndex = row.getRefXIndex();
            JetRptTableColumn refColumn = editTable.getTableColumn(refColumnIndex);
            Vector refs = ObjectLogicFactory.getTableLogic().getTableCells(refColumn);

            Vector rowcells = ObjectLogicFactory.getTableLogic().getTableCells(row);
            for (int i = refs.size() - 1; i >= 0; i--) {
                if (rowcells.contains(refs.elementAt(i))) {
                    refs.remove(i);
                }
            }
            return refs;
        }
        return new Vector();
    }

    /**
     * Locates the panel by the same index rule as undoInsertRow. It removes the panel only if the
     * object at that index is a row object, and otherwise just logs a trace.
     */
    private void undoInsertInlinePanel() {
        JetRptObject obj = editTable.getColumn(((Boolean) params.get(3)).booleanValue() ? ((Integer) params.get(1)).intValue() : ((Integer) params.get(1)).intValue() + 1);
        if (obj instanceof JetRptTableRowObject) {
            ObjectLogicFactory.getTableLogic().removeInlinePanel((JetRptTableRowObject) obj);
        } else {
            JRLog.trace(6, "undoInsertInlineRow error.");
        }
    }

    private void mergeCells() {
        Vector position = (Vector) params.get(0);
        int[] index = null;
        Vector cells = new Vector(position.size());
        JetRptTableCell cell = null;

        for (int i = 0; i < position.size(); i++) {
            index = (int[]) position.get(i);
            // Pairs are [x, y], and getTableCell takes the row before the column, hence index[1]
            // before index[0].
            cell = ObjectLogicFactory.getTableLogic().getTableCell(editTable, index[1], index[0]);
            cells.add(cell);
        }
        // The snapshot is taken after the cells are found but before the merge changes the table.
        saveState();
        ObjectLogicFactory.getTableLogic().merge(cells);
    }

    /**
     * Restores the pre-merge snapshot and removes slots 3, 2 and 1, highest first.
     */
    private void undoMergeCells() {
        replaceChildren((JetRptNewTable) params.get(1),
                (Hashtable) params.get(2),
                (Hashtable) params.get(3));
        params.remove(3);
        params.remove(2);
        params.remove(1);
    }

    private void moveColumn() {
        ObjectLogicFactory.getTableLogic().moveColumn(editTable, ((Integer) params.get(0)).intValue(),
                ((Integer) params.get(1)).intValue(),
                ((Boolean) params.get(2)).booleanValue());
    }

    /**
     * Swaps the stored indexes, takes their difference as the new reference when the flag is true
     * or their sum when it is false, and moves with the flag inverted. For params 2, 5 and true
     * the call is moveColumn(table, -3, 5, false).
     */
    private void undoMoveColumn() {
        int targetIndex = ((Integer) params.get(1)).intValue();
        int refIndex = ((Integer) params.get(0)).intValue();
        boolean horizontal = ((Boolean) params.get(2)).booleanValue();

        int newRefIndex = horizontal ? refIndex - targetIndex
                : refIndex + targetIndex;
        ObjectLogicFactory.getTableLogic().moveColumn(editTable, newRefIndex, targetIndex,
                !horizontal);
    }

    private void pivotColumn() {
        ObjectLogicFactory.getTableLogic().pivotColumn(editTable,
                ((Integer) params.get(0)).intValue(),
                ((Integer) params.get(1)).intValue());
    }

    /**
     * Pivoting the same two columns in reverse order undoes the pivot.
     */
    private void undoPivotColumn() {
        ObjectLogicFactory.getTableLogic().pivotColumn(editTable,
                ((Integer) params.get(1)).intValue(),
                ((Integer) params.get(0)).intValue());
    }

    private void pivotGroup() {

        JetRptTableGroup group0 = (JetRptTableGroup) getObjAtPos(root, (int[]) params.get(0));
        JetRptTableGroup group1 = (JetRptTableGroup) getObjAtPos(root, (int[]) params.get(1));
        ObjectLogicFactory.getTableLogic().pivotGroup(group0, group1);

    }

    /**
     * Resolves the two groups in the reverse order of pivotGroup and pivots them again.
     */
    private void undoPivotGroup() {
        JetRptTableGroup group0 = (JetRptTableGroup) getObjAtPos(root, (int[]) params.get(1));
        JetRptTableGroup group1 = (JetRptTableGroup) getObjAtPos(root, (int[]) params.get(0));
        ObjectLogicFactory.getTableLogic().pivotGroup(group0, group1);
    }

    /**
     * The snapshot must come before the removal so that undo can bring the column back.
     */
    private void removeColumn() {
        saveState();
        removeColumnAt(((Integer) params.get(0)).intValue());
    }

    private void removeColumnAt(int column) {
        ObjectLogicFactory.getTableLogic().removeColumn(editTable, column);
    }

    private void undoRemoveColumn() {
        replaceChildren((JetRptNewTable) params.get(1),
                (Hashtable) params.get(2),
                (Hashtable) params.get(3));
        params.remove(3);
        params.remove(2);
        params.remove(1);
    }

    /**
     * The owning table is looked up before the group is removed. Afterwards its indent sizes are
     * recomputed for the stored default level.
     */
    private void removeGroup() {
        saveState();
        JetRptTableGroup tableGroup = (JetRptTableGroup) getObjAtPos(root, (int[]) params.get(0));
        JetRptNewTable table = ObjectLogicFactory.getTableLogic().getTable(tableGroup);
        int defaultLevel = ((Integer) params.get(1)).intValue();
        ObjectLogicFactory.getTableLogic().removeGroup(tableGroup);
        if (table != null) {
            Hashtable props = ObjectLogicFactory.getTableLogic().getIndentSize(table, defaultLevel);
            ObjectLogicFactory.getViewLogic().setProperties(editTable, props, true);
        }
    }

    /**
     * The snapshot sits at slots 2 to 4 because prepareToRemoveGroup filled slots 0 and 1.
     */
    private void undoRemoveGroup() {
        replaceChildren((JetRptNewTable) params.get(2),
                (Hashtable) params.get(3),
                (Hashtable) params.get(4));
        params.remove(4);
        params.remove(3);
        params.remove(2);
    }

    private void removeRow() {
        saveState();
        ObjectLogicFactory.getTableLogic().removeRow(editTable, ((Integer) params.get(0)).intValue());
    }

    private void undoRemoveRow() {
        replaceChildren((JetRptNewTable) params.get(1),
                (Hashtable) params.get(2),
                (Hashtable) params.get(3));
        params.remove(3);
        params.remove(2);
        params.remove(1);
    }

    private void setBorderWidth() {
        int width = ((Integer) params.get(0)).intValue();
        ObjectLogicFactory.getTableLogic().setBorderWidth(editTable, width);
    }

    /**
     * Slot 1 is the width read when the edit was prepared.
     */
    private void undoSetBorderWidth() {
        int width = ((Integer) params.get(1)).intValue();
        ObjectLogicFactory.getTableLogic().setBorderWidth(editTable, width);
    }

    private void setColumnWidth() {
        boolean autoAdjust = true;

        // A null flag counts as true.
        Object autoAdj = params.get(3);
        if (autoAdj != null) {
            autoAdjust = ((Boolean) autoAdj).booleanValue();
        }

        ObjectLogicFactory.getTableLogic().setColumnWidth(editTable, ((Integer) params.get(0)).intValue(),
                ((Integer) params.get(1)).intValue(),
                autoAdjust);
    }

    /**
     * Same as setColumnWidth but with slot 2, the width recorded before the change.
     */
    private void undoSetColumnWidth() {
        boolean autoAdjust = true;

        Object autoAdj = params.get(3);
        if (autoAdj != null) {
            autoAdjust = ((Boolean) autoAdj).booleanValue();
        }
        ObjectLogicFactory.getTableLogic().setColumnWidth(editTable, ((Integer) params.get(0)).intValue(),
                ((Integer) params.get(2)).intValue(),
                autoAdjust);
    }

    /**
     * Orientation is undone from the snapshot, not by setting slot 1 back.
     */
    private void setHorizontal() {
        saveState();
        ObjectLogicFactory.getTableLogic().setHorizontal(editTable, ((Boolean) params.get(0)).booleanValue());
    }

    private void undoSetHorizontal() {
        replaceChildren((JetRptNewTable) params.get(2),
                (Hashtable) params.get(3),
                (Hashtable) params.get(4));
        params.remove(4);
        params.remove(3);
        params.remove(2);
    }

    /**
     * Writes saved property strings back onto an object by name. For a property flagged in
     * changeByOtherTable, the string is the source object's name and is restored with
     * setChangeByObject. Other properties get their unit value set and, when createIfNotFound is
     * true, are also pushed through the view logic on their owner. A null map does nothing.
     */
    private void applyGroupProperties(JetObject groupObject, Hashtable groupProperties, Hashtable changeByOtherTable, boolean createIfNotFound) {
        if (groupProperties != null) {
            JetProperty property;
            int index = 0;
            for (java.util.Enumeration enm = groupProperties.keys(); enm.hasMoreElements();) {
                String propName = (String) enm.nextElement();
                String value = (String) groupProperties.get(propName);
                Boolean tempChangeByOther = (Boolean) changeByOtherTable.get(propName);
                boolean changeByOther = tempChangeByOther == null ? false
                        : tempChangeByOther.booleanValue();

                property = groupObject.nameToProperty(propName);
                if (changeByOther) {
                    property.setChangeByObject(value);
                } else {
                    property.setUnitValue(value);
                    if (createIfNotFound) {
                        ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) property.getParent(),
                                property);
                    }
                }
            }
        }
    }

    /**
     * Row heights use the same slot layout as column widths: row, new height, old height,
     * autoAdjust.
     */
    private void setRowHeight() {
        boolean autoAdjust = true;

        Object autoAdj = params.get(3);
        if (autoAdj != null) {
            autoAdjust = ((Boolean) autoAdj).booleanValue();
        }
        ObjectLogicFactory.getTableLogic().setRowHeight(editTable, ((Integer) params.get(0)).intValue(),
                ((Integer) params.get(1)).intValue(),
                autoAdjust);
    }

    private void undoSetRowHeight() {
        boolean autoAdjust = true;
        Object autoAdj = params.get(3);
        if (autoAdj != null) {
            autoAdjust = ((Boolean) autoAdj).booleanValue();
        }
        ObjectLogicFactory.getTableLogic().setRowHeight(editTable, ((Integer) params.get(0)).intValue(),
                ((Integer) params.get(2)).intValue(),
                autoAdjust);
    }

    private void showColumn() {
        ObjectLogicFactory.getTableLogic().showColumn(editTable, ((Integer) params.get(0)).intValue());
    }

    private void undoShowColumn() {
        boolean needPreProcess = ((Boolean) params.get(1)).booleanValue();

        if (needPreProcess) {
            ObjectLogicFactory.getTableLogic().hideColumn(editTable, ((Integer) params.get(0)).intValue());
        }
    }

    private void showColumns() {
        ObjectLogicFactory.getTableLogic().showColumns(editTable, (int[]) params.get(0));
    }

    private void undoShowColumns() {
        ObjectLogicFactory.getTableLogic().hideColumns(editTable, (int[]) params.get(0));
    }

    /**
     * Looks up the cell at the stored position, fetches the cell again by that cell's own indexes,
     * and unmerges the result; the snapshot is taken first.
     */
    private void unMerge() {
        saveState();
        int[] position = (int[]) params.get(0);
        JetRptTableCell cell = ObjectLogicFactory.getTableLogic().getTableCell(editTable, position[1], position[0]);
        JetRptTableCell cellTemp = ObjectLogicFactory.getTableLogic().getTableCell(editTable, cell.getYIndex(), cell.getXIndex());
        ObjectLogicFactory.getTableLogic().unMerge(cellTemp);
    }

    private void undoUnMerge() {
        replaceChildren((JetRptNewTable) params.get(1),
                (Hashtable) params.get(2),
                (Hashtable) params.get(3));
        params.remove(3);
        params.remove(2);
        params.remove(1);
    }

    /**
     * The snapshot is taken before the single-column check, so even when nothing is removed, undo
     * finds its three slots.
     */
    private void removeInlinePanel() {
        saveState();
        if (ObjectLogicFactory.getTableLogic().getColumnNum(editTable) == 1) {
            return;
        }
        // getColumn returns the object at that index, which is cast to a row object.
        JetRptTableRowObject row = (JetRptTableRowObject) editTable.getColumn(((Integer) params.get(0)).intValue());
        ObjectLogicFactory.getTableLogic().removeInlinePanel(row);
    }

    private void undoRemoveInlinePanel() {
        replaceChildren((JetRptNewTable) params.get(1),
                (Hashtable) params.get(2),
                (Hashtable) params.get(3));
        params.remove(3);
        params.remove(2);
        params.remove(1);
    }

    /**
     * Toggles the inline status of each selected row. For a row that ends up inline, the cells of
     * its reference column that are not in the row and span one column are restyled.
     */
    private void changeInlinePanelStatus() {
        saveState();

        Vector selectedObjs = (Vector) params.get(0);
        JetRptTableRowObject row = null;

        for (int i = 0; i < selectedObjs.size(); i++) {
            JetRptObject obj = (JetRptObject) getObjAtPos(root, (int[]) selectedObjs.elementAt(i));

            row = ObjectLogicFactory.getTableLogic().changeInlinePanelStatus(editTable, (JetRptTableRowObject) obj);

            if (row.isInline()) {
                int refColumnIndex = row.getRefXIndex();
                JetRptTableColumn refColumn = editTable.getTableColumn(refColumnIndex);
                Vector refs = ObjectLogicFactory.getTableLogic().getTableCells(refColumn);

                Vector rowcells = ObjectLogicFactory.getTableLogic().getTableCells(row);

                for (int j = refs.size() - 1; j >= 0; j--) {
                    JetRptTableCell cell = (JetRptTableCell) refs.elementAt(j);
                    if (rowcells.contains(refs.elementAt(j)) || cell.getColNum() != 1) {
                        refs.remove(j);
                    }
                }
                applyCellStyles(refs);
            }
        }
    }

    /**
     * After the snapshot is back, each selected row is looked up again and afterInit is called on
     * it; then the three snapshot slots are dropped.
     */
    private void undoChangeInlinePanelStatus() {
        replaceChildren((JetRptNewTable) params.get(1),
                (Hashtable) params.get(2),
                (Hashtable) params.get(3));

        Vector selectedObjs = (Vector) params.get(0);

        for (int i = 0; i < selectedObjs.size(); i++) {
            JetRptTableRowObject obj = (JetRptTableRowObject) getObjAtPos(root, (int[]) selectedObjs.elementAt(i));
            obj.afterInit();
        }

        params.remove(3);
        params.remove(2);
        params.remove(1);
    }

    private void changeGroupHeaderToVertical() {
        saveState();
        Vector selectedObjs = (Vector) params.get(0);
        for (int i = 0; i < selectedObjs.size(); i++) {
            JetRptTableGroupHeader group = (JetRptTableGroupHeader) getObjAtPos(root, (int[]) selectedObjs.elementAt(i));
            ObjectLogicFactory.getTableLogic().changeGHToVertical(editTable, group);
        }
    }

    private void undoChangeGroupHeaderToVertical() {
        replaceChildren((JetRptNewTable) params.get(1),
                (Hashtable) params.get(2),
                (Hashtable) params.get(3));
        removeLast(3);
    }

    private void changeGroupColumnToHorizontal() {
        saveState();
        Vector selectedObjs = (Vector) params.get(0);
        for (int i = 0; i < selectedObjs.size(); i++) {
            JetRptTableGroupColumn group = (JetRptTableGroupColumn) getObjAtPos(root, (int[]) selectedObjs.elementAt(i));
            ObjectLogicFactory.getTableLogic().changeGCToHorizontal(editTable, group);
        }
    }

    private void undoChangeGroupColumnToHorizontal() {
        replaceChildren((JetRptNewTable) params.get(1),
                (Hashtable) params.get(2),
                (Hashtable) params.get(3));
        removeLast(3);
    }

    /**
     * Applies the pruned TableInfo to the groups, then sets the indent sizes derived from it; the
     * snapshot taken first covers both changes.
     */
    private void formatGroupTable() {
        saveState();
        TableInfo tInfo = (TableInfo) params.get(0);
        ObjectLogicFactory.getTableLogic().formatGroup(editTable, tInfo);

        Hashtable props = ObjectLogicFactory.getTableLogic().getIndentSize(editTable, tInfo);
        ObjectLogicFactory.getViewLogic().setProperties(editTable, props, true);
    }

    private void undoFormatGroupTable() {
        replaceChildren((JetRptNewTable) params.get(1),
                (Hashtable) params.get(2),
                (Hashtable) params.get(3));
        removeLast(3);
    }

    /**
     * Drops the last count entries; undo workers use it to remove the snapshot that saveState
     * appended at the end of params.
     */
    private void removeLast(int count) {
        for (int i = 0; i < count; i++) {
            params.remove(params.size() - 1);
        }
    }

    /**
     * Formats the table from the TableInfo, then applies indent sizes and CSS style properties.
     * The current values of both property sets are recorded into classProps before each set is
     * applied, and classProps is stored at slot 4, after the snapshot.
     */
    private void format() {
        saveState();

        TableInfo tInfo = (TableInfo) params.get(0);
        ObjectLogicFactory.getTableLogic().format(editTable, tInfo);

        Hashtable classProps = new Hashtable();
        Hashtable props = ObjectLogicFactory.getTableLogic().getIndentSize(editTable, tInfo);

        copyProperties(classProps, props);
        ObjectLogicFactory.getViewLogic().setProperties(editTable, props, true);

        Hashtable td = new Hashtable(0);
        // A CSS error is logged and leaves td empty, so formatting still completes, without style
        // properties.
        try {
            IReport ireport = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(editTable);
            td = getStyleProps(ireport, editTable,
                    tInfo.getStyle(),
                    tInfo.isStyleInherit(), false);
        } catch (JCSSException jce) {
            JRLog.trace(6, jce);
        }
        copyProperties(classProps, td);
        ObjectLogicFactory.getViewLogic().setProperties(editTable, td, true);
        params.add(classProps);
    }

    /**
     * Restores the snapshot and removes slots 4 down to 1, including the classProps that format
     * appended.
     */
    private void undoFormat() {
        replaceChildren((JetRptNewTable) params.get(1),
                (Hashtable) params.get(2),
                (Hashtable) params.get(3));
        params.remove(4);
        params.remove(3);
        params.remove(2);
        params.remove(1);
    }

    /**
     * Adds a property's current unit string to propertyDelta, which maps an object position from
     * checkPos to a map from property to value.
     */
    private void recordProperty(Hashtable propertyDelta, JetProperty property) {
        JetObject obj = property.getParent();
        Hashtable propertyValues = (Hashtable) propertyDelta.get(obj);
        if (propertyValues == null) {
            propertyValues = new Hashtable(0);
            propertyDelta.put(checkPos(root, (JetRptObject) obj), propertyValues);
        }
        propertyValues.put(property, property.toUnitString());
    }

    /**
     * Records the current value of each JetProperty key in props; the map's values are not read.
     */
    private void copyProperties(Hashtable propertyDelta, Hashtable props) {
        Enumeration enm = props.keys();
        while (enm.hasMoreElements()) {
            JetProperty property = (JetProperty) enm.nextElement();
            recordProperty(propertyDelta, property);
        }
    }

    private void restorePropertiesOf(Hashtable propertyDelta) {
        restoreProperties(propertyDelta);
    }

    /**
     * For each recorded object position, hands its saved property-to-value map to the view logic
     * to set on the table.
     */
    private void restoreProperties(Hashtable propertyDelta) {
        Enumeration enm = propertyDelta.keys();
        while (enm.hasMoreElements()) {
            int[] indexs = (int[]) enm.nextElement();
            Hashtable propertyValues = (Hashtable) propertyDelta.get(indexs);
            if (root != null) {
                JetObject object = getObjAtPos(root, indexs);
                JetProperty prop;
                for (Enumeration names = propertyValues.keys(); names.hasMoreElements();) {
                    prop = (JetProperty) names.nextElement();
                    JetProperty property = object.nameToProperty(prop.getName());
                }

            }
            ObjectLogicFactory.getViewLogic().setProperties(editTable, propertyValues, true);
        }
    }

    /**
     * Returns the table to a saved state. It reapplies the saved table property strings, removes
     * every current child, adds the snapshot's children and reinitialises the table. Positions
     * stored in params then resolve to the snapshot's objects.
     */
    private void replaceChildren(JetRptNewTable otherTable, Hashtable props, Hashtable changeByOtherTable) {
        applyGroupProperties(editTable, props, changeByOtherTable, true);
        Vector children = editTable.getChildren();
        int childrenSize = children.size();

        BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
        // Removes index 0 each time because each removal shifts the rest down; childrenSize was
        // read before the loop.
        for (int i = 0; i < childrenSize; i++) {
            basicComponentLogic.remove((JetObject) children.get(0));
        }

        // Works on a separate Vector of the snapshot's children rather than on its live child
        // list.
        Vector otherChildren = new Vector(otherTable.getChildren());
        int otherChildrenSize = otherChildren.size();
        for (int i = 0; i < otherChildrenSize; i++) {
            basicComponentLogic.add(editTable, (JetObject) otherChildren.get(i));
        }

        editTable.afterInit();
    }

    private void convertGCToDC() {
        saveState();

        JetRptTableGroupColumn column = (JetRptTableGroupColumn) getObjAtPos(root, (int[]) params.get(0));
        boolean removeMetas = ((Boolean) params.get(1)).booleanValue();
        ObjectLogicFactory.getTableLogic().convertGCToDC(editTable, column, removeMetas);

    }

    /**
     * The snapshot sits at slots 2 to 4, after the position and removeMetas slots.
     */
    private void undoConvertGCToDC() {
        replaceChildren((JetRptNewTable) params.get(2),
                (Hashtable) params.get(3),
                (Hashtable) params.get(4));
        removeLast(3);
    }

    private void convertDCToGC() {
        saveState();

        JetRptTableDetailColumn column = (JetRptTableDetailColumn) getObjAtPos(root, (int[]) params.get(0));
        int newLevel = ((Integer) params.get(1)).intValue();
        boolean removeMetas = ((Boolean) params.get(2)).booleanValue();
        ObjectLogicFactory.getTableLogic().convertDCToGC(editTable, column, newLevel, removeMetas);
    }

    private void undoConvertDCToGC() {
        replaceChildren((JetRptNewTable) params.get(3),
                (Hashtable) params.get(4),
                (Hashtable) params.get(5));
        removeLast(3);
    }

    private void moveColumns() {
        saveState();
        ObjectLogicFactory.getTableLogic().moveColumns(editTable, (int[]) params.get(0),
                ((Integer) params.get(1)).intValue(), ((Boolean) params.get(2)).booleanValue());
    }

    private void undoMoveColumns() {
        replaceChildren((JetRptNewTable) params.get(3),
                (Hashtable) params.get(4),
                (Hashtable) params.get(5));
        removeLast(3);
    }

    /**
     * Drills the group to the new group-by and BL name from slots 1 and 2.
     */
    private void drillGroup() {
        JetRptTableGroup group = (JetRptTableGroup) getObjAtPos(root, (int[]) params.get(0));
        ObjectLogicFactory.getTableLogic().drillTo(group, (String) params.get(1), (String) params.get(2));
    }

    /**
     * Drills back to the saved group-by and BL name, then writes the saved property strings onto
     * the name and title fields found by position in slot 5. Nothing is removed from params
     * because drillGroup appended nothing.
     */
    private void undoDrillGroup() {
        JetRptTableGroup group = (JetRptTableGroup) getObjAtPos(root, (int[]) params.get(0));
        ObjectLogicFactory.getTableLogic().drillTo(group, (String) params.get(3), (String) params.get(4));

        Hashtable propChange = (Hashtable) params.get(5);
        int[] indexs;
        for (Enumeration enm = propChange.keys(); enm.hasMoreElements();) {
            indexs = (int[]) enm.nextElement();
            JetObject obj = getObjAtPos(root, indexs);
            Hashtable props = (Hashtable) propChange.get(indexs);
            for (Enumeration objEnm = props.keys(); objEnm.hasMoreElements();) {
                String pName = (String) objEnm.nextElement();
                obj.nameToProperty(pName).setUnitValue((String) props.get(pName));
            }
        }
    }

    private void moveGroup() {
        saveState();
        JetRptTableGroup group = (JetRptTableGroup) getObjAtPos(root, (int[]) params.get(0));
        JetRptTableGroup refGroup = (JetRptTableGroup) getObjAtPos(root, (int[]) params.get(1));
        ObjectLogicFactory.getTableLogic().moveGroup(group, refGroup, ((Boolean) params.get(2)).booleanValue());
    }

    private void undoMoveGroup() {
        replaceChildren((JetRptNewTable) params.get(3),
                (Hashtable) params.get(4),
                (Hashtable) params.get(5));
        removeLast(3);
    }

    /**
     * Places the field through getCellsForField, with offsets for duplicates, and styles the
     * placed objects. Property changes go into a throwaway map because undo restores the snapshot
     * instead.
     */
    private void aggregateOnDetail() {
        saveState();
        Vector rowObjects = getCellsForField(((Integer) params.get(0)).intValue(), (JetObject) params.get(1), null, new Hashtable(), true);
        Vector related = new Vector();

        for (int i = 0; i < rowObjects.size(); i++) {
            related.add(checkPos(root, (JetRptObject) rowObjects.elementAt(i)));
        }
        applyCellStyles(rowObjects);
    }

    private void undoAggregateOnDetail() {
        replaceChildren((JetRptNewTable) params.get(2),
                (Hashtable) params.get(3),
                (Hashtable) params.get(4));
        removeLast(3);
    }

    /**
     * Appends three entries to params: a deep copy of the table, a map of its property names to
     * unit strings, and a map flagging the properties that take their value from another object.
     * For those properties the stored string is the source object's name. Properties with a null
     * name or value are left out.
     */
    private void saveState() {

        JetRptNewTable copy = (JetRptNewTable) editTable.deepDupWithName();
        Hashtable propertyDelta = (Hashtable) editTable.getProperties().clone();

        Hashtable changeByOtherTable = new Hashtable();
        Hashtable props = new Hashtable();

        Enumeration keys = propertyDelta.keys();
        while (keys.hasMoreElements()) {
            String pName = (String) keys.nextElement();
            JetProperty property = (JetProperty) propertyDelta.get(pName);
            String value = property.toUnitString();

            if (pName == null || value == null) {
                continue;
            }
            if (property.isChangeByOther()) {
                value = property.getChangeByObjectName();
            }
            props.put(pName, value);

            if (property.isChangeByOther()) {
                changeByOtherTable.put(pName, new Boolean(property.isChangeByOther()));
            }
        }
        // Walks the copied tree until next returns null, moving every conditional format list into
        // temporary storage and clearing it.
        TreeIterater iter = new TreeIterater(copy, true);
        JetObject temp = null;
        while ((temp = (JetObject) iter.next()) != null) {
            if (temp instanceof ConditionalFormatable) {
                ConditionalFormatable conditionalFormatable = (ConditionalFormatable) temp;
                if (conditionalFormatable.hasConditionalFormat()) {
                    conditionalFormatable.saveTemporaryConditionalFormatList(conditionalFormatable.getConditionalFormatList());
                    conditionalFormatable.setConditionalFormatList(null);
                }
            }
        }
        params.add(copy);
        params.add(props);
        params.add(changeByOtherTable);
    }

    /**
     * Styles new cells. With style inheritance, the parent's style names are applied. Otherwise
     * the list captured in start is applied, but only when the table's CSS file name is not blank
     * and is not None*.css; in any other case nothing is styled.
     */
    private void applyCellStyles(Vector cells) {
        String fileName = ObjectLogicFactory.getViewLogic().getCSSFileName(editTable);

        if (ObjectLogicFactory.getViewLogic().isStyleInherit(editTable)) {
            Vector styleNames = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject) editTable.getParent());
            for (int i = 0; i < cells.size(); i++) {
                ObjectLogicFactory.getViewLogic().applyStyle(cells.elementAt(i),
                        styleNames,
                        true);
            }
        } else if (fileName != null && fileName.trim().length() != 0 && !fileName.equals("None*.css")) {
            for (int i = 0; i < cells.size(); i++) {
                ObjectLogicFactory.getViewLogic().applyStyle(cells.elementAt(i), styleList, true);
            }
        }
    }

    /**
     * Chooses where to place a column's field. A DB field with a BL column name goes into the
     * panels chosen by collectByBlName for a null group name. Without one, the data set resource
     * decides: a summary goes to the panel of its group-by field and special function, a formula
     * of type 103 follows getFormulaGroupInfo, and other formulas go nowhere. Other resources, and
     * non-DB fields, go to the header and first detail row.
     */
    private Vector getCellsForField(int columnIndex, JetObject field, JetObject label, Hashtable propertyDelta, boolean offsetWhenDuplicate) {
        Vector rowObjects;
        if (field instanceof JetRptDBField) {
            String columnName = ((JetRptDBField) field).columnName.get();
            String blColumnName = ((JetRptDBField) field).blColumnName.get();

            if (blColumnName == null
                    || blColumnName.trim().length() == 0) {
                DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(editTable);
                Object obj = dataSet.getResourceByName(columnName);
                String groupName = null;
                String specFunction = null;
                boolean doDiff = false;

                if (obj instanceof JetUSummary) {
                    groupName = ((JetUSummary) obj).getGroupByFld();
                    specFunction = ((JetUSummary) obj).getSpecFunc();
                    doDiff = ReportTools.isUseDynamicSummary(((JetUSummary) obj));
                } else if (obj instanceof JetUFormula) {
                    int formulaType = ReportTools.getFormulaType(dataSet.getCurrentUniverse(),dataSet.getDataSourceName(),(JetUFormula) obj);
                    if (formulaType == 103) {
                        Object[] fomulaGroupObjs = getFormulaGroupInfo((JetUFormula) obj);
                        // An empty result means nothing is placed, for instance when a group-by
                        // entry names no group panel of this table.
                        if (fomulaGroupObjs == null) {
                            return new Vector();
                        } else {
                            groupName = (String)(fomulaGroupObjs[0]);
                            doDiff = ((Boolean)(fomulaGroupObjs[1])).booleanValue();
                            if(groupName == null){
                                return new Vector();
                            }
                        }
                    }
                    else {
                        return new Vector();
                    }
                } else {
                    return collectRowObjects(columnIndex, field, label, false, propertyDelta);
                }
                rowObjects = collectByBlName(columnIndex, field, label, groupName, specFunction, propertyDelta, doDiff, offsetWhenDuplicate);
            } else {
                rowObjects = collectByBlName(columnIndex, field, label, null, null, propertyDelta, false, offsetWhenDuplicate);
            }
        } else {
            rowObjects = collectRowObjects(columnIndex, field, label, false, propertyDelta);
        }

        return rowObjects;

    }
    
    /**
     * Works out where a formula's group-by list points. Numeric entries switch to level mode, and
     * the smallest value, starting from 0, is kept. Other entries must match this table's
     * upper-cased panel group-by names; the entry that comes latest in panel order is kept. Any
     * unknown name returns null. For example, -1 and 0 give -1 and true, 2 alone gives 0 and true,
     * and REGION then CITY, with panels in that order, give CITY and false.
     */
    private Object[] getFormulaGroupInfo(JetUFormula formula){
        Object results[] = new Object[2];
        Vector groupBys = formula.getGroupByVector();
        
        Vector groupPanels = editTable.getGroupPanels();
        Vector groupNames = new Vector();
        for (Iterator itr = groupPanels.iterator(); itr.hasNext();) {
            groupNames.add(((JetRptGroupPanel)(itr.next())).groupBy.get().toUpperCase());            
        }
        boolean isGroupNameList = true;
        String highestGroup = null;
        int groupIndex = -1;
        boolean isNumberMode = false;
        int minValue = 0;        
        for (Iterator itr = groupBys.iterator(); itr.hasNext();) {
            String groupName = (String)(itr.next());
            int index;
            try{
                index = Integer.parseInt(groupName);
            }catch(NumberFormatException ignore){
                if(isGroupNameList && groupNames.contains(groupName)){
                    int curIndex = groupNames.indexOf(groupName);
                    if(curIndex>groupIndex){
                        groupIndex = curIndex;
                        highestGroup = groupName;
                    }
                }else{
                    isGroupNameList = false;
                }
                continue;
            }
            if(!isNumberMode){
                isNumberMode=true;
            }
            if(index<minValue){
                minValue = index;
            }
        }
        if(isNumberMode){            
            if(!isGroupNameList){
                return null;
            }else{
                results[0] = String.valueOf(minValue);
                results[1] = new Boolean(true);
            }
        }else{
            if(!isGroupNameList){
                return null;
            }else{
                results[0] = highestGroup;
                results[1] = new Boolean(false);
            }
        }
        return results;
    }

    /**
     * Places the header in the first header row, then copies of the detail in panels chosen by
     * groupName. A null groupName places copies in the table and in the nested group panels the
     * walk descends into. A name with diff false places the detail in the panel whose group-by and
     * range description match, or in the table for a blank name. A number with diff true is a
     * level: at 0 or below, copies go from that depth downwards, so -1 skips the table and starts
     * at its first group. A positive level places no details.
     */
    private Vector collectByBlName(int indexForColumn, JetObject detail, JetObject header, String groupName, String groupBy, Hashtable changedProps, boolean diff, boolean offsetWhenDuplicate) {
        Vector related = new Vector();

        int rowNum = editTable.getRowNum();
        int rowIndex = 0;
        int headerIndex = -1;
        JetRptTableRowObject row = editTable.getTableRowObj(rowIndex);

        // Stops at the first header row; headerIndex stays -1 when there is none, and then no
        // header is placed.
        while (rowIndex < rowNum) {
            if (row instanceof JetRptTableHeader) {
                headerIndex = rowIndex;
                break;
            }
            row = editTable.getTableRowObj(++rowIndex);
        }

        if (header != null && headerIndex != -1) {
            JetObject obj = placeObject(headerIndex, indexForColumn, header, changedProps, false);
            if (obj != null) {
                related.add(obj);
            }
        }
        // Without a detail, only the placed header, if any, is returned.
        if (detail == null) {
            return related;
        }
        Vector allRows = editTable.getAllRows();
        Vector rowObjects = new Vector();
        // The walk starts from a list holding just the table, so the table is the panel at depth
        // 0.
        rowObjects.add(editTable);
        if (groupName != null) {
            if (!diff) {
                // place the detail only in the panel matching the group name
                boolean tableOnly = (groupName.trim().length() == 0);
                int i = 0;
                // Descends into the first group or table found at each level and stops at the
                // first match; children that are not panels are skipped.
                while (i < rowObjects.size()) {
                    Object child = rowObjects.elementAt(i);
                    if (child instanceof JetRptTableGroup) {
                        JetRptTableGroup group = (JetRptTableGroup) child;
                        if (!tableOnly && matchesQualifyName(groupName, group.groupBy.get())
                                && matchesQualifyName(groupBy, getGroupByRangeDescription(group))) {
                            Vector temps = collectForObject(group, indexForColumn, detail, allRows, changedProps, offsetWhenDuplicate);
                            if (temps != null) {
                                related.addAll(temps);
                            }
                            return related;
                        }
                        rowObjects = group.getChildren();
                        i = 0;
                    } else if (child instanceof JetRptNewTable) {
                        if (tableOnly) {
                            Vector temps = collectForObject((JetRptObject) child, indexForColumn, detail, allRows, changedProps, offsetWhenDuplicate);
                            if (temps != null) {
                                related.addAll(temps);
                            }
                            return related;
                        }
                        rowObjects = ((JetRptObject) child).getChildren();
                        i = 0;
                    } else {
                        i++;
                    }
                }
                return related;
            }
            // a non-positive level places the detail in every panel from that depth downwards
            int level = Integer.parseInt(groupName);
            int depth = 0;
            if (level <= 0) {
                int startDepth = -level;
                int i = 0;
                while (i < rowObjects.size()) {
                    Object child = rowObjects.elementAt(i);
                    if (!(child instanceof JetRptTableGroup) && !(child instanceof JetRptNewTable)) {
                        i++;
                        continue;
                    }
                    if (depth >= startDepth) {
                        // The original detail is placed and its duplicate becomes the detail for
                        // the next panel, so no object is placed twice.
                        JetObject newDetail = (JetObject) detail.deepDupWithName();
                        Vector temps = collectForObject((JetRptObject) child, indexForColumn, detail, allRows, changedProps, offsetWhenDuplicate);
                        if (temps != null) {
                            related.addAll(temps);
                        }
                        detail = newDetail;
                    }
                    rowObjects = ((JetRptObject) child).getChildren();
                    i = 0;
                    depth++;
                }
            }
        } else {
            for (int i = 0; i < rowObjects.size(); i++) {
                Object child = rowObjects.elementAt(i);
                if (child instanceof JetRptTableGroup || child instanceof JetRptNewTable) {
                    // Same duplicate-then-place scheme as in the level branch above.
                    JetObject newDetail = (JetObject) detail.deepDupWithName();
                    Vector temps = collectForObject((JetRptObject) child, indexForColumn, detail, allRows, changedProps, offsetWhenDuplicate);
                    if (temps != null) {
                        related.addAll(temps);
                    }
                    rowObjects = ((JetRptObject) child).getChildren();
                    i = 0;
                    detail = newDetail;
                }
            }
        }
        return related;
    }

    /**
     * Two null or blank names match; otherwise both must be non-null and equal ignoring case. For
     * example, null and a blank string match, but null and Region do not.
     */
    private boolean matchesQualifyName(String expectedName, String actualName) {
        if ((expectedName == null || expectedName.trim().length() == 0)
                && (actualName == null || actualName.trim().length() == 0)) {
            return true;
        }
        if (expectedName == null || actualName == null) {
            return false;
        }

        return expectedName.equalsIgnoreCase(actualName);
    }

    /**
     * Returns the simple description of a group-by-range special function, or null when there is
     * none or it is another kind; a null then matches only a null or blank expected name.
     */
    private String getGroupByRangeDescription(JetRptTableGroup group) {
        SpecialFunction specFunc = group.getSpecialFunction();
        if (specFunc != null && specFunc instanceof GroupByRange) {
            return ((GroupByRange) specFunc).getSimpleDescription();
        }
        return null;
    }

    /**
     * Places copies of the detail in a panel's summary rows: its table footer and visible group
     * footers; if there are none, its visible group headers; failing that, its invisible group
     * footers. Children are scanned from last to first, so rows are filled in that order. Returns
     * null for an object that is neither a table nor a group.
     */
    private Vector collectForObject(JetRptObject obj, int indexForColumn, JetObject detail, Vector allRows, Hashtable changedProps, boolean offsetWhenDuplicate) {
        JetRptTableRowObject row;
        if (!(obj instanceof JetRptNewTable) && !(obj instanceof JetRptTableGroup)) {
            return null;
        }
        Vector children = obj.getChildren();
        Vector headers = new Vector();
        Vector footers = new Vector();
        Vector invisibleFooters = new Vector();
        Object tempChild = null;
        for (int i = children.size() - 1; i >= 0; i--) {
            tempChild = children.elementAt(i);
            if (tempChild instanceof JetRptTableFooter) {
                footers.add((JetRptTableRowObject) tempChild);
            } else if (tempChild instanceof JetRptTableGroupFooter) {
                if (!((JetRptTableRowObject) tempChild).invisible.get()) {
                    footers.add((JetRptTableRowObject) tempChild);
                } else {
                    invisibleFooters.add((JetRptTableRowObject) tempChild);
                }
            } else if (tempChild instanceof JetRptTableGroupHeader) {
                if (!((JetRptTableRowObject) tempChild).invisible.get()) {
                    headers.add((JetRptTableRowObject) tempChild);
                }
            }
        }
        if (footers.size() == 0) {
            if (headers.size() != 0) {
                footers = headers;
            } else {
                footers = invisibleFooters;
            }
        }
        Vector ncTemp = new Vector();
        if (footers.size() > 0) {
            for (int i = 0; i < footers.size(); i++) {
                row = (JetRptTableRowObject) footers.elementAt(i);
                JetObject newDetail = (JetObject) detail.deepDupWithName();
                // The row's index among all table rows is the line passed to placeObject.
                ncTemp.add(placeObject(allRows.indexOf(row), indexForColumn, detail, changedProps, offsetWhenDuplicate));

                detail = newDetail;
            }
        }
        return ncTemp;
    }

    /**
     * Adds a template object to the cell at the given line and column and returns the object;
     * other objects are returned without being placed.
     */
    private JetObject placeObject(int line, int columnIndex, JetObject detail, Hashtable changedProps, boolean offsetWhenDuplicate) {
        JetRptTableCell cell = ObjectLogicFactory.getTableLogic().getTableCell(editTable, line, columnIndex);

        if (detail instanceof JRObjectTemplate) {
            if (offsetWhenDuplicate) {
                // When the cell spans several columns, the object is shifted so that its far edge
                // lines up with the end of columnIndex. The widths of visible columns up to and
                // including columnIndex are summed, and the object's width, or its height in a
                // horizontal table, is subtracted, clamped at 0. For example, visible widths 100
                // and 80 with columnIndex 1 and a width of 60 give x = 120.
                if (cell.getColNum() > 1) {
                    int pos = 0;
                    JetRptTableColumn col = null;
                    for (int i = 0; i <= columnIndex; i++) {
                        col = editTable.getTableColumn(i);
                        if (!col.isInvisible()) {
                            pos += col.getWidth().getUnit();
                        }
                    }

                    int newLoc = -1;
                    if (editTable.horizontal.get()) {
                        newLoc = pos - ((JRObjectTemplate) detail).height.getUnit();
                    } else {
                        newLoc = pos - ((JRObjectTemplate) detail).width.getUnit();
                    }
                    if (newLoc < 0) {
                        newLoc = 0;
                    }
                    if (editTable.horizontal.get()) {
                        ((JRObjectTemplate) detail).y.setUnitValue(newLoc);
                    } else {
                        ((JRObjectTemplate) detail).x.setUnitValue(newLoc);
                    }
                } else {
                    // In a single-column cell that already holds objects, the new object gets
                    // position 1.
                    Vector cellODs = ObjectLogicFactory.getTableLogic().getObjectTemplate(cell);

                    if (cellODs.size() > 0) {
                        if (cell.getColNum() == 1) {
                            ((JRObjectTemplate) detail).position.set(new Integer(1));
                        } else {
                            ((JRObjectTemplate) detail).position.set(new Integer(1));
                        }
                    }
                }
            }

            ObjectLogicFactory.getTableLogic().addField(cell, (JRObjectTemplate) detail);

            // The object's size along the row is its height, or its width in a horizontal table.
            // If that exceeds the cell height, the cell's height property is recorded into
            // changedProps for undo.
            int cellSize = ((JRObjectTemplate) detail).height.getUnit();
            if (editTable.horizontal.get()) {
                cellSize = ((JRObjectTemplate) detail).width.getUnit();
            }
            if (cellSize > cell.height.getUnit()) {
                recordProperty(changedProps, cell.height);
            }
        }
        return detail;
    }

    /**
     * Scans rows from the top to the first detail row, remembering the last header row before it.
     * It places the header in that header row and the detail in that detail row, at column ci,
     * skipping either placement when its row or object is missing. For a group column, a hidden
     * detail row is made visible and its old invisible value recorded.
     */
    private Vector collectRowObjects(int ci, JetObject detail, JetObject header, boolean isGroup, Hashtable changedProps) {
        Vector related = new Vector();
        JetRptTableRowObject row = null;

        int rowNum = editTable.getRowNum();
        int indexHeader = 0;
        int indexFooter = -1;
        int iHeader = -1;
        JetObject obj = null;

        row = editTable.getTableRowObj(indexHeader);
        while (indexHeader < rowNum) {
            if (row instanceof JetRptTableHeader) {
                iHeader = indexHeader;
            } else if (row instanceof JetRptTableDetail) {
                indexFooter = indexHeader;
                break;
            }

            row = editTable.getTableRowObj(++indexHeader);
        }

        if (header != null && iHeader != -1) {
            obj = placeObject(iHeader, ci, header, changedProps, false);
            if (obj != null && !related.contains(obj)) {
                related.add(obj);
            }
        }
        if (detail != null && indexFooter != -1) {
            obj = placeObject(indexFooter, ci, detail, changedProps, false);
            if (obj != null && !related.contains(obj)) {
                related.add(obj);
            }
        }

        if (isGroup) {
            if (row.invisible.get()) {
                recordProperty(changedProps, row.invisible);
                row.invisible.set(false);
                ObjectLogicFactory.getViewLogic().setProperty(row, row.invisible);
            }
        }
        return related;
    }

    /**
     * Rebuilds rstInfo for the last edit. Property-only changes get result type 3, column moves
     * and group pivots or moves get 15, and all other codes leave rstInfo empty.
     */
    private void recordResult(int code) {
        rstInfo.clear();
        ActionResultInfo actionResultInfo = new ActionResultInfo(editTable);
        actionResultInfo.setParentcomponent((JetObject) editTable.getParent());
        switch (code) {
            case EDIT_TABLE_HIDE_COLUMN:
            case EDIT_TABLE_HIDE_COLUMNS:
            case EDIT_TABLE_MERGE_CELLS:
            case EDIT_TABLE_UNMERGE:
            case EDIT_TABLE_SET_BORDER_WIDTH:
            case EDIT_TABLE_SET_COLUMN_WIDTH:
            case EDIT_TABLE_SET_HORIZONTAL:
            case EDIT_TABLE_SET_ROW_HEIGHT:
            case EDIT_TABLE_SHOW_COLUMN:
            case EDIT_TABLE_SHOW_COLUMNS:
                actionResultInfo.setActionType(3);
                break;
            case EDIT_TABLE_MOVE_COLUMN:
            case EDIT_TABLE_MOVE_COLUMNS:
                actionResultInfo.setActionType(15);
                break;
            case EDIT_TABLE_PIVOT_GROUP:
            case EDIT_TABLE_MOVE_GROUP:
                actionResultInfo.setActionType(15);
                break;
            default:
                return;
        }
        this.rstInfo.add(actionResultInfo);
    }
}
