package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;

class TableLogicImpl extends DataContainerLogicImpl
        implements TableLogic {

    // Apply the given row and column sizes to the table, its cells and their contents
    private void dataSet(JetRptNewTable tb, int[] rowSizes, int[] columnSizes) {
        // Column widths and row heights are written first because the cell loop below sums them,
        // so this order must stay.
        for (int colIndex = 0; colIndex < columnSizes.length; colIndex++) {
            JetRptTableColumn col = tb.getTableColumn(colIndex);
            getGroupNameRowLocation(col.colWidth, String.valueOf(columnSizes[colIndex]), true);
        }

        Vector rowObjs = getGroupLevel(tb);
        // rowSizes must not be longer than the rows returned by getGroupLevel; elementAt throws
        // otherwise.
        for (int rowIndex = 0; rowIndex < rowSizes.length; rowIndex++) {
            JetRptTableRowObject row = (JetRptTableRowObject) rowObjs.elementAt(rowIndex);
            getGroupNameRowLocation(row.height, String.valueOf(rowSizes[rowIndex]), true);
        }

        Vector tableCells = tb.getTableCells().elements();

        for (int cellIndex = 0; cellIndex < tableCells.size(); cellIndex++) {
            JetRptTableCell cell = (JetRptTableCell) tableCells.elementAt(cellIndex);

            // A cell's height is the sum of the rows it spans. For example, a cell at YIndex 2
            // with RowNum 3 over rows of 20, 30 and 25 gets 75.
            int height = 0;
            for (int row = cell.getYIndex(); row < cell.getYIndex() + cell.getRowNum(); row++) {
                height += tb.getRowHeight(row).getUnit();
            }
            getGroupNameRowLocation(cell.height, String.valueOf(height), true);

            int width = 0;
            for (int column = cell.getXIndex(); column < cell.getXIndex() + cell.getColNum(); column++) {
                width += tb.getColumWidth(column).getUnit();
            }
            getGroupNameRowLocation(cell.width, String.valueOf(width), true);

            // Runs after the cell's own size is set, so its contents are clamped to the new size.
            dbField(tb, cell);
        }
    }

    private void dbField(JetRptNewTable tb, JetRptTableCell cell) {
        Vector children = cell.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject obj = (JetRptObject) children.elementAt(i);
            if (obj instanceof JetRptParagraph) {
                deepDupWithName(tb, (JetRptParagraph) obj, cell.width.get(), cell.height.get());
            } else if (obj instanceof JRObjectTemplate) {
                deleteGridColumn(tb, (JRObjectTemplate) obj, cell.width.getUnit(), cell.height.getUnit());
            }
        }
    }

    private void deepDupWithName(JetRptNewTable tb, JetRptParagraph para, int cellWidth, int cellHeight) {
        Vector children = para.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject obj = (JetRptObject) children.elementAt(i);
            if (obj instanceof JRObjectTemplate)
                deleteGridColumn(tb, (JRObjectTemplate) obj, cellWidth, cellHeight);
        }
    }

    private void deleteGridColumn(JetRptNewTable tb, JRObjectTemplate temp, int cellWidth, int cellHeight) {
        // In a horizontal table the axes are swapped: template height is checked against the cell
        // width and template width against the cell height.
        if (tb.horizontal.get()) {
            // Contents are only ever shrunk to fit, never enlarged. For example, a horizontal
            // table with template height 120 in a cell 80 wide sets the height to 80.
            if (temp.height.getUnit() > cellWidth) {
                getGroupNameRowLocation(temp.height, String.valueOf(cellWidth), true);
            }
            if (temp.width.getUnit() > cellHeight) {
                getGroupNameRowLocation(temp.width, String.valueOf(cellHeight), true);
            }
        } else {
            if (temp.height.getUnit() > cellHeight) {
                getGroupNameRowLocation(temp.height, String.valueOf(cellHeight), true);
            }
            if (temp.width.getUnit() > cellWidth) {
                getGroupNameRowLocation(temp.width, String.valueOf(cellWidth), true);
            }
        }
    }

    /**
     * Returns the widest cell width, or 0 for an empty vector.
     */
    private int deleteGridRow(Vector cells) {
        int maxWidth = 0;
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            if (cell.width.getUnit() > maxWidth) {
                maxWidth = cell.width.getUnit();
            }
        }
        return maxWidth;
    }

    /**
     * Returns the tallest cell height, or 0 for an empty vector.
     */
    private int deleteParagraphReplaceElement(Vector cells) {
        int maxHeight = 0;
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            if (cell.height.getUnit() > maxHeight) {
                maxHeight = cell.height.getUnit();
            }
        }
        return maxHeight;
    }

    /**
     * Returns the widest column width, or 0 when the table has no columns.
     */
    private int displayName(JetRptNewTable tb) {
        int result = 0;
        int colNum = tb.getColumNum();
        for (int i = 0; i < colNum; i++) {
            int colWidth = tb.getColumWidth(i).getUnit();
            if (colWidth > result) {
                result = colWidth;
            }
        }
        return result;
    }

    private void doseCreateWithGroupName(JetRptNewTable tb, float scaling) {
        for (int i = tb.getColumNum() - 1; i >= 0; i--) {
            // The int cast truncates, so a 75-unit column scaled by 1.5 becomes 112, not 113.
            int newWidth = (int) (tb.getColumWidth(i).getUnit() * scaling);
            getMarks(tb, i, newWidth);
        }
    }

    private void elementAt(JetRptNewTable tb, float scaling) {
        Vector rowObjs = getGroupLevel(tb);
        for (int i = 0; i < rowObjs.size(); i++) {
            JetRptTableRowObject rowObj = (JetRptTableRowObject) rowObjs.elementAt(i);
            // Row i of getGroupLevel is assumed to match tb.getRowHeight(i). Truncation works as
            // in the column case.
            int newHeight = (int) (tb.getRowHeight(i).getUnit() * scaling);
            getHeaderInfos(tb, rowObj, newHeight);
        }
    }

    private void elements(JetRptNewTable tb, int colWidth) {
        // Every column is given the same width.
        for (int i = tb.getColumNum() - 1; i >= 0; i--) {
            getMarks(tb, i, colWidth);
        }
    }

    private void equals(JetRptNewTable tb, int rowHeight) {
        Vector rowObjs = getGroupLevel(tb);
        // Every row is given the same height.
        for (int i = 0; i < rowObjs.size(); i++) {
            JetRptTableRowObject rowObj = (JetRptTableRowObject) rowObjs.elementAt(i);
            getHeaderInfos(tb, rowObj, rowHeight);
        }
    }

    @Override
    public JetRptNewTable insertColumn(JetRptNewTable tb, int colIndex, boolean isInsertNewColumn, int influRowPos,
                                       Object colValue, boolean isGroupColumn) {
        JetRptTableColumn col = tb.getTableColumn(colIndex);
        // When no column exists at colIndex, the table's default width is used.
        int orgColWidth = tb.getDefaultColumnWidth();
        if (col != null) {
            orgColWidth = tb.getColumWidth(colIndex).getUnit();
        }

        insertColumn(tb, colIndex, isInsertNewColumn, orgColWidth, influRowPos, colValue, isGroupColumn);
        return tb;
    }

    @Override
    public JetRptTableRowObject insertInlinePanel(JetRptNewTable tb, JetContainable groupPanel, int influRowPos,
                                                  int templateLevel, boolean isOutlineGroup, int groupLevel) {
        // The panel row is already created and marked inline before the null check below, so a
        // null return does not undo it.
        JetRptTableRowObject result = getBindDataName(tb, groupPanel, influRowPos, templateLevel, isOutlineGroup, groupLevel);
        result.setInline(true);
        JetRptTableRowObject rowObj = tb.getTableRowObj(influRowPos);
        if (rowObj == null) {
            return null;
        }
        int startX = 0;
        boolean decreaseX = true;
        if (rowObj != null) {
            // startX is the leftmost column of the influencing row, or -1 when that row has no
            // cells.
            Vector cells = _access$200(rowObj);
            startX = exp1(cells);
        }

        JetRptTableColumn lastColumn = getAggFunc(tb, startX, decreaseX, tb.getDefaultColumnWidth());
        int columnIndex = tb.getColumnIndex(lastColumn);
        get(tb, columnIndex, tb.getColumNum() - 1, 1);

        result.setRefXIndex(columnIndex);
        Tabular bindData = tb.getTabular();
        if (bindData != null) {
            getChangeByBL(bindData, startX, decreaseX);
            getId(tb, null);
        }

        merge(_access$200(result));
        _access$1202(tb, getHeaders(lastColumn));
        getMinY(tb, true);

        return result;
    }

    @Override
    public JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable tb, JetContainable groupPanel, int influRowPos,
                                                        int templateLevel, boolean isOutlineGroup, int groupLevel) {
        JetRptTableRowObject rowObj = getBindGroupLevel(tb, groupPanel, influRowPos, templateLevel, isOutlineGroup, groupLevel);
        rowObj.setInline(true);

        JetRptTableColumn lastColumn = getAggFunc(tb, influRowPos, isOutlineGroup, tb.getDefaultColumnWidth());
        int lastColIndex = tb.getColumnIndex(lastColumn);
        get(tb, lastColIndex, tb.getColumNum() - 1, 1);

        rowObj.setRefXIndex(lastColIndex);
        Tabular bindData = tb.getTabular();
        if (bindData != null) {
            getChangeByBL(bindData, influRowPos, isOutlineGroup);
            getId(tb, null);
        }

        merge(_access$200(rowObj));
        _access$1202(tb, getHeaders(lastColumn));
        getMinY(tb, true);

        return rowObj;
    }

    private JetRptTableColumn equalsIgnoreCase(JetRptNewTable tb, JetRptTableRowObject rowObj, int rowIndex) {
        boolean decreaseX = true;
        JetRptTableColumn lastColumn = getAggFunc(tb, rowIndex, decreaseX, tb.getDefaultColumnWidth());
        int lastColIndex = tb.getColumnIndex(lastColumn);
        get(tb, lastColIndex, tb.getColumNum() - 1, 1);

        rowObj.setInline(true);
        rowObj.setRefXIndex(lastColIndex);

        Tabular bindData = tb.getTabular();
        if (bindData != null) {
            getChangeByBL(bindData, rowIndex, decreaseX);
            getId(tb, null);
        }

        merge(_access$200(rowObj));
        _access$1202(tb, getHeaders(lastColumn));

        return lastColumn;
    }

    private JetRptTableGroup error(JetContainable group) {
        // Returns the first child that is a table group; null when there is none or the child list
        // is null.
        Vector children = group.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptTableGroup)
                return (JetRptTableGroup) obj;
        }

        return null;
    }

    /**
     * Smallest XIndex among the cells, or -1 when the vector is empty. For example, cells at 3, 1
     * and 4 give 1.
     */
    private int exp1(Vector cells) {
        int result = -1;
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            if (result < 0 || cell.getXIndex() < result) {
                result = cell.getXIndex();
            }
        }
        return result;
    }

    /**
     * Change a group column from vertical to horizontal
     */
    @Override
    public JetRptTableGroupHeader changeGCToHorizontal(JetRptNewTable tb, JetRptTableGroupColumn gc) {
        JetRptTableGroup gp = tb.getTableGroup(gc.getBindGroupLevel());
        Vector headers = gp.getHeaders();

        JetRptTableGroupHeader gh = null;
        // Looks for the first header that passes getGroupPanels and has no cell holding a
        // template. That header is handed to getGroupNameContainer only after the new header
        // exists.
        for (int i = 0; i < headers.size(); i++) {
            JetRptTableGroupHeader header = (JetRptTableGroupHeader) headers.elementAt(i);
            if (getGroupPanels(header)) {
                boolean foundExpr = false;
                Vector cells = tb.getTableCells(header);
                for (int k = 0; k < cells.size(); k++) {
                    JetRptTableCell cell = (JetRptTableCell) cells.elementAt(k);
                    Vector exprs = getObjectTemplate(cell);
                    if (exprs.size() > 0) {
                        foundExpr = true;
                        break;
                    }
                }

                if (!foundExpr) {
                    gh = header;
                    break;
                }
            }
        }

        // exp2 runs before getGroupNameContainer, so the header rows it reads are still in place.
        JetRptTableGroupHeader newHeader = exp2(tb, gp, gc, headers);
        if (gh != null) {
            getGroupNameContainer(tb, gh);
        }

        Vector gphs = new Vector();
        gphs.add(newHeader);
        getTable(tb, gphs, false);
        getMinX(tb, true);

        return newHeader;
    }

    private JetRptTableGroupHeader exp2(JetRptNewTable tb, JetRptTableGroup group, JetRptTableGroupColumn gc, Vector headers) {
        Vector rowLevels = tb.getAllRows();
        // The header and grid row ranges are taken from the first and last entries, so both lists
        // are assumed to be in row order. Each bound is -1 when its list is empty.
        int headerRowMin = -1;
        int headerRowMax = -1;
        if (headers.size() > 0) {
            headerRowMin = rowLevels.indexOf(headers.elementAt(0));
            if (headers.size() == 1) {
                headerRowMax = headerRowMin;
            } else {
                headerRowMax = rowLevels.indexOf(headers.elementAt(headers.size() - 1));
            }
        }

        Vector gridPanels = getGridCells(tb);
        int gridMin = -1;
        int gridMax = -1;
        if (gridPanels.size() > 0) {
            gridMin = rowLevels.indexOf(gridPanels.elementAt(0));
            if (gridPanels.size() == 1) {
                gridMax = gridMin;
            } else {
                gridMax = rowLevels.indexOf(gridPanels.elementAt(gridPanels.size() - 1));
            }
        }

        Vector cells = getHeaders(gc);
        Vector delCells = new Vector();
        Vector moveCells = new Vector();
        Hashtable props = new Hashtable();
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            // Cells spanning more than one column are left as they are. If the first cell is one
            // of them, props stays empty.
            if (cell.getColNum() > 1)
                continue;

            if (headers.size() > 0 && gridPanels.size() > 0) {
                // When both ranges exist, a cell's children are moved if the cell overlaps the
                // span from the first header to the last grid row. They are deleted if the cell
                // lies wholly between the last header and the first grid row, or outside the span.
                if (cell.getYIndex() <= gridMax && cell.getYIndex() + cell.getRowNum() - 1 >= headerRowMin) {
                    if (cell.getYIndex() > headerRowMax && cell.getYIndex() + cell.getRowNum() - 1 < gridMin) {
                        delCells.addAll(cell.getChildren());
                    } else {
                        moveCells.addAll(cell.getChildren());

                    }
                } else {
                    delCells.addAll(cell.getChildren());
                }
            } else if (headers.size() > 0) {
                if (cell.getYIndex() <= headerRowMax && cell.getYIndex() + cell.getRowNum() - 1 >= headerRowMin) {
                    moveCells.addAll(cell.getChildren());
                } else {
                    delCells.addAll(cell.getChildren());
                }
            } else if (gridPanels.size() > 0) {
                if (cell.getYIndex() <= gridMax && cell.getYIndex() + cell.getRowNum() - 1 >= gridMin) {
                    moveCells.addAll(cell.getChildren());
                } else {
                    delCells.addAll(cell.getChildren());
                }
            } else {
                delCells.addAll(cell.getChildren());
            }

            // Only the first cell's properties are copied to the new header cell.
            if (i == 0) {
                props = exportToDHTML(cell);
            }
        }

        Vector headerList = group.getHeaders();
        int refBottomIndex = -1;
        // The new header row goes after the group's last header; with no headers, getFormulaInfo
        // supplies the reference row.
        if (headerList.size() > 0) {
            JetRptTableGroupHeader header = (JetRptTableGroupHeader) headerList.elementAt(headerList.size() - 1);
            refBottomIndex = tb.getRowIndex(header);
        } else {
            refBottomIndex = getFormulaInfo(tb, tb.getTemplateInfo(), group);
        }

        JetRptTableRowObject gh = getBindDataContainer(tb, group, refBottomIndex,
                3, false, tb.getDefaultRowHeight());
        // With several group columns the whole column is removed. With only one, just the children
        // marked for deletion go, and the column stays, flagged through getGroupPanelBelongsto.
        if (tb.getTableGroupColumns(group).size() > 1) {
            removeColumn(tb, tb.getColumnIndex(gc));
        } else {
            for (int i = 0; i < delCells.size(); i++) {
                this.basicComponentLogic.remove((JetObject) delCells.elementAt(i));
            }

            getGroupPanelBelongsto(gc, "true", true);
        }

        // moveCells was filled before the column could be removed, so those objects can still be
        // taken out and added to the new header cell.
        Vector newCells = getHeight(tb, tb.getRowIndex(gh));
        int newRowIndex = merge(newCells);
        JetRptTableCell cell = tb.getTableCell(newRowIndex);
        // Falls back to the first new cell when merge's index gives no cell.
        if (cell == null && newCells.size() > 0) {
            cell = (JetRptTableCell) newCells.elementAt(0);
        }

        if (cell != null) {
            for (int i = 0; i < moveCells.size(); i++) {
                Vector children = new Vector();
                JetObject obj = this.basicComponentLogic.remove((JetObject) moveCells.elementAt(i));
                this.basicComponentLogic.add(cell, obj);

                if (obj instanceof JetRptParagraph) {
                    children = _access$000((JetRptParagraph) obj);
                } else {
                    children.add(obj);
                }

                for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
                    Object element = e.nextElement();
                    // System fields of type 9 get DataEvaluationSetting 1 when moved into a
                    // horizontal header; format sets 0 for the reverse move.
                    if (element instanceof JetRptSystemField && ((JetRptSystemField) element).getFieldType() == 9) {
                        JetEnumeration prop = (JetEnumeration) ((JetRptSystemField) element).nameToProperty("DataEvaluationSetting");
                        prop.set(new Integer(1));
                    }
                }
            }
            dataInherit(moveCells, false);

            getProperties(cell, props);
        }

        return (JetRptTableGroupHeader) gh;
    }

    private Hashtable exportToDHTML(JetRptTableCell cell) {
        Hashtable result = cell.getProperties();
        // Removes key properties, data-relative properties and those named by IDs 1823, 912 and
        // 639, so that only layout-type properties are carried over.
        for (Enumeration e = result.keys(); e.hasMoreElements(); ) {
            String propName = (String) e.nextElement();
            if (cell.isTableCellKeyProp(propName)) {
                result.remove(propName);
                continue;
            }

            JetProperty prop = cell.nameToProperty(propName);
            if (fieldType(prop)) {
                result.remove(propName);
                continue;
            }

            if (propName.equals(PropertyNameConstant.getNameByID(1823))) {
                result.remove(propName);
                continue;
            }

            if (propName.equals(PropertyNameConstant.getNameByID(912))) {
                result.remove(propName);
                continue;
            }

            if (propName.equals(PropertyNameConstant.getNameByID(639))) {
                result.remove(propName);
                continue;
            }
        }

        return result;
    }

    private boolean fieldType(JetProperty prop) {
        return ObjectLogicFactory.getViewLogic().isDataRelative(prop);
    }

    @Override
    public JetRptTableGroupColumn changeGHToVertical(JetRptNewTable tb, JetRptTableGroupHeader gh) {
        JetRptTableGroup group = gh.getTableGroup();
        Vector gcList = tb.getTableGroupColumns(group);

        // start and end bound the body rows between the table headers and footers. For example, 2
        // header rows, 10 rows and 1 footer give rows 2 to 8.
        int start = tb.getTableHeaders().size();
        int end = tb.getRowNum() - tb.getTableFooters().size() - 1;

        Vector delGCs = new Vector();
        for (int i = 0; i < gcList.size(); i++) {
            JetRptTableGroupColumn gc = (JetRptTableGroupColumn) gcList.elementAt(i);
            // Only invisible group columns are candidates for removal.
            if (!gc.isInvisible())
                continue;

            Vector cells = tb.getRelatedTableCells(gc);
            int k = 0;
            for (; k < cells.size(); k++) {
                JetRptTableCell cell = (JetRptTableCell) cells.elementAt(k);
                if (cell.getYIndex() >= start &&
                        cell.getYIndex() <= end) {
                    Vector exprs = getObjectTemplate(cell);
                    if (exprs.size() > 0) {
                        break;
                    }
                }
            }

            // The loop ran to the end, so no body cell of this column holds a template. At most
            // one such column is queued, because of the break.
            if (k == cells.size()) {
                delGCs.add(Integer.valueOf(tb.getColumnIndex(gc)));
                break;
            }
        }

        // gcList must not be empty. The new column goes right after the group's last group column,
        // so the queued index, which is at most gcRef, stays valid after the insert.
        int gcRef = tb.getColumnIndex((JetRptTableColumn) gcList.elementAt(gcList.size() - 1));
        JetRptTableGroupColumn newGC = format(tb, gh, gcRef + 1);
        if (delGCs.size() > 0) {
            removeColumn(tb, (Integer) delGCs.get(0));
        }

        return newGC;
    }

    private JetRptTableGroupColumn format(JetRptNewTable tb, JetRptTableGroupHeader gh, int columnIndex) {
        // rowIndex is taken before the row may be removed below. func also runs before removeRow,
        // so it sees the old row numbers.
        int rowIndex = tb.getRowIndex(gh);

        Vector cells = _access$200(gh);
        Vector panels = new Vector();
        Hashtable props = new Hashtable();
        for (int i = 0; i < cells.size(); i++) {
            panels.addAll(((JetRptTableCell) cells.elementAt(i)).getChildren());
            if (i == 0) {
                // Unlike exp2's filter, only the properties with IDs 1823 and 912 are dropped
                // here.
                props = ((JetRptTableCell) cells.elementAt(i)).getProperties();
                props.remove(PropertyNameConstant.getNameByID(1823));
                props.remove(PropertyNameConstant.getNameByID(912));
            }
        }

        JetRptTableGroup group = (JetRptTableGroup) gh.getParent();
        JetRptTableGroupColumn gc = (JetRptTableGroupColumn) getSelectN(tb, group, columnIndex);
        Vector headers = group.getHeaders();

        int selectRow = func(tb, group, rowIndex, gc);
        getSuppressed(tb, tb.getTableCells(gc));

        // A group's only header row is kept and flagged rather than removed.
        if (headers.size() == 1) {
            getGroupPanelBelongsto(gh, "true", true);
        } else {
            removeRow(tb, rowIndex);
        }

        JetRptTableCell cell = tb.getTableCell(selectRow);
        if (cell != null) {
            int count = cell.getChildren().size();
            // Panels are inserted in reverse at the same position, count, so they end up in their
            // original order after the cell's existing children. For example, C, then B, then A
            // inserted at count gives A, B, C.
            for (int i = panels.size() - 1; i >= 0; i--) {
                JetObject panel = this.basicComponentLogic.remove((JetObject) panels.elementAt(i));
                this.basicComponentLogic.add(cell, panel, count);

                Vector children = new Vector();
                if (panel instanceof JetRptParagraph) {
                    children = _access$000((JetRptParagraph) panel);
                } else {
                    children.add(panel);
                }

                for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
                    Object element = e.nextElement();
                    if (element instanceof JetRptSystemField && ((JetRptSystemField) element).getFieldType() == 9) {
                        JetEnumeration prop = (JetEnumeration) ((JetRptSystemField) element).nameToProperty("DataEvaluationSetting");
                        prop.set(new Integer(0));
                    }
                }
            }

            dataInherit(panels, true);
            getProperties(cell, props);
        }

        return gc;
    }

    private int func(JetRptNewTable tb, JetRptTableGroup group, int ydim, JetRptTableColumn column) {
        int selectRow = -1;
        JetRptObject child = getDefaultFormat(group);
        int topIndex = ydim;
        int refBottomIndex = -1;

        // gh belongs to this group, so headers is not empty when the last header is read below.
        Vector headers = group.getHeaders();
        // The bottom row is the detail row, or the nested group's last row, or the row above the
        // first footer. Otherwise it falls back to the last header.
        if (child instanceof JetRptTableDetail) {
            JetRptTableDetail details = (JetRptTableDetail) child;
            refBottomIndex = tb.getRowIndex(details);
        } else if (child instanceof JetRptTableGroup) {
            Vector rowList = getGroupName(child, false);
            if (rowList.size() > 0) {
                JetRptTableRowObject row = (JetRptTableRowObject) rowList.elementAt(rowList.size() - 1);
                refBottomIndex = tb.getRowIndex(row);
            } else {
                JetRptTableRowObject header = (JetRptTableRowObject) headers.elementAt(headers.size() - 1);
                refBottomIndex = tb.getRowIndex(header);
            }

        } else {
            Vector footers = group.getFooters();
            if (footers.size() > 0) {
                JetRptTableRowObject row = (JetRptTableRowObject) footers.elementAt(0);
                refBottomIndex = tb.getRowIndex(row) - 1;
            } else {
                JetRptTableRowObject header = (JetRptTableRowObject) headers.elementAt(headers.size() - 1);
                refBottomIndex = tb.getRowIndex(header);
            }

        }

        Vector cells = new Vector();
        Vector panels = getIExpression(column);
        int columnIndex = tb.getColumnIndex(column);
        for (int i = 0; i < panels.size(); i++) {
            JetRptTableCell panel = (JetRptTableCell) panels.elementAt(i);
            JetRptTableCell tmpCell = null;
            // Cells lying wholly outside the rows from topIndex to refBottomIndex are skipped.
            if (panel.getYIndex() + panel.getRowNum() < topIndex ||
                    panel.getYIndex() > refBottomIndex)
                continue;

            if (panel.getYIndex() < topIndex) {
                // A cell starting above topIndex is cut there and the returned part is kept; null
                // skips the cell. That part is cut again if it reaches past refBottomIndex.
                tmpCell = getFieldType(tb, panel, topIndex, true);
                if (tmpCell == null)
                    continue;
                if (tmpCell.getYIndex() + tmpCell.getRowNum() > refBottomIndex) {
                    getFieldType(tb, tmpCell, refBottomIndex, true);
                }
            } else if (panel.getYIndex() + panel.getRowNum() - 1 > refBottomIndex) {
                getFieldType(tb, panel, refBottomIndex, true);
                tmpCell = panel;
            } else {
                tmpCell = panel;
            }

            // Cells are also cut so that only the part in columnIndex remains.
            if (tmpCell.getXIndex() + tmpCell.getColNum() - 1 > columnIndex) {
                getFieldType(tb, tmpCell, columnIndex + 1, false);
            }

            if (tmpCell.getXIndex() < columnIndex) {
                tmpCell = getFieldType(tb, tmpCell, columnIndex, false);
            }

            if (tmpCell != null) {
                cells.add(tmpCell);
            }
        }

        selectRow = merge(cells);
        return selectRow;
    }

}
