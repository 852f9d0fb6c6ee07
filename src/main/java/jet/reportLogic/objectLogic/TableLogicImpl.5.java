package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportset.DataSet;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	private class TableRelatedData {
		private boolean flag = false;
		private JetRptNewTable table;
		private IReport report;
		private DataSet dataSet;
		private DataSet resultSet;
	}

	private class TableContents {
		Vector headerObjects = new Vector();
		Vector detailObjects = new Vector();
		Vector groupObjects = new Vector();
		Vector footerObjects = new Vector();
		Vector rows = new Vector();
		Vector cells = new Vector();
		int rowIndex = 0;
		int colIndex = 0;
		int count = 0;
		boolean hasHeader = false;
		boolean hasFooter = false;
	}

	
	
	/**
	 * Renames only the first text field in the header cell at column size, using the display name,
	 * or the field name when the display name is blank. With no header row or no cell, nothing
	 * changes.
	 */
	private void clearTitleObject(JetRptNewTable table, int size,
			DisplayFieldInfo fInfo) {
		JetRptTableHeader tableHeader = table.getTableHeader();
		if (tableHeader == null)
			return;
		int rowIndex = getGroupLevel(table).indexOf(tableHeader);
		JetRptTableCell cellInfo = getTableCell(table, rowIndex, size);
		Vector template = null;
		if (cellInfo != null)
			template = getObjectTemplate(cellInfo);

		for (int i = 0; template != null && i < template.size(); i++) {
			Object obj = template.get(i);
			if (!(obj instanceof JetRptTextField))
				continue;
			String m = fInfo.getDisplayName();
			if (m == null || m.trim().length() == 0)
				m = fInfo.getFieldName();
			getGroupNameRowLocation(((JetRptTextField) obj).displayName, m, true);
			getGroupNameRowLocation(((JetRptTextField) obj).text, m, true);
			break;
		}
	}

	/**
	 * Header rows pair with header infos by position, and footers likewise; entries without a
	 * partner on either side are left untouched.
	 */
	private void clone(JetRptTableGroup gInfo, GroupInfo info) {
		JetRptNewTable table = getTable(gInfo);
		Vector temp = gInfo.getHeaders();
		Vector temp1 = info.getHeaderInfos();
		for (int i = 0; i < temp.size(); i++) {
			if (i < temp1.size()) {
				getPresentationName(table, (JetRptTableRowObject) temp.get(i), (HeaderInfo) temp1.get(i));
			}
		}

		temp = gInfo.getFooters();
		temp1 = info.getFooterInfos();
		for (int i = 0; i < temp.size(); i++) {
			if (i < temp1.size()) {
				getProperty(table, (JetRptTableRowObject) temp.get(i), (FooterInfo) temp1.get(i));
			}
		}
	}

	/**
	 * Only properties the group name field recognises by key are copied. JetProperty values go
	 * through their unit string, and anything else through toString.
	 */
	private void colWidth(JetRptTableGroup gInfo, GroupInfo info) {
		JetRptSystemField temp = getGroupName(gInfo);
		if (temp == null)
			return;
		temp.displayName.set(info.getGroupFieldInfo().getDisplayName());
		if (temp == null || info.getGroupFieldInfo().getProperties() == null)
			return;

		Enumeration en = info.getGroupFieldInfo().getProperties().keys();
		
		while (en.hasMoreElements()) {
			String tempStr = (String) en.nextElement();
			JetProperty tempProperty = temp.nameToProperty(tempStr);
			if (tempProperty != null) {
				Object obj = info.getGroupFieldInfo().getProperty(tempStr);
				String s;
				if (obj instanceof JetProperty) {
					JetProperty p = (JetProperty) obj;
					s = p.toUnitString();
				} else
					s = obj.toString();
				tempProperty.setUnitValue(s);
				ObjectLogicFactory.getViewLogic().setProperty(temp, tempProperty);
			}
		}
	}

	/**
	 * A parameter name for selectN takes precedence over a fixed count, and setting the count
	 * clears any parameter link first. The three properties are then pushed through the view
	 * logic.
	 */
	private void columnName(JetRptNewTable info, AdvanceOption option) {
		if (option == null)
			return;
		String temp = option.getParameterNameForSelectN();
		if (temp != null)
			info.selectN.setChangeByObject(temp);
		else {
			int s = option.getSelectN();
			info.selectN.setChangeByObject(null);
			info.selectN.set(s);
		}

		info.selectType.set(option.getSelectType());
		info.selectStartPosition.set(option.getSelectStartPosition());
		Vector temp1 = new Vector();
		temp1.add(info.selectN);
		temp1.add(info.selectStartPosition);
		temp1.add(info.selectType);
		contains(temp1);

	}

	/**
	 * Every element must be a JetProperty whose parent is a JetRptObject, or the casts fail.
	 */
	private void contains(Vector v) {
		for (int i = 0; i < v.size(); i++) {
			JetProperty temp = (JetProperty) v.elementAt(i);
			ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) temp.getParent(), temp);
		}
	}

	/**
	 * Uses the same selectN precedence as columnName, but the group panel's properties are set
	 * directly rather than through the view logic.
	 */
	private void containsKey(JetRptGroupPanel group, AdvanceOption option) {
		if (option == null)
			return;
		boolean isKeep = option.isKeepOthers();
		String otherName = option.getOtherName();
		String temp = option.getParameterNameForSelectN();
		group.keepOthers.set(isKeep);
		group.othersName.set(otherName);
		group.selectType.set(option.getSelectType());
		if (temp != null)
			group.selectN.setChangeByObject(temp);
		else {
			int a = option.getSelectN();
			group.selectN.setChangeByObject(null);
			group.selectN.set(a);
		}
		group.selectStartPosition.set(option.getSelectStartPosition());
	}

	/**
	 * Resets the selection to its defaults: count and start -1, type 0, an empty others name and
	 * no parameter link.
	 */
	private void containsValue(JetRptGroupPanel info) {
		info.othersName.set("");
		info.selectType.set(new Integer(0));
		if (info.selectN.isChangeByOther())
			info.selectN.setChangeByObject(null);
		info.selectN.set(-1);
		info.selectStartPosition.set(-1);
	}

	/**
	 * The spec lists are cleared before refilling, so a second call replaces rather than appends.
	 * Group type and order change only when there is at least one description.
	 */
	private void convertDCToGC(JetRptGroupPanel group, SpecifieldOption option) {
		if (option == null)
			return;
		String otherName = option.getOtherName();
		group.keepOthers.set(option.isKeepOthers());
		group.othersName.set(otherName);

		Vector temp = option.getSpecifieldDescs();
		if (temp != null && temp.size() > 0) {
			group.groupOrder.set("");
			group.groupType.set(2);
		}
		group.specNames.clear();
		group.specOperators.clear();
		group.specOpNum.clear();
		group.specOprands.clear();
		int count = temp == null ? 0 : temp.size();
		for (int i = 0; i < count; i++) {
			SpecifieldDesc tempSpecific = (SpecifieldDesc) temp.get(i);
			group.specNames.add(tempSpecific.getGroupName());
			String opera = RangGroupBreaker.getPresentationName(tempSpecific.getOperator());
			if (opera != null)
				group.specOperators.add(opera);
			Vector tempV = tempSpecific.getOperands();
			int tempCount = tempV.size();
			if (tempCount > 0) {
				// Operand counts let the flat operand list be split back per description; operands
				// [1, 5] add "2" here and "1", "5" below. A description with no operands adds no
				// count.
				group.specOpNum.add("" + tempCount);
				for (int k = 0; k < tempCount; k++)
					group.specOprands.add(tempV.get(k).toString());
			}
		}
	}

	private void convertGCToDC(JetRptGroupPanel group) {
		group.specNames.clear();
		group.specOperators.clear();
		group.specOpNum.clear();
		group.specOprands.clear();
	}

	/**
	 * Field name 2 maps to exp1 and the value to exp2. The filter is made editable before anything
	 * is set.
	 */
	private JetRptGroupFilter copyProperties(FilterInfo f) {
		boolean isNot = f.isNot();
		String f_1 = f.getFieldName1();
		String f_2 = f.getFieldName2();
		String func = f.getFunction();
		String date = f.getMore();
		String oper = f.getOperator();
		String val = f.getValue();

		JetRptGroupFilter filter = new JetRptGroupFilter();
		filter.setEditable();
		filter.not.set(isNot);
		filter.dbField.set(f_1);
		filter.exp1.set(f_2);
		filter.oper.set(oper);
		filter.exp2.set(val);
		filter.func.set(func);
		filter.more.set(date);

		return filter;
	}

	/**
	 * Details are added before groups. Each group is added to the cell, then gets its header rows,
	 * then its children recursively, then its footer rows, and that order fixes the row order.
	 */
	private void createField(TableRelatedData resource, JetRptNewTable table, JetRptObject cell, Vector info,
			TableContents content) {

		Vector detailInfos = new Vector();
		Vector groupInfos = new Vector();
		Vector headerInfoLists = new Vector();
		Vector footerInfoLists = new Vector();
		createSimpleField(info, detailInfos, groupInfos, headerInfoLists, footerInfoLists);
		for (int i = 0; i < detailInfos.size(); i++) {
			DetailInfo detailInfo = (DetailInfo) detailInfos.elementAt(i);
			_access$300(resource, cell, detailInfo, content);
		}
		// 处理group数据
		for (int j = 0; j < groupInfos.size(); j++) {
			GroupInfo groupInfo = (GroupInfo) groupInfos.elementAt(j);
			JetRptTableGroup group = bottomBorderWidth();
			group = changeInlinePanelStatus(group, groupInfo);
			createParagraphObject(cell, group);
			// These indices line up with groupInfos because createSimpleField adds exactly one
			// header list and one footer list per group.
			Vector vct1 = (Vector) headerInfoLists.elementAt(j);
			Vector vct2 = (Vector) footerInfoLists.elementAt(j);

			for (int k = 0; k < vct1.size(); k++) {
				HeaderInfo headerInfo = (HeaderInfo) vct1.elementAt(k);
				JetRptTableRowObject headerObject = _access$1702(resource, group, headerInfo, content, !groupInfo
						.isCreateGroupColumn());
				// 横排显示
				if (headerInfo.isVerticalToDetail())
					headerObject.setInline(true);
			}

			createField(resource, table, group, groupInfo.getChildren(), content);

			for (int k = 0; k < vct2.size(); k++) {
				_access$202(resource, group, (FooterInfo) vct2.elementAt(k), content, !groupInfo.isCreateGroupColumn());
			}
		}

	}

	/**
	 * Returns null unless b is true. The field goes in the given row, else the group's first sort
	 * row, else a newly made row. Its column is the group's first column, or 0 when the group has
	 * none.
	 */
	private JetRptSystemField createFieldInfo(TableRelatedData resource, JetRptTableGroup group, boolean b,
			DisplayFieldInfo info, JetRptTableRowObject in) {
		JetRptNewTable table = resource.table;
		JetRptSystemField field = null;
		if (b) {
			JetRptTableCell tableCell = null;
			JetRptTableRowObject h = null;
			if (in != null)
				h = in;
			else {
				Vector vct = getSortInfos(group);
				if (vct.size() == 0)
					h = getChangeByObject(group, 3, getBlName(group, 3), table.getDefaultRowHeight());
				else
					h = (JetRptTableRowObject) vct.elementAt(0);
			}
			// An empty table gets one column so the cell lookup below has a column to land in.
			if (table != null && table.getColumNum() == 0) {
				insertColumn(table, -1, false, 3, null, false);
			}

			int col = 0;
			if (table.getTableGroupColumns(group).size() > 0) {
				JetRptObject groupColumn = (JetRptObject) table.getTableGroupColumns(group).elementAt(0);
				col = table.getColumnIndex(groupColumn);
			}
			int row = table.getRowIndex(h);
			tableCell = getTableCell(table, row, col);
			field = add();
			if (info != null)
				getColumn(resource, group, field, info.getProperties(), info.getMarks(), info.getFlags());
			else
				getColumn(resource, group, field, null, null, null);
			// LogicColumn is stored as the unit string "2".
			field.nameToProperty("LogicColumn").setUnitValue(String.valueOf(2));
			addField(tableCell, field);
			// 插入一个表头
			h = table.getTableHeader();
			int indexHeader = table.getRowIndex(h);
			tableCell = getTableCell(table, indexHeader, col);
			if (tableCell != null && info != null) {
				SimpleComponentLogic logic = this.simpleComponentLogic;
				JetRptField headerFiled = logic.createSimpleField("", "", 9, 0);
				String name = info.getDisplayName();
				if (name == null || name.trim().length() == 0)
					name = info.getFieldName();
				((JetRptTextField) headerFiled).text.set(name);
				int tableRow = insertGridRow(field);
				borderWidth(headerFiled, tableRow, new Hashtable(), null, false);
				addField(tableCell, headerFiled);
			}
			if (table.horizontal.get())
				group.setIndentX(field.y.getUnit());
			else
				group.setIndentX(field.x.getUnit());
		}
		return field;
	}

	private void createParagraphObject(JetRptObject header, JetRptTableGroup group) {
		// Adding directly to the table passes a value derived from its grid, while any other
		// container takes the plain add.
		if (header instanceof JetRptNewTable) {
			basicComponentLogic.add((JetContainable) header, group, getChangeByFmtt(getTable(header).getTableGrid()));
		} else
			basicComponentLogic.add((JetContainable) header, group);
	}

	private void createSimpleField(Vector info, Vector detailInfos, Vector groupInfos, Vector headerInfoLists,
			Vector footerInfoLists) {
		for (int i = 0; i < info.size(); i++) {
			Object obj = info.elementAt(i);
			if (obj instanceof DetailInfo) {
				detailInfos.add((DetailInfo) obj);
			} else if (obj instanceof GroupInfo) {
				groupInfos.add((GroupInfo) obj);
				// Null header or footer lists become empty vectors so createField can index them
				// without null checks.
				headerInfoLists.add(((GroupInfo) obj).getHeaderInfos() == null ? new Vector() : ((GroupInfo) obj).getHeaderInfos());
				footerInfoLists.add(((GroupInfo) obj).getFooterInfos() == null ? new Vector() : ((GroupInfo) obj).getFooterInfos());
			}
		}
	}

	/**
	 * Returns the first detail child, or null when there is none.
	 */
	private JetRptTableDetail createSystemField(JetRptObject table) {
		Vector vctChilds = table.getChildren();
		for (int i = 0; i < vctChilds.size(); i++) {
			JetRptObject object = (JetRptObject) vctChilds.elementAt(i);
			if (object instanceof JetRptTableDetail) {
				return (JetRptTableDetail) object;
			}
		}
		return null;
	}

	@Override
	public JetRptNewTable createTable(int col) {
		return createTabular(col, false);
	}

	/**
	 * A negative count gives null, and 0 makes a table with no columns.
	 */
	private JetRptNewTable createTabular(int col, boolean horizontal) {
		if (col < 0)
			return null;
		
		JetRptNewTable table = ALIGNMENT_HOR_STR_NAMES(horizontal);
		for (int i = 0; i < col; i++) {
			getAggFunction(table, -1, true, table.getDefaultColumnWidth(), 3, null, true, false);
		}
		getMinY(table, false);
		_access$002(table);
		return table;
	}


	@Override
	public JetRptNewTable removeTable(JetRptNewTable table) {
		return (JetRptNewTable) basicComponentLogic.remove(table);
	}

	@Override
	public JetRptNewTable setHorizontal(JetRptNewTable table,boolean horizontal) {
		rotate(table);
		_access$002(table);
		return table;
	}

	private void rotate(JetRptNewTable table) {
		// Flips the stored orientation first, so everything below reads the new value. True means
		// the table has just turned horizontal: each cell's old height now feeds column widths and
		// its old width feeds row heights.
		getGroupNameRowLocation(table.horizontal, String.valueOf(!(table.horizontal.get())), true);
		int tempWidthAndHeight = 0;
		int groupHead = 0;
		if (table.horizontal.get()) {
			int rowcount = table.getRowNum();
			int[] width = new int[table.getColumNum()];
			int[] height = new int[rowcount];
			// Each grid column keeps the largest per-column share of any cell over it; a cell 900
			// high spanning 3 columns offers 300 to each.
			for (int i = 0; i < rowcount; i++) {
				JetRptTableRowObject object = getTableRow(table, i);
				Vector item = _access$200(object);
				tempWidthAndHeight = deleteGridRow(item);

				for (int j = 0; j < item.size(); j++) {
					JetRptTableCell cell = (JetRptTableCell) item.elementAt(j);
					// Group header or footer rows measuring over 7200 are capped at 7200 and their
					// contents restacked top to bottom, so the column width comes from the summed
					// template heights rather than the cell height.
					if (tempWidthAndHeight > 7200 && (object instanceof JetRptTableGroupHeader || object instanceof JetRptTableGroupFooter)) {
						tempWidthAndHeight = 7200;
						Vector objects = cell.getChildren();
						int h = createTextField(objects);
						h = h / cell.getColNum();
						for (int m = cell.getXIndex(); m < cell.getXIndex() + cell.getColNum(); m++) {
							if (h > width[m])
								width[m] = h;
						}
						dataInherit(objects, true);
					} else {
						int w = cell.height.getUnit();
						w = w / cell.getColNum();
						for (int m = cell.getXIndex(); m < cell.getXIndex() + cell.getColNum(); m++) {
							if (w > width[m])
								width[m] = w;
						}
					}
					int h = cell.width.getUnit();
					h = h / cell.getRowNum();
					for (int m = cell.getYIndex(); m < cell.getYIndex() + cell.getRowNum(); m++) {
						if (h > height[m])
							height[m] = h;
					}
				}
			}

			// Inline group headers only fill columns still at 0, each taking 1037 split over the
			// cell's span (1037 over 2 columns gives 518). Cells taller than 1037 get their
			// contents laid side by side.
			Vector groups = table.getInlinePanels();
			for (int i = 0; i < groups.size(); i++) {
				JetRptTableGroupHeader header = (JetRptTableGroupHeader) groups.elementAt(i);
				Vector cells = _access$200(header);
				int gridrowHeight = 1037;
				for (int j = 0; j < cells.size(); j++) {
					JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
					int rowHeight = gridrowHeight / cell.getColNum();
					for (int m = cell.getXIndex(); m < cell.getXIndex() + cell.getColNum(); m++) {
						if (width[m] == 0)
							width[m] = rowHeight;
					}
					if (gridrowHeight < cell.height.getUnit()) {
						Vector v = cell.getChildren();
						dataInherit(v, false);
					}
				}
			}

			dataSet(table, height, width);
		} else {
			int rowcount = table.getRowNum();
			int[] width = new int[table.getColumNum()];
			int[] height = new int[rowcount];
			// 计算possibleWH
			int possibleWH = displayName(table);

			for (int i = 0; i < rowcount; i++) {
				JetRptTableRowObject object = getTableRow(table, i);
				Vector item = _access$200(object);
				for (int j = 0; j < item.size(); j++) {
					JetRptTableCell cell = (JetRptTableCell) item.elementAt(j);
					int w = cell.height.getUnit();
					w = w / cell.getColNum();
					for (int m = cell.getXIndex(); m < cell.getXIndex() + cell.getColNum(); m++) {
						if (w > width[m])
							width[m] = w;
					}
					if (possibleWH < cell.width.getUnit()){
						Vector v = cell.getChildren();
						dataInherit(v, false);
					}
					int h = cell.width.getUnit();
					h = h / cell.getRowNum();
					for (int m = cell.getYIndex(); m < cell.getYIndex() + cell.getRowNum(); m++) {
						if (h > height[m])
							height[m] = h;
					}
				}
			}
			Vector groups = table.getInlinePanels();
			for (int i = 0; i < groups.size(); i++) {
				JetRptTableGroupHeader header = (JetRptTableGroupHeader) groups.elementAt(i);
				Vector cells = _access$200(header);

				// The inline header total is capped at 6000, and past that the contents are
				// restacked vertically. Columns still at 0 take the total split over the span,
				// e.g. 6000 over 4 columns gives 1500.
				int totalWidth = deleteParagraphReplaceElement(cells);
				for (int j = 0; j < cells.size(); j++) {
					JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
					if (totalWidth > 6000) {
						totalWidth = 6000;
						Vector v = cell.getChildren();
						dataInherit(v, true);
					}
					int columnWidth = totalWidth / cell.getColNum();
					for (int m = cell.getXIndex(); m < cell.getXIndex() + cell.getColNum(); m++) {
						if (width[m] == 0)
							width[m] = columnWidth;
					}
				}
			}
			dataSet(table, height, width);
		}
		// Minimum extents are recomputed only after all row heights and column widths have been
		// applied.
		getMinX(table, true);
		getMinY(table, true);
		table.setDefaultCellWH(table.horizontal.get());
	}

	// 计算文本模板高度之和
	private int createTextField(Vector objects) {
		// Sums template heights one paragraph level deep; templates of 200 and 300 give 500, which
		// the rotation above uses as a column width.
		int h = 0;
		for (int k = 0; k < objects.size(); k++) {
			Object obj = objects.get(k);
			if (obj instanceof JetRptParagraph) {
				Vector oldObjects = _access$000((JetRptParagraph) obj);
				for (int l = 0; l < oldObjects.size(); l++) {
					JRObjectTemplate tempTemplate = (JRObjectTemplate) oldObjects.get(l);
					h += tempTemplate.height.getUnit();
				}
			} else if (obj instanceof JRObjectTemplate) {
				JRObjectTemplate template = (JRObjectTemplate) obj;
				h += template.height.getUnit();
			}
		}
		return h;
	}

	// 按方向依次排列模板对象：horizontal为true时纵向叠放，否则横向排列
	private void dataInherit(Vector object, boolean horizontal) {
		// The running offset restarts at 0 in each recursive call, so templates inside a paragraph
		// are placed relative to that paragraph, not after its siblings. Stacking heights 200 and
		// 300 gives y values 0 and 200.
		int width = 0;
		for (int k = 0; k < object.size(); k++) {
			Object obj = object.elementAt(k);
			if (horizontal) {
				if (obj instanceof JetRptParagraph) {
					Vector v_obj = _access$000((JetRptParagraph) obj);
					dataInherit(v_obj, horizontal);
				} else if (obj instanceof JRObjectTemplate) {
					JRObjectTemplate template = (JRObjectTemplate) obj;
					getGroupNameRowLocation(template.x, String.valueOf(0), true);
					getGroupNameRowLocation(template.y, String.valueOf(width), true);
					width += template.height.getUnit();
				}
			} else {
				if (obj instanceof JetRptParagraph) {
					Vector v_obj = _access$000((JetRptParagraph) obj);
					dataInherit(v_obj, horizontal);
				} else if (obj instanceof JRObjectTemplate) {
					JRObjectTemplate template = (JRObjectTemplate) obj;
					getGroupNameRowLocation(template.x, String.valueOf(width), true);
					getGroupNameRowLocation(template.y, String.valueOf(0), true);
					width += template.width.getUnit();
				}
			}
		}
	}

}
