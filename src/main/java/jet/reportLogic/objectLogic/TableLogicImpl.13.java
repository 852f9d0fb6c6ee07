package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IReport;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Table 对象业务逻辑处理类
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
	/**
	 * Finds the first cell whose span covers the given position. Spans are half-open: a cell with
	 * YIndex 2 and RowNum 3 covers rows 2, 3 and 4. Returns null when no cell covers it.
	 */
	public JetRptTableCell getTableCell(JetRptNewTable table, int rowIndex, int columnIndex) {
		Vector cells = table.getTableCells().elements();
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			int startRow = cell.getYIndex();
			int endRow = startRow + cell.getRowNum();
			if (rowIndex < startRow || rowIndex >= endRow) {
				continue;
			}
			int startCol = cell.getXIndex();
			int endCol = startCol + cell.getColNum();
			if (columnIndex < startCol || columnIndex >= endCol) {
				continue;
			}
			return cell;
		}
		return null;
	}
	
	private class TableRelatedData {
		/**
		 *  表格对应的数据集
		 */
		private DataSet dataSet;
		
		/**
		 * 表格引用的数据集
		 */
		private DataSet usedDataSet;
		
		/**
		 * 表格对应的IReport
		 */
		private IReport report;
		
		/**
		 * 当前表格
		 */
		private JetRptNewTable table;

		/**
		 * TableInfo 的 tableEnv 是否为 1
		 */
		private boolean tableEnv = false;
	}

	public JetRptNewTable format(JetRptNewTable table, TableInfo info) {
		getTemplateInfo(info, table);	//前景色，背景色设置
		getParameterNameForSelectN(table, info);		//表格的属性设置
		if (info.getFilter() != null) {
			getParent(table, info.getFilter());
		}
		
		//生成与之相关的数据
		TableRelatedData trd = getObject(table, getUsedDataSet(table), info.getDataSet());
		// True only when the value is exactly 1.
		trd.tableEnv = info.getTableEnv() == 1;
		if (info.getHeaderInfo() != null) {
			getPresentationName(table, table.getTableHeader(), info.getHeaderInfo());
		}
		if (info.getFooterInfo() != null) {
			getProperty(table, table.getTableFooter(), info.getFooterInfo());
		}
		if (info.getChildren() != null) {
			Hashtable fieldMap = getRefDataElement(table, info);
			getRefMappingName(trd, table, table, info.getChildren(), fieldMap, getParagraphLogic(info));
		}
		if (info.getAdvOption() != null) {
			columnName(table, info.getAdvOption());
		}
		if (info.getSortInfos() != null) {
			_access$1302(table, info.getSortInfos());
		}

		// Runs after the children have been processed, and pairs header and footer infos with the
		// table's current children in order.
		getObjectTemplate(trd, info);
		
		// 通过填参数集后的表格，修正WholePage对象的属性
		getMinX(table, true);
		getMinY(table, true);
		
		return table;
	}

	/**
	 * 生成该表对象引用的数据集及数据元素
	 * @param table
	 * @param usedDataSet
	 * @param dataSet
	 * @return
	 */
	private TableRelatedData getObject(JetRptNewTable table, DataSet usedDataSet, DataSet dataSet) {
		TableRelatedData trd = new TableRelatedData();
		trd.table = table;
		trd.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		trd.dataSet = dataSet;
		
		trd.usedDataSet = getUsedDataSet(table);
		return trd;
	}

	/**
	 * 获得对象模板的背景色
	 * @param trd
	 * @param info
	 */
	private void getObjectTemplate(TableRelatedData trd, TableInfo info) {
		
		// Pairs the n-th table header child with the n-th HeaderInfo, and footers likewise, each
		// counted separately. Children beyond the infos keep their colors, and extra infos are
		// ignored.
		JetRptNewTable table = trd.table;
		
		//prestore the template info to the new table
		Vector headerInfos = info.getHeaderInfos();
		Vector footerInfos = info.getFooterInfos();
		Vector children = table.getChildren();
		
		int headerIndex = 0;
		int footerIndex = 0;
		for (int i = 0; i < children.size(); i ++) {
			Object child = children.elementAt(i);
			
			if (child instanceof JetRptTableHeader) {
				if (headerIndex < headerInfos.size()){
					Vector displayInfos = ((HeaderInfo) headerInfos.elementAt(headerIndex)).getDisplayInfos();
					backColor(trd, (JetRptTableHeader)child, displayInfos);
					headerIndex++;
				}
			} else if (child instanceof JetRptTableFooter) {
				if (footerIndex < footerInfos.size()) {
					Vector displayInfos = ((FooterInfo) footerInfos.elementAt(footerIndex)).getDisplayInfos();
					backColor(trd, (JetRptTableFooter)child, displayInfos);
					footerIndex++;
				}
			}
		}
	}

	/**
	 * Same in-order pairing as getObjectTemplate, applied to a group's headers and footers.
	 */
	private void getObjectType(TableRelatedData trd, JetRptTableGroup group, GroupInfo info) {
		Vector headerInfos = info.getHeaderInfos();
		Vector footerInfos = info.getFooterInfos();
		Vector children = group.getChildren();
		
		int headerIndex = 0;
		int footerIndex = 0;
		for (int i = 0; i < children.size(); i ++) {
			Object child = children.elementAt(i);
			
			if (child instanceof JetRptTableGroupHeader) {
				if (headerIndex < headerInfos.size()){
					Vector displayInfos = ((HeaderInfo) headerInfos.elementAt(headerIndex)).getDisplayInfos();
					backColor(trd, (JetRptTableGroupHeader)child, displayInfos);
					headerIndex++;
				}
			} else if (child instanceof JetRptTableGroupFooter) {
				if (footerIndex < footerInfos.size()) {
					Vector displayInfos = ((FooterInfo) footerInfos.elementAt(footerIndex)).getDisplayInfos();
					backColor(trd, (JetRptTableGroupFooter)child, displayInfos);
					footerIndex++;
				}
			}
		}
	}
	
	/**
	 *  中间状态
	 */
	private class DefaultTableStatus {
		/**
		 *  当列隐藏时为true,否则为false
		 */
		private boolean columnsHidden = true;
		
		/**
		 * 当分组信息列可见时，为true,否则为false
		 */
		private boolean groupColumnsVisible = true;
		
		/**
		 * 当为onTheFly公式操作时为true, 否则为false
		 */
		private boolean onTheFlyFormula = true;
		
		/**
		 * 当不含可见的明细行时为true, 否则为false
		 */
		private boolean rowsVisible = true;

		private Vector allRows = new Vector();
		
		private Vector detailColumns = new Vector();
		
		private Vector groupColumns = new Vector();
		
		private JetRptTableDetail firstVisibleDetail = null;
	}
	
	/**
	 * 从原对象中分析符合条件的其中的字段
	 * @param table 分析对象表格
	 * @return
	 */
	private DefaultTableStatus getOldFieldName(JetRptNewTable table) {
		// Rows are scanned until the first detail for which getGroupPanels is false. That detail
		// becomes firstVisibleDetail and clears both flags. If none is found, firstVisibleDetail
		// stays null and rowsVisible stays true.
		DefaultTableStatus status = new DefaultTableStatus();
		
		boolean columnsHidden = true;
		boolean rowsVisible = true;
		
		Vector rows = getStyle(table.getAllRows());		
		Vector detailColumns = table.getTableDetailColumns();
		
		status.allRows = rows;
		status.detailColumns = detailColumns;
		
		int i;
		for (i = 0; i < rows.size(); i++) {
			JetRptTableDetail detail = (JetRptTableDetail) rows.elementAt(i);
			if (getGroupPanels(detail)) {
				continue;
			}
			
			//包含可见对象行
			columnsHidden = false;				
			rowsVisible = false;
			status.firstVisibleDetail = detail;
			break;
		}
		
		// i equals rows.size() only when no row broke the loop, which includes an empty row list.
		// Only then are the detail columns examined.
		if (i == rows.size()){							
			for (i = 0; i < detailColumns.size(); i++) {
				JetRptTableDetailColumn column = 
					(JetRptTableDetailColumn) detailColumns.elementAt(i);
				if (column.isInvisible()) {
					continue;
				}
				//包含可见列
				columnsHidden = false;
				break;
			}
		}				
			
		//当分组信息列可见时，等于true，否则为false
		boolean groupColumnsVisible = true;
		//当分组信息为onTheFly时，等于true，否则为false
		boolean onTheFlyFormula = false;
				
		Vector groupColumns = table.getTableGroupColumns();
		for (i = 0; i < groupColumns.size(); i++) {
			JetRptTableGroupColumn column = 
				(JetRptTableGroupColumn) groupColumns.elementAt(i);
			if (!column.isInvisible()) {
				continue;
			}						
			//当分组信息列不可见时
			groupColumnsVisible = false;
			break;
		}
		status.groupColumns = groupColumns;
		if (groupColumnsVisible && 
			getOnTheFlyFormulaMeasureLogic(table.getGroupPanels(), rowsVisible, columnsHidden)) {
			onTheFlyFormula = true;
		}
		
		status.columnsHidden = columnsHidden;
		status.groupColumnsVisible = groupColumnsVisible;
		status.onTheFlyFormula = onTheFlyFormula;
		status.rowsVisible = rowsVisible;
		
		return status;
	}

	/**
	 * 判断是否为OnTheFly公式字段
	 * @param groups
	 * @param rowsVisible
	 * @param columnsHidden
	 * @return
	 */
	private boolean getOnTheFlyFormulaMeasureLogic(Vector groups, boolean rowsVisible, boolean columnsHidden) {
		// isRows starts equal to rowsVisible and isCols to !columnsHidden, and the loop stops once
		// both have failed. With no groups the result is true exactly when rowsVisible is true or
		// columnsHidden is false.
		boolean isRows = true;
		boolean isCols = true;
		
		if (!rowsVisible) {
			isRows = false;
		}
		
		if (columnsHidden) {
			isCols = false;
		}
		
		for (int i = 0; (isRows || isCols) && i < groups.size(); i++) {
			JetRptTableGroup group = (JetRptTableGroup) groups.elementAt(i);
						
			//group should have only one panel
			Vector handleTableGroupInfos = getSortInfos(group); 
			
			// A group with anything other than exactly one header and one footer makes the whole
			// check false at once, whatever the flags are.
			if (handleTableGroupInfos.size() != 1) {
				return false;
			}

			//group should have only one template
			Vector handlePropertyRefInfos = getSortType(group);
			if (handlePropertyRefInfos.size() != 1) {
				return false;
			}
			
			JetRptTableGroupHeader groupHeader 
				= (JetRptTableGroupHeader) handleTableGroupInfos.elementAt(0);
			
			JetRptTableGroupFooter groupFooter 
				= (JetRptTableGroupFooter) handlePropertyRefInfos.elementAt(0);

			if (rowsVisible && isRows) {//rows region
				// In the rows region the last group needs a header that fails getGroupPanels and a
				// footer that passes it. Every other group needs the reverse.
				if (i == groups.size() - 1) {
					if (getGroupPanels(groupHeader)) {
						isRows = false;
					} else if (!getGroupPanels(groupFooter)) {
						isRows = false;
					}
				} else {
					if (!getGroupPanels(groupHeader)) {
						isRows = false;//failed
					} else if (getGroupPanels(groupFooter)) {
						isRows = false;
					} 
				}
			}
			// In the columns region every group needs a header that passes getGroupPanels and a
			// footer that fails it.
			if (isCols && !columnsHidden){
				if (!getGroupPanels(groupHeader)) {
					isCols = false;//failed
				} else if (getGroupPanels(groupFooter)) {
					isCols = false;
				}
			}
		}
		
		if (!isRows && !isCols) {
			return false;
		} else {
			return true;
		}
		
	}
	
	private class IndentInfo {
		private int indent = 0;
		private boolean limitReached = false;
	}
	
	/**
	 * Builds one summary field per summary column and places copies of it in the summary rows of
	 * every given table or group.
	 */
	private Vector  getOperands(TableRelatedData trd, Vector dataResources) {
		IReport report = trd.report;
		Vector aggFileds = trd.table.getTableSummaryColumns();
		DataSet dataSet = trd.dataSet;
		String fieldValue = "";
		String field = "";
		Hashtable summaryFields = new Hashtable();
		String aggName = "";
		
		for (int i = 0; i < aggFileds.size(); i++) {
			JetRptTableSummaryColumn column = (JetRptTableSummaryColumn) aggFileds.elementAt(i);
			String columnIndex="";
			// For resource type 0 only JetUSummary fields that use dynamic summary are kept. Other
			// types take their aggregate function from a MeasureInfo node.
			if (dataSet.getDataResourceType() == 0) {
				fieldValue = column.getBindDataName();
				columnIndex=fieldValue;
				Object o = dataSet.getResourceByName(fieldValue);
				// 只处理使用动态汇总的字段
				if (!(o instanceof JetUSummary) || !ReportTools.isUseDynamicSummary((JetUSummary) o)) {
					continue;
				}
			} else {
				field = column.getBindDataName();
				columnIndex=field;
				BLNode dataNode = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
						dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(),
						dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), columnIndex);
				
				if (dataNode.getElementType() == 5 
						|| dataNode.getElementType() == 5) {
					aggName = ((MeasureInfo) dataNode).getAggFunction();
				} 
				
			}
			DisplayFieldInfo dfi = new DisplayFieldInfo(field, fieldValue, "", null);
			dfi.setFieldType(10);
			append(dfi, ObjectLogicFactory.getDataSetLogic()
								.getResourceEntity(dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(), 
											dataSet.getQueryName(), dataSet.getBlName(), 
											dataSet.getDataResourceType(), columnIndex, 
											dataSet.getDataResourceType() != 0), aggName);
					 
			JetRptField jrf = addAll(dfi);
			// Keyed by column index, so two summary columns with the same index keep only the
			// later field.
			summaryFields.put(trd.table.getColumnIndex(column), jrf);
		}
		
		Vector rows = trd.table.getAllRows();
		Vector closest = new Vector();
		
		for (int i = 0; i < dataResources.size(); i++) {
			closest.addAll(getOperator((JetRptObject) dataResources.elementAt(i), summaryFields, rows));
		}
		return closest;
	}
	
	/**
	 * Children are scanned from last to first, so the target rows end up in reverse child order.
	 * Table footers, and group footers failing getGroupPanels, are always targets.
	 */
	private Vector getOperator(JetRptObject parent, Hashtable summaryFields, Vector rows) {
		// Returns null rather than an empty vector for objects that are neither a table nor a
		// group.
		if (!(parent instanceof JetRptNewTable) && !(parent instanceof JetRptTableGroup)) {
			return null;
		}
		Vector children = parent.getChildren();
		Vector groupHeaders = new Vector();
		Vector groupFooterPanels = new Vector();
		Vector handleFooters = new Vector();
		for (int i = children.size() - 1; i >= 0; i--) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptTableFooter) {
				handleFooters.add((JetRptTableRowObject) child);				
			} else if (child instanceof JetRptTableGroupFooter) {
				if (!getGroupPanels((JetRptTableGroupFooter)child)) {
					handleFooters.add((JetRptTableRowObject) child);
				} else {
					groupFooterPanels.add((JetRptTableRowObject) child);
				}
			} else if (child instanceof JetRptTableGroupHeader) {
				if (!getGroupPanels((JetRptTableGroupHeader)child)) {
					groupHeaders.add((JetRptTableRowObject) child);
				}
			}						
		}
		
		// With no footer target, qualifying group headers come next, and only after them the group
		// footers that passed getGroupPanels.
		if (handleFooters.size() == 0) {
			if (groupHeaders.size() != 0) {
				handleFooters = groupHeaders;
			} else {
				handleFooters = groupFooterPanels;
			}
		}
		
		Vector closest = new Vector();
		if (handleFooters.size() > 0) {
			JetRptNewTable table = getTable(parent);
			Enumeration keys = summaryFields.keys();
			while (keys.hasMoreElements()) {
				Integer columnIndex = (Integer) keys.nextElement();
				JetObject field = (JetObject) summaryFields.get(columnIndex);
				// Each summary field is added once per target row. The first row gets the original
				// and every later row gets a fresh deep copy. For example, 2 fields and 3 rows
				// give 6 entries. Key order from the Hashtable is unspecified.
				for (int i = 0; i < handleFooters.size(); i++) {
					// indexOf yields -1 for a row that is not in the table's full row list.
					closest.add(addHeaderInfo(table, rows.indexOf((JetRptTableRowObject) handleFooters.elementAt(i)), columnIndex, field));
					field = field.deepDupWithName();
				}
			}
		}
		return closest;
	}
  
	public JetRptNewTable formatGroup(JetRptNewTable table, TableInfo info) {
		//找到对应的名字
		Hashtable fieldMap = getRefDataElement(table, info);
		
		//生成该表对象引用的数据集及数据元素
		TableRelatedData trd = getObject(table, getUsedDataSet(table), info.getDataSet());
		trd.tableEnv = info.getTableEnv() == 1;
		//重新组织表格中元素引用的逻辑层元素的名字
		getResourceNameInUpperCase(trd, table, table, info.getChildren(), fieldMap);
		
		// 通过填参数集后的表格，修正WholePage对象的属性
		getMinX(table, true);
		getMinY(table, true);
		
		return table;
	}
	
	/**
	 * 根据各分组信息计算分组名的缩进，返回需要修改的属性及其值
	 * @param table
	 * @param info
	 * @return
	 */
	public Hashtable getIndentSize(JetRptNewTable table, TableInfo info) {
		Hashtable indents = new Hashtable();
		if (table.horizontal.get()) {
			int limit = table.width.getUnit();
			Vector groups = table.getGroupPanels();
			Vector groupInfos = info.getGroupInfos();
			IndentInfo indentInfo = new IndentInfo();
			for (int i = 0; i < groups.size(); i++) {
				JetRptTableGroup group = (JetRptTableGroup) groups.get(i);
				GroupInfo groupInfo = (GroupInfo) groupInfos.get(i);
				int indentSize = groupInfo.getIndentSize();
				// When group names are not indented, this fixed size replaces the group's own
				// indent size.
				if (!groupInfo.isIndentGroupName()) {
					indentSize = 1037;
				}
				indentInfo = getOrderForString(group, indentInfo.indent, indentSize, indentInfo.limitReached, limit, indents);
			}
		} else {
			int limit = table.width.getUnit();
			Vector groups = table.getGroupPanels();
			Vector groupInfos = info.getGroupInfos();
			IndentInfo indentInfo = new IndentInfo();
			for (int i = 0; i < groups.size(); i++) {
				JetRptTableGroup group = (JetRptTableGroup) groups.get(i);
				GroupInfo groupInfo = (GroupInfo) groupInfos.get(i);
				int indentSize = groupInfo.getIndentSize();
				if (!groupInfo.isIndentGroupName()) {
					indentSize = 6000;
				}
				indentInfo = getOperatorByName(group, indentInfo.indent, indentSize, indentInfo.limitReached, limit, indents);
			}
		}
		return indents;
	}
	
	/**
	 * 按统一的缩进量计算分组名的缩进，返回需要修改的属性及其值
	 * @param table
	 * @param indentSize
	 * @return
	 */
	public Hashtable getIndentSize(JetRptNewTable table, int indentSize) {
		Hashtable indents = new Hashtable();
		if (table.horizontal.get()) {
			int limit = table.width.getUnit();
			Vector groups = table.getGroupPanels();
			IndentInfo indentInfo = new IndentInfo();
			int step = 0;
			for (int i = 0; i < groups.size(); i++) {
				indentInfo = getOrderForString((JetRptTableGroup) groups.get(i), indentInfo.indent, step, indentInfo.limitReached, limit, indents);
			}
		} else {
			int limit = table.width.getUnit();
			Vector groups = table.getGroupPanels();
			IndentInfo indentInfo = new IndentInfo();
			for (int i = 0; i < groups.size(); i++) {
				// Every group uses the same indentSize as its step.
				indentInfo = getOperatorByName((JetRptTableGroup) groups.get(i), indentInfo.indent, indentSize, indentInfo.limitReached, limit, indents);
			}
		}
		return indents;
	}
	
	/**
	 * 计算纵向表格中分组名的X缩进
	 */
	private IndentInfo getOperatorByName(JetRptTableGroup group, int indent, int step, boolean limitReached, int limit, Hashtable indents) {
		if (!getOtherName(group) && step >= 0) {
			JetRptSystemField groupName = getGroupName(group);
			int nameX = -1;
			int nameWidth = 6000;
			if (groupName != null) {
				nameX = groupName.x.getUnit();
				nameWidth = groupName.width.getUnit();
			}
			if (group.getIndentX() == nameX) {
				// 超出表格宽度时不再继续缩进
				if (!limitReached && indent + nameWidth > limit) {
					indent = limit - nameWidth;
					if (indent < 0) {
						indent = 0;
					}
					limitReached = true;
				}
				// Properties are written, as strings, only when the position actually changes, so
				// an unchanged group adds nothing to the map.
				if (indent != nameX) {
					if (groupName != null) {
						indents.put(groupName.nameToProperty("X"), String.valueOf(indent));
					}
					indents.put(group.nameToProperty("IndentX"), String.valueOf(indent));
				}
			}
			// Once the limit is reached the step is no longer added, so all later groups share the
			// clamped indent.
			if (!limitReached) {
				indent += step;
			}
			IndentInfo indentInfo = new IndentInfo();
			indentInfo.indent = indent;
			indentInfo.limitReached = limitReached;
			return indentInfo;
		}
		IndentInfo indentInfo = new IndentInfo();
		indentInfo.indent = indent;
		indentInfo.limitReached = limitReached;
		return indentInfo;
	}
	
	/**
	 * 计算横向表格中分组名的Y缩进
	 */
	private IndentInfo getOrderForString(JetRptTableGroup group, int indent, int step, boolean limitReached, int limit, Hashtable indents) {
		if (!getOtherName(group) && step >= 0) {
			JetRptSystemField groupName = getGroupName(group);
			int nameY = -1;
			int nameHeight = 1037;
			if (groupName != null) {
				nameY = groupName.y.getUnit();
				nameHeight = groupName.height.getUnit();
			}
			if (group.getIndentX() == nameY) {
				if (!limitReached && indent + nameHeight > limit) {
					indent = limit - nameHeight;
					if (indent < 0) {
						indent = 0;
					}
					limitReached = true;
				}
				if (indent != nameY) {
					if (groupName != null) {
						indents.put(groupName.nameToProperty("Y"), String.valueOf(indent));
					}
					indents.put(group.nameToProperty("IndentX"), String.valueOf(indent));
				}
			}
			if (!limitReached) {
				indent += step;
			}
			IndentInfo indentInfo = new IndentInfo();
			indentInfo.indent = indent;
			indentInfo.limitReached = limitReached;
			return indentInfo;
		}
		IndentInfo indentInfo = new IndentInfo();
		indentInfo.indent = indent;
		indentInfo.limitReached = limitReached;
		return indentInfo;
	}
	
	/**
	 * 判断分组的第一个子对象是否为内联的分组标题
	 */
	private boolean getOtherName(JetRptTableGroup group) {
		Vector children = group.getChildren();
		if (children.size() > 0) {
			Object first = children.get(0);
			return first instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader) first).isInline();
		}
		return false;
	}
	
	/**
	 * 统计属于分组且纵向显示于明细旁的标题数
	 */
	private int getParagraphLogic(TableInfo info) {
		Vector rowInfo = info.getRowInfo();
		int count = 0;
		for (int i = 0; i < rowInfo.size(); i++) {
			Object row = rowInfo.elementAt(i);
			if (row instanceof HeaderInfo && ((HeaderInfo) row).getParent() instanceof GroupInfo
					&& ((HeaderInfo) row).isVerticalToDetail()) {
				count++;
			}
		}
		return count;
	}
	
	public void formatCellInfo(JetRptNewTable table, TableCellInfo info) {

	}
	
	/**
	 * @param table
	 * @param info
	 */
	private void getParameterNameForSelectN(JetRptNewTable table, TableInfo info) {
		table.dataSet.setReference(info.getDataSet());
		getGroupNameRowLocation(table.height, String.valueOf(info.getHeight()), true);
		getGroupNameRowLocation(table.width, String.valueOf(info.getWidth()), true);
		getGroupNameRowLocation(table.horizontal, String.valueOf(info.isHorizontal()), true);
		getGroupNameRowLocation(table.dataInherit, String.valueOf(info.isInheritDataSet()), true);
	}
	
	/**
	 * @param table
	 * @param expression
	 */
	private void getParent(JetRptNewTable table, IExpression expression) {
		setIExpression(table, expression);
	}

	/***
	 * 设置表头对象的尺寸、边框、标签等信息
	 * @param table 所属表格
	 * @param object 原始表头对象
	 * @param info 表头对象信息
	 */
	private void getPresentationName(JetRptNewTable table, JetRptTableRowObject object, HeaderInfo info) {
		if (object == null) {
			return;
		}
		
		if (info == null) {
			return;
		}
		
		// A height or width of zero or less keeps the object's existing size.
		if (info.getHeight() > 0) {
			getGroupNameRowLocation(object.height, String.valueOf(info.getHeight()), true);
		}
		
		if (info.getWidth() > 0) {
			getGroupNameRowLocation(object.width, String.valueOf(info.getWidth()), true);
		}
		
		borderWidth(object, info.getProperties(), info.getMarks(), info.getFlags(), true);
		
		JetRptObject parent = (JetRptObject) object.getParent();
		
		// Label mode 0 is used for rows placed directly in the table, and 3 for rows nested
		// deeper.
		object.label.set(getBlName(parent, parent == table ? 0 : 3));
	}
	
	/***
	 * 根据属性表设置表格单元格的属性
	 * @param cell 表格单元格
	 * @param properties 属性名及其值
	 */
	private void getProperties(JetRptTableCell cell, Hashtable properties) {
		if (cell == null || properties == null) {
			return;
		}				
		Hashtable cellProperties = cell.getProperties();
		Enumeration enu = properties.keys();
		while (enu.hasMoreElements()) {
			String key = (String) enu.nextElement();
			JetProperty property = (JetProperty)cellProperties.get(key);
			if (cell.isTableCellKeyProp(key)) {
				continue;
			}
			if (fieldType(property)) {
				continue;
			}
			if (!cellProperties.containsKey(key)) {
				continue;
			}
			Object obj = properties.get(key);
			// A JetProperty value copies only the change flags it has set, plus its unit string
			// when that is not null. Any other non-string value is ignored.
			if (!(obj instanceof String)) {
				if (obj instanceof JetProperty) {
					if (((JetProperty)obj).isChangeByBL()) {
						property.setChangeByBL(((JetProperty)obj).getChangeByBL());
					}
					if (((JetProperty)obj).isChagneByFmtt()) {
						property.setChangeByFmtt(((JetProperty)obj).getChangeByFmtt());
					}
					if (((JetProperty)obj).isChangeByOther()) {
						property.setChangeByObject(((JetProperty)obj).getChangeByObject());
					}
					if (((JetProperty)obj).toUnitString() != null) {
						getGroupNameRowLocation(property, ((JetProperty)obj).toUnitString(), true);
					}
				}
				continue;
			}
			getGroupNameRowLocation(property, (String) properties.get(key), true);
		}
	}
	
}
