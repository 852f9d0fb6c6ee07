package jet.reportLogic.objectLogic;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.naming.EnumerationConstant;
import jet.report.JetRptSystemField;
import jet.report.JetRptTitleTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TransferTableInfo;

/**
 * Turns a TableInfo tree into flat group, detail, header and footer lists, picks a layout code 0
 * to 4 from them, and places group names and summary columns by column index.
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	// 用分组列替换原来的列，并在分组头所在行插入一行放置分组单元格。
	private JetRptTableColumn isFromBl(JetRptNewTable table, JetRptTableColumn column, JetRptTableGroup group,
			JetRptTableGroupHeader header, Vector columns) {
		JetRptTableGroupColumn groupColumn = new JetRptTableGroupColumn(group);
		JetContainable parent = column.getParent();
		getSqlType(groupColumn, column);
		// The index is read before the old column is removed, so the group column takes the old
		// column's exact position in the parent.
		int index = columns.indexOf(column);
		ObjectLogicFactory.getBasicComponentLogic().add(parent, groupColumn, index);
		// Visibility and its change-by rule are copied from the old column before that column is
		// removed.
		groupColumn.getInvisible().loadFullChangeBy(column.hide.saveFullChangeBy());
		groupColumn.getInvisible().set(column.hide.get());
		ObjectLogicFactory.getBasicComponentLogic().remove(column);
		header.setInline(false);
		getGroupNameRowLocation(header.nameToProperty("inline"), "false", true);
		getGroupPanelBelongsto(header, "true", true);

		JetRptTableCell firstCell = null;
		Vector headerCells = header.getTableCells();
		if (headerCells.size() > 0) {
			firstCell = (JetRptTableCell) headerCells.elementAt(0);
		}
		if (firstCell != null) {
			// 第一个单元格里的系统字段不再重复
			Vector systemFields = new Vector();
			ObjectLogicFactory.getBasicComponentLogic()
					.getAllPosterityComponentByClass(firstCell, JetRptSystemField.class, systemFields);
			for (int i = 0; i < systemFields.size(); i++) {
				JetProperty repeat = ((JetRptSystemField) systemFields.elementAt(i)).nameToProperty("Repeat");
				if (repeat != null) {
					repeat.setUnitValue("false");
				}
			}
		}

		// The header's row index is looked up before the grid row is inserted at that index.
		int rowIndex = table.getAllRows().indexOf(header);
		table.getTabular().insertGridRow(rowIndex, true);
		getId(table, null);
		JetRptTableCell groupCell = table.getTableCell(func(table, group, rowIndex, groupColumn));
		Vector rowCells = table.getTableCells(header);
		// The group cell is taken out, so only the other cells of the header row are passed to
		// getSuppressed.
		rowCells.remove(groupCell);
		getSuppressed(table, rowCells);
		if (firstCell != null) {
			Hashtable properties = exportToDHTML(firstCell);
			// JoiningMerge is dropped from the copied first-cell properties, so the copy cannot
			// override the true value set below.
			properties.remove("JoiningMerge");
			getProperties(groupCell, properties);
		}
		getGroupNameRowLocation(groupCell.nameToProperty("JoiningMerge"), "true", false);
		// The header's back color is used only when the group cell has none of its own.
		if (groupCell.backColor.get() == null) {
			groupCell.backColor.set(header.backColor.get());
			ObjectLogicFactory.getViewLogic().setProperty(groupCell, groupCell.backColor);
		}
		return groupColumn;
	}

	@Override
	public int[] getTableWidthHeight(JetRptNewTable table, boolean flag) {
		int pixels[] = new int[2];
		int height = 0;
		int width = 0;

		// When flag is true the stored width and height are returned as they are; otherwise
		// visible rows and columns are summed and borders are added.
		if (flag) {
			// 水平布局时宽高互换
			if (table.horizontal.booleanValue()) {
				pixels[0] = table.height.getUnit();
				pixels[1] = table.width.getUnit();
			} else {
				pixels[0] = table.width.getUnit();
				pixels[1] = table.height.getUnit();
			}

		} else {                     
			Vector rows = table.getAllRows();
			Vector columns = table.getTableColumns();
			for (Iterator it = rows.iterator(); it.hasNext();) {
				JetRptTableRowObject row = (JetRptTableRowObject) it.next();
				// Rows for which getGroupPanels returns true add no height.
				if (getGroupPanels(row)) {
					continue;
				}
				height += row.height.getUnit();
			}
			for (Iterator iter = columns.iterator(); iter.hasNext();) {
				JetRptTableColumn column = (JetRptTableColumn) iter.next();
				if (column.isInvisible()) {
					continue;
				}
				width += column.getWidth().getUnit();
			}

			// 水平布局时宽高互换
			if (table.horizontal.booleanValue()) {
				pixels[0] = height;
				pixels[1] = width;
			} else {
				pixels[0] = width;
				pixels[1] = height;
			}
			
			// Borders are added after the swap, so borders 2 and 3 always go to pixels[0] and
			// borders 0 and 1 to pixels[1]. Example: columns 100 and 50, rows 20 and 20, every
			// border 1: vertical gives {152, 42}, horizontal gives {42, 152}.
			pixels[0] += getTableBorderWidth(table, 2)
						+ getTableBorderWidth(table, 3);
			pixels[1] += getTableBorderWidth(table, 0)
						+ getTableBorderWidth(table, 1);
		}
		return pixels;
	}	

	@Override
	public DisplayFieldInfo getComponentTitleInfo(JetRptNewTable comp) {
		JetRptTitleTextField title = comp.getTitleObject();
		if (title != null) {
			return ObjectLogicFactory.getSimpleComponentLogic().createFieldInfo(title, null);
		}
		// Returns null when the table has no title object.
		return null;
	}

	@Override
	public TransferTableInfo getTranferedTableInfo(JetRptNewTable table) {
		TransferTableInfo tableInfo = new TransferTableInfo(getTableInfo(table));
		// 取出表格标题
		tableInfo.setTitleObjInfo(getComponentTitleInfo(table));
		return tableInfo;
	}
	
	/**
	 * Holds the working lists for one table. The groups list keeps visit order, so index 0 is the
	 * outermost group and the code treats the last entry as innermost.
	 */
	private class TableContents {
		Vector groups = new Vector(); // GroupInfo
		Vector details = new Vector(); // DetailInfo
		Vector mergeables = new Vector(); // DisplayFieldInfo
		Vector headers = new Vector(); // HeaderInfo
		Vector footers = new Vector(); // FooterInfo

		Vector inherited = new Vector(); // DisplayFieldInfo

		int maxDetailFields = 0; // DetailInfo中最多的字段数。

		// 为1时汇总列的序号后移一位
		int summaryShift = 0;
		// 布局方式，取值0到4
		int layoutType = 0;

		boolean allDetailsHidden = false; // 明细是否全部隐藏。
		// 第一个分组是否创建分组列
		boolean firstGroupCreatesColumn = false;
	}

	private TableContents isHorizontal(TableInfo tableInfo) {
		TableContents parent = isIndentGroupName(tableInfo);
		// 加入表头的所有字段。
		parent.mergeables.addAll(isMergable(tableInfo.getHeaderInfos()));
		// 加入表尾的所有字段。
		parent.mergeables.addAll(isNot(tableInfo.getFooterInfos(), false));
		// 取出布局方式
		parent.layoutType = isSpecialLayout(tableInfo, parent);
		// 确定分组名字所在的容器。
		isInline(parent);
		// 将分组字段放入表头
		parent.inherited = isInheritDataSet(tableInfo, parent.groups);
		return parent;
	}

	private TableContents isIndentGroupName(TableInfo tableInfo) {
		Vector contents = tableInfo.getChildren();
		TableContents parent = new TableContents();
		for (int i = 0; i < contents.size(); i++) {
			Object obj = contents.elementAt(i);
			if (obj instanceof DetailInfo) {
				parent.details.add(obj);
				// maxDetailFields is the largest field count of any single detail, including
				// details inside nested groups.
				if (((DetailInfo) obj).getDisplayInfos().size() > parent.maxDetailFields) {
					parent.maxDetailFields = ((DetailInfo) obj).getDisplayInfos().size();
				}
			} else if (obj instanceof GroupInfo) {
				// 递归取出分组内容。
				isTitle((GroupInfo) obj, parent);
			}
		}
		
		parent.headers.addAll(tableInfo.getHeaderInfos());
		parent.footers.addAll(tableInfo.getFooterInfos());
		return parent;
	}
 
	private Vector isInheritDataSet(TableInfo doc, Vector groups) {
		Vector inheritedField = new Vector(); // DisplayFieldInfo
		HeaderInfo topHeader = doc.getHeaderInfo();
		// Without a top header no title fields are made and the returned list is empty.
		if (topHeader != null) {
			// 为每个分组在表头创建一个标题字段。
			for (int j = 0; j < groups.size(); j++) {
				DisplayFieldInfo groupNameField = ((GroupInfo) groups.elementAt(j)).getGroupFieldInfo();
				String displayText = groupNameField.getDisplayName();
				// A blank display name falls back to the field name.
				if (displayText == null || displayText.trim().length() == 0) {
					displayText = groupNameField.getFieldName();
				}
				DisplayFieldInfo copyInfo = new DisplayFieldInfo(null, null, displayText, null,
						groupNameField.getWidth(), groupNameField.getHeight(), 0, 0);
				copyInfo.setFieldType(9);
				copyInfo.setProperties(insertGridColumn(groupNameField));
				// Title j uses column index j, the same index isSpecialLayout gives group j, so
				// group columns take indices 0 to groups-1.
				copyInfo.setRefClmIndex(j);
				copyInfo.setTitle(true);
				topHeader.addDisplayInfo(copyInfo);
				inheritedField.add(copyInfo);
			}
		}
		return inheritedField;
	}

	private void isInline(TableContents parent) {
		Vector groups = parent.groups;
		HeaderInfo nameField = null;
		// 从最里层的分组开始处理。
		for (int i = groups.size() - 1; i >= 0; i--) {
			
			// The loop runs innermost first because nameField is set only by the last group and
			// the outer groups reuse it. If the last group skips that branch, nameField stays
			// null, and isKeepOthers ignores a null container.
			GroupInfo group = (GroupInfo) groups.elementAt(i);
			
			// 分组创建分组列，并且合并分组头
			if (group.isCreateGroupColumn() && group.isCombineGroupHeader()) {
				if (parent.allDetailsHidden) {
					// 最里层的分组
					if (i == groups.size() - 1) {

						// 没有表头时创建一个，用来放分组字段。
						if (group.getHeaderInfos().size() == 0) {
							group.addChild(new HeaderInfo(group.getGroupFilterInfos()));
						}
						nameField = group.getHeaderInfo(0);
						isTableCellKeyProp(group.getFooterInfos(), true);
					} else { // 其余层分组隐藏表头
						isSummary(group.getHeaderInfos(), true);
					}
					if (group.doseCreateWithGroupName()) {
						group.setGroupNameContainer(nameField);
					}
				} else {
					isSummary(group.getHeaderInfos(), true);

					// 分组名字放在第一个明细中。
					if (parent.details.size() > 0) {
						// With no details, no name container is set here.
						DetailInfo contianer = (DetailInfo) parent.details.elementAt(0);
						if (group.doseCreateWithGroupName()) {
							group.setGroupNameContainer(contianer);
						}
					}
				}
			} else {
				// 分组名字放在分组的第一个表头中，没有时创建一个。
				Vector headers = group.getHeaderInfos();
				HeaderInfo headerInfo = null;
				if (headers.size() == 0) {
					headerInfo = new HeaderInfo(group.getGroupFilterInfos());
					group.addChild(headerInfo);
				} else {
					headerInfo = (HeaderInfo) headers.elementAt(0);
				}

				if (group.doseCreateWithGroupName()) {
					group.setGroupNameContainer(headerInfo);
				}
			}
		}
	}

	private void isInvisible(TableContents parent) {
		Vector groups = parent.groups;
		Object groupContainer = null;

		// 将分组字段移到分组名字所在的容器中。
		for (int i = groups.size() - 1; i >= 0; i--) {
			// Groups are handled innermost first and each name field is inserted at position 0, so
			// in a shared container the outermost group's field ends up first.
			GroupInfo group = (GroupInfo) groups.elementAt(i);
			if (group.doseCreateWithGroupName()) {
				group.getGroupFieldInfo().setFieldType(37);
				isKeepOthers(group, group.getGroupNameContainer());
			}
		}
	}

	private void isKeepOthers(GroupInfo group, Object contianer) {
		if (group.doseCreateWithGroupName() && contianer != null) {

			DisplayFieldInfo groupNameField = group.getGroupFieldInfo();
			groupNameField.setProperty("LogicColumn", "2");

			// The field is detached from its old header or footer before it is inserted; a parent
			// of any other type is left unchanged.
			Object parent = groupNameField.getParent();
			if (parent != null) {
				if (parent instanceof HeaderInfo) {
					((HeaderInfo) parent).removeDisplayInfo(groupNameField);
				} else if (parent instanceof FooterInfo) {
					((FooterInfo) parent).removeDisplayInfo(groupNameField);
				}
			}
			if (contianer instanceof HeaderInfo) {
				((HeaderInfo) contianer).addDisplayInfo(0, groupNameField);
			} else if (contianer instanceof DetailInfo) {
				((DetailInfo) contianer).addDisplayInfo(0, groupNameField);
			}
		}
	}

	// 获取所有header的字段。
	private Vector isMergable(Vector headers) {
		Vector mergables = new Vector();
		for (int i = 0; i < headers.size(); i++) {
			HeaderInfo header = (HeaderInfo) headers.elementAt(i);
			mergables.addAll(header.getDisplayInfos());
		}
		return mergables;
	}

	// 获取所有footer的字段。
	private Vector isNot(Vector footers, boolean greatSummaryJustUse) {
		Vector mergables = new Vector();
		for (int i = 0; i < footers.size(); i++) {
			FooterInfo footer = (FooterInfo) footers.elementAt(i);
			mergables.addAll(footer.getDisplayInfos());

			int index = 0;
			for (index = 0; index < footer.getDisplayInfos().size(); index++) {
				DisplayFieldInfo field = footer.getDisplayInfo(index);
				if (field.isSummary()) {
					break;
				}
			}
		}
		return mergables;
	}

	// 返回布局方式（0到4），同时处理创建列的汇总字段。
	private int isSpecialLayout(TableInfo document, TableContents parent) {
		
		int result = 0;
		// 统计隐藏的明细
		Vector details = parent.details;
		
		int hideDetailCount = 0;
		// With no details, hideDetailCount and the size are both 0, so the table counts as having
		// all details hidden.
		for (int i = 0; details != null && i < details.size(); i++) {
			DetailInfo info = (DetailInfo) details.elementAt(i);
			String invisible = (String) info.getProperty("Invisible");
			if (invisible != null && invisible.equals("true")) {
				hideDetailCount++;
			}
		}
		// 明细全部隐藏
		if (hideDetailCount == details.size()) {
			parent.allDetailsHidden = true;
		}

		// 统计创建分组列和合并分组头的分组
		Vector groups = parent.groups;
		int groupCreate = 0;
		int groupHeaderMerge = 0;
		boolean groupCanMergable = true;
		boolean definNOSummaryInGroup = false;
		for (int i = 0; groups != null && i < groups.size(); i++) {
			GroupInfo info = (GroupInfo) groups.elementAt(i);
			if (info.isCreateGroupColumn()) {
				if (i == 0) {
					parent.firstGroupCreatesColumn = true;
				}
				groupCreate++;
			}
			if (info.isCombineGroupHeader()) {
				groupHeaderMerge++;
			}
			//设置序号
			info.getGroupFieldInfo().setRefClmIndex(i);
			
			// 最里层分组的表尾或其余分组的表头中有汇总字段时，分组不能合并
			if (!definNOSummaryInGroup) {
				Vector groupFields = isMergable(info.getHeaderInfos());
				groupFields.addAll(isNot(info.getFooterInfos(), true));
					
				Vector sumamrys = isStyleInherit(groupFields);
				int j;
				for (j = 0; j < sumamrys.size(); j++) {
					DisplayFieldInfo info1 = (DisplayFieldInfo) sumamrys.elementAt(j);
					if (info1.isSummary() && (i == groups.size() - 1 ? info1.getParent() instanceof FooterInfo
							: info1.getParent() instanceof HeaderInfo)) {
						break;
					}
				}
				if (j != sumamrys.size()) {
					groupCanMergable = false;
					definNOSummaryInGroup = true;
				}
				
			}
		}

		// 处理需要创建列的汇总字段
		Vector summaries = parent.mergeables;
		int summaryR = 0;
		int summaryColumn = 0;
		// 需要创建列的汇总字段
		Vector shiftSummaries = new Vector();
		// 位于表头的汇总字段个数
		int numberHeader = 0;
		// 汇总列的起始序号
		int refClmIndex = parent.groups.size() + parent.maxDetailFields;
		Hashtable refBases = new Hashtable();
		HeaderInfo topHeader = document.getHeaderInfo();
		Vector inherited = new Vector();
		for (int i = 0; summaries != null && i < summaries.size(); i++) {
			DisplayFieldInfo info = (DisplayFieldInfo) summaries.elementAt(i);
			if (info.isSummary()) {
				summaryR++;
				if (info.getParent() instanceof HeaderInfo) {
					numberHeader++;
				}
				if (info.getShowSummaryColumn() == 0) {
					summaryColumn++;
					shiftSummaries.add(info);
					// Summaries with the same function and summed field, ignoring case, share one
					// column. For example, "sum" on "amount" and "SUM" on "Amount" share a column,
					// and only the first of them creates a title in the top header.
					String base = info.getAggFunc().toUpperCase() + info.getSumOnFieldName().toUpperCase();
					Integer index = (Integer) refBases.get(base);
					// 汇总方式和汇总字段相同的汇总共用一列
					if(index != null){
						info.setRefClmIndex(index);
						DisplayFieldInfo containerTitle = info.getTitle();
						// In both branches the summary's own title is detached and cleared.
						if(containerTitle != null){
							horizontal(containerTitle.getParent(), containerTitle);
							info.setTitle(null);
						}
					}
					else{
						//否则就用当前列
						int currentIndex = refClmIndex ++;
						info.setRefClmIndex(currentIndex);
						//记录下基准值
						refBases.put(base, new Integer(currentIndex));
						
						DisplayFieldInfo title = info.getTitle();
						if(title != null){
							horizontal(title.getParent(), title);
							info.setTitle(null);
						}
						// 在表头创建该汇总列的标题字段
						DisplayFieldInfo copyInfo = new DisplayFieldInfo(null, null, info.getDisplayName(), null,
								info.getWidth(), info.getHeight(), info.getX(), info.getY());
						copyInfo.setFieldType(9);
						copyInfo.setProperties(insertGridColumn(info));
						copyInfo.setRefClmIndex(currentIndex);
						copyInfo.setTitle(true);
						copyInfo.setShowSummaryColumn(0);
						copyInfo.setProperty("LogicColumn", "2");
						
						topHeader.addDisplayInfo(copyInfo);
						inherited.add(copyInfo);
					}
				}
			}
		}
		
		parent.inherited.addAll(inherited);

		// 并非所有汇总都创建列且没有明细字段时，汇总列的序号后移一位
		if (shiftSummaries.size() != summaryR && parent.maxDetailFields == 0) {
			parent.summaryShift = 1;
			
			shiftSummaries.addAll(inherited);
			//序号后移一位
			for(int i = 0; i < shiftSummaries.size(); i++){
				DisplayFieldInfo info = (DisplayFieldInfo)shiftSummaries.elementAt(i);
				info.setRefClmIndex(info.getRefClmIndex() + 1);
			}
		}

		// 最后解析layout
		if (hideDetailCount == parent.details.size()) {

			if (groupCreate == parent.groups.size() && groupHeaderMerge == parent.groups.size()) {
				if (summaryR == summaryColumn) {
					if (groupCanMergable) {
						result = 3;
					} else {
						result = 4;
					}
				} else {
					result = 4;
				}
			} else {
				result = 4;
			}
			
		} else if (hideDetailCount == 0) {
			// With no details hidden, the result is 1 when all groups create columns, none merge,
			// and all summaries have columns with none in a header. It is 2 when all groups create
			// columns and merge and no summary has a column. It is 0 when no group creates a
			// column or merges and no summary has a column or sits in a header. With no groups the
			// first test already holds, so layout 0 needs at least one group.
			if (groupCreate == parent.groups.size()) {
				if (groupHeaderMerge == 0) {
					if (summaryR == summaryColumn && numberHeader == 0) {
						result = 1;
					} else {
						result = 4;
					}
				} else if (groupHeaderMerge == parent.groups.size()) {
					if (summaryColumn == 0) {
						result = 2;
					} else {
						result = 4;
					}

				} else {
					result = 4;
				}
			} else if (groupCreate == 0) {
				if (groupHeaderMerge == 0 && summaryColumn == 0 && numberHeader == 0) {
					result = 0;
				} else {
					result = 4;
				}
			} else {
				result = 4;
			}
		} else {
			// When some but not all details are hidden, the result is always 4.
			result = 4;
		}

		Vector groupList = parent.groups;
		// 布局3时隐藏最里层分组的表尾
		if (result == 3 && groupList.size() > 0) {
			GroupInfo latest = (GroupInfo) groupList.elementAt(groupList.size() - 1);
			isTableCellKeyProp(latest.getFooterInfos(), true);
		}
		return result;
	}

	// 返回其中的汇总字段。
	private Vector isStyleInherit(Vector fields) {
		Vector vct = new Vector();
		for (int i = 0; i < fields.size(); i++) {
			DisplayFieldInfo info = (DisplayFieldInfo) fields.get(i);
			if (info.isSummary()) {
				vct.add(info);
			}
		}
		return vct;
	}

	// 设置header是否隐藏和抑制。
	private void isSummary(Vector headers, boolean simpleOK) {
		for (int i = 0; i < headers.size(); i++) {
			HeaderInfo header = (HeaderInfo) headers.elementAt(i);
			if (simpleOK) {
				header.setProperty("Invisible", "true");
				header.setProperty("Suppressed", "true");
			} else {
				header.setProperty("Invisible", "false");
				header.setProperty("Suppressed", "false");
			}
		}
	}

	// 设置footer是否隐藏和抑制。
	private void isTableCellKeyProp(Vector footers, boolean simpleOK) {
		for (int i = 0; i < footers.size(); i++) {
			FooterInfo footer = (FooterInfo) footers.elementAt(i);
			if (simpleOK) {
				footer.setProperty("Invisible", "true");
				footer.setProperty("Suppressed", "true");
			} else {
				footer.setProperty("Invisible", "false");
				footer.setProperty("Suppressed", "false");
			}
		}
	}

	// 递归收集分组及其表头、表尾、明细。
	private void isTitle(GroupInfo group, TableContents parents) {
		// A group without a group column and with action status 1 gets the second entry of the
		// DataEvaluationSetting names.
		if (!group.isCreateGroupColumn() && group.getActionStatus() == 1) {
			group.getGroupFieldInfo().setProperty("DataEvaluationSetting",
					EnumerationConstant.DATA_EVALUATION_SETTING_NAMES[1]);
		}
		// The group is added before its children, so outer groups come before inner ones.
		parents.groups.add(group);
		parents.headers.addAll(group.getHeaderInfos());
		parents.footers.addAll(group.getFooterInfos());
		parents.mergeables.addAll(isMergable(group.getHeaderInfos()));
		parents.mergeables.addAll(isNot(group.getFooterInfos(), true));

		Vector childs = group.getChildren();
		for (int i = 0; i < childs.size(); i++) {
			Object obj = childs.elementAt(i);
			if (obj instanceof DetailInfo) {
				parents.details.add(obj);
				if (((DetailInfo) obj).getDisplayInfos().size() > parents.maxDetailFields) {
					parents.maxDetailFields = ((DetailInfo) obj).getDisplayInfos().size();
				}
			} else if (obj instanceof GroupInfo) {
				isTitle((GroupInfo) obj, parents);
			}
		}
	}
	
	// 将表头中的汇总字段及其标题移到新建的表头中
	private HeaderInfo isTrace(TableInfo tableInfo, HeaderInfo header){
		Vector headers = header.getDisplayInfos(); // DisplayFieldInfo
		HeaderInfo h = null;
		// The fields are walked last to first, so the moved summaries land in the new header in
		// reverse order, each followed by its title. When no summary is found, no header is added
		// and null is returned.
		for (int i = headers.size() - 1; i >= 0; i--) {
			DisplayFieldInfo info = (DisplayFieldInfo) headers.elementAt(i);
			if (info.isSummary()) {
				if(h == null){
					h = new HeaderInfo(new Vector());
					tableInfo.addHeaderInfo(h);
				}
				header.removeDisplayInfo(info);
				h.addDisplayInfo(info);
				DisplayFieldInfo title = info.getTitle();
				if(title != null){
					horizontal(title.getParent(), title);
					h.addDisplayInfo(title);
				}
			}
		}
		return h;
	}
}
