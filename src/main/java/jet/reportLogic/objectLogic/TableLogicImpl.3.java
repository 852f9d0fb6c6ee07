package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntKeyHashtable;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic
{

private class TableRelatedData
{
    private DataSet dataSet, secondDataSet;
    private IReport report;
    private JetRptNewTable table;
    private boolean summaryOnly = false;
}
private class TableContents
{
    Vector groups = new Vector();
    Vector parents = new Vector();
    Vector columns = new Vector();
    Vector headers = new Vector();
    Vector footers = new Vector();
    Vector details = new Vector();
    int leadingCount = 0,trailingCount = 0,extraCount = 0;
    boolean suppressed = false,grouped = false;
}

/**
 * Fills in table columns for the given fields. Column indexes are laid out as group columns in [0,
 * groupCount), then detail columns up to detailEnd, then summary columns after that. For example,
 * 2 groups, 1 leading and 1 trailing give group columns 0-1, detail columns 2-3 and summaries from
 * 4.
 */
private void createMissingColumns(JetRptNewTable table, Vector fields, TableContents contents)
{
    int groupCount = contents.groups.size();
    int leading = contents.leadingCount;
    int trailing = contents.trailingCount;
    int detailEnd = groupCount + leading + trailing;
    // Only otherCount is read below. It limits the "other" column (type 3) to one.
    int[] counts = countColumnTypes(table);
    int summaryCount = counts[2];
    int detailCount = counts[1];
    int groupColumnCount = counts[0];
    int otherCount = counts[3];
    // columNum tracks the table's width as columns are appended, so each field's reference index
    // is checked against the table as it grows.
    int columNum = table.getColumNum();
    boolean fixed = true;
    boolean notGrouped = !contents.grouped;
    for(int i=0;i<fields.size();i++)
    {
        DisplayFieldInfo info=(DisplayFieldInfo)fields.elementAt(i);
        String fieldName=info.getFieldName();
        if(info.getBLName()!=null && info.getBLName().trim().length()!=0)
            fieldName=info.getBLName();
        int width=info.getWidth();
        // In a horizontal table the field's height runs along the column axis, so it is used as
        // the column width.
        if(table.horizontal.get())
            width=info.getHeight();
        // A field with no reference column is placed on the first detail slot, right after the
        // group columns.
        if(info.getRefClmIndex()<0)
            info.setRefClmIndex(groupCount);
        // The referenced column lies beyond the table's current end, so it has to be created.
        if(info.getRefClmIndex()>=columNum)
        {
            // fill the gap up to the referenced column with default columns
            for(int k=columNum;k<info.getRefClmIndex();k++)
            {
                if(k<groupCount)
                {
                    getAllPosterityComponentByClass(table, -1, fixed, width, fieldName, k, notGrouped,
                            !((GroupInfo)contents.groups.elementAt(k)).isCreateGroupColumn());
                    groupColumnCount++;
                }
                else if(k<detailEnd)
                {
                    // With no leading part and a non-empty trailing part, detail slots collapse
                    // into a single "other" column instead of one detail column per index.
                    if(leading==0 && trailing!=0)
                    {
                        if(otherCount<1)
                        {
                            getAggFunction(table, -1, fixed, table.getDefaultColumnWidth(), 3, null, notGrouped, false);
                            otherCount++;
                        }
                    }
                    else
                    {
                        getAggFunction(table, -1, fixed, table.getDefaultColumnWidth(), 1, null, notGrouped, false);
                        detailCount++;
                    }
                }
                else if(info.getShowSummaryColumn()==0)
                {
                    getAggFunction(table, -1, fixed, table.getDefaultColumnWidth(), 2, null, notGrouped, false);
                    summaryCount++;
                }
                columNum++;
            }
            // The referenced column itself is created next. A group column keeps the field name
            // only for field type 37, and is otherwise added unbound.
            if(info.getRefClmIndex()<groupCount)
            {
                if(info.getFieldType()!=37)
                    fieldName=null;
                int refIndex=info.getRefClmIndex();
                getAllPosterityComponentByClass(table, refIndex, fixed, width, fieldName, refIndex, notGrouped,
                        !((GroupInfo)contents.groups.elementAt(refIndex)).isCreateGroupColumn());
                groupColumnCount++;
            }
            else if(info.getShowSummaryColumn()==0)
            {
                getAggFunction(table, info.getRefClmIndex(), fixed, width, 2, fieldName, notGrouped, false);
                summaryCount++;
            }
            else if(info.getRefClmIndex()<detailEnd)
            {
                if(leading==0 && trailing!=0)
                {
                    if(otherCount<1)
                    {
                        getAggFunction(table, -1, fixed, table.getDefaultColumnWidth(), 3, null, notGrouped, false);
                        otherCount++;
                    }
                }
                else
                {
                    getAggFunction(table, info.getRefClmIndex(), fixed, width, 1, fieldName, notGrouped, false);
                    detailCount++;
                }
            }
            columNum++;
        }
        else if(info.getRefClmIndex()<groupCount)
        {
            if(info.getFieldType()==37)
            {
                JetRptTableGroupColumn column=(JetRptTableGroupColumn)table.getTableColumn(info.getRefClmIndex());
                if(column.getBindDataName()==null || column.getBindDataName().trim().length()==0)
                    column.setBindDataName(fieldName);
            }
        }
        else if(info.getShowSummaryColumn()==0)
        {
            JetRptTableSummaryColumn column=(JetRptTableSummaryColumn)table.getColumn(info.getRefClmIndex());
            if(column.getBindDataName()==null || column.getBindDataName().trim().length()==0)
                column.setBindDataName(fieldName);
            // A summary column is widened to fit the field but never narrowed.
            if(column.colWidth.getUnit()<width)
                setColumnWidth(table, info.getRefClmIndex(), width, false);
        }
        else
        {
            JetRptTableColumn column=(JetRptTableColumn)table.getColumn(info.getRefClmIndex());
            // A detail column is bound only for fields whose parent equals the first recorded
            // parent. With no parents recorded, nothing is bound.
            Object firstParent = contents.parents.size()>0 ? contents.parents.elementAt(0) : null;
            if(firstParent!=null && column instanceof JetRptTableDetailColumn && info.getParent()!=null
                    && info.getParent().equals(firstParent)
                    && (column.getBindDataName()==null || column.getBindDataName().trim().length()==0))
                column.setBindDataName(fieldName);
        }
    }
}

// counts of group, detail, summary and other columns, in this order
private int[] countColumnTypes(JetRptNewTable table)
{
    int[] counts=new int[4];
    Vector tableColumns=table.getTableColumns();
    for(int i=0;i<tableColumns.size();i++)
    {
        JetRptTableColumn column=(JetRptTableColumn)tableColumns.elementAt(i);
        if(column instanceof JetRptTableGroupColumn)
            counts[0]++;
        else if(column instanceof JetRptTableDetailColumn)
            counts[1]++;
        else if(column instanceof JetRptTableSummaryColumn)
            counts[2]++;
        else
            counts[3]++;
    }
    return counts;
}

/**
 * Buckets fields into rows keyed by their y coordinate. Fields with equal y share one Vector, in
 * input order.
 */
private IntKeyHashtable groupByY(Vector fields)
{
    IntKeyHashtable rows=new IntKeyHashtable();
    int size=fields.size();
    for(int i=0;i<size;i++)
    {
        DisplayFieldInfo info=(DisplayFieldInfo)fields.elementAt(i);
        int y=info.getY();
        Vector row=(Vector)rows.get(y);
        if(row==null)
        {
            row=new Vector(0);
            rows.put(y, row);
        }
        row.add(info);
    }
    return rows;
}

/**
 * A null info yields an unbound system field.
 */
private JetRptSystemField createBoundSystemField(TableRelatedData data, DisplayFieldInfo info)
{
    JetRptSystemField field=add();
    if(info!=null)
        getColumnIndex(data, info.getBLName(), info.getFieldName(), info.getDisplayName(), field,
                info.getProperties(), info.getMarks(), info.getFlags());
    return field;
}

private JetRptSystemField add()
{
   // System field of type 9, laid out with flow position 2.
   JetRptSystemField field=simpleComponentLogic.createSystemField(9);
   field.position.set(EnumerationConstant.FLOW_POSITION[2]);
   return field;
}

/**
 * Builds a report field from the display info. Type 9 fields are named by their display name. All
 * other types use the field name and get the display name set separately.
 */
private JetRptField addAll( DisplayFieldInfo info ){
  
    String            fieldName=info.getDisplayName();
 
    JetRptField   field;    
    
    String value = "";
    if ( info.getFieldType() == 9 ){
    	fieldName = info.getDisplayName();
    }else{
    	fieldName = info.getFieldName();
    }    
        
 	field=simpleComponentLogic.createSimpleField(fieldName,info.getBLName(),info.getFieldType(),info.getRenderType());
 	
    if ( info.getFieldType() != 9 ) field.setDisplayName( info.getDisplayName());
    
    getGroupNameRowLocation(field.width, String.valueOf(info.getWidth()), false);
    getGroupNameRowLocation(field.height, String.valueOf(info.getHeight()), false);
    
    getGroupNameRowLocation(field.x, String.valueOf(info.getX()), false);
    getGroupNameRowLocation(field.y, String.valueOf(info.getY()), false);
	
	Hashtable p = info.getProperties();
	Hashtable m = info.getMarks();
	Hashtable f = info.getFlags();

	borderWidth(field, p, m, f, false);

	// Only a summary field with a non-blank break field is linked to detail.
	if ( info.isSummary() && info.getBreakFieldName()!= null && info.getBreakFieldName().trim().length()!= 0 ){
	    field.gotoDetail.set(true);
	}
    return field;
}
/**
 * Merges the display fields in children into the row that holds begin. By action status, 1 adds, 2
 * updates, and anything else keeps or footers an existing field. Afterwards, template DB and
 * parameter fields that were not kept are removed or footered.
 */
private void addChild(TableRelatedData data, JetRptTableRowObject begin, Vector children, int newBeginColumn, boolean containsBreak)
{
    IReport report = data.report;
    JetRptNewTable table = data.table;
    Vector newComps=new Vector();
    Vector extraHeads=new Vector();
    int p = table.getRowIndex(begin);
    int size = children.size();    

    int beginColumn=newBeginColumn;    

    int oldBeginColumn=-1;

    DataSet dataSet = getUsedDataSet(table);
    
    Hashtable blColumnName = blColumnName(begin);
    
    Vector boldFields = booleanValue(children);
    Vector boldVector = bold(begin, boldFields);
    
    // New columns start at the column of the first field in boldVector. If that vector is empty,
    // they are appended after the last column.
    Vector boldNames=new Vector();
    if(boldVector.size()>0)
        beginColumn=getTableGrid((JetObject)boldVector.elementAt(0)).getXIndex();
    else
        beginColumn=table.getColumNum();
    for(int i=0;i<size;i++)
    {
        DisplayFieldInfo fieldInfo=(DisplayFieldInfo)children.elementAt(i);        
        // Types 9 and 37 are not placed as columns here.
        if (fieldInfo.getFieldType() == 9 
        ||  fieldInfo.getFieldType() == 37)   continue ;
        
        if(fieldInfo.getActionStatus()==1)
        {
            JetRptField jetSimpleField=null;
            int post=appandRow(children,i-1,blColumnName);
            int post1=appandColumn(children,i+1,blColumnName);
            // When the position from the following fields does not come after the one from the
            // preceding fields, the field goes into an existing cell only if both positions are
            // equal. Otherwise it is dropped.
            if(post1!=-1 && post1<=post)
            {
                if(post1==post)
                {
                    jetSimpleField=addAll(fieldInfo);
                    JetRptTableCell cell=getTableCell(table,p,post);
                    basicComponentLogic.add( cell, jetSimpleField);
                }
            }
            else
            {
                // A data set of resource type 0 binds by field name. Any other type binds by the
                // business-logic name.
                String blName = fieldInfo.getFieldName();
                if ( dataSet.getDataResourceType() != 0 ){
                	blName = fieldInfo.getBLName();
                }
                
                addElement(dataSet, report, fieldInfo);
                 jetSimpleField=addAll(fieldInfo);
                 JetRptField head = null;
                 // A title is made only when it attaches somewhere other than the field itself,
                 // and is built only for a header. head may therefore be null, and null is still
                 // added to newComps.
                 if(fieldInfo.getTitleAttachingPlace()!= fieldInfo){
                     DisplayFieldInfo titleInfo=new DisplayFieldInfo(null,null,fieldInfo.getDisplayName(),null,fieldInfo.getWidth(),fieldInfo.getHeight(),fieldInfo.getX(),fieldInfo.getY());
                     titleInfo.setFieldType(9);
                     Hashtable p2 = insertGridColumn(fieldInfo);
                     titleInfo.setProperties(p2);
                     if(fieldInfo.getTitleAttachingPlace() instanceof HeaderInfo)
                         head =  addAll(titleInfo);
                 }
           
                JetRptTableColumn jetRptTableColumn = getAggFunction(table, beginColumn, true, fieldInfo.getWidth(), 1, blName, false, false);

                Vector extras = getHeaders(jetRptTableColumn);
                
                newComps.addAll(extras); 
             
                addGridCell( table, beginColumn, jetSimpleField, head);
     
                
                newComps.add(jetSimpleField);
                newComps.add(head);
                
                // With a break, the column is marked "true" only if every cell the scan meets
                // either lies in a header, footer or detail, or has no children. A single cell
                // with children stops the scan and leaves the mark unset.
                if ( containsBreak ){
   			        
                	Vector iSelections = getIExpression( jetRptTableColumn );
                    int iSize = iSelections.size();
                    int count = 0;
                    for ( count = 0; count < iSize; count++ ){
                        JetRptTableCell jetRptTableCell = (JetRptTableCell)iSelections.elementAt( count );
                        JetContainable jetContainable = jetRptTableCell.getParent();
                        if ( jetContainable instanceof JetRptTableHeader ){
                        }else if ( jetContainable instanceof JetRptTableFooter ){
                        }else if ( jetContainable instanceof JetRptTableDetail ){
                        }else{
                            Vector children2 = jetRptTableCell.getChildren();
                            if ( children2.size() == 0 ){   
                            }else{
                                break;
                            }
                        }                                    
                    }
                    if ( count == iSelections.size() ){
                        getGroupPanelBelongsto(jetRptTableColumn, "true", false);
                    }
                }else{
                    getGroupPanelBelongsto(jetRptTableColumn, "false", false);
                }                   
                
                // Each added field takes the next column to the right.
                beginColumn++;
            }
        }
        else if(fieldInfo.getActionStatus()==2)
        {
   		    JetRptField field = (JetRptField)blColumnName.get(fieldInfo.getInstName());
   		 
   		 
            if(field==null)
            {
            	JRLog.trace(6, new Exception("GroupInfo operation is not to add, " + fieldInfo.toString() +" .Template has no corresponding field."));
            }
            else
            {
                JetRptTableCell cell=getTableGrid(field);
                if(cell!=null)
                   fieldInfo.setRefClmIndex(cell.getXIndex());
                if(field instanceof JetRptDBField||field instanceof JetRptParameterField)
                {
                    int groupNum=getTableGroup(data, field);
                    // The resource entity is looked up again only when the field's SQL type
                    // differs from the field's group number. aggFunction stays "" unless the
                    // business-logic node is a measure.
                    if(fieldInfo.getSqlType()!=groupNum)
                    {
                        JetUResourceEntity jetUResourceEntity = null;
                    	String aggFunction = "";
                    	if ( dataSet.getDataResourceType() != 0 ){
                    		String blName = fieldInfo.getBLName();
                            BLNode blNode = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), blName);
                        
                        	if ( blNode != null && blNode instanceof DataElementInfo){
                    	        jetUResourceEntity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(), dataSet.getQueryName(),  dataSet.getBlName(), dataSet.getDataResourceType() , (DataElementInfo)blNode); 
                            }
                        	if ( blNode instanceof MeasureInfo ){
                        		aggFunction = ((MeasureInfo)blNode).getAggFunction();
                        	}
                    	}else{
                            jetUResourceEntity = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(fieldInfo.getFieldName());
                    	}
                        append(fieldInfo, jetUResourceEntity, aggFunction);
                    }
                    if(field instanceof JetRptDBField)
                    {
                        ((JetRptDBField)field).columnName.set(fieldInfo.getFieldName());
                        ((JetRptDBField)field).displayName.set(fieldInfo.getDisplayName());
                        ((JetRptDBField)field).blColumnName.set(fieldInfo.getBLName());
                    }
                    else 
                    {
                        ((JetRptParameterField)field).param.set(fieldInfo.getFieldName());        
                        ((JetRptParameterField)field).displayName.set(fieldInfo.getDisplayName());
                    }
                    
                    Hashtable p2 = fieldInfo.getProperties();
                    Hashtable m = fieldInfo.getMarks();
            	    Hashtable f = fieldInfo.getFlags();
            	    
                    borderWidth(field, p2, m, f, true);
                    cell=getTableGrid(field);
                    if(cell instanceof JetRptTableCell)
                    {
                        JetRptTableColumn column=table.getTableColumn(((JetRptTableCell)cell).getXIndex());
                        if(column instanceof JetRptTableDetailColumn)
                        {
                            String blName = fieldInfo.getFieldName();
                            if ( dataSet.getDataResourceType() != 0 ){
                            	blName = fieldInfo.getBLName();
                            }                        	
                        	
                        	((JetRptTableDetailColumn)column).setBindDataName(blName);
                            // The title is cleared only for detail columns, after rebinding.
                            clearTitleObject(table, ((JetRptTableCell)cell).getXIndex(), fieldInfo);
                        }
                    }
                }
                // boldNames records the order in which fields are handled. If a field sits later
                // in boldVector than in that order, its whole column span moves left to
                // beginColumn. boldVector is then recomputed because the positions have changed.
                boldNames.add(field);
                if(boldVector.indexOf(field)>boldNames.indexOf(field))
                {                    
                    JetRptTableCell tcgTmp=getTableGrid(field);
                    int []indexes=new int[tcgTmp.getColNum()];
                    for(int k=0;k<tcgTmp.getColNum();k++)
                        indexes[k]=tcgTmp.getXIndex()+k;
                    moveColumns(table, indexes, tcgTmp.getXIndex()-beginColumn, true);
                    boldVector = bold(begin, boldFields);
                }
                JetRptTableCell tcg=addDisplayInfo(fieldInfo,blColumnName);
                if(tcg!=null)
                {
                oldBeginColumn=beginColumn;
                // The next field goes right after this cell's span. Without a cell, beginColumn
                // becomes -1.
                beginColumn=tcg.getXIndex()+tcg.getColNum();
                }
                else
                {
                	JRLog.trace(6, new Exception("Can not find table cell, check table structure."));
                    beginColumn=-1;
                }
            }
        }
        else
        {
            JetRptField field = (JetRptField)blColumnName.get(fieldInfo.getInstName());            

            if(field!=null)
            {
                // A field with no data match and no old name is footered instead of updated.
                if (!fieldInfo.isDataMatch() && fieldInfo.getOldFieldName() == null){
                    addFooterInfo(field);
                }else{
                    field.setDisplayName(fieldInfo.getDisplayName());
                    if ( data.summaryOnly ){
                        JetRptTableCell jetRptTableCell = getTableGrid( field );
                        if ( jetRptTableCell != null ){    
                            // In summary-only mode each cell is handled once. A repeat skips the
                            // rest of the loop body, including the column advance.
                            if ( extraHeads.contains(jetRptTableCell) ){
                                continue;
                            }
                            extraHeads.add( jetRptTableCell );
                            
                            int xIndex = jetRptTableCell.getXIndex();
                            JetRptTableColumn jetRptTableColumn = table.getTableColumn(xIndex);
                            if ( jetRptTableColumn instanceof JetRptTableDetailColumn ){
                                clearTitleObject( table, xIndex, fieldInfo );
                            }
                        }
                    }
                    boldNames.add(field);
                    if(boldVector.indexOf(field)>boldNames.indexOf(field))
                    {                    
                        JetRptTableCell tcgTmp=getTableGrid(field);
                        int []indexes=new int[tcgTmp.getColNum()];
                        for(int k=0;k<tcgTmp.getColNum();k++)
                            indexes[k]=tcgTmp.getXIndex()+k;
                        moveColumns(table, indexes, tcgTmp.getXIndex()-beginColumn, true);
                        boldVector = bold(begin, boldFields);
                    }
                    JetRptTableCell tcg=addDisplayInfo(fieldInfo,blColumnName);
                    if(tcg!=null)
                {
                oldBeginColumn=beginColumn;
                beginColumn=tcg.getXIndex()+tcg.getColNum();
                }
                else
                {
                	 JRLog.trace(6, new Exception("Can not find table cell, check table structure."));
                     beginColumn=-1;
                }
                }
            }
        }
    }
    JetRptField field=null;
    Enumeration enuT=blColumnName.keys();
    Vector deletedColumns = new Vector();
    while(enuT.hasMoreElements())
    {
        String key=(String)enuT.nextElement();        
        Object obj=blColumnName.get(key);
        // Only DB and parameter fields that boldFields does not list are dealt with. In group and
        // summary columns they are footered, and their other columns are queued for removal once
        // each.
        if((!(obj instanceof JetRptDBField)&&!(obj instanceof JetRptParameterField))||boldFields.contains(key))continue;   
        field=(JetRptField)obj;
        JetRptTableCell tcg = getTableGrid(field);
        if ( tcg instanceof JetRptTableCell ){    
            JetRptTableCell jetRptTableCell = (JetRptTableCell)tcg;
            JetRptTableColumn jetRptTableColumn = table.getTableColumn(jetRptTableCell.getXIndex());
            if ( jetRptTableColumn instanceof JetRptTableGroupColumn 
                ||  jetRptTableColumn instanceof JetRptTableSummaryColumn 
            ){
                addFooterInfo( field ); 
            }else{
                int xIndex = jetRptTableCell.getXIndex();
                if ( deletedColumns.contains( Integer.valueOf(xIndex)) == false ){
                    deletedColumns.add( Integer.valueOf(xIndex));
                }            	
            }    
        }    
    }     
    // Columns are removed from the highest index down, so a removal never shifts an index still
    // waiting in the list.
    Object[] oD = deletedColumns.toArray( new Integer[ 0 ] );
    Arrays.sort( oD );
    for ( int i = oD.length-1; i >= 0; i-- ){
        int d = ((Integer)(oD[i])).intValue();
        removeColumn( table, d );
    }
    
    getSuppressed( table, newComps );
}

