package jet.reportLogic.objectLogic;

import com.mirevo.datatypes.DataTypeUtils;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.formula.FormulaInfo;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.IntVector;
import jet.util.TreeIterater;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	private void insertReplaceElement(TableInfo tableInfo, Vector placeGroups,int pageWidth,int contentAreaPositionX,int contentAreaPositionY){
		JetRptDataSet refDataset = tableInfo.getDataSet();
		int groupStartX=0;
		int groupStartY = 0;
		int groupWidth=0;
		int groupHeight=0;
		for (int i=0;i<placeGroups.size();i++){
			Object obj = placeGroups.get(i);
			if (obj instanceof GroupInfo){
				GroupInfo groupInfo = (GroupInfo)obj;
				DisplayFieldInfo groupField = groupInfo.getGroupFieldInfo();
				if (refDataset!=null){
					// Looks up the resource by field name, or by the mapped name of the BL name
					// when the field name is null.
					JetUResourceEntity res = refDataset.getCurrentUniverse().getResourceByName(groupField.getFieldName()!=null?groupField.getFieldName():refDataset.getRefMappingName(groupField.getBLName()));
					if (res instanceof JetUResourceEntity){
						// copy the resource's properties that the group field does not set itself
						Enumeration keys = res.getProperties().keys();
						while(keys.hasMoreElements()){
							String propName = (String)keys.nextElement();
							String propVals = res.nameToProperty(propName).toUnitString();
							// Properties already set on the group field are kept; only missing
							// ones come from the resource.
							if (groupField.getProperty(propName)==null)
								groupField.setProperty(propName,propVals);
						}
					}
				}
				groupWidth = groupField.getWidth();
				groupHeight = groupField.getHeight();
				if (tableInfo.isHorizontal()){
					// Horizontal layout clamps Y so the group field ends inside a table of
					// positive height, never above 0. With height 100, field height 30 and Y 80, Y
					// becomes 70.
					if (tableInfo.getHeight()>0&&contentAreaPositionY+groupHeight>tableInfo.getHeight()){
						contentAreaPositionY = tableInfo.getHeight()-groupHeight;
						if (contentAreaPositionY<0)
							contentAreaPositionY=0;
					}
				}else{
					// Vertical layout clamps X against the page width, not the table width.
					if (contentAreaPositionX+groupWidth>pageWidth){
						contentAreaPositionX = pageWidth-groupWidth;
						if (contentAreaPositionX<0)
							contentAreaPositionX=0;
					}
				}
				isChagneByFmtt(groupField,contentAreaPositionX,contentAreaPositionY,groupWidth,groupHeight);
				// IndentX stores the position along the layout axis: Y for horizontal tables, X
				// otherwise.
				if (tableInfo.isHorizontal())
					groupInfo.setProperty("IndentX",String.valueOf(contentAreaPositionY));
				else
					groupInfo.setProperty("IndentX",String.valueOf(contentAreaPositionX));
				groupField.setProperty("Bold", "true");
				groupField.setProperty("HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);
				if (tableInfo.isHorizontal())
					insertRow(tableInfo,groupInfo,contentAreaPositionX,contentAreaPositionY+groupHeight);
				else
					insertRow(tableInfo,groupInfo,contentAreaPositionX+groupWidth,contentAreaPositionY);
				// Child groups start after the group field, or after the indent size when the
				// group name is indented, one step further along the axis for each nesting level.
				if (tableInfo.isHorizontal()){
					if (groupInfo.isIndentGroupName())
						groupHeight = groupInfo.getIndentSize();
					insertReplaceElement(tableInfo,groupInfo.getChildren(),pageWidth,contentAreaPositionX,contentAreaPositionY+groupHeight);
				}else{
					if (groupInfo.isIndentGroupName())
						groupWidth = groupInfo.getIndentSize();
					insertReplaceElement(tableInfo,groupInfo.getChildren(),pageWidth,contentAreaPositionX+groupWidth,contentAreaPositionY);
				}
			}
		}
	}

	/**
	 * Places the summaries of the header that holds the group name next to the group field.
	 */
	private void insertRow(TableInfo tableInfo,GroupInfo placeGroup,int contentAreaPositionX,int contentAreaPositionY){
		Vector allHeader = new Vector();
		insertGroup(allHeader,placeGroup.getHeaderInfos());
		insertGroup(allHeader,placeGroup.getFooterInfos());
		for (int i=0;i<allHeader.size();i++){
			Object obj = allHeader.get(i);
			if (obj instanceof HeaderInfo ) {
				// Only the header that holds the group name is placed; footers and other headers
				// are left as they are.
				if (placeGroup.getGroupNameContainer()!=null&&placeGroup.getGroupNameContainer() == obj ){
					if (tableInfo.isHorizontal())
						intValue(tableInfo,placeGroup,contentAreaPositionX,contentAreaPositionY,getUsedDataSet(((HeaderInfo)obj).getDisplayInfos()));
					else
						intValue(tableInfo,placeGroup,contentAreaPositionX,contentAreaPositionY,getUsedDataSet(((HeaderInfo)obj).getDisplayInfos()));
				}
			}
			else if (obj instanceof FooterInfo){
			}
		}
	}

	private void intValue(TableInfo tableInfo,GroupInfo groupInfo,int contentAreaPositionX,int contentAreaPositionY,Vector sums){
		float scale = 1;
		if (sums==null||sums.size()==0)
			return;
		if (tableInfo.isHorizontal()){
			int sumWidth = isAlignSummaryVertically(sums,groupInfo.getGroupFieldInfo());
			// When the summaries would run past a table height above 0, they are scaled to the
			// space left. Height 1000, Y 600 and summaries totalling 800 give scale 0.5.
			if (tableInfo.getHeight()>0&&contentAreaPositionY+sumWidth>tableInfo.getHeight()){
				scale = (float)(tableInfo.getHeight()-contentAreaPositionY)/(float)sumWidth;
			}
		}else{
			int sumWidth = invisible(sums,groupInfo.getGroupFieldInfo());
			if (tableInfo.getWidth()>0&&contentAreaPositionX+sumWidth>tableInfo.getWidth()){
				scale = (float)(tableInfo.getWidth()-contentAreaPositionX)/(float)sumWidth;
			}
		}
		if (tableInfo.isHorizontal()){
			int sumHeight = contentAreaPositionY;
			for (int i=0;i<sums.size();i++){
				DisplayFieldInfo sum = (DisplayFieldInfo)sums.get(i);
				int sumPlaceY = sum.getY() + contentAreaPositionY;
				int sumPlaceX = sum.getX();
				int sumPlaceWidth = sum.getWidth();
				int sumPlaceHeight = sum.getHeight();
				// Only the height is scaled; x, width and the y offset are kept.
				if (scale!=1)
					sumPlaceHeight = (int)(sum.getHeight()*scale);
				isChagneByFmtt(sum,sumPlaceX,sumPlaceY,sumPlaceWidth,sumPlaceHeight);
			}
		}else{
			// Each summary is moved down by the group field's height.
			for (int i=0;i<sums.size();i++){
				DisplayFieldInfo sum = (DisplayFieldInfo)sums.get(i);
				sum.setY(sum.getY()+groupInfo.getGroupFieldInfo().getHeight());
			}
		}
	}

	/**
	 * Sums widths of all fields but except, counting a width of 0 or less as 6000; returns 0 when
	 * except is null.
	 */
	private int invisible(Vector vec,DisplayFieldInfo except){
		int sum = 0;
		for (int i=0;i<vec.size();i++){
			DisplayFieldInfo obj = (DisplayFieldInfo )vec.get(i);
			if (except!=null&&obj!=except)
				sum += obj.getWidth()>0?obj.getWidth():6000;
		}
		return sum;
	}

	/**
	 * Same as invisible but over heights, with 1037 for heights of 0 or less.
	 */
	private int isAlignSummaryVertically(Vector vec,DisplayFieldInfo except){
		int sum = 0;
		for (int i=0;i<vec.size();i++){
			DisplayFieldInfo obj = (DisplayFieldInfo )vec.get(i);
			if (except!=null&&obj!=except)
				sum += obj.getHeight()>0?obj.getHeight():1037;
		}
		return sum;
	}

	private void isChagneByFmtt(DisplayFieldInfo fieldInfo,int x,int y,int width,int height){
		fieldInfo.setX(x);
		fieldInfo.setY(y);
		fieldInfo.setWidth(width);
		fieldInfo.setHeight(height);
	}

	@Override
	public IntVector getBlankClmIndex(JetRptNewTable table) {
		IntVector blankClmIndex = new IntVector();
		for (int i = 0; i < table.getColumNum(); i++) {
			Vector cells = getHeaders(table.getTableColumn(i));
			int j;
			// The loop stops at the first header cell with children, so j reaches the size only
			// when every header cell is empty; a column with no header cells counts as blank.
			for (j = 0; j < cells.size() && ((JetRptTableCell) cells.get(j)).getChildren().size() <= 0; j++)
				;
			if (j == cells.size())
				blankClmIndex.addElement(i);

		}
		return blankClmIndex;
	}

	@Override
	public IntVector getBlankRowIndex(JetRptNewTable table) {
		IntVector blankRowIndex = new IntVector();
		for (int i = 0; i < table.getRowNum(); i++) {
			Vector cells = _access$200(getTableRow(table, i));
			int j;
			// Same test per row: a row is blank only when all its cells are empty, and a row with
			// no cells counts as blank.
			for (j = 0; j < cells.size() && ((JetRptTableCell) cells.get(j)).getChildren().size() <= 0; j++)
				;
			if (j == cells.size())
				blankRowIndex.addElement(i);
		}
		return blankRowIndex;
	}

	@Override
	public List getAvailableRscListForConditionFM(JetRptField obj, boolean isFilterBaseOnOtherLevel) {
		JetRptDataContainer container = getBindDataContainer(obj);
		// Returns null for fields outside a table, but an empty list when a table has no matching
		// resources.
		if (!(container instanceof JetRptNewTable))
			return null;
		List list = new Vector();
		DataSet refDataSet = getUsedDataSet(container);
		IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(obj);
		JetRptTableRowObject rowObj = isCompareAble(obj);
		String groupField = null;
		JetRptTableGroup group = getGroupPanelBelongsto(obj);
		if (group != null) {
			groupField = group.groupBy.get();
			// A blank groupBy falls back to the mapped name of the group's BL column.
			if (groupField == null || groupField.trim().length() == 0)
				groupField = refDataSet.getRefMappingName(group.blColumnName.get());
		}
		Vector fieldList = refDataSet.getCurrentUniverse().getAvailableResourceEntitys(refDataSet.getDataSourceName(),refDataSet.getQueryName());
		// Without other-level filtering the list holds upper-case resource names; otherwise it
		// holds BL qualified names.
		if (!isFilterBaseOnOtherLevel) {
			for (int i = 0; i < fieldList.size(); i++) {
				JetUResourceEntity field = (JetUResourceEntity) fieldList.get(i);
				if (isChangeByBL(refDataSet, field, rowObj, groupField)) {
					list.add(field.getResourceNameInUpperCase());
				}
			}
		} else {
			// business logic elements
			JBusinessLogic blObj = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(refDataSet);
			TreeIterater iterater = new TreeIterater(blObj, false);
			Object curToken = null;
			while ((curToken = iterater.next()) != null) {
				if (!(curToken instanceof BLNode))
					continue;
				BLNode curBLNode = (BLNode) curToken;
				if (curBLNode.getElementType() == 4
						|| curBLNode.getElementType() == 7) {
					String blQualifyName = ((DataElementInfo) curBLNode)
							.getBLQualifyName();
					JetUResourceEntity field = (JetUResourceEntity) refDataSet
							.getResourceByName(
									((DataElementInfo) curBLNode)
											.getRefMappingName());
					// BL elements are skipped when they resolve to no resource or to one outside
					// the available list.
					if (field == null)
						continue;
					if (!fieldList.contains(field))
						continue;
					if (!isChangeByBL(refDataSet, field, rowObj, groupField)) {
						continue;
					}
					list.add(blQualifyName);
				}
			}
			Scope scope = new Scope(report, refDataSet);
			OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
			Vector basicForFmList = onTheFlyFormulaMeasureLogic.getJetRptFlyFormulaList(scope);
			for (int i = 0; i < basicForFmList.size(); i++) {
				JetRptFlyFormula formlua = (JetRptFlyFormula) basicForFmList.elementAt(i);
				if (!isChangeByBL(refDataSet,ObjectLogicFactory.getDataSetLogic().getResourceEntity(refDataSet.getCurrentUniverse(), report, refDataSet.getDataSourceName(), refDataSet.getQueryName(),refDataSet.getBlName(), refDataSet.getDataResourceType(), formlua),rowObj, groupField)) {
					continue;
				}
				list.add(formlua.getBLQualifyName());
			}
			Vector basicForMeasureList = onTheFlyFormulaMeasureLogic.getJetRptFlyMeasureList(scope);
			// Measures are added without the comparability check that fields and formulas go
			// through.
			for (int i = 0; i < basicForMeasureList.size(); i++) {
				JetRptFlyMeasure formula = (JetRptFlyMeasure) basicForMeasureList.elementAt(i);
				list.add(formula.getBLQualifyName());
			}
		}
		return list;
	}

	private boolean isChangeByBL(DataSet refDataSet,JetUResourceEntity field, JetRptTableRowObject rowObj, String groupField) {
		// Types that cannot be compared are rejected before the kind of resource is checked.
		if (!DataTypeUtils.isCompareAble(field.getColDesc().getSqlType()))
			return false;
		if (field instanceof JetUDBField)
			return true;
		else if (field instanceof JetUParameter)
			return false;
		else if (field instanceof JetUSummary) {
			if (isChangeByOther((JetUSummary) field, rowObj, groupField))
				return true;
		} else if (field instanceof JetUFormula) {
			if (isCombineGroupHeader(refDataSet,(JetUFormula) field, rowObj,groupField))
				return true;
		}
		return false;
	}

	private boolean isChangeByOther(JetUSummary field, JetRptTableRowObject rowObj,String groupField) {
		// Summaries are never offered in detail rows.
		if (rowObj instanceof JetRptTableDetail)
			return false;
		String str = field.getGroupByFld();
		if (isDynamicSummary(field)) {
			// A dynamic summary's group-by holds a level and throws NumberFormatException if it is
			// not numeric. Level 0 is accepted, and a negative level -n is accepted when the row's
			// parent group level plus 1 is at least n. "-2" in a level-1 group passes since
			// 1+1>=2.
			int level = Integer.parseInt(str);
			if (level == 0)
				return true;
			if (level < 0) {
				level = -level;
				JetRptObject rowParent = (JetRptObject) rowObj.getParent();
				if (rowParent instanceof JetRptTableGroup)
					if (((JetRptTableGroup) rowParent).getGroupLevel() + 1 >= level)
						return true;
				return false;
			} else
				return false;
		} else {
			// A static summary matches when its group-by equals the group field ignoring case, or
			// when both are absent or blank.
			if (groupField != null && str != null
					&& str.equalsIgnoreCase(groupField))
				return true;
			if (groupField == null
					&& (str == null || str.trim().length() == 0))
				return true;
			return false;
		}
	}

	private boolean isCombineGroupHeader(DataSet refDataSet,JetUFormula field, JetRptTableRowObject rowObj,String groupField) {
		FormulaInfo fInfo = field.getFormulaInfo();
		// A parsed formula is accepted only if every referenced name is a DB field, an accepted
		// summary or a formula of type 100. An unresolved name rejects it, and a null or empty
		// reference list accepts it.
		if (fInfo.parseOK) {
			Vector v = fInfo.refFormula;
			for (int i = 0; v != null && i < v.size(); i++) {
				String str = (String) v.elementAt(i);
				JetUResourceEntity formlua = (JetUResourceEntity)refDataSet.getResourceByName(str);
				if (formlua instanceof JetUDBField)
					continue;
				else if (formlua instanceof JetUSummary) {
					if (!isChangeByOther((JetUSummary) formlua, rowObj,groupField))
						return false;
				} else if (formlua instanceof JetUFormula) {
					if (ReportTools.getFormulaType(refDataSet.getCurrentUniverse(),refDataSet.getDataSourceName(),(JetUFormula) formlua) == 100)
						continue;
					else
						return false;
				} else
					return false;
			}
			return true;
		} else
			return false;
	}

	/**
	 * Returns the nearest ancestor row object, or null when there is none.
	 */
	private JetRptTableRowObject isCompareAble(JetRptObject obj) {
		if (obj == null)
			return null;
		JetRptObject parent = (JetRptObject) obj.getParent();
		if (parent instanceof JetRptTableRowObject)
			return (JetRptTableRowObject) parent;
		return isCompareAble(parent);
	}

	@Override
	public JetRptTableGroup getGroupPanelBelongsto(JetRptObject obj) {
		if (obj instanceof JetRptSystemField) {
			return isDataMatch((JetRptSystemField) obj);
		} else
			return isCreateGroupColumn(obj);
	}

	/**
	 * Returns the nearest ancestor group, or null when there is none.
	 */
	private JetRptTableGroup isCreateGroupColumn(JetRptObject obj) {
		if (obj == null)
			return null;
		JetRptObject parent = (JetRptObject) obj.getParent();
		if (parent instanceof JetRptTableGroup)
			return (JetRptTableGroup) parent;
		return isCreateGroupColumn(parent);
	}

	private JetRptTableGroup isDataMatch(JetRptSystemField field) {
		// Only system fields of type 9 with DataEvaluationSetting 0 take their group from the
		// column they sit in. A non-group column there yields null.
		if (((Integer) field.fieldType.get()).intValue() != 9)
			return isCreateGroupColumn(field);
		JetRptNewTable table = getTable(field);
		if (table == null)
			return null;
		JetRptTableCell tableCell = getTableGrid(field);
		if (((JetEnumeration) field.nameToProperty("DataEvaluationSetting"))
				.intValue() == 0) {
			JetRptTableColumn column = table.getTableColumn(tableCell
					.getXIndex());
			if (column instanceof JetRptTableGroupColumn) {
				JetRptTableGroupColumn c = (JetRptTableGroupColumn) column;
				return table.getTableGroup(c.getBindGroupLevel());
			}
			return null;
		} else
			return isCreateGroupColumn(field);
	}

	@Override
	public int getTableBorderWidth(JetRptNewTable table, int index) {
		int style = 0;
		int width = 0;
		// Index 0 is top, 1 bottom, 2 left and 3 right; any other index gives 0.
		switch (index) {
		case 0:
			style = table.top.intValue();
			width = table.topBorderWidth.getUnit();
			break;
		case 1:
			style = table.bottom.intValue();
			width = table.bottomBorderWidth.getUnit();
			break;
		case 2:
			style = table.left.intValue();
			width = table.leftBorderWidth.getUnit();
			break;
		case 3:
			style = table.right.intValue();
			width = table.rightBorderWidth.getUnit();
			break;
		}
		// A border with style 0 has width 0 whatever width is stored.
		if (style == 0)
			return 0;
		else
			return width;
	}

	/**
	 * Adds a group column for each group panel without in-line headers and
	 * binds the in-line headers of the other groups to their columns.
	 * 
	 * @param table
	 */
	@Override
	public void processGroups(JetRptNewTable table) {
		Vector groups = table.getGroupPanels();
		int offset = 0;
		for (int i = 0; i < groups.size(); i++) {
			JetRptTableGroup div = (JetRptTableGroup) groups.elementAt(i);
			// offset counts the group columns inserted so far, so each later group's in-line
			// header reference indexes are shifted past them. If the first group has no in-line
			// headers, offset becomes 1 and a header with ref index 2 in the second group binds to
			// column 3.
			offset += isDataRelative(table, div, offset);
		}
	}

	private int isDataRelative(JetRptNewTable table, JetRptTableGroup div,
			int offset) {
		Vector headers = div.getInLineHeaders();
		// A group with no in-line headers gets a new group column, and the returned 1 moves every
		// later column index by one.
		if (headers.size() == 0) {
			isDynamicSummary(table, div);
			return 1;
		}
		Vector columns = table.getTableColumns();
		for (int i = 0; i < headers.size(); i++) {
			JetRptTableGroupHeader header = (JetRptTableGroupHeader) headers
					.elementAt(i);
			JetRptTableColumn column = table.getTableColumn(header.getRefXIndex() + offset);
			JetRptTableGroup div1 = (JetRptTableGroup) header.getParent();
			isFromBl(table, column, div1, header, columns);
		}
		return 0;
	}

	private void isDynamicSummary(JetRptNewTable table, JetRptTableGroup div) {
		JetRptTableColGroup group = table.getTableGrid().getTableColGroup();
		JetRptTableGroupColumn column = new JetRptTableGroupColumn(div);
		getGroupPanelBelongsto(column, "true", false);
		column.colWidth.setUnitValue(table.getDefaultColumnWidth());

		// The new column goes right after the existing group columns, and the grid column is
		// inserted at the same index so cells stay aligned with the column group.
		int index = table.getTableGroupColumns().size();
		// the new group column goes to the column group, then the grid gets a matching column
		ObjectLogicFactory.getBasicComponentLogic().add(group, column, index);
		table.getTabular().insertGridColumn(index, true);
		getId(table, null);

		Vector colCells = table.getTableCells(column);
		JetRptTableHeader header = table.getTableHeader();
		// A column added to a table without a header gets no label field.
		if (header != null) {
			JetRptTableCell cell = getTableCell(table, table.getRowIndex(header),
					index);
			SimpleComponentLogic logic = this.simpleComponentLogic;
			JetRptField field = logic.createSimpleField("", "" ,9, 0);
			String str = getSumOnFieldName(getUsedDataSet(table), ((JetColumnName)div.groupBy).getDispName(), div.blColumnName.get());
			((JetRptTextField)field).text.set(str);
			addField(cell, field);
			// The label field joins the column's cells so getSuppressed also handles it.
			colCells.add(field);
		}
		getSuppressed(table, colCells);
		getMinY(table, true);
	}
}
