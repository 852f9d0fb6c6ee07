package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    /**
     * A null panel or info leaves the panel unchanged, and a height or width of zero or less is
     * not applied. getBlName gets 1 for a panel directly under the table and 4 otherwise.
     */
    private void getProperty(JetRptNewTable table, JetRptTableRowObject groupPanel, FooterInfo footerInfo) {
        if (groupPanel == null) {
            return;
        }
        if (footerInfo == null) {
            return;
        }
        if (footerInfo.getHeight() > 0) {
            getGroupNameRowLocation(groupPanel.height, String.valueOf(footerInfo.getHeight()), true);
        }
        if (footerInfo.getWidth() > 0) {
            getGroupNameRowLocation(groupPanel.width, String.valueOf(footerInfo.getWidth()), true);
        }
        borderWidth(groupPanel, footerInfo.getProperties(), footerInfo.getMarks(), footerInfo.getFlags(), true);
        JetRptObject container = (JetRptObject) groupPanel.getParent();
        groupPanel.label.set(getBlName(container, container == table ? 1 : 4));
    }

    /**
     * Unlike getProperty, height and width are always applied here. detailInfo and its Invisible
     * property must be non-null. The last addChild flag is true only when Invisible is exactly
     * "true".
     */
    private void getQueryName(TableRelatedData tableRelatedData, JetRptTableRowObject groupPanel, DetailInfo detailInfo, int aggregateFieldStatus) {

        if (groupPanel == null) {
            return;
        }
        getGroupNameRowLocation(groupPanel.height, String.valueOf(detailInfo.getHeight()), true);
        getGroupNameRowLocation(groupPanel.width, String.valueOf(detailInfo.getWidth()), true);
        borderWidth(groupPanel, detailInfo.getProperties(), detailInfo.getMarks(), detailInfo.getFlags(), true);
        addChild(tableRelatedData, groupPanel, detailInfo.getDisplayInfos(), aggregateFieldStatus, detailInfo.getProperty("Invisible").equals("true"));
    }

    /**
     * Returns the direct child groups of obj whose name resolves, in child order; element 0 is
     * used as the first group of the level. For groups from BL the name comes from blColumnName,
     * otherwise from groupBy. When either is changed by another object, that object's name is
     * used. Groups with a null name are traced and left out.
     */
    private Vector getRefClmIndex(JetRptObject obj) {
        Vector refClmIndex = new Vector();
        Vector objs = obj.getChildren();
        for (int i = 0; i < objs.size(); i++) {
            JetRptObject subObj = (JetRptObject) objs.elementAt(i);
            if (subObj instanceof JetRptTableGroup) {
                String name = null;
                JetRptTableGroup tableGroup = (JetRptTableGroup) subObj;
                if (ObjectLogicFactory.getDataSetLogic().isFromBl(subObj)) {
                    if (tableGroup.blColumnName.isChangeByOther())
                        name = tableGroup.blColumnName.getChangeByObjectName();
                    else
                        name = tableGroup.blColumnName.get();
                } else {
                    if (tableGroup.groupBy.isChangeByOther())
                        name = tableGroup.groupBy.getChangeByObjectName();
                    else
                        name = ((JetColumnName) tableGroup.groupBy).getDispName();
                }
                if (name != null)
                    refClmIndex.add(subObj);
                else {
                    JRLog.trace(2, "NPE + group name can not be null");
                }
            }
        }
        return refClmIndex;
    }

    /**
     * Maps each chain GroupInfo that has an instance name to the table object of that name.
     * Hashtable rejects null values, so each such name must resolve to an object in table.
     */
    private Hashtable getRefDataElement(JetRptNewTable table, TableInfo tableInfo) {
        Vector refDataElements = getRefDataElementByBLQualifyName(tableInfo.getChildren(), new Vector());

        Hashtable refs = new Hashtable();
        for (int i = 0; i < refDataElements.size(); i++) {
            GroupInfo entity = (GroupInfo) refDataElements.elementAt(i);
            if (entity.getInstName() != null) {
                refs.put(entity, (JetRptTableGroup) table.nameToObject(entity.getInstName()));
            }
        }
        return refs;
    }

    /**
     * Returns a chain, not every group. At each level only the first GroupInfo is added, and the
     * search descends into its children, ignoring later siblings. Results are appended to
     * refNames, which is also returned.
     */
    private Vector getRefDataElementByBLQualifyName(Vector source, Vector refNames) {
        for (int i = 0; i < source.size(); i++) {
            Object obj = source.elementAt(i);
            if (obj instanceof GroupInfo) {
                GroupInfo entity = (GroupInfo) obj;
                refNames.add((GroupInfo) obj);
                getRefDataElementByBLQualifyName(entity.getChildren(), refNames);
                break;
            }
        }
        return refNames;
    }

    private void getRefMappingName(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject curParent, Vector refDataElementByDisplayName,
                                   Hashtable refDataElement, int aggregateFieldStatus) {

        Hashtable groupe = new Hashtable();
        Vector ref = new Vector();
        getRefXIndex(tableRelatedData, table, curParent, refDataElementByDisplayName, refDataElement, groupe, ref, aggregateFieldStatus);
        getRowGroup(tableRelatedData, groupe, ref);
        getSimpleComponentLogic(table, getRefDataElementByBLQualifyName(refDataElementByDisplayName, new Vector()));
    }

    /**
     * index is taken once from the original curParent, but curParent is reassigned on each pass.
     * Each later group at this level is therefore resolved against the panel returned for the one
     * before it.
     */
    private void getRefXIndex(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject curParent,
                              Vector children, Hashtable refDataElement, Hashtable groupe, Vector ref, int aggregateFieldStatus) {
        Vector all = new Vector();
        Vector simpleFields = new Vector();
        Vector groups = new Vector();
        createSimpleField(children, all, groups, simpleFields, new Vector());
        getSpecOption(tableRelatedData, curParent, all, aggregateFieldStatus);
        Vector index = getRefClmIndex(curParent);
        for (int i = 0; i < groups.size(); i++) {
            GroupInfo groupInfo = (GroupInfo) groups.elementAt(i);
            curParent = getRelatedTableCells(tableRelatedData, curParent, groupInfo, index, refDataElement, groupe, ref);
            getRefXIndex(tableRelatedData, table, curParent, groupInfo.getChildren(), refDataElement, groupe, ref, aggregateFieldStatus);
        }
    }

    private JetRptObject getRelatedTableCells(TableRelatedData tableRelatedData, JetRptObject curParent,
                                              GroupInfo groupInfo, Vector index, Hashtable refDataElement, Hashtable groupe, Vector ref) {
        JetRptNewTable table = tableRelatedData.table;
        JetRptTableGroup groupPanel = null;
        JetRptTableGroup sample = null;
        sample = (JetRptTableGroup) refDataElement.get(groupInfo);
        // action status 1 means the group is to be added
        if (groupInfo.getActionStatus() != 1) {
            // An existing group needs a template group in refDataElement. Without one the step is
            // traced and this level is skipped with curParent unchanged.
            if (sample == null) {
                JRLog.trace(6, new Exception("GroupInfo operation is not to add, " + groupInfo.toString() + " .Template has no corresponding group."));
                return curParent;
            }

            // index holds only the groups directly under curParent. A sample outside it sits
            // deeper in the template, so it is reached by walking up from the first direct group.
            if (!index.contains(sample)) {
                Vector renderTypes = getRenderType(sample, groupInfo);
                GroupInfo parent = null;
                JetRptTableGroup findTableGroup = null;
                if (index.size() > 0) {
                    findTableGroup = (JetRptTableGroup) index.elements().nextElement();
                    parent = (GroupInfo) getResourceEntity(refDataElement, findTableGroup);
                }
                if (findTableGroup != null) {
                    JetRptTableGroup dataSourceName = getDataSourceName(table, sample, renderTypes.size(), findTableGroup, true, tableRelatedData.studioMode);
                    JetRptTableGroup tempGroupPanel = findTableGroup;
                    // Walks one parent up per render type, deepest entity first. With renderTypes
                    // [g, c1, c2], c2 maps to the parent of findTableGroup, c1 to the one above
                    // that, and g to the one above that again, which becomes dataSourceName.
                    for (int i = renderTypes.size() - 1; i >= 0; i--) {
                        GroupInfo rightEntity = (GroupInfo) renderTypes.elementAt(i);
                        tempGroupPanel = (JetRptTableGroup) tempGroupPanel.getParent();
                        dataSourceName = tempGroupPanel;
                        refDataElement.put(rightEntity, dataSourceName);
                    }
                    groupPanel = changeInlinePanelStatus(dataSourceName, groupInfo);
                }
            } else {
                // A reused template group loses its group filters before its status is changed.
                getSortContainer(sample);
                groupPanel = changeInlinePanelStatus(sample, groupInfo);
            }
            getObjectType(tableRelatedData, groupPanel, groupInfo);
            curParent = groupPanel;
        } else {
            // A group being added gets its name field set to bold and to the first horizontal
            // alignment name.
            DisplayFieldInfo groupFieldInfo = groupInfo.getGroupFieldInfo();
            groupFieldInfo.setProperty("Bold", "true");
            groupFieldInfo.setProperty("HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);
            // If curParent already has a pending group to add, the new one is keyed by its
            // GroupInfo parent instead. Nested new groups therefore form a chain that is followed
            // after each panel is created.
            Object parent = groupe.get(curParent);
            if (parent != null) {
                groupe.put(groupInfo.getParent(), groupInfo);
                ref.add(groupInfo.getParent());
            } else {
                groupe.put(curParent, groupInfo);
                ref.add(curParent);
            }
        }
        return curParent;
    }

    /**
     * Starts with groupInfo and adds each first child group while the group found from sample has
     * the same instance name. Names are compared with ==, so only the identical String reference
     * matches.
     */
    private Vector getRenderType(JetRptTableGroup sample, GroupInfo groupInfo) {
        Vector renderTypes = new Vector();
        renderTypes.add(groupInfo);
        GroupInfo parent = getResourceByName(groupInfo);
        while (parent != null) {
            JetRptTableGroup find = error(sample);
            if (find != null && parent.getInstName() == find.getInstNameDirectly()) {
                renderTypes.add(parent);
            } else {
                break;
            }
            parent = getResourceByName(parent);
        }
        return renderTypes;
    }

    private GroupInfo getResourceByName(GroupInfo entity) {
        Vector anotherChildren = entity.getChildren();
        for (int j = 0; j < anotherChildren.size(); j++) {
            if (anotherChildren.elementAt(j) instanceof GroupInfo) {
                return (GroupInfo) anotherChildren.elementAt(j);
            }
        }
        return null;
    }

    /**
     * Reverse lookup by value, linear over all keys. With several matches, the key returned
     * depends on Hashtable order. null means no match.
     */
    private Object getResourceEntity(Hashtable refs, Object cur) {
        Enumeration en = refs.keys();
        while (en.hasMoreElements()) {
            Object key = en.nextElement();
            Object temp = refs.get(key);
            if (temp.equals(cur))
                return key;
        }
        return null;
    }

    private void getResourceNameInUpperCase(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject tableInfo,
                                            Vector refDataElementByDisplayName, Hashtable refDataElement) {
        Hashtable relationTable = new Hashtable();
        Vector ref = new Vector();
        getRowHeight(tableRelatedData, tableInfo, refDataElementByDisplayName, refDataElement, relationTable, ref);
        getRightBorder(tableRelatedData, relationTable, ref);
        getSimpleComponentLogic(table, getRefDataElementByBLQualifyName(refDataElementByDisplayName, new Vector()));
    }

    private void getRightBorder(TableRelatedData tableRelatedData, Hashtable relationTable, Vector ref) {
        Vector temp = new Vector();
        for (int i = 0; i < ref.size(); i++) {
            Object obj = ref.get(i);
            if (obj instanceof JetRptObject) {
                GroupInfo refEntity = (GroupInfo) relationTable.get(obj);
                JetRptTableGroup groupPanel = null;
                String displayName = refEntity.getGroupFieldInfo().getDisplayName();
                // A missing or blank display name falls back to the field name.
                if (displayName == null || displayName.trim().length() == 0) {
                    displayName = refEntity.getGroupFieldInfo().getFieldName();
                }
                groupPanel = getChildren((JetRptObject) obj, refEntity.getGroupFieldInfo().getFieldName(),
                        refEntity.getGroupFieldInfo().getBLName(), true, -1, true, refEntity.getGroupNameLocation(),
                        displayName, refEntity.getGroupFieldInfo());
                if (tableRelatedData.studioMode)
                    processStudioTableGroup(tableRelatedData.table, groupPanel);
                temp.add(groupPanel);
                getOperands(tableRelatedData, temp);
                temp.clear();
                getSelectStartPosition(groupPanel);
                changeInlinePanelStatus(groupPanel, refEntity);
                if (relationTable.get(refEntity) != null) {
                    relationTable.put(groupPanel, relationTable.get(refEntity));
                }
                int index = ref.indexOf(refEntity);
                if (index != -1) {
                    ref.remove(index);
                    ref.add(index, groupPanel);
                }
            }
        }
    }

    /**
     * Creates the pending groups recorded in relationTable and ref, in ref order. Only
     * JetRptObject keys are processed. A GroupInfo key becomes processable once its parent is
     * created and swapped into ref, so a parent must come before its nested group in ref.
     */
    private void getRowGroup(TableRelatedData tableRelatedData, Hashtable relationTable, Vector ref) {
        DataSet dataSet = tableRelatedData.dataSet;
        JetRptTableRowObject gp = null;
        Hashtable rel = new Hashtable();
        JetRptTableGroup child = null;
        Vector temp = new Vector();
        for (int i = 0; i < ref.size(); i++) {
            Object obj = ref.get(i);
            if (obj instanceof JetRptObject) {
                GroupInfo refEntity = (GroupInfo) relationTable.get(obj);
                gp = (JetRptTableRowObject) refEntity.getFirstVisibleRow();
                child = getRowInfo(tableRelatedData, (JetRptObject) obj, refEntity, dataSet, gp);
                // Moves a nested pending group from its GroupInfo key to the newly created panel.
                if (relationTable.get(refEntity) != null) {
                    relationTable.put(child, relationTable.get(refEntity));
                }
                // A group whose name sits on row location 1 and that is created with the group
                // name is deferred. Its name field needs the header row of the last created group.
                if (refEntity.getGroupNameRowLocation() != 1 || !refEntity.doseCreateWithGroupName()) {
                    getObjectType(tableRelatedData, child, refEntity);
                    temp.add(child);
                    getOperands(tableRelatedData, temp);
                    temp.clear();

                } else
                    rel.put(child, refEntity);

                // Swapping the GroupInfo for the created panel in place lets this loop reach it at
                // its later index.
                int index = ref.indexOf(refEntity);
                if (index != -1) {
                    ref.remove(index);
                    ref.add(index, child);
                }

                if (tableRelatedData.studioMode)
                    processStudioTableGroup(tableRelatedData.table, child);
            }
        }
        // refRow is the first header of the last group made in the loop above. It stays null when
        // no group was created.
        JetRptTableRowObject refRow = null;
        if (child != null) {
            refRow = (JetRptTableRowObject) child.getHeaders().elementAt(0);
        }

        // Hashtable order is unspecified, so deferred groups are finished in no fixed order.
        Enumeration en = rel.keys();
        while (en.hasMoreElements()) {
            Object key = en.nextElement();
            child = (JetRptTableGroup) key;
            GroupInfo refEntity = (GroupInfo) rel.get(key);
            JetRptSystemField componentInfo = createFieldInfo(tableRelatedData, child, true, refEntity.getGroupFieldInfo(), refRow);
            // Without a group column the name field gets DataEvaluationSetting 1.
            if (componentInfo != null && !refEntity.isCreateGroupColumn()) {
                ((JetEnumeration) componentInfo.nameToProperty("DataEvaluationSetting")).set(new Integer(1));
            }
            getObjectType(tableRelatedData, child, refEntity);
            temp.add(child);
            getOperands(tableRelatedData, temp);
            temp.clear();
            getSelectStartPosition(child);

        }
    }

    private void getRowHeight(TableRelatedData tableRelatedData, JetRptObject curParent, Vector refDataElementByDisplayName,
                              Hashtable refDataElement, Hashtable relationTable, Vector ref) {
        Vector index = getRowIndex(refDataElementByDisplayName);
        Vector refIndex = getRefClmIndex(curParent);
        for (int i = 0; i < index.size(); i++) {
            GroupInfo refEntity = (GroupInfo) index.elementAt(i);
            curParent = getRelatedTableCells(tableRelatedData, curParent, refEntity, refIndex, refDataElement, relationTable, ref);
            getRowHeight(tableRelatedData, curParent, refEntity.getChildren(), refDataElement, relationTable, ref);
        }
    }

    private Vector getRowIndex(Vector children) {
        Vector temp = new Vector();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof GroupInfo) {
                temp.add(obj);
            }
        }
        return temp;
    }

    private JetRptTableGroup getRowInfo(TableRelatedData tableRelatedData, JetRptObject curParent, GroupInfo refEntity,
                                        DataSet dataSet, JetRptTableRowObject gp) {
        JetRptTableGroup child;
        getRowNum(tableRelatedData.table, curParent);
        child = getCurKey(curParent, refEntity.getGroupFieldName(), refEntity.getBLName());
        JetRptTableColumn nextEntity = getSelectN(tableRelatedData.table, child, -1);
        String p = "true";
        if (refEntity.isCreateGroupColumn()) {
            p = "false";
        }
        getGroupPanelBelongsto(nextEntity, p, false);
        getShowSummaryColumn(tableRelatedData, tableRelatedData.table, child, refEntity, gp);
        if (refEntity.getGroupNameRowLocation() != 1)
            getSelectStartPosition(child);
        child = changeInlinePanelStatus(child, refEntity);
        return child;
    }

    /**
     * Row 0 belongs to the table itself. A group at level n uses row n + 1.
     */
    private void getRowNum(JetRptNewTable table, JetRptObject curParent) {
        int row;
        if (curParent.equals(table))
            row = 0;
        else
            row = ((JetRptTableGroup) curParent).getGroupLevel() + 1;
        getDatabase(table, row, -1, 1);
    }

    private JetRptTableColumn getSelectN(JetRptNewTable table, JetRptTableGroup child, int currentGroup) {
        JetRptTableColumn panel = null;
        JetRptObject parent = getDefaultFormat(child);
        Vector numbers = table.getTableColumns();
        Vector groupPanels = table.getTableGroupColumns();
        // index is the position of the last group column among all table columns, or -1 when there
        // are none.
        int index = -1;
        if (groupPanels.size() > 0) {
            Object gp = groupPanels.elementAt(groupPanels.size() - 1);
            index = numbers.indexOf(gp);
        }
        if (parent instanceof JetRptTableGroup) {
            if (currentGroup >= 0) {
                panel = getAggFunction(table, currentGroup, true, table.getDefaultColumnWidth(), 0, child, false, false);
            } else {
                Vector groups = table.getTableGroupColumns((JetRptTableGroup) parent);
                JetRptObject refObj = null;

                if (groups.size() > 0)
                    refObj = (JetRptObject) groups.elementAt(0);
                // A parent group that already has group columns gets the new one at its first
                // group column. Otherwise it goes after the last group column.
                int rightBorder = table.getColumnIndex(refObj);

                if (rightBorder >= 0) {
                    panel = getAggFunction(table, rightBorder, true, table.getDefaultColumnWidth(), 0, child, false, false);
                } else {
                    panel = getAggFunction(table, index, false, table.getDefaultColumnWidth(), 0, child, false, false);
                }

                // This is fetched again after the insert. elementAt(0) needs at least one group
                // column under parent.
                groups = table.getTableGroupColumns((JetRptTableGroup) parent);
                int start = numbers.indexOf(groups.elementAt(0));

                IntVector indices = new IntVector();
                Vector bindingSet = new Vector();

                // Collects group-column positions from the parent's first group column up to
                // index, then adds index + 1, with the new panel first in bindingSet. With start
                // 2, index 4, and group columns at 2 and 4, indices is {2, 4, 5} and bindingSet is
                // [panel, col2, col4].
                for (int k = start; k <= index; k++) {
                    if (numbers.elementAt(k) instanceof JetRptTableGroupColumn) {
                        indices.addElement(k);
                        bindingSet.add((JetRptTableGroupColumn) numbers.elementAt(k));
                    }
                }
                indices.addElement(index + 1);
                bindingSet.add(0, (JetRptTableGroupColumn) panel);

                getDataContainerType(table, indices, bindingSet);
            }
        } else {
            if (currentGroup >= 0) {
                panel = getAggFunction(table, currentGroup, true, table.getDefaultColumnWidth(), 0, child, false, false);
            } else if (index < 0) {
                panel = getAggFunction(table, 0, true, table.getDefaultColumnWidth(), 0, child, false, false);
            } else {
                panel = getAggFunction(table, index, false, table.getDefaultColumnWidth(), 0, child, false, false);
            }
        }
        return panel;
    }

    private void getSelectStartPosition(JetRptTableGroup child) {
        getSelectType(child, true);
    }

    /**
     * Gathers the group's own header and footer rows. With find set, it also adds the headers of
     * its group columns, each only once. A null child list counts as empty.
     */
    private void getSelectType(JetRptTableGroup child, boolean find) {

        JetRptNewTable table = getTable(child);
        Vector toEnable = new Vector();
        Vector childList = child.getChildren();
        if (childList == null)
            childList = new Vector();
        for (int i = 0; i < childList.size(); i++) {
            Object sub = childList.elementAt(i);
            if (sub instanceof JetRptTableGroupHeader || sub instanceof JetRptTableGroupFooter) {
                toEnable.add(sub);
            }
        }
        if (find) {
            Vector headers = null;
            Vector header = table.getTableGroupColumns(child);
            headers = new Vector();
            for (int i = 0; i < header.size(); i++) {
                JetRptTableGroupColumn group = (JetRptTableGroupColumn) header.get(i);
                Vector cur = getHeaders(group);
                for (int j = 0; j < cur.size(); j++) {
                    Object obj = cur.elementAt(j);
                    if (!toEnable.contains(obj))
                        toEnable.add(obj);
                }
            }
        }
        getSuppressed(table, toEnable);
    }

    /**
     * Existing headers and footers are reused by position, and extra infos create new rows.
     * Surplus existing rows are left untouched.
     */
    private void getShowSummaryColumn(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptTableGroup parent,
                                      GroupInfo refEntity, JetRptTableRowObject gp) {
        Vector headers = getSortInfos(parent);
        Vector b = refEntity.getHeaderInfos();
        for (int k = 0; k < b.size(); k++) {
            JetRptTableRowObject panel = null;
            HeaderInfo display = (HeaderInfo) b.elementAt(k);
            if (k >= headers.size()) {
                panel = getDataContainer(tableRelatedData, parent, k, false, null, !refEntity.isCreateGroupColumn());
            } else {
                panel = (JetRptTableRowObject) headers.elementAt(k);
            }
            getPresentationName(table, panel, display);
            // Only the first header carries the group name field, and only when the name is not on
            // row location 1.
            if (k == 0 && refEntity.doseCreateWithGroupName() && refEntity.getGroupNameRowLocation() != 1) {
                JetRptSystemField componentInfo = createFieldInfo(tableRelatedData, parent, refEntity.doseCreateWithGroupName(), refEntity.getGroupFieldInfo(),
                        gp);
                if (componentInfo != null && !refEntity.isCreateGroupColumn() && (refEntity.getActionStatus() == 1))
                    ((JetEnumeration) componentInfo.nameToProperty("DataEvaluationSetting")).set(new Integer(1));
            }
        }

        Vector footers = getSortType(parent);
        Vector temp = refEntity.getFooterInfos();
        for (int i = 0; i < temp.size(); i++) {
            JetRptTableRowObject footer = null;
            FooterInfo info = (FooterInfo) temp.elementAt(i);
            if (i >= footers.size()) {
                // New footers are appended after all current children of parent.
                footer = getDataContainerLogic(tableRelatedData.dataSet, parent, parent.getChildren().size(), false, !refEntity.isCreateGroupColumn());
            } else {
                footer = (JetRptTableRowObject) footers.elementAt(i);
            }
            getProperty(table, footer, info);

        }
    }

    /**
     * Panels past the length of the group chain are passed to getGridWidth, from the last one
     * down. With 4 panels and a chain of 2, panels 3 and 2 are handled.
     */
    private void getSimpleComponentLogic(JetRptNewTable table, Vector refElements) {
        Vector groupPanels = table.getGroupPanels();
        if (groupPanels.size() > refElements.size()) {
            for (int i = groupPanels.size() - 1; i >= refElements.size(); i--) {
                getGridWidth(table, (JetRptTableGroup) groupPanels.get(i), true);
            }
        }
    }

    private void getSortContainer(JetRptTableGroup child) {
        Vector childList = child.getChildren();
        for (int i = 0; i < childList.size(); i++) {
            JetRptObject sub = (JetRptObject) childList.elementAt(i);
            if (sub instanceof JetRptGroupFilter)
                basicComponentLogic.remove(sub);
        }
    }

    private Vector getSortInfos(JetRptTableGroup parent) {
        Vector headers = new Vector();
        Vector tempList = parent.getChildren();
        for (int j = 0; j < tempList.size(); j++) {
            JetRptObject temp = (JetRptObject) tempList.elementAt(j);
            if (temp instanceof JetRptTableGroupHeader)
                headers.add(temp);
        }
        return headers;
    }

    private Vector getSortType(JetRptTableGroup parent) {
        Vector footers = new Vector();
        Vector childList = parent.getChildren();
        for (int j = 0; j < childList.size(); j++) {
            JetRptObject obj = (JetRptObject) childList.elementAt(j);
            if (obj instanceof JetRptTableGroupFooter) {
                JetRptTableRowObject temp = (JetRptTableGroupFooter) obj;
                footers.add(temp);
            }
        }
        return footers;
    }

    private class TableRelatedData {
        private IReport report;
        private JetRptNewTable table;
        private DataSet dataSet;
        private DataSet otherDataSet;
        /**
         * When set, every created group is also passed to processStudioTableGroup.
         */
        private boolean studioMode = false;
    }

}