/**
 * Returns the cell of the template field matched by instance name. A missing field is logged and
 * gives null.
 */
private JetRptTableCell addDisplayInfo(DisplayFieldInfo fieldInfo, Hashtable blColumnName)
{
    JetRptField  field=(JetRptField)blColumnName.get(fieldInfo.getInstName());                    
    if(field==null)
    {
        JRLog.trace(6, new Exception("GroupInfo operation is not to add, " + fieldInfo.toString() +" .Template has no corresponding field."));
    }
    else
    {
        
        JetRptTableCell cell = getTableGrid(field);
        return cell;
    }
    return null;
}


/**
 * Applies style from the resource entity. aggFunction stays null unless a business-logic lookup
 * finds a measure.
 */
private void addElement(DataSet dataSet, IReport report, DisplayFieldInfo fieldInfo)
{
    String fieldName=fieldInfo.getFieldName();
	String aggFunction = null;	
    
    JetUResourceEntity jetUResourceEntity = null;
	if ( dataSet.getDataResourceType() != 0 ){
		String blName = fieldInfo.getBLName();
        BLNode blNode = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), blName);
        
		if ( blNode != null && blNode instanceof DataElementInfo){
	        jetUResourceEntity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(), dataSet.getQueryName(),  dataSet.getBlName(), dataSet.getDataResourceType() , (DataElementInfo)blNode); 
         }
		if ( blNode instanceof MeasureInfo ){
			aggFunction = ((MeasureInfo)blNode).getAggFunction();
		}
	}else{
        jetUResourceEntity = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(fieldName);
	}	

    applyStyle(fieldInfo, jetUResourceEntity, aggFunction);
}



}
