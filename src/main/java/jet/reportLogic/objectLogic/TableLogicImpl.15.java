package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSortContainer;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {


    private void getSpecOption(TableRelatedData object, JetRptObject data, Vector vector, int i) {
        // Nothing is done when there are no detail infos.
        if (vector == null || vector.size() <= 0) return;
        Vector rows = getGridCells(data);
        for (int j = 0; j < rows.size(); j++) {
            // The first grid row takes the query setup. Later rows take a background color from
            // their matching info, and rows beyond the info list get a group name container.
            if (j == 0) {
                getQueryName(object, (JetRptTableDetail) (rows.elementAt(j)),
                        (DetailInfo) (vector.elementAt(j)), i);
            } else {
                DetailInfo displayFieldInfo = null;
                if (vector.size() > j) {
                    displayFieldInfo = (DetailInfo) (vector.elementAt(j));
                    backColor(object, (JetRptTableDetail) (rows.elementAt(j)), displayFieldInfo.getDisplayInfos());
                } else
                    getGroupNameContainer(object.table, (JetRptTableDetail) (rows.elementAt(j)));
            }
        }


    }

    public JetRptSortContainer setSortContainer(JetRptNewTable spec, JetRptSortContainer container) {
        // Any existing sort container is removed first, so a table holds at most one.
        if (getSortContainer(spec) != null)
            removeSortContainer(spec);
        // use basic component logic to add the container to DataContainer
        return (JetRptSortContainer) basicComponentLogic.add(spec, container);
    }

    public JetRptSortContainer getSortContainer(JetRptNewTable spec) {
        Vector children = spec.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            Object object = (Object) (children.elementAt(i));
            if (object instanceof JetRptSortContainer)
                return (JetRptSortContainer) object;
        }
        // Returns null when the table has no sort container or no children.
        return null;
    }

    public JetRptSortContainer removeSortContainer(JetRptNewTable spec) {
        Vector children = spec.getChildren();
        JetRptSortContainer result = null;

        // Only the first sort container found is removed. The result is null when there is none or
        // the table has no children.
        for (int i = 0; children != null && i < children.size(); i++) {
            Object object = (Object) (children.elementAt(i));
            if (object instanceof JetRptSortContainer) {
                // remove the first one found.
                result = (JetRptSortContainer) basicComponentLogic.remove((JetObject)object);
                break;
            }
        }
        return result;
    }

    public void setBorderWidth(JetRptNewTable object, int border) {
        Tabular tabular = object.getTabular();
        ViewLogic view = ObjectLogicFactory.getViewLogic();
        // Each side is set on the tabular first and the property takes its value back from the
        // tabular, while the overall border width takes the raw value.
        tabular.setTopBorder(border);
        object.topBorderWidth.setUnitValue(tabular.getTopBorder());
        view.setProperty(object, object.topBorderWidth);
        tabular.setBottomBorder(border);
        object.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
        view.setProperty(object, object.bottomBorderWidth);
        tabular.setLeftBorder(border);
        object.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
        view.setProperty(object, object.leftBorderWidth);
        tabular.setRightBorder(border);
        object.rightBorderWidth.setUnitValue(tabular.getRightBorder());
        view.setProperty(object, object.rightBorderWidth);

        object.borderWidth.setUnitValue(border);
        view.setProperty(object, object.borderWidth); // all border


    }
    public void setTopBorderWidth(JetRptNewTable object, int border) {
        Tabular tabular = object.getTabular();
        ViewLogic view = ObjectLogicFactory.getViewLogic();
        tabular.setTopBorder(border);
        object.topBorderWidth.setUnitValue(tabular.getTopBorder());
        view.setProperty(object, object.topBorderWidth);
    }
    public void setBottomBorderWidth(JetRptNewTable object, int border) {
        Tabular tabular = object.getTabular();
        ViewLogic view = ObjectLogicFactory.getViewLogic();
        tabular.setBottomBorder(border);
        object.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
        view.setProperty(object, object.bottomBorderWidth);
    }
    public void setLeftBorderWidth(JetRptNewTable object, int border) {
        Tabular tabular = object.getTabular();
        ViewLogic view = ObjectLogicFactory.getViewLogic();
        tabular.setLeftBorder(border);
        object.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
        view.setProperty(object, object.leftBorderWidth);
    }
    public void setRightBorderWidth(JetRptNewTable object, int border) {
        Tabular tabular = object.getTabular();
        ViewLogic view = ObjectLogicFactory.getViewLogic();
        tabular.setRightBorder(border);
        object.rightBorderWidth.setUnitValue(tabular.getRightBorder());
        view.setProperty(object, object.rightBorderWidth);
    }

    /**
     * get the instNames of the group fields for one table.
     */
    public Vector getGroupPanelInstNames(JetRptNewTable table) {
        Vector allFuncList = getSpecialFunction(table);
        Vector result = new Vector();
        for (int i = 0; i < allFuncList.size(); i++) {
            JetRptGroupPanel func = (JetRptGroupPanel) allFuncList.elementAt(i);
            result.add(func.getInstName());
        }
        return result;
    }

    /**
     * private method to get the group panels of one table.
     */
    private Vector getSpecialFunction(JetRptObject table) {
        Vector funcList = new Vector();
        Enumeration obj = table.getChildren().elements();
        while(obj.hasMoreElements()) {
            Object element = obj.nextElement();
            if (element instanceof JetRptGroupPanel) {
                funcList.addElement(element);
                // Each group panel found replaces the enumeration with its own children, so
                // scanning continues one level down and the remaining siblings are not visited;
                // the result lists nested group panels from the outermost inward.
                obj = ((JetRptGroupPanel) element).getChildren().elements(); // replace with new child element.
            }
        }
        return funcList;
    }

    public String getGroupByName(JetRptNewTable table, String instName) {
        JetObject obj = table.nameToObject(instName);
        // A report panel is a kind of group panel, so it is excluded here. Data container type 2
        // reads the business logic column name, and any other type reads groupBy.
        if (obj instanceof JetRptGroupPanel && !(obj instanceof JetRptReportPanel)) {
            int dscType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(table);
            boolean bl = (dscType == 2);
            JetRptGroupPanel jrgp = (JetRptGroupPanel) obj;
            return bl ? jrgp.blColumnName.get() : jrgp.groupBy.get();
        } else {
            // Any name that is not a group panel is traced and gives null.
            JRLog.trace(6, "get groupBy's value.");
            JRLog.trace(6, 3215010, new String[]{instName});
        }

        return null;
    }


    public JetRptNewTable convertGCToDC(JetRptNewTable spec, JetRptTableGroupColumn column) {

        return convertGCToDC(spec, column, false);

    }

    public JetRptNewTable convertGCToDC(JetRptNewTable spec, JetRptTableGroupColumn column,
                                        boolean lock) {
        JetRptTableGroup group = spec.getTableGroup(column.getBindGroupLevel());
        Vector subCols = spec.getTableGroupColumns(group);
        getGridWidth(spec, group, false);
        String groupBy = (String) (group.groupBy.get());
        String blName = (String) (group.blColumnName.get());

        String bindDataName = groupBy;
        String displayName = groupBy;

        // A non-blank business logic name takes priority over groupBy for the binding, and the
        // display name comes from the group's field or from the referenced data element.
        if (blName != null && blName.trim().length() != 0) {
            bindDataName = blName;
            JetRptField realGroupInfo = getGroupName(group);
            if (realGroupInfo != null)
                displayName = realGroupInfo.getDisplayName();
            else {
                IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(spec);
                DataSet dataset = getUsedDataSet(spec);
                displayName = ObjectLogicFactory.
                        getDataSetLogic().getRefDataElementByBLQualifyName(dataset.getCurrentUniverse(),
                        report, dataset.getDataSourceName(), dataset.getQueryName(),
                        dataset.getBlName(), dataset.getDataResourceType(),
                        blName).getDisplayName();
            }
        }

        JetContainable parent = null;
        int definedObjectindex = -1;
        Vector children = null;
        Vector styleRowList = new Vector();
        Vector deletedColumn = new Vector();
        for (int i = 0; i < subCols.size(); i++) {
            JetRptTableGroupColumn col = (JetRptTableGroupColumn) (subCols.elementAt(i));
            // Parent, column list and detail row index are read once, from the first group column,
            // and reused for the others.
            if (parent == null) {
                // make sure for first entry.
                parent = col.getParent();
                children = spec.getTableColumns();
                Vector allRows = spec.getAllRows();
                JetRptTableDetail detailRow = getStringForOrder(allRows);
                if (detailRow != null)
                    definedObjectindex = allRows.indexOf(detailRow);
            }

            JetRptTableDetailColumn detail = new JetRptTableDetailColumn(bindDataName);
            getSqlType(detail, col);
            // The new detail column goes in at the index of the old group column before that
            // column is removed, so the column order is kept.
            int index = children.indexOf(col);

            // add to table at the same index.
            basicComponentLogic.add(parent, detail, index);
            basicComponentLogic.remove(col);
            deletedColumn.add(detail);
            // Cell handling needs the index of a detail row; it stays -1 when the table has no
            // detail row.
            if (definedObjectindex > 0) {
                JetRptTableCell sourceCell = getTableCell(spec, definedObjectindex, index);
                Vector temp = new Vector();

                // support bl name.
                basicComponentLogic.getAllPosterityComponentByClass(sourceCell, JetRptDBField.class, temp);
                JetRptDBField dbField = getSpecifieldDescs(temp, blName, groupBy);

                // A cell is handled only once, even when more than one converted column resolves
                // to it.
                if (!styleRowList.contains(sourceCell)) {
                    styleRowList.add(sourceCell);
                    // When no field in the cell matches the group binding, a new DB field is
                    // created, bound to the dataset and placed in the cell.
                    if (dbField == null) {
                        DisplayFieldInfo result = new DisplayFieldInfo(blName, groupBy, displayName, null);
                        result.setFieldType(10);

                        JetRptField targetField = addAll(result);

                        IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(spec);
                        DataSet dataset = getUsedDataSet(spec);

                        addField(dataset, report, groupBy, blName, targetField);
                        // real add field to target cell.
                        addField(sourceCell, targetField);
                        dbField = (JetRptDBField) targetField;
                    }

                    // With lock on, every other counted field in the cell is removed, including
                    // replace elements in paragraphs that don't point at the kept field, so only
                    // the group's field is left.
                    if (lock) { // Remove others.
                        Vector sub = sourceCell.getChildren();
                        // Walks backwards because removing a child shifts the indexes of the
                        // children after it.
                        for (int p = sub.size() - 1; p >= 0; p--) {
                            Object obj = (Object) sub.get(p);
                            if (obj instanceof JetRptDBField) {
                                if (!obj.equals(dbField) && obj instanceof JetRptObject
                                        && getCountedTableContents((JetRptObject) obj))
                                    basicComponentLogic.remove((JetObject)obj);
                            } else if (obj instanceof JetRptParagraph) {
                                Vector trunc = ((JetRptParagraph) obj).getChildren();
                                for (int k = trunc.size() - 1; k >= 0; k--) {
                                    Object replace_obj = (Object) trunc.get(k);
                                    if (replace_obj instanceof JetRptParaReplaceElement) {
                                        if (!((JetRptParaReplaceElement) replace_obj).getObject().equals(dbField)) {
                                            if (obj instanceof JetRptObject && getCountedTableContents((JetRptObject) obj))
                                                basicComponentLogic.remove((JetObject)replace_obj);
                                        }
                                    } else
                                        basicComponentLogic.remove((JetObject)replace_obj);
                                }
                            } else if (obj instanceof JetRptObject &&
                                    getCountedTableContents((JetRptObject) obj))
                                basicComponentLogic.remove((JetObject)obj);
                        }
                    }
                }
            }
        }

        // With lock on, the new detail columns are moved next to the remaining group columns, in
        // runs of adjacent indexes.
        if (lock && deletedColumn.size() > 0) {
            Vector existColumns = spec.getTableGroupColumns();
            //get the group column index which is latest.
            int latest = -1;
            if (existColumns.size() > 0) {
                latest = spec.getColumnIndex((JetRptObject) (existColumns.
                        elementAt(existColumns.size() - 1)));
                // The first converted column is compared with the last remaining group column to
                // choose whether the runs move left, toward the group columns, or right.
                if (spec.getColumnIndex((JetRptObject) (deletedColumn.elementAt(0))) > latest) {
                    //It must move certain lines right of groupcolumns.
                    Vector sequence = new Vector();
                    int index = 0;
                    for (Enumeration e = deletedColumn.elements(); e.hasMoreElements();) {
                        JetRptTableDetailColumn obj = (JetRptTableDetailColumn) e.nextElement();
                        int now = spec.getColumnIndex(obj);
                        //if it is the first field of a sequence.
                        if (sequence.size() == 0) {
                            // Distance from this column to the slot just right of the last group
                            // column: with the last group column at 2 and this column at 5, the
                            // distance is 5 - 2 - 1 = 2.
                            index = now - latest - 1;
                            sequence.add(new Integer(now));
                        } else {
                            //if it is discontinuous field, move the collected sequence.
                            if (now != ((Integer) (sequence.elementAt(sequence.size() - 1))).
                                    intValue() + 1) {
                                int[] sequence_num = new int[sequence.size()];
                                for (int j = 0; j < sequence.size(); j++) {
                                    sequence_num[j] = ((Integer) sequence.elementAt(j)).intValue();
                                }
                                moveColumns(spec, sequence_num, index, true);
                                // Moving columns shifts indexes, so the position of the last group
                                // column is read again before the next run is moved.
                                latest = spec.getColumnIndex((JetRptObject) (
                                        existColumns.elementAt(existColumns.size() - 1)));
                                sequence.clear();
                            }
                            //add field
                            else
                                sequence.add(new Integer(now));
                        }
                    }
                    //moves the last sequence.
                    int[] sequence_num = new int[sequence.size()];
                    for (int j = 0; j < sequence.size(); j++) {
                        sequence_num[j] = ((Integer) sequence.elementAt(j)).intValue();
                    }
                    moveColumns(spec, sequence_num, index, true);
                } else { //It must move certain lines left of groupcolumns.
                    Vector sequence = new Vector();
                    int index = 0;

                    for (Enumeration e = deletedColumn.elements(); e.hasMoreElements();) {
                        JetRptTableDetailColumn obj = (JetRptTableDetailColumn) e.nextElement();
                        int now = spec.getColumnIndex(obj);
                        //if it is the first field of a sequence.
                        if (sequence.size() == 0) {
                            // Distance from this column back to the last group column: with the
                            // last group column at 6 and this column at 2, the distance is 6 - 2 =
                            // 4.
                            index = latest - now;
                            sequence.add(new Integer(now));
                        } else {
                            //if it is discontinuous field, move the collected sequence.
                            if (now != ((Integer) (sequence.elementAt(sequence.size() - 1))).
                                    intValue() + 1) {
                                int[] sequence_num = new int[sequence.size()];
                                for (int j = 0; j < sequence.size(); j++) {
                                    sequence_num[j] = ((Integer) sequence.elementAt(j)).intValue();
                                }
                                moveColumns(spec, sequence_num, index, false);
                                latest = spec.getColumnIndex((JetRptObject) (
                                        existColumns.elementAt(existColumns.size() - 1)));
                                sequence.clear();
                            } else //add field
                                sequence.add(new Integer(now));
                        }
                    }
                    //moves the last sequence.
                    int[] sequence_num = new int[sequence.size()];
                    for (int j = 0; j < sequence.size(); j++) {
                        sequence_num[j] = ((Integer) sequence.elementAt(j)).intValue();
                    }
                    moveColumns(spec, sequence_num, index, false);
                }
            }
        }
        return spec;
    }

    private JetRptDBField getSpecifieldDescs(Vector descs, String blName, String groupBy) {
        if (blName != null && blName.trim().length() != 0) {  // for semantic query
            for (int k = 0; k < descs.size(); k++) {
                JetRptDBField obj = (JetRptDBField) (descs.elementAt(k));
                String value = obj.blColumnName.get();
                // Semantic query: a field matches on its business logic column name, ignoring
                // case.
                if (blName.equalsIgnoreCase(value))
                    return obj;
            }
        } else {
            if (groupBy != null && groupBy.trim().length() != 0) {
                // for ordinary query

                for (int k = 0; k < descs.size(); k++) {
                    JetRptDBField obj = (JetRptDBField) (descs.elementAt(k));
                    String temp = obj.blColumnName.get();
                    // Ordinary query: only fields with no business logic name are compared, by
                    // column name, ignoring case. Blank names on both sides return null.
                    if (temp == null || temp.trim().length() == 0) {
                        String value = obj.columnName.get();
                        if (groupBy.equalsIgnoreCase(value))
                            return obj;
                    }
                }
            }
        }
        return null;
    }

    private void getSqlType(JetRptTableColumn detail, JetRptTableColumn col) {

        // The binding keys are taken out before the remaining properties are passed on, so the new
        // column keeps the binding that was set on it.
        Hashtable table = col.getProperties();
        table.remove("BindDataName");
        table.remove("BindGroupLevel");
        table.remove("DisplayName");
        bottom(detail, table, false);
    }

    private JetRptTableDetail getStringForOrder(Vector allRows) {
        for (int i = 0; i < allRows.size(); i++) {
            Object data = (Object) allRows.elementAt(i);
            if (data instanceof JetRptTableDetail)
                return (JetRptTableDetail) data;
        }
        return null;
    }

    private Vector getStyle(Vector rows) {

        Vector detail = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            Object data = (Object) rows.elementAt(i);
            if (data instanceof JetRptTableDetail) {
                detail.add((JetRptTableDetail) data);
            }
        }
        return detail;

    }


    public JetRptNewTable convertDCToGC(JetRptNewTable spec, JetRptTableDetailColumn column, int sqlType) {

        return convertDCToGC(spec, column, sqlType, false);

    }


    public JetRptNewTable convertDCToGC(JetRptNewTable spec, JetRptTableDetailColumn column, int sqlType, boolean lock) {
        JetRptObject colObject = spec;
        DataSet dataset = getUsedDataSet(spec);

        TableRelatedData object = getObject(spec, dataset, dataset);
        Vector cgroups = spec.getTableGroupColumns();

        // The new group is placed under the last group column's group, or under the table itself
        // when there are no group columns.
        if (cgroups.size() > 0)
            colObject = spec.getTableGroup(((JetRptTableGroupColumn) (cgroups.
                    elementAt(cgroups.size() - 1))).getBindGroupLevel());

        String semanticName = "";
        String ordinaryName = "";

        // Resource type 0 is an ordinary query and the column's binding is used as a column name;
        // any other type uses it as a business logic name.
        if (dataset.getDataResourceType() == 0) {
            ordinaryName = (String) (column.getBindDataName());
        } else {
            semanticName = (String) (column.getBindDataName());
        }
        JetRptTableGroup result = getStyleNameList(object, colObject, ordinaryName, semanticName, true, -1, true, sqlType, getSumOnFieldName(dataset, ordinaryName, semanticName), column, lock);
        Vector supports = new Vector();
        supports.add(result);
        getOperands(object, supports);

        // With lock on, the studio group is processed after the new group's operands are set.
        if (lock) {
            processStudioTableGroup(spec, result);
        }

        getMinY(spec, true);
        return spec;
    }

    /**
     * Get the name of the bound field.
     */
    private String getSumOnFieldName(DataSet dataset, String ordinaryName, String semanticName) {
        String name = "";
        // A null dataset gives an empty name. On a semantic dataset the name also stays empty when
        // the data element is missing or not a DataElementInfo.
        if (dataset == null) return name;

        if (dataset.getDataResourceType() == 0) {
            name = ((JetUResourceEntity) dataset.getResourceByName(ordinaryName)).name.get();
        } else {
            // blColumnName
            BLNode blNode = dataset.getRefDataElement(semanticName);
            if (blNode != null && blNode instanceof DataElementInfo)
                name = ((DataElementInfo) blNode).getDisplayName();
        }
        return name;
    }

    private JetRptTableGroup getStyleNameList(TableRelatedData object, JetRptObject header, String ordinaryName,
                                              String semanticName, boolean updateFooter, int style, boolean linkFieldDisplayName,
                                              int sqlType, String groupDisplayName, JetRptTableDetailColumn column, boolean lock) {

        JetRptNewTable table = object.table;
        int index = -1;
        Vector cgroups = table.getTableGroupColumns();
        if (cgroups.size() > 0) {
            index = table.getColumnIndex((JetRptObject) (cgroups.elementAt(cgroups.
                    size() - 1)));
        }

        int column_number = table.getColumnIndex(column);
        getRowNum(table, header);

        JetRptTableGroup group = getColumNum(object, header, ordinaryName, semanticName, false, !updateFooter);
        JetRptTableGroupColumn groupColumn = new JetRptTableGroupColumn();

        groupColumn.setBindGroupLevel(group.getGroupLevel());
        groupColumn.setBindDataName(column.getBindDataName());
        getSqlType(groupColumn, column);

        // replace the old column with the new group column at the same position.
        basicComponentLogic.add(column.getParent(), groupColumn, column.getIndexInChildren());
        basicComponentLogic.remove(column);


        if (lock) {
            Vector rows = getGridCells(table);
            if (rows.size() > 0) {
                // point myself to the first row to the grid.
                JetRptTableCell cell = getTableCell(table, table.getRowIndex((JetRptTableRowObject) (rows.elementAt(0))), groupColumn.getIndexInChildren());
                Vector children = cell.getChildren();

                for (int i = children.size() - 1; i >= 0; i--) {
                    Object o = children.elementAt(i);
                    if (o instanceof JetRptParagraph) {
                        Vector v = _access$000((JetRptParagraph) o);
                        for (int j = v.size() - 1; j >= 0; j--) {
                            Object obj = v.elementAt(j);
                            if (obj instanceof JetRptField)
                            {
                                addFooterInfo((JetObject) obj);
                            }
                        }
                    } else if (o instanceof JetRptField) {
                        addFooterInfo((JetRptField) o);
                    }
                }
            }
        }

        String descs = null;
        // A column to the right of the last group column is moved to index + 1, just after it, and
        // only when lock is on. Otherwise it is moved to the last group column's index. With no
        // group columns, index is -1.
        if (column_number > index) {
            if (lock) {
                int[] column_index_array = new int[1];
                column_index_array[0] = table.getColumnIndex(groupColumn);
                getDisplayInfos(table, column_index_array, index + 1);
            }
        } else {
            int[] column_index_array = new int[1];
            column_index_array[0] = table.getColumnIndex(groupColumn);
            getDisplayInfos(table, column_index_array, index);
        }

        String appearOnGB = "true";
        // A group created with footer update on is not shown on the group by list.
        if (updateFooter)
            appearOnGB = "false";
        getGroupPanelBelongsto(groupColumn, appearOnGB, false);
        getColDesc(object, group, groupColumn, sqlType, descs, updateFooter, null);
        getSelectType(group, false);

        return group;
    }

    private void getSuppressed(JetRptNewTable data, Vector rows) {
        // apply the table's style to the rows.
        getTable(data, rows, true);
    }

    private void getTable(JetRptNewTable data, Vector rows, boolean inherit) {
        String styleName = ObjectLogicFactory.getViewLogic().getCSSFileName(data);
        if (!ObjectLogicFactory.getViewLogic().isStyleInherit(data)) {
            // Without style inheritance, rows are styled only when the table names a CSS file
            // other than "None*.css". With inheritance, the parent's style list is used.
            if (styleName == null || styleName.trim().length() == 0 || styleName.equals("None*.css")) return;
            for (int i = 0; i < rows.size(); i++) {
                ObjectLogicFactory.getViewLogic().applyStyle(rows.elementAt(i), data.styleList.get(), inherit);
            }
        } else {
            Vector parentStyleName = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject) data.getParent());
            for (int i = 0; i < rows.size(); i++) {
                ObjectLogicFactory.getViewLogic().applyStyle(rows.elementAt(i),
                        parentStyleName,
                        inherit);
            }
        }
    }


    public GroupInfo getGroupInfo(JetRptTableGroup baseGroup) {
        TableRelatedData object = new TableRelatedData();
        JetRptNewTable table = getTable(baseGroup);
        // The table can be null, and then the dataset is null too.
        object.dataSet = table == null ? null : getUsedDataSet(table);
        object.resultDataSet = object.dataSet;
        object.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
        object.table = table;
        JetRptTableGroup group = baseGroup;


        GroupInfo result = getTableRow(object, group, null);
        return result;
    }

    private class TableRelatedData {
        private DataSet dataSet = null;
        private DataSet resultDataSet = null;
        private IReport report = null;
        private JetRptNewTable table = null;
        private boolean flag = false;
    }
}
