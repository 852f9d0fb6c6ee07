package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.ireport.IReport;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntVector;

/**
 * 表格逻辑的实现类
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
	private class TableRelatedData {
		private DataSet SEDU;
		private DataSet otherDataSet;
		private IReport report;
		private JetRptNewTable table;
		private boolean flag = false;
	}

	/**
	 * Places a group key field in a group row and its title in the table header row of the same
	 * column. Type 0 uses the first sorted group header, type 1 the row found by getColNum, and
	 * type 2 the first sorted header without splitting cells. If no row is found, both cells stay
	 * null and nothing is added.
	 */
	private void getColDesc(TableRelatedData data, JetRptTableGroup tableGroup, JetRptTableGroupColumn tableColumn,
			int type, String title, boolean evaluate, DisplayFieldInfo fieldInfo) {
		JetRptTableCell colDescCell = null;
		JetRptTableCell colDescCell2 = null;
		JetRptNewTable table = data.table;
		switch (type) {
		case 0:
			Vector headers = getSortInfos(tableGroup);
			JetRptTableGroupHeader header = null;
			if (headers.size() > 0) {
				header = (JetRptTableGroupHeader) headers.elementAt(0);
				JetRptTableGroupFooter footer = tableGroup.getFooters().size() > 0 ? (JetRptTableGroupFooter) tableGroup
						.getFooters().elementAt(0) : null;
				getColIndex(table, header, footer);
				JetRptTableHeader tableHeader = table.getTableHeader();
				int columnIndex = table.getColumnIndex(tableColumn);
				// When a column exists to the right, the key goes one column to the right and the
				// title stays in the group's own column. Otherwise both share the same column.
				if (table.getTableColumn(columnIndex + 1) != null) {
					getGroupPanelBelongsto(tableColumn, "true", false);
					colDescCell = getTableCell(table, table.getRowIndex(header), columnIndex + 1);
					colDescCell2 = getTableCell(table, table.getRowIndex(tableHeader), columnIndex);
				} else {
					colDescCell = getTableCell(table, table.getRowIndex(header), columnIndex);
					colDescCell2 = getTableCell(table, table.getRowIndex(tableHeader), columnIndex);
				}
			}
			break;
		case 1:
			JetRptTableRowObject tableRow = getColNum(tableGroup);
			if (tableRow != null) {
				int columnIndex = table.getColumnIndex(tableColumn);
				colDescCell = getTableCell(table, table.getRowIndex(tableRow), columnIndex);
				colDescCell2 = getTableCell(table, table.getRowIndex(table.getTableHeader()), columnIndex);
			}
			break;
		case 2:
			Vector headers2 = getSortInfos(tableGroup);
			if (headers2.size() > 0) {
				JetRptTableGroupHeader header1 = (JetRptTableGroupHeader) headers2.elementAt(0);
				int columnIndex = table.getColumnIndex(tableColumn);
				if (header1 != null) {
					colDescCell = getTableCell(table, table.getRowIndex(header1), columnIndex);
					colDescCell2 = getTableCell(table, table.getRowIndex(table.getTableHeader()), columnIndex);
				}
			}
			break;
		}
		if (colDescCell != null) {
			JetRptSystemField tempField = add();
			addField(colDescCell, tempField);
			String name;
			String groupBy;
			Hashtable properties = null;
			Hashtable marks = null;
			if (fieldInfo == null) {
				name = tableGroup.blColumnName.get();
				groupBy = tableGroup.groupBy.get();
			} else {
				name = tableGroup.blColumnName.get();
				groupBy = tableGroup.groupBy.get();
				properties = fieldInfo.getProperties();
				marks = fieldInfo.getMarks();
			}
			String displayName = fieldInfo == null ? null : fieldInfo.getDisplayName();
			Hashtable flags = fieldInfo == null ? null : fieldInfo.getFlags();
			getColumnIndex(data, name, groupBy, displayName, tempField, properties, marks, flags);
			tempField.nameToProperty("LogicColumn").setUnitValue("2");
			// A setting of 1 makes getComponentCurrentRenderer accept this field only while the
			// row holding its cell belongs to this group. Type 0 always gets 1, whatever evaluate
			// says.
			if (!evaluate || type == 0) {
				((JetEnumeration) tempField.nameToProperty("DataEvaluationSetting")).set(new Integer(1));
			}
			// The title field needs both a header cell and a non-null title. It is styled with the
			// key field's grid row so the two look alike.
			if (colDescCell2 != null && title != null) {
				JetRptField field = simpleComponentLogic.createSimpleField("", "", 9, 0);
				((JetRptTextField) field).text.set(title);
				Hashtable gridRow = insertGridRow(tempField);
				Hashtable widthRow = new Hashtable();
				borderWidth(field, gridRow, widthRow, null, false);
				addField(colDescCell2, field);
			}
		}
	}

	private void getColIndex(JetRptNewTable table, JetRptTableGroupHeader header, JetRptTableGroupFooter footer) {
		int rowIndex = table.getRowIndex(header);
		if (header != null || footer != null) {
			if (header != null) {
				Vector tableCells = getIReportOf(header);
				JetRptTableCell cell = null;
				for (int i = 0; i < tableCells.size(); i++) {
					cell = (JetRptTableCell) tableCells.elementAt(i);
					// Only cells spanning more than one row are handled, at this row and, if they
					// reach past it, at the next row.
					if (cell.getRowNum() > 1 && (cell.getYIndex() < rowIndex || cell.getYIndex() + cell.getRowNum() - 1 >= rowIndex)) {
						cell = getFieldType(table, cell, rowIndex, true);
					}
					if (null != cell && cell.getRowNum() > 1 && cell.getYIndex() + cell.getRowNum() - 1 > rowIndex) {
						getFieldType(table, cell, rowIndex + 1, true);
					}
				}
			}
			if (footer != null) {
				int rowIndex1 = table.getRowIndex(footer);
				Vector tableCells = getIReportOf(footer);
				JetRptTableCell cell = null;
				for (int i_cell = 0; i_cell < tableCells.size(); i_cell++) {
					cell = (JetRptTableCell) tableCells.elementAt(i_cell);
					if (cell.getRowNum() > 1 && (cell.getYIndex() < rowIndex1 || cell.getYIndex() + cell.getRowNum() - 1 >= rowIndex1)) {
						cell = getFieldType(table, cell, rowIndex1, true);
					}
					if (null != cell && cell.getRowNum() > 1 && cell.getYIndex() + cell.getRowNum() - 1 > rowIndex1) {
						getFieldType(table, cell, rowIndex1 + 1, true);
					}
				}
			}
			// Runs only when a header or footer exists. The merges below run in every case.
			getId(table, null);
		}
		merge(getIReportOf(header));
		merge(getIReportOf(footer));
	}

	/**
	 * Walks the group levels and stops at the first footer or at the first row for which
	 * getGroupPanels is false. It returns that stopping row, or otherwise the last header owned by
	 * this group, which may be null.
	 */
	private JetRptTableRowObject getColNum(JetRptTableGroup tableGroup) {
		Vector groups = getGroupLevel(tableGroup);
		JetRptTableRowObject header = null;
		JetRptTableRowObject header1 = null;
		for (int i = 0; i < groups.size(); i++) {
			header1 = (JetRptTableRowObject) groups.elementAt(i);
			if (header1 instanceof JetRptTableGroupFooter) {
				header1 = null;
				break;
			}
			if (header1 instanceof JetRptTableGroupHeader && header1.getParent().equals(tableGroup)) {
				header = header1;
				header1 = null;
			} else if (!getGroupPanels(header1)) {
				break;
			}
		}
		if (header1 != null) {
			getGroupPanelBelongsto(header, "true", false);
		} else {
			header1 = header;
		}
		return header1;
	}

	/**
	 * When add is true the new group goes into the parent of tableGroup, beside it. Otherwise it
	 * is nested inside tableGroup.
	 */
	@Override
	public JetRptTableGroup insertGroup(JetRptTableGroup tableGroup, String groupBy, String blName, boolean add,
			boolean quantity, int field, boolean expression, int measurement, String condition) {
		JetRptObject table;
		if (add) {
			table = (JetRptObject) tableGroup.getParent();
		} else {
			table = tableGroup;
		}
		return insertGroup(table, groupBy, blName, quantity, field, expression, measurement, condition);
	}

	/**
	 * Returns null unless the target is a table or a table group. Styling from the data resource
	 * is applied only when update is true.
	 */
	private JetRptTableGroup getColumNum(TableRelatedData data, JetRptObject table, final String fieldName, String blName,
			boolean update, boolean local) {
		JetRptTableGroup group = null;
		if (table instanceof JetRptNewTable || table instanceof JetRptTableGroup) {
			group = getCurKey(table, fieldName, blName);
			getCurrentUniverse(data, group, update, local);
			if (update) {
				getColumWidth(data, group);
			}
		}
		return group;
	}

	/**
	 * 根据分组字段对应的资源设置组键字段的样式和格式
	 * 
	 * @param data
	 * @param tableGroup
	 */
	private void getColumWidth(TableRelatedData data, JetRptTableGroup tableGroup) {
		// Returns without changes when the group's container has no data set or the BL name
		// resolves to no data element. A blank BL name looks the field up by name in the data
		// source's database.
		String fieldName = tableGroup.groupBy.get();
		String blName = tableGroup.blColumnName.get();
		DataSet SEDU = getUsedDataSet(getBindDataContainer(tableGroup));
		if (SEDU == null) {
			return;
		}
		JetUResourceEntity resource;
		BLNode curNode = null;
		String aggFunction = null;
		String fieldName1 = fieldName;
		if (blName == null || blName.trim().length() == 0) {
			resource = SEDU.getCurrentUniverse().getDatabase(SEDU.getDataSourceName()).getResourceByName(fieldName1);
		} else {
			curNode = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(SEDU.getCurrentUniverse(),
					data.report, SEDU.getDataSourceName(), SEDU.getQueryName(), SEDU.getBlName(),
					SEDU.getDataResourceType(), blName);
			if (!(curNode instanceof DataElementInfo)) {
				return;
			}
			((DataElementInfo) curNode).getRefMappingName();
			if (curNode instanceof MeasureInfo) {
				aggFunction = ((MeasureInfo) curNode).getAggFunction();
			}
			resource = ObjectLogicFactory.getDataSetLogic().getResourceEntity(SEDU.getCurrentUniverse(),
					data.report, SEDU.getDataSourceName(), SEDU.getQueryName(), SEDU.getBlName(),
					SEDU.getDataResourceType(), (DataElementInfo) curNode);
		}
		JetRptSystemField columnNum = getGroupName(tableGroup);
		if (columnNum != null) {
			getColumnNum(columnNum, resource, aggFunction, null, null, null);
		}

	}

	private void getColumn(TableRelatedData data, JetRptTableGroup tableGroup, JetRptSystemField parent,
	    Hashtable property_values, Hashtable format_values, Hashtable border_values) {
		String fieldName = tableGroup.groupBy.get();
		String blName = tableGroup.blColumnName.get();
		getColumnIndex(data, blName, fieldName, null, parent, property_values, format_values, border_values);
	}

	/**
	 * The display name is taken from the argument first, then from the business-layer element. On
	 * the path without a BL name it falls back to the raw field name.
	 */
	private void getColumnIndex(TableRelatedData data, String blName, String fieldName, String displayName,
	    JetRptSystemField parent, Hashtable property_values, Hashtable format_values, Hashtable border_values) {
		DataSet SEDU = data.SEDU;
		JetUResourceEntity resource;
		BLNode curNode = null;
		String aggFunction = null;
		String fieldName1 = fieldName;
		if (blName == null || blName.trim().length() == 0 || SEDU == null) {
			if (displayName == null) {
				displayName = fieldName;
			}
			resource = SEDU.getCurrentUniverse().getDatabase(SEDU.getDataSourceName()).getResourceByName(fieldName1);

		} else {
			curNode = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(SEDU.getCurrentUniverse(),
					data.report, SEDU.getDataSourceName(), SEDU.getQueryName(), SEDU.getBlName(),
					SEDU.getDataResourceType(), blName);
			// If the BL name resolves to no data element, only the supplied property tables are
			// applied, and the display name is set even when it is still null.
			if (!(curNode instanceof DataElementInfo)) {
				//如果找不到bl信息， 则用默认的displayname
				resource = null;
				getColumnNum(parent, resource, aggFunction, property_values, format_values, border_values);
				parent.displayName.set(displayName);
				return;
			}
			if (displayName == null) {
				displayName = ((DataElementInfo) curNode).getDisplayName();
			}
			if (curNode instanceof MeasureInfo) {
				aggFunction = ((MeasureInfo) curNode).getAggFunction();
			}
			resource = ObjectLogicFactory.getDataSetLogic().getResourceEntity(SEDU.getCurrentUniverse(),
					data.report, SEDU.getDataSourceName(), SEDU.getQueryName(), SEDU.getBlName(),
					SEDU.getDataResourceType(), (DataElementInfo) curNode);

		}
		getColumnNum(parent, resource, aggFunction, property_values, format_values, border_values);
		parent.displayName.set(displayName);
	}

	/**
	 * 设置字段的样式和格式
	 */
	private void getColumnNum(JetRptField field, JetUResourceEntity resource, String aggFunction, Hashtable property_dirs,
			Hashtable properties, Hashtable values) {
		// Supplied property tables win over the resource's own style. The default format is used
		// only when the tables give no non-blank value under the format property's name. With
		// neither tables nor resource, only the type-9 styling below can change the field.
		if (field != null) {
			if (property_dirs != null) {
				borderWidth(field, property_dirs, properties, values, false);
				String formatStr = (String) property_dirs.get(field.format.getName());
				if (formatStr == null || formatStr.trim().length() == 0) {
					field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resource, aggFunction));
				}
			} else if (resource != null) {
				ObjectLogicFactory.getDataSetLogic().setFieldStyle(resource, aggFunction, field);
				field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resource, aggFunction));
			}
			if (field instanceof JetRptSystemField) {
				getColumnWidth((JetRptSystemField) field);
			}
		}
	}

	/**
	 * 类型为9的系统字段设为粗体并左对齐
	 * 
	 */
	private void getColumnWidth(JetRptSystemField field) {
		if ((field != null) && getCountedTableContents(field)) {
			field.bold.set(true);
			field.HAlignment.set(new Integer(0));
		}
	}

	/**
	 * 得到组的名称(键字段)
	 * 
	 * @param tableGroup
	 * @return
	 */
	@Override
	public JetRptSystemField getGroupName(JetRptTableGroup tableGroup) {
		// Returns the first key field, or null when the group has none.
		List fields = getComponentCurrentRenderer(tableGroup, true);
		if (fields.size() == 0) {
			return null;
		} else {
			return (JetRptSystemField) fields.get(0);
		}
	}

	@Override
	public List getGroupNames(JetRptTableGroup tableGroup) {
		List list = getComponentCurrentRenderer(tableGroup, false);
		return list;
	}

	/**
	 * 得到组的名称(键字段)
	 * 
	 * @param tableGroup
	 * @param onLy 是否只取第一个
	 * @return
	 */
	private List getComponentCurrentRenderer(JetRptTableGroup tableGroup, boolean onLy) {
		// Collects group key fields in two passes. The first scans the header cells of the group's
		// columns: setting 0 is accepted anywhere, setting 1 only in a row whose parent is this
		// group, and any other setting is ignored. The second scans the group's own header and
		// footer rows, skipping cells already seen and accepting only setting 1 without
		// duplicates. When onLy is true, each pass stops at the first match.
		List currentRenderer = new ArrayList();
		JetRptSystemField tempfield = null;
		JetRptNewTable table = getTable(tableGroup);
		JetRptTableCell cell;
		List cellGroups = new ArrayList();
		if (table != null) {
			Vector columns = table.getTableGroupColumns(tableGroup);
			Vector headers;
			for (int i = 0; i < columns.size(); i++) {
				headers = getHeaders((JetRptTableColumn) columns.get(i));
				for (int h = 0; h < headers.size(); h++) {
					cell = (JetRptTableCell) headers.get(h);
					cellGroups.add(cell);
					List comps = getComponentTitleInfo(cell);
					for (int j = 0; j < comps.size(); j++) {
						tempfield = (JetRptSystemField) comps.get(j);
						if (tempfield == null) {
							continue;
						}
						if (((JetEnumeration) tempfield.nameToProperty("DataEvaluationSetting")).intValue() == 0) {
							currentRenderer.add(tempfield);
							if (onLy) {
								break;
							}
						} else if (((JetEnumeration) tempfield.nameToProperty("DataEvaluationSetting")).intValue() == 1) {
							if ((JetRptObject) table.getTableRowObj(cell.getYIndex()).getParent() != tableGroup) {
								tempfield = null;
								continue;
							}
							currentRenderer.add(tempfield);
							if (onLy) {
								break;
							}
						} else {
							tempfield = null;
							continue;
						}
					}
					if (tempfield != null && onLy) {
						break;
					}
				}
				if (tempfield != null && onLy) {
					break;
				}
			}
		}

		// A non-null tempfield at this point means the first pass broke on a match, so the second
		// pass is not needed.
		if (tempfield != null && onLy) {
			return currentRenderer;
		}
		Vector children = tableGroup.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptTableGroupHeader || obj instanceof JetRptTableGroupFooter) {
				Vector cells = _access$200((JetRptTableRowObject) obj);
				for (int j = 0; j < cells.size(); j++) {
					cell = (JetRptTableCell) cells.get(j);
					if (cellGroups.contains(cell)) {
						continue;
					}
					List comps = getComponentTitleInfo(cell);
					for (int k = 0; k < comps.size(); k++) {
						tempfield = (JetRptSystemField) comps.get(k);
						if (tempfield != null) {
							if (((JetEnumeration) tempfield.nameToProperty("DataEvaluationSetting")).intValue() == 1) {
								if (!currentRenderer.contains(tempfield)) {
									currentRenderer.add(tempfield);
								}
								if (onLy) {
									break;
								} else {
									continue;
								}
							} else {
								tempfield = null;
								continue;
							}
						}
					}
					if (tempfield != null && onLy) {
						break;
					}
				}
				if (tempfield != null && onLy) {
					return currentRenderer;
				}
			}
		}

		return currentRenderer;
	}

	/**
	 * 取单元格中类型为9的系统字段(包括段落中的)
	 * 
	 * @param panel
	 * @return
	 */
	private List getComponentTitleInfo(JetRptTableCell panel) {
		List currentRenderer = new ArrayList();
		Vector children = panel.getChildren();
		Object obj;
		for (int i = 0; i < children.size(); i++) {
			obj = children.get(i);
			if (obj instanceof JetRptParagraph) {
				Vector components = _access$000((JetRptParagraph) obj);
				for (int k = 0; k < components.size(); k++) {
					if (getCountedTableContents((JetRptObject) components.get(k))) {
						currentRenderer.add((JetRptSystemField) components.get(k));
					}
				}
			} else if (obj instanceof JetRptSystemField) {
				if (((Integer) ((JetRptSystemField) obj).fieldType.get()).intValue() == 9) {
					currentRenderer.add((JetRptSystemField) obj);
				}
			}
		}
		return currentRenderer;
	}

	private boolean getCountedTableContents(JetRptObject obj) {
		if (obj instanceof JetRptSystemField) {
			if (((JetRptSystemField) obj).getFieldType() == 9) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the children from the end and inserts each detail or group at index 0 of keyGroup,
	 * which keeps their original order. Table and group header rows stay and are counted, and
	 * keyGroup goes in at that count. For example, children [table header, detail] become [table
	 * header, keyGroup[detail]]. Any other child stays in place.
	 */
	private JetRptTableGroup getCreateTableWay(JetRptObject table, JetRptTableGroup keyGroup) {
		int i = 0;
		Vector children = table.getChildren();
		for (int j = children.size() - 1; j >= 0; j--) {
			JetRptObject obj = (JetRptObject) children.elementAt(j);
			if (!(obj instanceof JetRptTableGroupHeader) && !(obj instanceof JetRptTableHeader)) {
				if (obj instanceof JetRptTableDetail || obj instanceof JetRptTableGroup) {
					basicComponentLogic.add(keyGroup, basicComponentLogic.remove(obj), 0, false);
				}
			} else {
				// 统计表头行的数目，新组插在它们之后
				i++;
			}
		}
		return (JetRptTableGroup) basicComponentLogic.add((JetContainable) table, keyGroup, i, false);
	}

	private JetRptTableGroup getCurKey(JetRptObject table, String fieldName, String blName) {
		JetRptTableGroup keyGroup = bottomBorderWidth();
		keyGroup.groupBy.set(fieldName);
		keyGroup.blColumnName.set(blName);
		return getCreateTableWay(table, keyGroup);
	}

	/**
	 * The header row goes in at index 0 first, so the footer index taken from the child count
	 * lands after the header and after the children moved into the group.
	 */
	private void getCurrentUniverse(TableRelatedData data, JetRptTableGroup tableGroup, boolean static_attributes,
			boolean update_group_footer) {
		getDataContainer(data, tableGroup, 0, static_attributes, null, update_group_footer);
		getDataContainerLogic(data.SEDU, tableGroup, tableGroup.getChildren().size(),
				static_attributes, update_group_footer);
	}

	/**
	 * 创建分组的头部行
	 */
	private JetRptTableRowObject getDataContainer(TableRelatedData data, JetRptTableGroup tableGroup, int index,
			boolean update, DisplayFieldInfo displayFieldInfo, boolean addsingle) {
		JetRptNewTable table = getTable(tableGroup);

		// The header row is built with 3 here, and the footer builder uses 4 the same way.
		JetRptTableRowObject header = getBottomBorder(tableGroup, index, 3, getBlName(tableGroup, 3), true);
		getHeaderInfo(table, header, table.getDefaultRowHeight());
		Vector cellVector = _access$200(header);
		// A new group with no cells and no columns of its own first gets a column at its group
		// level, using the table's default width. The cells are then read again.
		if (cellVector.size() <= 0 && table.getTableGroupColumns(tableGroup).size() <= 0) {
			getAggFunction(table, tableGroup.getGroupLevel(), true, table.getDefaultColumnWidth(), 0, tableGroup, false, false);
			cellVector = _access$200(header);
		}
		if (addsingle) {
			mergeCells(table, cellVector);
		}
		createFieldInfo(data, tableGroup, update, displayFieldInfo, null);
		return header;
	}

	/***
	 * 创建分组的尾部行
	 */
	private JetRptTableRowObject getDataContainerLogic(DataSet SEDU, JetRptTableGroup tableGroup, int index, boolean update,
			boolean addsingle) {
		JetRptNewTable table = getTable(tableGroup);

		JetRptTableRowObject header = getBottomBorder(tableGroup, index, 4, getBlName(tableGroup, 4), true);
		getHeaderInfo(table, header, table.getDefaultRowHeight());
		if (addsingle) {
			mergeCells(table, _access$200(header));
		}
		return header;

	}

	/**
	 * 补齐列序号之间缺少的列，并把各列移到对应的位置
	 * 
	 */
	private void getDataContainerType(JetRptNewTable table, IntVector columnSet, Vector columnVec) {
		// columnSet must be non-empty, ascending and parallel to columnVec. Gaps are filled from
		// the top down, so {2,5} becomes {2,3,4,5}, with the columns at 3 and 4 inserted into
		// columnVec at matching positions.
		int start = columnSet.elementAt(0);
		int end = columnSet.elementAt(columnSet.size() - 1);
		for (int i = columnSet.size() - 1; end > start; end--) {
			if (!columnSet.contains(end - 1)) {
				columnSet.insertElementAt(end - 1, i);
				columnVec.add(i, table.getTableColumn(end - 1));
			} else {
				i = columnSet.indexOf(end - 1);
			}
		}
		// Moves each column to its target index. When the current set is larger than the target
		// set, it is cut to the target size first, and i skips the entries just moved.
		for (int i = 0; i < columnVec.size(); i++) {
			int index = table.getColumnIndex((JetRptTableColumn) columnVec.elementAt(i));
			int curIndex = columnSet.elementAt(i);
			if (index == curIndex) {
				continue;
			}
			IntVector curStyle = getDataSet(getDataResourceType(table, columnVec), index);
			IntVector curStyle2 = getDataSet(columnSet, curIndex);
			if (curStyle.size() == curStyle2.size()) {
				getDisplayInfo(table, curStyle, curIndex);
				i += curStyle.size() - 1;
			} else if (curStyle.size() > curStyle2.size()) {
				for (int j = curStyle.size() - 1; j >= curStyle2.size(); j--) {
					curStyle.removeElementAt(j);
				}
				getDisplayInfo(table, curStyle, curIndex);
				i += curStyle2.size() - 1;
			} else {
				getDisplayInfo(table, curStyle, curIndex);
				i += curStyle.size() - 1;
			}
		}
	}

	/**
	 * 取得各列在表格中的序号
	 * 
	 * @param table
	 * @param columns
	 * @return
	 */
	private IntVector getDataResourceType(JetRptNewTable table, Vector columns) {
		// The result follows the order of columns, not the table order.
		IntVector set = new IntVector();
		for (int i = 0; i < columns.size(); i++) {
			set.addElement(table.getColumnIndex((JetRptTableColumn) columns.elementAt(i)));
		}
		return set;
	}

}
