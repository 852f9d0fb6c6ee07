package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;

/**
 * Edits rows, columns, groups and inline panels of a JetRptNewTable and keeps its Tabular grid in
 * step.
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    private class TableRelatedData {
        private DataSet SEDU;
        private DataSet I;
        private IReport Z;
        private JetRptNewTable C;
        private boolean B = false;
    }

    @Override
    public JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable table, JetRptTableRowObject rowObj) {
		// A null row is returned as is, with no table change.
		if (rowObj == null) return rowObj;
		if (rowObj.isInline())
        {//change from InLinePanel to RowPanel
		    // Children of every cell are collected before the row is restructured, because the
		    // cells are replaced. Only the first cell's properties are kept.
		    Vector legacy = _access$200(rowObj);
			Vector dataContainers = new Vector();
			Hashtable prop = new Hashtable();
			for (int i = 0; i < legacy.size(); i++) {
			    dataContainers.addAll(((JetRptTableCell)legacy.elementAt(i)).getChildren());
				if (i == 0) prop = this.exportToDHTML((JetRptTableCell)legacy.elementAt(i));
			}
			// The inline panel's column is dropped first. Then panels from refXIndex+1 to the last
			// column move left by one, so their refXIndex values keep matching the real columns.
			removeColumn(table, rowObj.getRefXIndex());
			get(table, rowObj.getRefXIndex()+1, table.getColumNum()-1, -1);

			rowObj.setInline(false);
			// A refXIndex of -1 marks a panel that is no longer inline.
			rowObj.setRefXIndex(-1);
			int refYIndex = table.getRowIndex(rowObj);
			Tabular t = table.getTabular();
			if (t != null) {
			    getCSSFileName(t, refYIndex, true);
				getId(table, null);
			}

			// All cells of the row are merged into one. The saved children and properties are
			// re-added only if the merged cell exists.
			JetRptTableCell newCell = table.getTableCell(merge(_access$200(rowObj)));
			if (newCell != null) {
				for (int i = 0; i < dataContainers.size(); i++){
				    basicComponentLogic.add(newCell, (JetObject)dataContainers.elementAt(i));
				}
				dataInherit(dataContainers,false);
				getProperties(newCell, prop);
			}
			_access$1300(table, getHeight(table, table.getRowIndex(rowObj)));
		}else{//change from RowPanel to InLinePanel
			int refYIndex = table.getRowIndex(rowObj);
			// The column index is taken from the row's cells before setInline changes the row.
			int refXIndex = exp1((Vector)_access$200(rowObj));
			Vector legacy = ((Vector)_access$200(rowObj));
			Vector dataContainers = new Vector();
			Hashtable prop = new Hashtable();
			for (int i = 0; i < legacy.size(); i++) {
			    dataContainers.addAll(((JetRptTableCell)legacy.elementAt(i)).getChildren());
				if(i==0) {
				    prop = ((JetRptTableCell)legacy.elementAt(i)).getProperties();
					// Two properties of the first cell, looked up by id, are removed before the
					// rest are applied to the inline cell.
					prop.remove(PropertyNameConstant.getNameByID(1823));
					prop.remove(PropertyNameConstant.getNameByID(912));
				}
			}
			rowObj.setInline(true);
			getGroupPanelBelongsto(rowObj,"false", true);
			getGroupNameRowLocation(rowObj.suppressedIfNoRecords,"false", true);
			getGroupNameRowLocation(rowObj.exportToDHTML,"true", true);
			getGroupNameLocation(table,refYIndex);
			getId(table,null);
			equalsIgnoreCase(table, rowObj, refXIndex);
			JetRptTableCell newCell = null;
			Vector newCells = _access$200(rowObj);
			if (newCells.size() > 0)
				newCell = (JetRptTableCell)newCells.elementAt(0);
			if (newCell != null) {
				for (int i = 0; i < dataContainers.size(); i++)
				    basicComponentLogic.add(newCell, (JetObject)dataContainers.elementAt(i));
	            dataInherit(dataContainers, true);
				getProperties(newCell, prop);
			}
		}
		// Both directions finish by recomputing the minimum X and Y of the table.
		getMinX(table, true);
		getMinY(table, true);
		return rowObj;
	}

	@Override
	public JetRptTableRowObject removeInlinePanel(JetRptTableRowObject rowObj) {
		JetRptNewTable table = getTable(rowObj);
		// A panel that is not inline has no column of its own, so removal is delegated. An inline
		// panel also takes its column with it, and the panels to its right shift left.
		if (!rowObj.isInline()) {
			return getGroupNameContainer(table, rowObj);
		} else {
			JetRptTableGroupHeader ret = (JetRptTableGroupHeader)basicComponentLogic.remove(rowObj);
			removeColumn(table, rowObj.getRefXIndex());
			get(table, rowObj.getRefXIndex()+1, table.getColumNum()-1, -1);
			return ret;
		}
	}

    /**
	 * shift the column index of the inline panels whose column lies in the given range
	 * @param table table
     * @param startCol start column
     * @param endCol end column
	 * @param direct offset added to the column index
     * @return void
     */
	private void get(JetRptNewTable table, int startCol, int endCol, int direct) {
	    // Shifts the panel column index by direct when it lies in startCol..endCol, inclusive at
	    // both ends. For example, startCol 3, endCol 5 and direct -1 move a panel at 4 to 3 and
	    // leave one at 6 alone.
	    Vector inlinePanels = table.getInlinePanels();
		for (int i = 0; i < inlinePanels.size(); i++) {
		    JetRptTableGroupHeader obj = (JetRptTableGroupHeader)inlinePanels.elementAt(i);
		    int refXIndex = obj.getRefXIndex();
			if (refXIndex >= startCol && refXIndex <= endCol) {
			    obj.setRefXIndex(refXIndex + direct);
			}
		}
	}

    /**
	 * move the inline panel
	 * @param table table
     * @param f from column
     * @param t to column
     * @return void
     */
	private void getActionStatus(JetRptNewTable table, int f, int t) {
		if (f > t)
			get(table, t, f-1, 1);
        else if (f < t)
			get(table, f+1, t, -1);
		get(table, f, f, t - f);
	}

    /**
	 * swap two inline panels' column index
	 * @param table table
     * @param f from column
     * @param t to column
     * @return void
	 */
	private void getAdvOption(JetRptNewTable table, int f, int t) {
		if (f < t || f > t) {
		    get(table, f, f, t - f);
			get(table, t, t, f - t);
		}
	}

	private JetRptTableColumn getAggFunc(JetRptNewTable table, int refIndex, boolean front, int colWidth) {
		JetRptTableColumn rptColumn;
		int refXIndex = -1;
		// A refIndex of -1 means after the last column, and front is forced false. With 4 columns,
		// refXIndex becomes 4. Otherwise front inserts at refIndex and !front at refIndex+1.
		if (refIndex == -1){
			refXIndex = table.getColumNum() -1;
			front = false;
			refXIndex++;
		}else{
			if (front)
				refXIndex  = refIndex;
			else
				refXIndex  = refIndex +1;
		}
		rptColumn = new JetRptTableGroupColumn();
		rptColumn.setEditable();
		getGroupNameRowLocation(rptColumn.colWidth,String.valueOf(colWidth), false);
		rptColumn = (JetRptTableColumn)basicComponentLogic.add(table.getTableGrid().getTableColGroup(), rptColumn, refXIndex);
		return rptColumn;
	}

	@Override
	public JetRptTableColumn insertColumn(JetRptNewTable table, int refIndex, boolean front, int colWidth,int headerIndex,Object widthDataset, boolean follow) {
		// A group column (headerIndex 0) can only be built from a JetRptTableGroup. Any other
		// value returns null after tracing.
		if ((headerIndex == 0)&&(!(widthDataset instanceof JetRptTableGroup))){
			if (JRLog.isTrace(6)) JRLog.trace(6,"insertColumn(...), wrong parameters.");
			return null;
		}
		if (headerIndex == 0){
			JetRptObject parent = (JetRptObject)((JetRptTableGroup)widthDataset).getParent();
			JetRptTableGroup preGroup = error((JetRptTableGroup)widthDataset);
			// The new group column must fall between the end of the parent group's columns and the
			// table's column count. An out-of-range refIndex falls back to upperIndex. For
			// example, lowerIndex 2, 6 columns and refIndex 1 give refIndex 6.
			int lowerIndex = 0;
			int upperIndex = table.getColumNum();
			if (parent instanceof JetRptTableGroup){
				Vector gcs = table.getTableGroupColumns((JetRptTableGroup)parent);
				if(gcs.size()>0){
					JetRptObject obj = (JetRptObject)gcs.elementAt(gcs.size()-1);
					lowerIndex = table.getColumnIndex(obj)+1;
				}
			}
			if (preGroup != null){
				Vector gcs = table.getTableGroupColumns(preGroup);
				if(gcs.size()>0){
					JetRptObject obj = (JetRptObject)gcs.elementAt(0);
					lowerIndex = table.getColumnIndex(obj);
				}
			}
			if (refIndex < lowerIndex || refIndex>upperIndex){
				refIndex = upperIndex;
			}
		}
		return getAggFunction(table, refIndex, front, colWidth, headerIndex, widthDataset,follow,true);
	}

	private JetRptTableColumn getAggFunction(JetRptNewTable table,int refIndex, boolean front, int colWidth,int headerIndex, Object widthDataset, boolean follow, boolean isRefreshMinY) {
		JetRptTableColumn rptColumn = getAllRows(table, refIndex, front, colWidth, headerIndex, widthDataset, -1, follow, false);
		if (isRefreshMinY)
			getMinY(table, true);
		return rptColumn;
	}

	private JetRptTableGroupColumn getAllPosterityComponentByClass(JetRptNewTable table, int  refIndex, boolean front, int colWidth, String groupID, int level, boolean follow, boolean gcstructure) {
		return (JetRptTableGroupColumn)getAllRows(table, refIndex, front, colWidth, 0, groupID, level, follow, gcstructure);
	}

	private JetRptTableColumn getAllRows(JetRptNewTable table, int refIndexRaw, boolean front, int colWidth,int headerIndex, Object widthDataset, int level, boolean follow, boolean gcstructure) {
		int refXIndex = -1;
		int refIndex = refIndexRaw;
		// The same -1 convention applies here. refIndex becomes the last column index for the
		// Tabular insert, while refXIndex is the grid position: with 4 columns, refIndex 3 and
		// refXIndex 4.
		if (refIndex == -1){
			refIndex = table.getColumNum() -1;
			front = false;
			refXIndex = refIndex + 1;
		}else{
			if (front){
				refXIndex  = refIndexRaw;
			}else{
				refXIndex  = refIndexRaw +1;
			}
		}
		JetRptTableColumn rptColumn = null;
		// For a group column, a String group id also needs level >= 0. Otherwise no column is
		// built and null is returned without touching the table.
		if (headerIndex == 0){
			if ((widthDataset instanceof JetRptTableGroup)){
				rptColumn = getAvailableResourceEntitys(headerIndex,widthDataset);
			}else if (level>=0){
				rptColumn = new JetRptTableGroupColumn((String)widthDataset, level);
				rptColumn.setEditable();
			}
		}else{
			rptColumn = getAvailableResourceEntitys(headerIndex,widthDataset);
		}
		if (rptColumn == null) return null;
		getGroupNameRowLocation(rptColumn.colWidth,String.valueOf(colWidth),false);
		rptColumn = (JetRptTableColumn)basicComponentLogic.add(table.getTableGrid().getTableColGroup(), rptColumn, refXIndex);
		Tabular tabular = table.getTabular();
		// An existing Tabular gets a new grid column. Without one, a Tabular is built from the
		// current row and column counts.
		if (tabular != null){
			getChangeByBL(tabular, refIndex, front);
		}else
			getBLName(table);
		getId(table,null);
		if (follow)
			_access$1202(table, getHeaders(rptColumn));
		if (gcstructure)
			getGroupPanelBelongsto(rptColumn,"true", false);
		return rptColumn;
	}

	// 0: group column, 1: detail column, 2: summary column, 3: plain column
	private JetRptTableColumn getAvailableResourceEntitys(int kind, Object widthDataset){
		JetRptTableColumn rptColumn = null;
		switch(kind){
			case 0:
				rptColumn = new JetRptTableGroupColumn((JetRptTableGroup)widthDataset);
				break;
			case 1:
				rptColumn = new JetRptTableDetailColumn((String)widthDataset);
				break;
			case 2:
				rptColumn = new JetRptTableSummaryColumn((String)widthDataset);
				break;
			case 3:
				rptColumn = new JetRptTableColumn();
				break;
			default:
				break;
		}
		if (rptColumn != null) rptColumn.setEditable();
		return rptColumn;
	}

	private Tabular getBLName(JetRptNewTable table) {
		int rowNum = table.getRowNum();
		int colNum = table.getColumNum();
		// A Tabular is created only when missing and the table has at least one row or column, so
		// this can still return null.
		if (table.getTabular() == null && (rowNum>0 || colNum>0)){
			table.createTabular(rowNum, colNum);
		}
		return table.getTabular();
	}

	private void getBLQualifyName(JetRptTableCell tableCell){
		tableCell.top.set("None");
		tableCell.left.set("None");
	}

	private void getBasicComponentLogic(JetRptNewTable table){
		table.bottom.set("None");
		table.right.set("None");
	}

	@Override
	public JetRptNewTable insertRow(JetRptNewTable table, int refIndex, int headerIndex, boolean front) {
		JetRptTableRowObject rowObj = getBindDataContainer(table, table.getTableRowObj(refIndex).getParent(), refIndex, headerIndex, front, table.getDefaultRowHeight());
		// For group header or footer rows, the new row's cells are handed to _access$1202.
		if(rowObj instanceof JetRptTableGroupHeader || rowObj instanceof JetRptTableGroupFooter)
			_access$1202(table, ((Vector)_access$200(rowObj)));
		getMinX(table, true);
		return table;
	}

	private JetRptTableRowObject getBindDataContainer(JetRptNewTable table, JetContainable parent, int refIndex, int headerIndex, boolean front, int rowHeight) {
		JetRptTableRowObject rowObj = null;
		JetRptObject object = null;
		int refYIndex = -1;
		if (refIndex == -1){
			refIndex = table.getRowNum() -1;
			front = false;
			refYIndex = refIndex +1;
		}else{
			if (front){
				refYIndex  = refIndex;
			}else{
				refYIndex  = refIndex +1;
			}
		}
		String headerType = getBlName((JetRptObject)parent,headerIndex);
		rowObj = getGroupByFld(headerIndex,headerType);
		getGroupNameRowLocation(rowObj.height,String.valueOf(rowHeight), false);
		Vector ihs = getGroupLevel((JetRptObject)parent);
		int refXIndex = -1;
		// This picks the child index within parent. A target above the parent's first row gives 0.
		// A target inside its row span gives the matching child's index. A target below it, or a
		// parent with no rows, gives -1.
		if (ihs != null && ihs.size() > 0){
			int minIndex = table.getRowIndex((JetRptTableRowObject)ihs.elementAt(0));
			int maxIndex = table.getRowIndex((JetRptTableRowObject)ihs.elementAt(ihs.size()-1));
			if (refYIndex < minIndex){
				refXIndex = 0;
			}else if (refYIndex <= maxIndex){
				object = table.getTableRowObj(refYIndex);
				if (object.getParent() != parent){
					// This climb assumes the row at refYIndex lies under parent. It stops at the
					// ancestor that is a direct child of parent, so the new row goes in at that
					// ancestor's index rather than inside a nested group.
					while(object.getParent() != parent){
						object = (JetRptObject)object.getParent();
					}
				}
				refXIndex = object.getIndexInChildren();
			}else
				refXIndex = -1;
		}else{
			refXIndex = -1;
		}
		rowObj = (JetRptTableRowObject)basicComponentLogic.add((JetContainable)parent,rowObj,refXIndex);
		Tabular tab = table.getTabular();
		if (tab != null){
			getCSSFileName(tab, refIndex, front);
		}else
			getBLName(table);
		getId(table,null);
		return rowObj;
	}

	private JetRptTableRowObject getBindDataName(JetRptNewTable table, JetContainable parentDe, int refIndex, int headerIndex, boolean front, int rowHeight) {
		JetRptTableRowObject rowObj = null;
		JetContainable parent = parentDe;
		int refYIndex = -1;
		if (refIndex == -1){
			refIndex = table.getRowNum() -1;
			front = false;
			refYIndex = refIndex +1;
		}else{
			if (front){
				refYIndex  = refIndex;
			}else{
				refYIndex  = refIndex +1;
			}
		}
		String headerType = getBlName((JetRptObject)parent,headerIndex);
		rowObj = getGroupByFld(headerIndex,headerType);
		getGroupNameRowLocation(rowObj.height,String.valueOf(rowHeight), false);
		Vector ihs = getGroupLevel((JetRptObject)parent);
		int refXIndex = -1;
		if (ihs != null && ihs.size() > 0){
			int minIndex = table.getRowIndex((JetRptTableRowObject)ihs.elementAt(0));
			int maxIndex = table.getRowIndex((JetRptTableRowObject)ihs.elementAt(ihs.size()-1));
			if (refYIndex < minIndex){
				refXIndex = 0;
			}else if (refYIndex <= maxIndex){
				JetRptTableRowObject rowObj1 = table.getTableRowObj(refYIndex);
				// Unlike getBindDataContainer, there is no climb here. The reference row's direct
				// parent becomes the insertion parent, and the Tabular grid is not touched.
				if (rowObj1.getParent() != parent){
					parent= rowObj1.getParent();
				}
				refXIndex = rowObj1.getIndexInChildren();
			}else
				refXIndex = -1;
		}else{
			refXIndex = -1;
		}
		rowObj = (JetRptTableRowObject)basicComponentLogic.add((JetContainable)parent,rowObj,refXIndex);
		return rowObj;
	}

	private JetRptTableRowObject getBindGroupLevel(JetRptNewTable table, JetContainable parentDe, int refXIndex, int headerIndex, boolean front, int rowHeight) {
		JetRptTableRowObject rowObj = null;
		JetContainable parent = parentDe;
		int refYIndex = -1;
		String headerType = getBlName((JetRptObject)parent,headerIndex);
		rowObj = getGroupByFld(headerIndex,headerType);
		getGroupNameRowLocation(rowObj.height,String.valueOf(rowHeight), false);
		// The reference object must be a row object, or the new row is added with index -1. When
		// the reference has another parent, front gives -1 and !front gives 0.
		JetRptObject dContainer = table.getColumn(refXIndex);
		if (dContainer instanceof JetRptTableRowObject){
			JetContainable dParent = dContainer.getParent();
			if(dParent == parent){
				refYIndex = dParent.getChildren().indexOf(dContainer);
				if (!front){
					refYIndex = refYIndex+1;
				}
			}else{
				if (front){
					refYIndex = -1;
				}else{
					refYIndex = 0;
				}
			}
		}else{
			refYIndex = -1;
		}
		rowObj = (JetRptTableRowObject)basicComponentLogic.add((JetContainable)parent,rowObj,refYIndex);
		return rowObj;
	}

	// 0: table header, 1: table footer, 2: detail, 3: group header, 4: group footer
	private String getBlName(JetRptObject treeObject,int headerIndex){
		String ret = "";
		switch(headerIndex){
			case 0:
				ret = "TableHeader";
				break;
			case 1:
				ret = "TableFooter";
				break;
			case 2:
				ret = "Detail";
				break;
			case 3:
				// The caption uses groupBy and falls back to blColumnName when groupBy is null or
				// blank. For example, groupBy " " with blColumnName "Region" gives
				// "GroupHeader(Region)". For kinds 3 and 4, a non-null treeObject must be a
				// JetRptTableGroup.
				if (treeObject != null){
					String temp = ((JetRptTableGroup)treeObject).groupBy.getInspValue();
					if(temp == null || temp.trim().length() == 0){
						temp = ((JetRptTableGroup)treeObject).blColumnName.getInspValue();
					}
					ret = "GroupHeader("+temp+")";
				}else
					ret = "GroupHeader";
				break;
			case 4:
				if (treeObject != null){
					String temp = ((JetRptTableGroup)treeObject).groupBy.getInspValue();
					if(temp == null || temp.trim().length() == 0){
						temp = ((JetRptTableGroup)treeObject).blColumnName.getInspValue();
					}
					ret = "GroupFooter("+temp+")";
				}else
					ret = "GroupFooter";
				break;
			default:
				// An unknown headerIndex yields null.
				ret = null;
		}
		return ret;
	}

	private JetRptTableRowObject getBottomBorder(JetRptObject groupF,int groupHeaderIndex,int headerIndex,String ctrlSourceRef,boolean front) {
		JetRptTableRowObject rowObj = null;
		rowObj = getGroupByFld(headerIndex,ctrlSourceRef);
		return getBreakFieldName(groupF, groupHeaderIndex, rowObj, front);
	}

	private JetRptTableRowObject getBreakFieldName(JetRptObject groupH,int layer,JetRptTableRowObject newRo,boolean front) {
		JetRptNewTable table = getTable(groupH);
		JetObject rowObj = basicComponentLogic.add((JetContainable)groupH, newRo, layer);
		getBusinessLogic(table, getGroupLevel(table).indexOf(rowObj), (JetRptTableRowObject)rowObj, front);
		return (JetRptTableRowObject)rowObj;
	}

	private void getBusinessLogic(JetRptNewTable table,int rowIndex,JetRptTableRowObject newRo, boolean front){
		// A rowIndex of -1 means the new row was not found in the table's row list, so
		// getGroupInfos handles it instead of a grid insert.
		if (rowIndex == -1){
			getGroupInfos(table, newRo);
		}else{
			Tabular tabular = null;
			int rowNum = table.getRowNum();
			int colNum = table.getColumNum();
			tabular = table.getTabular();
			// Here both rowNum and colNum must be positive before a Tabular is created, unlike
			// getBLName.
			if (tabular == null && rowNum>0 && colNum>0){
				table.createTabular(rowNum, colNum);
			}else if(tabular != null){
				getCSSFileName(tabular, rowIndex, front);
			}
			getId(table, null);
		}
	}

	private int[] getCSSFileName(Tabular tabular, int refIndex, boolean front){
		int[] index = null;
		// An index inside the existing rows inserts a grid row and splits each returned grid. A
		// value of -1 or one past the end appends a row and returns null.
		if (refIndex<(tabular.getRowNum()) && refIndex != -1){
			index = tabular.insertGridRow(refIndex,front);
		}else{
			tabular.appandRow();
		}
		if (index != null){
			for(int i = 0; i < index.length; i++){
				tabular.split(index[i], tabular.getGridHeight(index[i]), tabular.getGridWidth(index[i]));
			}
		}
		return index;
	}

	private int[] getChangeByBL(Tabular tabular, int refIndex, boolean front){
		int[] index = null;
		// A refIndex at or past the column count appends a column, and nothing is split.
		if (refIndex>=(tabular.getColumnNum())){
			tabular.appandColumn();
		}else{
			index = tabular.insertGridColumn(refIndex,front);
		}
		if (index != null){
			for(int i = 0; i < index.length; i++){
				tabular.split(index[i], tabular.getGridHeight(index[i]), tabular.getGridWidth(index[i]));
			}
		}
		return index;
	}

	private void getChangeByBLName(JetRptNewTable table,JetRptTableRowObject newRo, boolean front){
		getBusinessLogic(table, -1, newRo, front);
	}

	private int getChangeByFmtt(JetRptObject jo){
		Vector children = ((JetRptObject)jo.getParent()).getChildren();
		for(int i = 0; i < children.size(); i++){
			// The match is by identity. The result is -1 when jo is not among its parent's
			// children.
			if(jo == children.elementAt(i))
				return i;
		}
		return -1;
	}

	@Override
	public JetRptTableRowObject addRow(JetRptObject groupHeader, int headerIndex) {
		return getChangeByObject(groupHeader, headerIndex, getBlName(groupHeader, headerIndex), getTable(groupHeader).getDefaultRowHeight());
	}

	private JetRptTableRowObject getChangeByObject(JetRptObject groupHeader, int headerIndex, String headerStr, int rowHeight) {
		JetRptTableRowObject rowObj = null;
		rowObj = getGroupByFld(headerIndex,headerStr);
		getGroupNameRowLocation(rowObj.height,String.valueOf(rowHeight), false);
		return getChangeByObjectName(groupHeader, rowObj);
	}

	private JetRptTableRowObject getChangeByObjectName(JetRptObject groupHeader, JetRptTableRowObject rowObj) {
		JetRptNewTable table = null;
		if (groupHeader instanceof JetRptNewTable) table = (JetRptNewTable)groupHeader;
		else table = getTable(groupHeader);
		rowObj = getGroupFieldInfo(table, groupHeader, rowObj);

		return rowObj;
	}

	@Override
	public JetRptTableGroup insertGroup(JetRptObject parent, String groupByName, String groupingLevel, boolean externalTable, int columnIndex, boolean front, int data, String icoType) {
		JetRptTableGroup jg = getChildren(parent, groupByName, groupingLevel, externalTable, columnIndex, front, data, icoType, null);
		JetRptNewTable table = this.getTable(jg);
		// The table may be null, in which case the min X/Y refresh is skipped.
		if (table != null){
			getMinY(table, true);
			getMinX(table, true);
		}
		return jg;
	}

    private JetRptTableGroup getChildren(JetRptObject parent, String groupByName, String groupingLevel, boolean externalTable, int columnIndex, boolean front, int data, String icoType, DisplayFieldInfo displayFieldInfo) {
		JetRptTableGroup rto = null;
		JetRptNewTable table = getTable(parent);
		DataSet dataSet = getUsedDataSet(table);

		TableRelatedData trd = this.getObject(table, dataSet, dataSet); 

		// The requested column must sit after the parent group's columns and no later than the
		// first column of the next group. For example, parent columns ending at 2 and a next group
		// starting at 5 allow 3..5. columnIndex 6 with !front gives 7, which is reset to -1.
		if (columnIndex != -1){
			int refXIndex = columnIndex;
			if(!front)
				refXIndex = columnIndex + 1;
			int minIndex = 0;
			int maxIndex = table.getColumNum();
			JetRptTableGroup nextGroup = error((JetContainable)parent);
			if(parent instanceof JetRptTableGroup){
				Vector gcs = table.getTableGroupColumns((JetRptTableGroup)parent);
				if(gcs.size()>0){
					JetRptObject obj = (JetRptObject)gcs.elementAt(gcs.size()-1);
						minIndex = table.getColumnIndex(obj)+1;
				}
			}
			if (nextGroup != null){
				Vector gcs = table.getTableGroupColumns(nextGroup);
				if(gcs.size()>0){
					JetRptObject obj = (JetRptObject)gcs.elementAt(0);
						maxIndex = table.getColumnIndex(obj);	
				}
			}
			if (refXIndex < minIndex || refXIndex>maxIndex){
				if (JRLog.isTrace(6))
					JRLog.trace(6,"fault-tolerance:new gc location can not meet conditions of new group structure. Change gc ref-column index "+columnIndex+" to -1.");
				columnIndex = -1;
			}
		}
		getRowNum(table, parent);
		rto = getColumNum(trd, parent, groupByName, groupingLevel, false, !externalTable);
		int xIndex = columnIndex;
		// Only a real index moves one right for !front. A value of -1 passes through unchanged.
		if(xIndex!=-1&&!front)xIndex++;
		JetRptTableColumn gColumn = getSelectN(table, rto, xIndex);
		// An external table does not change the headers, and its group column gets "false" where
		// others get "true".
		if(!externalTable)
			_access$1202(table, getHeaders(gColumn));
		String gcSt = "true";
		if (externalTable){
			gcSt = "false";
		}
		getGroupPanelBelongsto(gColumn,gcSt, false);
		getColDesc(trd, rto, (JetRptTableGroupColumn)gColumn, data, icoType, externalTable, displayFieldInfo);
		Vector operands = new Vector();
		operands.add(rto);
		getOperands(trd, operands);
		return rto;
	}

}
