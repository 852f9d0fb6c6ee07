package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.mode.common.RptRenderer;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
	
	/**
	 * Per-call context shared by the lookups below. dataSet and usedDataSet are set to the same
	 * data set.
	 */
	private class TableRelatedData{
		private DataSet dataSet;
		private DataSet usedDataSet;
		private IReport report;
		private JetRptNewTable table;
		private boolean flag = false;
	}
	
	/**
	 * The flags default to true. getTableBorderWidth copies createGroupColumn and
	 * combineGroupHeader onto each group.
	 */
	private class DefaultTableStatus{
		private boolean dataSetFlag = true;
		private boolean createGroupColumn = true;
		private boolean combineGroupHeader = true;
		private boolean tableFlag = true;
		private Vector headerCells = new Vector();
		private Vector footerCells = new Vector();		
		private Vector groupCells = new Vector();		
		private JetRptTableDetail detail = null;			
	}
	
	
	/**
	 * Builds the display info of a field from the data set used by its table;
	 * the given data set is not used.
	 */
	public DisplayFieldInfo getFieldDisplayInfo(DataSet dataset,JetRptField field){
		TableRelatedData trData = new TableRelatedData();
		JetRptNewTable table = getTable(field);
		// Without a table the data set stays null. DB fields then get no SQL type and no summary
		// or formula details.
		trData.dataSet = table == null ? null : getUsedDataSet(table); 
		trData.usedDataSet = trData.dataSet;
		trData.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		trData.table = table;
		return getTableFooters(trData,field);
	}
	
	public JRObjectTemplate formatTitle(JRObjectTemplate template,DisplayFieldInfo fieldInfo){
		JetRptTitleTextField title = template.getTitleObject();
		// There are four cases: nothing to do, update the existing title, create a missing title,
		// or remove a title that is no longer wanted.
		if(title==null && fieldInfo == null){
			return template;
		}else if(title!=null && fieldInfo!=null){
			borderWidth(title,fieldInfo.getProperties(),fieldInfo.getMarks(),fieldInfo.getFlags(),true);
			getGroupNameRowLocation(title.text,fieldInfo.getDisplayName(),true);
		}else if(title==null){
			// The new title is inserted into the template's parent at the template's own index.
			title = (JetRptTitleTextField)ObjectLogicFactory.getSimpleComponentLogic().createField(fieldInfo);
			template.setTitleObject(title);
			title.setBelongTo(template);
			basicComponentLogic.add(template.getParent(),title,template.getIndexInChildren());
			borderWidth(title,fieldInfo.getProperties(),fieldInfo.getMarks(),fieldInfo.getFlags(),false);
		}else if(fieldInfo==null){
			// The link between template and title is cleared on both sides before the title is
			// removed from the layout.
			template.clearTitleObject();
			title.setBelongTo(null);
			basicComponentLogic.remove(title);
		}
		return template;
	}	
	
	/**
	 * Builds the table info of the given table.
	 */
	public TableInfo getTableInfo(JetRptNewTable jetTable) {
		TableRelatedData trData = new TableRelatedData();
		trData.dataSet = getUsedDataSet(jetTable);
		trData.usedDataSet = trData.dataSet;
		trData.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(jetTable);
		trData.table = jetTable;
		Vector vecChildren = new Vector();
		
        IExpression theExpression = null;
        // If the expression fails to build, the error is logged and the table info is built with a
        // null expression.
        try {
			theExpression = getIExpression(jetTable);
		} catch (ConditionException e) {
			JRLog.error(3,e);
		}
		TableInfo tableInfo = new TableInfo((JetRptDataSet)getUsedDataSet(jetTable),theExpression,
									vecChildren,jetTable.horizontal.get());
		tableInfo.setInheritDataSet(jetTable.dataInherit.get());
		tableInfo.setWidth(jetTable.width.getUnit());
		tableInfo.setHeight(jetTable.height.getUnit());
		tableInfo.setAdvOption(getTableColumn(jetTable));
		tableInfo.setSortInfos(getTableColumnNum(jetTable));
		Vector vecAll = jetTable.getChildren();

		// Children are handled in their order in the table, so header, footer and row infos keep
		// that order.
		for (int i = 0; i < vecAll.size(); i++) {
			JetRptObject obj = (JetRptObject)vecAll.elementAt(i);
			if (obj instanceof JetRptTableHeader) {
				tableInfo.addHeaderInfo(getTableCell(trData,(JetRptTableRowObject)obj));
			}else if (obj instanceof JetRptTableFooter) {
				tableInfo.addFooterInfo(getTableCells(trData,(JetRptTableRowObject)obj));
			}else if (obj instanceof JetRptTableGroup) {
				tableInfo.addChild(getTableRow(trData,(JetRptTableGroup)obj,tableInfo));
			}else if(obj instanceof JetRptTableDetail){
				tableInfo.addChild(getTableColGroup(trData,(JetRptTableRowObject)obj));
			}
		}

		tableInfo.setStyle(jetTable.styleFile.get());
		tableInfo.setStyleInherit(jetTable.styleInherit.get());
		tableInfo.setColumnInfos(getTableSummaryColumns(jetTable));
		this.getTableBorderWidth(tableInfo,jetTable);
		return tableInfo;
	}
	
	private void getTableBorderWidth(TableInfo tableInfo,JetRptNewTable jetTable){
		DefaultTableStatus status = null;
		Vector groupInfos = tableInfo.getGroupInfos();
		for(int i=0;i<groupInfos.size();i++){
			// The default status is read only once, and only when there are groups. Every group
			// gets the same two flags.
			if(status == null){
				status = getOldFieldName(jetTable);
			}
			GroupInfo groupInfo = (GroupInfo)groupInfos.get(i);
			groupInfo.setCreateGroupColumn(status.createGroupColumn);
			groupInfo.setCombineGroupHeader(status.combineGroupHeader);
		}
	}
	
	private HeaderInfo getTableCell(TableRelatedData trData,JetRptTableRowObject headerObj) {
		Vector vecChildren = new Vector();
		HeaderInfo headerInfo = new HeaderInfo(vecChildren,headerObj.width.getUnit(),
									headerObj.height.getUnit());
		getTableEnv(vecChildren,headerObj,trData);
		headerInfo.setDisplayInfos(vecChildren);
		this.getTabularCell(headerInfo,headerObj);
		headerInfo.setVerticalToDetail(headerObj.isInline());
		return headerInfo;
	}
	
	private FooterInfo getTableCells(TableRelatedData trData,JetRptTableRowObject footerObj) {
		Vector vecChildren = new Vector();
		FooterInfo footerInfo = new FooterInfo(vecChildren,footerObj.width.getUnit(),
									footerObj.height.getUnit());
		getTableEnv(vecChildren,footerObj,trData);
		footerInfo.setDisplayInfos(vecChildren);
		this.getTabularCell(footerInfo,footerObj);
		return footerInfo;
	}
	
	private DetailInfo getTableColGroup(TableRelatedData trData,JetRptTableRowObject detailObj) {
		Vector vecChildren = new Vector();
		DetailInfo detailInfo = new DetailInfo(vecChildren,detailObj.width.getUnit(),
									detailObj.height.getUnit(),false,false,false);
		getTableEnv(vecChildren,detailObj,trData);
		detailInfo.setDisplayInfos(vecChildren);
		this.getTabularCell(detailInfo,detailObj);
		return detailInfo;
	}
	
	private AdvanceOption getTableColumn(JetRptNewTable jetTable) {
		AdvanceOption advOpt = new AdvanceOption();
		advOpt.setSelectType(jetTable.selectType.getCurKey());
		advOpt.setSelectStartPosition(jetTable.selectStartPosition.get());
		// When selectN is bound to a parameter, the parameter name is stored instead of the
		// literal count.
		String paraName = (String)jetTable.selectN.getChangeByObject();
		if(paraName!=null){
			advOpt.setParameterNameForSelectN(paraName);
		}else{
			advOpt.setSelectN(jetTable.selectN.get());
		}
		return advOpt;
	}
	
	private Vector getTableColumnNum(JetRptNewTable jetTable) {
		Vector sortBys = jetTable.sortBy.get();
		Vector sortOrders = jetTable.sortOrder.get();
		Vector sortInfos = new Vector();
		// sortOrder is indexed in step with sortBy, so it must hold at least as many entries.
		for (int i = 0; i < sortBys.size(); i ++) {
			sortInfos.add(new SortInfo((String)sortBys.get(i),
					GroupConstant.getOrderForString((String)sortOrders.get(i))));
		}
		return sortInfos;
	}
	
	private Vector getTableColumns(JetRptTableGroup jetGroup) {
		Vector sortBys = jetGroup.sortBy.get();
		Vector sortOrders = jetGroup.sortOrder.get();
		Vector sortInfos = new Vector();
		// This uses the same pairing as the table sort: sortOrder needs at least as many entries
		// as sortBy.
		for (int i = 0; i < sortBys.size(); i ++) {
			sortInfos.add(new SortInfo((String)sortBys.get(i),
					GroupConstant.getOrderForString((String)sortOrders.get(i))));
		}
		return sortInfos;
	}
	
	private AdvanceOption getTableDetailColumns(JetRptTableGroup jetGroup) {
		AdvanceOption advOpt = new AdvanceOption();
		if (jetGroup.keepOthers.get()) {
			advOpt.setKeepOthers(true);
		}else {
			advOpt.setKeepOthers(false);
		}
		advOpt.setOtherName(jetGroup.othersName.get());
		advOpt.setSelectType(jetGroup.selectType.getCurKey());
		advOpt.setSelectStartPosition(jetGroup.selectStartPosition.get());
		// When selectN is bound to a parameter, the parameter name is stored instead of the
		// literal count.
		String paraName = (String)jetGroup.selectN.getChangeByObject();
		if(paraName!=null){
			advOpt.setParameterNameForSelectN(paraName);
		}else{
			advOpt.setSelectN(jetGroup.selectN.get());
		}
		return advOpt;
	}
	
	private SpecifieldOption getTableDetailWidth(JetRptTableGroup jetGroup,TableInfo tableInfo) {
		String resultSetColumn = jetGroup.othersName.get();
		SpecifieldOption advOpt = new SpecifieldOption(resultSetColumn);
		if (jetGroup.keepOthers.get()) {
			advOpt.setKeepOthers(true);
			// Keeps the table-level option in step with this group's keep-others setting. A null
			// table info skips that step.
			if (tableInfo != null) {
				tableInfo.getAdvOption().setKeepOthers(true);
			}
		}else {
			advOpt.setKeepOthers(false);
			if (tableInfo != null) {
				tableInfo.getAdvOption().setKeepOthers(false);
			}
		}
		Vector specifieldDescs = new Vector();
		Vector specNames = jetGroup.specNames.get();
		Vector specOperators = jetGroup.specOperators.get();
		Vector specONums = jetGroup.specOpNum.get();
		Vector specOperands = jetGroup.specOprands.get();
		// Operands for all special groups are stored in one flat list. k walks that list across
		// iterations, while specOpNum gives each group's share. With specOpNum ["2","1"] and
		// operands [a,b,c], the first name gets [a,b] and the second gets [c]. specOperators and
		// specOpNum must be at least as long as specNames, and a non-numeric count throws
		// NumberFormatException.
		for (int i = 0,k = 0; i < specNames.size(); i ++) {
			String name = (String)specNames.elementAt(i);
			String strOp = (String)specOperators.elementAt(i);
			int opCount = Integer.parseInt((String)specONums.get(i));
			Vector op = new Vector();
			for (int j = 0; j < opCount; j ++) {
				op.add(specOperands.get(k));
				k ++;
			}
			specifieldDescs.add(new SpecifieldDesc(name,RangGroupBreaker.getOperatorByName(strOp),op));
		}
		advOpt.setSpecifieldDescs(specifieldDescs);
		return advOpt;
	}
	
	private void getTableEnv(Vector vecChildren,JetRptTableRowObject rowObj,TableRelatedData trData) {
		getUsedDataSet(getBindDataContainer(rowObj));
		Vector vecCells = _access$200(rowObj);		
		for (int m = 0; m < vecCells.size(); m ++) {
			Vector vecElements = ((JetRptTableCell)vecCells.elementAt(m)).getChildren();			
			for (int n = 0; n < vecElements.size(); n ++) {
				Object obj = vecElements.get(n);								
				if (obj instanceof JetRptParagraph) { 
					Vector vecObjects = _access$000((JetRptParagraph)obj);				
					for (int q = 0; q < vecObjects.size(); q ++){
						getTableFooter(vecChildren,trData,(JetRptObject)vecObjects.get(q));
					}
				}else if (obj instanceof JetRptObject) {
					getTableFooter(vecChildren,trData,(JetRptObject)obj);
				}
			}			
		}
	}
	
	private void getTableFooter(Vector vecChildren,TableRelatedData trData,JetRptObject object) {
		if (object instanceof JetRptField) {
			// Fields of object type 4096 are left out of the display infos.
			if (((JetRptField)object).getObjectType() != 4096) {
				DisplayFieldInfo fieldInfo = getTableFooters(trData,object);
				if (fieldInfo != null) {
					vecChildren.add(fieldInfo);
				}					
			}
		}
	}
	
	private DisplayFieldInfo getTableFooters(TableRelatedData trData,JetRptObject object) {
		DataSet m_usedDataSet = trData.dataSet;				
		if (object == null) {
			return null;
		}
		JetRptField textField = null;
		DisplayFieldInfo fieldInfo = null; 
		if (object instanceof JetRptTextField) {
			textField = (JetRptTextField)object;			
			fieldInfo = new DisplayFieldInfo(null,null,((JetRptTextField)textField).text.get(),null);
			// Title text fields get type 343 and other text fields get type 9. The display name is
			// the field's text.
			if(textField instanceof JetRptTitleTextField){
				fieldInfo.setFieldType(343);
			}else{
				fieldInfo.setFieldType(9);				
			}									
		}else if (object instanceof JetRptDBField) {
			textField = (JetRptDBField)object;
			fieldInfo = new DisplayFieldInfo(((JetRptDBField)textField).blColumnName.get(),
            	                            ((JetRptDBField)textField).columnName.getDispName(),
            	                            ((JetRptDBField)textField).getDisplayName(),
            	                            null);
            fieldInfo.setFieldType(10);
            getTableHeader(fieldInfo,(JetRptDBField)object,trData);
			if (m_usedDataSet != null) {
            	fieldInfo.setSqlType(getTableGroup(trData,((JetRptDBField)textField)));
        	}
		}else if (object instanceof JetRptParameterField) {        	
            textField = (JetRptParameterField)object;
            fieldInfo = new DisplayFieldInfo(null,
            							((JetRptParameterField)textField).param.getDispName(),
            							((JetRptParameterField)textField).getDisplayName(),
            							null);
            fieldInfo.setFieldType(45);           
		}else if (object instanceof JetRptSystemField) {
			textField = (JetRptSystemField)object;
			fieldInfo = new DisplayFieldInfo(null,null,((JetRptSystemField)textField).getDisplayName(),null);
			fieldInfo.setFieldType(37);
			fieldInfo.setSystemFieldType(((JetRptSystemField)textField).getFieldType());
		}
		if (fieldInfo != null) {
			getTableHeaders(fieldInfo,object);			
			fieldInfo.setInstName(object.getInstName());
			// The render type stays 0 when the object has no current renderer.
			int curRenderType = 0;
			RptRenderer render = ObjectLogicFactory.getModeRendererLogic()
								.getComponentCurrentRenderer(object);
			if(render!=null){
				curRenderType = render.getRenderType();
			}
			fieldInfo.setRenderType(curRenderType);
			fieldInfo.setActionStatus(0);
		}
		JetObject gridCell = getTableGrid(object); 
		if(fieldInfo != null && gridCell != null){
			fieldInfo.setRefClmIndex(((JetRptTableCell)gridCell).getXIndex());
		}
		return fieldInfo;
	}
	
	/**
	 * Walks up the parents to the nearest enclosing table cell. Returns null when the object is
	 * not inside a cell, and then no column index is set.
	 */
	private JetRptTableCell getTableGrid(JetObject obj){
		JetObject parent = (JetObject)obj.getParent();
		while(parent!=null){
			if(parent instanceof JetRptTableCell){
				return (JetRptTableCell)parent;
			}
			parent = (JetObject)parent.getParent();
		}
		return null;
	}
	
	private int getTableGroup(TableRelatedData trData,JetRptField columnObj) {
		DataSet m_usedDataSet = trData.dataSet;
		// This value is returned unchanged when there is no data set, no field, or a field that is
		// neither a DB field nor a parameter field.
		int sqlType = -26803;
		if (m_usedDataSet == null) {
			return sqlType;
		}
		if(columnObj == null){
			return sqlType;
		}
		Object resourceEntity = null;
		if (columnObj instanceof JetRptDBField) {
			sqlType = getTableGroupColumns(trData,(JetRptDBField)columnObj);
		}else if (columnObj instanceof JetRptParameterField) {
			sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(m_usedDataSet.getCurrentUniverse(),
													m_usedDataSet.getDataSourceName(),
													m_usedDataSet.getQueryName(),
													false,
													((JetRptParameterField)columnObj).param.get());			
			resourceEntity = m_usedDataSet.getResourceByName(((JetRptParameterField)columnObj).param.get());
			if(resourceEntity instanceof JetUSummary){
				JetUSummary summary = (JetUSummary)resourceEntity;
				sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(summary.getFunction(),sqlType);
			}
		}
		return sqlType;
	}
	
	private int getTableGroupColumns(TableRelatedData trData,JetRptDBField columnObj) {
    	JetUResourceEntity resourceEntity = null;
    	DataSet m_usedDataSet = trData.dataSet;
    	IReport iReport = trData.report;
    	int sqlType = -26803;
    	if (m_usedDataSet == null) {
    		return sqlType; 
    	}
    	if (columnObj == null) {
        	return sqlType;
        }
        String summaryFunc = "";
    	// A non-blank BL column name is resolved through the business layer. Otherwise the plain
    	// column name is looked up in the data source's database of the current universe.
    	if (columnObj.blColumnName.get() != null && columnObj.blColumnName.get().trim().length() != 0) {
    		BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
    				m_usedDataSet.getCurrentUniverse(),
    				iReport,
    				m_usedDataSet.getDataSourceName(),
    				m_usedDataSet.getQueryName(),
    				m_usedDataSet.getBlName(),
    				m_usedDataSet.getDataResourceType(),
    				columnObj.blColumnName.get());    		
    		if (node != null && node instanceof DataElementInfo) {
    			resourceEntity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(
    					m_usedDataSet.getCurrentUniverse(),
    					iReport,
    					m_usedDataSet.getDataSourceName(),
    					m_usedDataSet.getQueryName(),
    					m_usedDataSet.getBlName(),
    					m_usedDataSet.getDataResourceType(),
    					(DataElementInfo)node);
    		}    		
    		if (node instanceof MeasureInfo) {
    			summaryFunc = ((MeasureInfo)node).getAggFunction();
    		}
    	}else{
    		resourceEntity = m_usedDataSet.getCurrentUniverse().getDatabase(m_usedDataSet.getDataSourceName())
    									.getResourceByName(columnObj.columnName.get());
    		if(resourceEntity instanceof JetUSummary){
    			summaryFunc = ((JetUSummary)resourceEntity).getFunction();
    		}
    	}
    	if(resourceEntity !=null){
    		DbColDesc colDesc = resourceEntity.getColDesc();
    		// A resolved entity without a column descriptor yields 0, not the unresolved default.
    		sqlType = colDesc==null ? 0 : colDesc.getSqlType(); 
    	}
    	// A summary function, taken from either a measure or a summary resource, replaces the
    	// column type. The function's result type is computed from the type found so far.
    	if (summaryFunc != null && summaryFunc.trim().length() != 0) {
    		sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(summaryFunc,sqlType);
    	}
        return sqlType;
    }
	
	private void getTableHeader(DisplayFieldInfo fieldInfo,JetRptDBField textFieldObj,TableRelatedData trData) {
		DataSet m_usedDataSet = trData.dataSet;
		IReport iReport = trData.report;
		if (textFieldObj == null || m_usedDataSet == null) {
			return;
		}
    	if (textFieldObj.blColumnName.get() != null && textFieldObj.blColumnName.get().trim().length() != 0) {
    		BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
    				m_usedDataSet.getCurrentUniverse(),    		
    				iReport,
    				m_usedDataSet.getDataSourceName(),
    				m_usedDataSet.getQueryName(),
    				m_usedDataSet.getBlName(),
    				m_usedDataSet.getDataResourceType(),
    				textFieldObj.blColumnName.get());
    		if (node != null && node instanceof DataElementInfo) {
    			if (node instanceof MeasureInfo) { //显示汇总信息
    				fieldInfo.setSummaryInfo(true,((MeasureInfo)node).getAggFunction(),null);
            		fieldInfo.setSumOnFieldName(((MeasureInfo)node).getRefMappingName());
    			}else if(node instanceof JetRptFlyFormula){
    				fieldInfo.setFormula(true);    				
    			}
    		}
    	} else {
    		Object resourceEntity = m_usedDataSet.getResourceByName(textFieldObj.columnName.get());
    		if(resourceEntity instanceof JetUSummary){
    			JetUSummary summary = (JetUSummary)resourceEntity;
    			fieldInfo.setSummaryInfo(true,summary.getFunction(),summary.getGroupByFld());		    		
    			fieldInfo.setSumOnFieldName(summary.getFieldName());
    		}    		
        	if(resourceEntity instanceof JetUFormula){
        		fieldInfo.setFormula(true);
        	}
    	}
	}
	
	private void getTableHeaders(DisplayFieldInfo fieldInfo,JetRptObject obj){
		Hashtable properties = obj.getProperties();
		Enumeration enumer = properties.keys();
		while(enumer.hasMoreElements()){
			String key = (String) enumer.nextElement();
			JetProperty property = (JetProperty)properties.get(key);
			String value = property.toUnitString();
			// The unit string is the default value. A binding to another object replaces it with
			// that object's name. A BL binding replaces both, and also sets flag 2. A null value
			// leaves the property unset, but the mark and flag set here are kept.
			if(property.isChangeByOther() || property.isChangeByBL()) {
				fieldInfo.setMark(key,true);
				value = property.getChangeByObjectName();
				if(property.isChangeByBL()){
					fieldInfo.setFlag(key,2);
					value = property.getChangeByBLName();
				}
			}
			if(key!=null && value!=null){
				fieldInfo.setProperty(key,value);
			}
		}
	}
	
	private FilterInfo getTableInfo(JetRptGroupFilter filter) {
		FilterInfo filterInfo = new FilterInfo(filter.not.get(),filter.func.get(),
									filter.dbField.get(),filter.exp1.get(),
									filter.oper.get(),filter.exp2.get(),
									filter.more.get());
		return filterInfo;
	}
	
	private GroupInfo getTableRow(TableRelatedData trData,JetRptTableGroup groupObj, TableInfo tableInfo) {
		// A group type of 2 always gets order -1. Any other type takes its order from groupOrder.
		int iOrderType = groupObj.groupType.get()==2?-1:
			GroupConstant.getOrderForString(groupObj.groupOrder.get());
		String groupField = "";
		String gblName = "";		
		// Requires a non-null data set. A non-zero resource type fills only the BL name, and type
		// 0 fills only the group field. The other one stays an empty string.
		if(trData.dataSet.getDataResourceType() != 0){
			if(groupObj.blColumnName.isChangeByOther()){
				gblName = groupObj.blColumnName.getChangeByObjectName();
			}else{
				gblName = groupObj.blColumnName.get();
			}
		}else{	
			if(groupObj.groupBy.isChangeByOther()){
				groupField = groupObj.groupBy.getChangeByObjectName();
			}else{
				groupField = ((JetColumnName)groupObj.groupBy).getDispName(); 
			}
		}	
		GroupInfo groupInfo = new GroupInfo(gblName,
											groupField,
											iOrderType,
											groupObj.getSpecialFunction());
		groupInfo.setGroupType(groupObj.groupType.get());
		getTableRowObj(trData,groupInfo,groupObj,tableInfo);
		// The group-name field takes the group's field name and BL name, overwriting the ones
		// built from its own object.
		DisplayFieldInfo  groupNameField = getTableFooters(trData,getGroupName(groupObj));
		if(groupNameField!=null){
			String fieldName = groupInfo.getGroupFieldName();
			String blName = groupInfo.getBLName();
			groupNameField.setFieldName(fieldName);
			groupNameField.setBLName(blName);
			groupInfo.setGroupFieldInfo(groupNameField);
		}
		groupInfo.setInstName(groupObj.getInstName());
		groupInfo.setActionStatus(0);
		return groupInfo;
	}
	
}
