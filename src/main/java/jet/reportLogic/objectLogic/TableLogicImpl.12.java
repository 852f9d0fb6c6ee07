package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.filter.JetFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.universe.businesslogic.BLNode;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic{


    public JetRptNewTable moveColumn(JetRptNewTable table,
            int from, int dist, boolean before) {
    	JetRptObject fromObj = table.getColumn(from);
    	if(fromObj==null){
    		JRLog.trace(6, "moveColumn...Wrong Coloumn Index"+from);
    		return table;
    	}
    	if (!(fromObj instanceof JetRptTableColumn)) {
    		JRLog.trace(6, "moveColumn...Not a TableColumn");
    		return table;
    	}
        JetRptTableColumn mfrom = (JetRptTableColumn) fromObj;
        JetRptTableGrid grid = table.getTableGrid();
        int fromInt = table.getColumnIndex(mfrom);
        int goodto = 0;
        int col=table.getColumNum();
        if(before){
           // A negative offset moves the column to the left. The resulting index is then checked
           // against the first and last grid column.
           goodto= 0-dist;
        }else{
           goodto=dist;
        }
        int to = fromInt + goodto;
        int startIndex=-1;
        int endIndex=-1;
        int ncol = grid.getTableColumnNum();
        if(ncol>0){
        	startIndex = table.getColumnIndex(grid.getTableColumn(0));
        	endIndex = table.getColumnIndex(grid.getTableColumn(ncol - 1));
        }
        // A target outside the grid columns leaves the table unchanged.
        if(to<startIndex||to>endIndex){
            return table;
         }
         JetRptObject fieldObj = table.getColumn(to);
         JetRptTableColGroup group = grid.getTableColGroup();
         if (mfrom.equals(fieldObj))
             return table;
         int toInt = table.getColumnIndex(fieldObj);
         //-------------get all cells in the source column-------
         Vector fromChildren = getHeaders(mfrom);
         Vector toChildren = null;
         int realDistination = 0;
         if (before) {
             realDistination = toInt;
         } else {
             realDistination = toInt + 1;
         }
         if (realDistination == col) {
             toChildren = getTableCells(fieldObj);
         } else {
             JetRptObject realObj = table.getColumn(realDistination);
             toChildren = getTableCells(realObj);
         }
         // ---------------------get the all cell in the distination column-----------------
         JetRptTableCell tempOne = (JetRptTableCell) fromChildren.elementAt(0);


         // fromUpperLeft holds the cells inside the span of the source column's first header cell
         // that are no wider than that cell. toUpperLeft holds the cells lying between the source
         // and the target.
         Vector fromUpperLeft = getJetRptFlyFormulaList(table, tempOne);
         Vector toUpperLeft = getJetRptFlyMeasureList(table, tempOne, from, to);
         boolean valid = getLeftBorder(fromUpperLeft, toUpperLeft);
         if(!valid){
        	 return table;
         }
         getActionStatus(table,from,toInt);
         // Reached only when the layout check passed; a rejected move returns before the column is
         // reordered.
         basicComponentLogic.add(group, basicComponentLogic.remove(mfrom), toInt, false);
         Tabular advnc = table.getTabular();
         if(advnc!=null){
         //--------------get the id vector of the source column
             IntVector fromIDs = new IntVector();
             IntVector toIDs = new IntVector();

             // The Tabular IDs come from the cell lists gathered before the column was moved.
             for (int i = 0; i < fromUpperLeft.size(); i++) {
                 fromIDs.addElement(((JetRptTableCell) fromUpperLeft.elementAt(i)).
                         getId());
             }
             for (int i = 0; i < toUpperLeft.size(); i++) {
                 toIDs.addElement(((JetRptTableCell) toUpperLeft.elementAt(i)).
                         getId());
             }
             advnc.moveColumnGroup(fromIDs, toIDs);
             // Called with null after the Tabular changes, as is also done after a split.
             this.getId(table,null);
         }
         return table;
     }
    
	private Vector getJetRptFlyFormulaList(JetRptNewTable table,
			JetRptTableCell tempOne) {
        Vector mlist= new Vector();
        int count=tempOne.getColNum();
        int start=tempOne.getXIndex();
        int end=start+tempOne.getColNum()-1;
        for(int i=start;i<=end;i++)
        {
      	  Vector tempList=getHeaders(table.getTableColumn(i));
      	  for(int k=0;k<tempList.size();k++)
      	  {
      		JetRptTableCell tempCel=(JetRptTableCell)tempList.elementAt(k);
      		if(tempCel.getColNum()<=count)
      		  {mlist.add(tempCel);}
      	  }
        } 
        return mlist;
	}

	/**
	 * Collects the cells lying wholly in the column range between the source span and the target.
	 * When from > to the range is [to, from-1]; otherwise it runs from from+count to to, swapped
	 * when out of order. Example: from=5, to=2 gives columns 2..4; from=2 with a one-column cell
	 * and to=5 gives columns 3..5.
	 */
	private Vector getJetRptFlyMeasureList(JetRptNewTable table,
			JetRptTableCell tempOne, int from, int to) {
        Vector mlist= new Vector();
        int len=from;
        int st=to;
        int count=tempOne.getColNum();
        int start=0;
        int end=0; 
        if(len>st)
        {end=len-1;}
        else
        {end=len+count;}
        //******确定循环的范围*****************
        if(end>st)
        {int temp=end;
         end=st;
         st=temp;
        }
        start=end;
        end=st;
        for(int k=start;k<=end;k++)
        {
      	 Vector tempL=getHeaders(table.getTableColumn(k));
     	 for(int j=0;j<tempL.size();j++)
     	 {
      		JetRptTableCell tepCell=(JetRptTableCell)tempL.elementAt(j);
      		// A cell spanning several columns shows up under each of them, so contains() keeps a
      		// single entry; cells reaching outside [start, end] are left out.
      		if((!mlist.contains(tepCell))&&tepCell.getXIndex()>=start&&tepCell.getXIndex()+tepCell.getColNum()<=end+1)
      		   {mlist.addElement(tempL.elementAt(j));}
      	 }
        }   
        return mlist;
	}

	/**
	 * The move is allowed only when both areas are rectangles (every row's column spans add up to
	 * the same total) and both cover the same set of row indexes. Only the row sets are compared,
	 * so the two widths may differ.
	 */
	private boolean getLeftBorder(Vector fromArea, Vector toArea) {
		IntKeyHashtable table1=this.getLocationX(fromArea);
		IntKeyHashtable table2=this.getLocationX(toArea);
		if(table1.size()!=table2.size())
		{return false;}
		if(!(getLocationY(table1)&&getLocationY(table2)))
		{return false;}
		IntVector tempIV1=table1.keys();
		for(int i=0;i<tempIV1.size();i++)
		{
			if(table2.get(tempIV1.elementAt(i))==null)
			{return false;}
		}
		return true;
	}

	/**
	 * Maps each row index to the summed colNum of the area's cells that start on that row.
	 * Example: cells of width 1 and 2 on row 0 give 0 -> 3.
	 */
	private IntKeyHashtable getLocationX(Vector fromArea) {
		IntKeyHashtable table=new IntKeyHashtable();
		for(int i=0;i<fromArea.size();i++){
		JetRptTableCell cell=(JetRptTableCell)fromArea.elementAt(i);
		int y=cell.getYIndex();
		Integer ob=(Integer)table.get(y);
		if(ob==null)
		{
          table.put(y,new Integer(cell.getColNum()));
		}
		else
		{
			int p=ob.intValue()+cell.getColNum();
			table.put(y,new Integer(p));
		}
	 }
		return table;
	}

	/**
	 * True when every row total equals the first one; an empty table also yields true.
	 */
	private boolean getLocationY(IntKeyHashtable table) {
		int count=0;
		IntVector vct=table.keys();
		for(int i=0;i<vct.size();i++)
		{
			Integer tempIn=(Integer)table.get(vct.elementAt(i));
			int intValue=tempIn.intValue();
			if(i==0)
			{  count=intValue;}
			if(intValue!=count)
			{ return false;}
		}
		return true;
	}

	public int getColumnNum(JetRptNewTable table) {
		return table.getColumNum();
	}

	public int getRowNum(JetRptNewTable table) {
		return table.getRowNum();
	}

	public int getColumnWidth(JetRptNewTable table, int colIndex) {
		return table.getColumWidth(colIndex).getUnit();
	}

	public JetRptNewTable setColumnWidth(JetRptNewTable table,
			int colIndex, int width) {
		return setColumnWidth(table, colIndex, width, false);
	}
	public JetRptNewTable setColumnWidth(JetRptNewTable table,int colIndex,
			int width,boolean includingChildren)
	{
		JetRptTableColumn column = table.getTableColumn(colIndex);
		if (column == null) {
			JRLog.trace(3, 
				3215013, 
				new Object[] {"Set column width: ",
							  " table=" + table.getInstName(),
							  " colIndex=" + colIndex,
							  " width=" + width,
							  " include children =" + includingChildren});
			return table;
		
		}
		this.getGroupNameRowLocation(column.colWidth, String.valueOf(width),true);
		Vector cells = this.getIExpression(column);
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			this.getIndentSize(table, cell,includingChildren);
		}
		// Must run after the column width is set, because it rebuilds the table width from all
		// column widths plus two border widths.
		this.getMinY(table,true);
		return table;
	}
	/**
	 * Unlike setColumnWidth, this always includes children and leaves the table width as it is.
	 */
	private JetRptNewTable getMarks(JetRptNewTable table, int colIndex, int width) {
		JetRptTableColumn column = table.getTableColumn(colIndex);
		if (column == null) {
			JRLog.trace(3, 
				3215013, 
				new Object[] {"Adjust column width: ",
							  " table=" + table.getInstName(),
							  " colIndex=" + colIndex,
							  " width=" + width});
			return table;
			
		}
		this.getGroupNameRowLocation(column.colWidth, String.valueOf(width),true);
		Vector cells = this.getHeaders(column);
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			this.getIndentSize(table, cell,true);
		}
		return table;
	}


	public int getTableRowHeight(JetRptNewTable table, int rowIndex) {
		JetRptTableRowObject roww = (JetRptTableRowObject)this.getGroupLevel(table).
		        				elementAt(rowIndex);
		return roww.height.getUnit();
	}

	/**
	 * The table height is the sum of the row heights plus the border widths at indexes 2 and 3
	 * when horizontal, else at 0 and 1.
	 */
	private void getMinX(JetRptNewTable rptTab,boolean majorWorkChange){
	    int height=0;
		int rowNum=rptTab.getRowNum();
		for(int i=0;i<rowNum;i++)
		{
		  height=height+rptTab.getRowHeight(i).getUnit();
		}
		if(rptTab.horizontal.booleanValue())
		{
			height=height+this.getTableBorderWidth(rptTab, 2)+
				   this.getTableBorderWidth(rptTab, 3);
		}
		else
		{
			height=height+this.getTableBorderWidth(rptTab, 0)+
			   this.getTableBorderWidth(rptTab, 1);
		}
		getGroupNameRowLocation(rptTab.height,String.valueOf(height),majorWorkChange);
	}
	/**
	 * The table width is the sum of the column widths plus the border widths at indexes 0 and 1
	 * when horizontal, else at 2 and 3. Example: columns of 100 and 80 with borders of 1 and 1
	 * give 182.
	 */
	private void getMinY(JetRptNewTable rptTab,boolean majorWorkChange){
	    int width=0;
		int rowNum=rptTab.getColumNum();
		for(int i=0;i<rowNum;i++)
		{
		  width=width+rptTab.getColumWidth(i).getUnit();
		}
		if(rptTab.horizontal.booleanValue())
		{
			width=width+this.getTableBorderWidth(rptTab, 0)+
				   this.getTableBorderWidth(rptTab, 1);
		}
		else{
			width=width+this.getTableBorderWidth(rptTab, 2)+
			   this.getTableBorderWidth(rptTab, 3);
		}
		this.getGroupNameRowLocation(rptTab.width,String.valueOf(width),majorWorkChange);
	}


	public JetRptNewTable pivotColumn(JetRptNewTable table, int columnIndex,
			int columnIndexDest) {
		if (columnIndex == columnIndexDest) {
			return table;
		}

		JetRptTableGrid grid = table.getTableGrid();
		// First make sure the destination column is valid
		// --------------------The valid source column--------
		JetRptObject fromO = table.getColumn(columnIndex);
		if (!(fromO instanceof JetRptTableColumn)) {
			return table;
		}

		JetRptTableColumn fromColumn = (JetRptTableColumn) fromO;
		JetRptObject temp = table.getColumn(columnIndex);

		if ((temp instanceof JetRptTableColumn)) {
			JetRptTableColumn oColumn = (JetRptTableColumn) temp;
			Vector colList = this.getHeaders(fromColumn);
			Vector listColList = this.getHeaders(oColumn);
			// -------------------check weather is valid destination column-----------
			if (colList.size() < 1)// if destination have LRelation , not a valid
			// destination column
			{
				return table;
			}
			if (!this.getModeRendererLogic(colList,table.getRowNum())) // if is not the model return
			// table
			{
				return table;
			}
			// if is not the model return table
			if (listColList.size() < 1) {
				return table;
			}

			if (!this.getModeRendererLogic(listColList,table.getRowNum())) {
				return table;
			}

			// if destination do not have the LRelation, will return from here
			Object preObject = null;
			// Read before the columns are reordered, so preObject is the column found at that
			// index in the original order.
			if (columnIndex > columnIndexDest)
				preObject = table.getColumn(columnIndexDest + 1);
			else
				preObject = table.getColumn(columnIndex + 1);
			JetRptTableColGroup colGroup = grid.getTableColGroup();
			// Both positions are read before either column is removed, so the second add uses an
			// index from the original order.
			int position = colGroup.getColIndex(fromColumn);
			int position2 = colGroup.getColIndex(oColumn);
			basicComponentLogic.add(colGroup, basicComponentLogic.remove(oColumn), position, false);
			basicComponentLogic.add(colGroup, basicComponentLogic.remove(fromColumn), position2, false);
			// -----------------if is a valid destination column exchange the two columns
			this.getAdvOption(table, columnIndex, columnIndexDest);
			Tabular advancedOption = table.getTabular();
			// ---------------check the ADVANCED OPTION nodes-----------
			if (advancedOption != null) {
				IntVector fromCellsIDs = new IntVector();
				IntVector destCellsIDs = new IntVector();
				IntVector postCellIDs = new IntVector();

				for (int i = 0; i < colList.size(); i++) {
					fromCellsIDs.addElement(((JetRptTableCell) colList
							.elementAt(i)).getId());
				}

				for (int k = 0; k < listColList.size(); k++) {
					destCellsIDs.addElement(((JetRptTableCell) listColList
							.elementAt(k)).getId());
				}

				Vector postCells = getTableCells((JetRptObject) preObject);
				for (int i = 0; i < postCells.size(); i++) {
					postCellIDs.addElement(((JetRptTableCell) postCells
							.elementAt(i)).getId());
				}

				// The order of the two moveColumnGroup calls depends on the direction. All ID
				// lists were gathered before the grid was reordered.
				if (columnIndex > columnIndexDest) {
					advancedOption.moveColumnGroup(destCellsIDs, fromCellsIDs);
					advancedOption.moveColumnGroup(fromCellsIDs, postCellIDs);
				} else {
					advancedOption.moveColumnGroup(fromCellsIDs, destCellsIDs);
					advancedOption.moveColumnGroup(destCellsIDs, postCellIDs);
				}

				this.getId(table, null);
			}
			return table;
		}
		// -----------------------if is not a JetRptTableColumn return
		// table-------
		return table;
	}

	/**
	 * A column qualifies only if its cells' rowNum values add up to exactly rowNum and every
	 * starting row has the same total colNum. Example: cells spanning 1, 2 and 1 rows fit a 4-row
	 * table. An empty list fails unless rowNum is 0.
	 */
	private boolean getModeRendererLogic(Vector rel,int rowNum) {
		IntKeyHashtable storage=new IntKeyHashtable();
		int count=0;
		int colNum=0;
		for(int i=0;i<rel.size();i++)
		{
			JetRptTableCell tabel=(JetRptTableCell)rel.elementAt(i);
			int yIndex=tabel.getYIndex();
			count+=tabel.getRowNum();
			Integer tempInt=(Integer)storage.get(yIndex);
			if(tempInt==null)
			{storage.put(yIndex,new Integer(tabel.getColNum()));}
			else
			{
				int mI=tempInt.intValue()+tabel.getColNum();
				storage.put(yIndex,new Integer(mI));
			}
		}
		if(count!=rowNum)
		{return false;}
		IntVector tempIV=storage.keys();
		if(tempIV.size()>0){
		Integer tempIn=(Integer)storage.get(tempIV.elementAt(0));
		colNum=tempIn.intValue();
		}
		for(int k=1;k<tempIV.size();k++)
		{
			Integer tempInt1=(Integer)storage.get(tempIV.elementAt(k));
			int intT1=tempInt1.intValue();
			if(intT1!=colNum){return false;}
		}
		return true;
	}
	/**
	 * columnIndex must name an existing grid column, because the result is used without a null
	 * check.
	 */
	public boolean isHiddenColumn(JetRptNewTable newTable,int columnIndex){
		JetRptTableColumn cell = newTable.getTableGrid().getTableColumn(columnIndex);
		return cell.isInvisible();
	}
	public void hideColumn(JetRptNewTable newTable, int columnIndex)
	{
        JetRptTableColumn column = (JetRptTableColumn) newTable.getTableGrid().getTableColumn(columnIndex);
		if(column==null){
    		JRLog.trace(6, "hideColumn...Wrong Coloumn Index"+columnIndex);
    		return;
    	}        
        this.getGroupPanelBelongsto(column,"true",true);
	}
	public void showColumn(JetRptNewTable newTable, int columnIndex)
	{
        JetRptTableColumn column = (JetRptTableColumn) newTable.getTableGrid().getTableColumn(columnIndex);
		if(column==null){
    		JRLog.trace(6, "showColumn...Wrong Coloumn Index"+columnIndex);
    		return;
    	}  
        this.getGroupPanelBelongsto(column,"false",true);
	}
	/**
	 * Invalid indexes are logged and skipped; the remaining columns are still hidden.
	 */
	public void hideColumns(JetRptNewTable newTable, int[] columnIndex)
	{
		for(int i=0;i<columnIndex.length;i++)
		{
        JetRptTableColumn column = newTable.getTableColumn(columnIndex[i]);
		if(column==null){
    		JRLog.trace(6, "hideColumns...Wrong Coloumn Index at "+i+":"+columnIndex[i]);
    		}  
		else
		{this.getGroupPanelBelongsto(column,"true",true);}
		}
	}
	public void showColumns(JetRptNewTable newTable, int[] columnIndex)
	{
		for(int i=0;i<columnIndex.length;i++)
		{
        JetRptTableColumn column = newTable.getTableColumn(columnIndex[i]);
		if(column==null){
    		JRLog.trace(6, "showColumns...Wrong Coloumn Index at "+i+":"+columnIndex[i]);
		}  
		else{this.getGroupPanelBelongsto(column,"false",true);}
		}
	}

	/**
	 * Empty input returns -1. The table is taken from the first cell, so all cells are expected to
	 * come from that table.
	 */
	public int merge(Vector cells){
		if(cells.size()<1)
		{return -1;}
		JetRptTableCell tempCell=(JetRptTableCell)cells.elementAt(0);
		JetRptNewTable table=getTable(tempCell);
		JetRptObject object=(JetRptObject)tempCell.getParent();
		IntVector iVct=new IntVector();
		int first=-1;
		for(int i=cells.size()-1;i>-1;i--)
		{
			JetRptTableCell temp=(JetRptTableCell)cells.elementAt(i);
	     	int start=temp.getXIndex();
	     	int end=start+temp.getColNum();
	    	for(int j=start;j<end;j++)
	    	{
	    		if(!iVct.contains(j))
	    		{
	    			if(first<0||first>j)
	    			{first=j;}
	    			
	    			iVct.addElement(j);
	    		}
	    	}
	    }

        return mergeCells(table,cells);
	}

	/**
	 * Returns -1 when the table has no Tabular, and in that case nothing is merged.
	 */
	private int mergeCells(JetRptNewTable table, Vector cells) {
		if(cells.size()<1)
		{return -1;}
		int min=-1;
		// -----------------Check whether is the Tabular
		Tabular advancedOption = table.getTabular();
		if(advancedOption!=null){
		IntVector iVct=new IntVector();
		Vector containVct=new Vector();
	    for(int i=0;i<cells.size();i++){
	      JetRptTableCell temp=(JetRptTableCell)cells.elementAt(i);
	      iVct.addElement(temp.getId());
	      // Children are gathered before Tabular.merge, while each source cell still holds its
	      // own. They are then passed to getId under the ID the merge returns.
	      containVct.addAll(temp.getChildren());
	    }
	    min=advancedOption.merge(iVct, false);
        IntKeyHashtable table1=new IntKeyHashtable();
        table1.put(min,containVct);
	    this.getId(table,table1);
		}
		return min;
    }

    public JetRptNewTable unMerge(JetRptTableCell cell) {
    	JetRptNewTable table=this.getTable(cell);
    	int[] IDs=this.getMore(table,cell);
    	// Taken after the split. Every cell the split produced, that is each returned ID except
    	// the original one, receives these properties.
    	Hashtable fatHshtbl=exportToDHTML(cell);
    	// nothing was split when the cell is not merged or the table has no Tabular
    	if(IDs!=null)
    	{
    	for(int i=0;i<IDs.length;i++)
    	{
    		int tempID=IDs[i];
    		if(tempID!=cell.getId())
    		{getProperties(table.getTableCell(tempID),fatHshtbl);}
    	}
    	}
        return table;
    }

    /**
     * Returns null for a cell covering a single grid cell or for a table without Tabular;
     * otherwise it returns the IDs produced by the split.
     */
    private int[] getMore(JetRptNewTable table,JetRptTableCell cell) {
    	int gridCellNum=cell.getGridCellNum();
    	if(gridCellNum<=1){
    		return null;
    	}
        Tabular advancedOption=table.getTabular();
        int[] IDs=null;
        if(advancedOption!=null){
        	int rowNum = cell.getRowNum();
        	int colNum = cell.getColNum();
        	IDs=advancedOption.split(cell.getId(),rowNum,colNum);
            getId(table,null);//refresh the value
        }
        return IDs;
    }

	public JetRptNewTable drillTo(JetRptTableGroup group, String columnName, String Type) {
    	// Drill To
    	if (group != null) {
    		group.nameToProperty("GroupBy").set(columnName);
    		group.blColumnName.set(Type);
    	}
    	JetRptSystemField field = this.getGroupName(group);
    	DataSet set = this.getUsedDataSet(getDataContainer(group, true));
    	String dataColumn = columnName;
    	// With a non-empty Type, the format is looked up by the data set's mapping name instead of
    	// by columnName.
    	if(Type!=null && !Type.equals("")){    		
    	String tempID = set.getRefMappingName(Type);
    	 dataColumn = tempID;
    	}
    	String defaultFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(
    			set,dataColumn, null);
    	
    	if (field != null) {
    		field.format.set(defaultFormat);
    	}
    	
    	JetRptNewTable table = this.getTable(group);
    	this.getName(table,group,set);
    	return table;
    	
    }
	/**
	 * The header text and bind name come from groupBy. For a data resource type other than 0 they
	 * come instead from Type and the element's display name, which is empty when no element is
	 * found. Only the first text field in the header cell above the first grouped column is
	 * renamed.
	 */
	private void getName(JetRptNewTable table, JetRptTableGroup group, DataSet set) {
    	Vector colGroups=table.getTableGroupColumns(group);
    	if(colGroups.size()<=0){
    		return;
    	}
    	String groupBinder =group.groupBy.get();
    	String Type = group.blColumnName.get();
    	String returnName="";
    	String returnDataColumn="";
    	JetRptTableHeader header = table.getTableHeader();
    	returnName = groupBinder;
    	returnDataColumn = groupBinder;
    	if(set.getDataResourceType()!=0){
    		BLNode element = set.getRefDataElement(Type);
            returnName=(element!=null)?element.getDisplayName():"";
    		returnDataColumn = Type;
    	}
    	for(Iterator iter=colGroups.iterator();iter.hasNext();)
    	{
    		JetRptTableColumn col=(JetRptTableColumn )iter.next();
    		col.setBindDataName(returnDataColumn);
    	}
    	JetRptTableCell cell = getTableCell(table,table.getRowIndex(header),table.getColumnIndex((JetRptObject)colGroups.elementAt(0)));
    	Vector cont=null;
    	if(cell!=null)
    	{cont = this.getObjectTemplate(cell);}
    	if(cont!=null)
    	{
    		for(int l=0;l<cont.size();l++)
    		{
    			Object obc = cont.get(l);
				if (obc instanceof JetRptTextField) 
				{
					((JetRptTextField) obc).text.set(returnName);
				 break;
				}
    		}
    	}
    }

    
    /**
	 * drillTo and filter all changes. The method is almostly the same as method <code>drillTo(JetRptTableGroup group, String columnName, String Type)</code>. 
	 */
	public JetRptNewTable drilToByValueOnGroup(
			JetRptTableGroup group, String columnName, String Type,
			JetFilterExpression filter) {
    	// Drill To
    	group.groupBy.set(columnName);
    	// group must not be null here, since it is used without a check.
    	group.blColumnName.set(Type);
    	
    	JetRptTableGroup groupNew = group;
    	JetRptNewTable table = this.getTable(groupNew);
    	// Only the first filter child is replaced; a null filter removes it without adding a new
    	// one.
    	JetFilterExpression oldFilter = this.getNameByID(table);
    	if (oldFilter!=null){
    		table.remove(oldFilter);
    	}
    	if (filter!=null){
    		table.add(filter);
    	}
    	JetRptSystemField field = this.getGroupName(group);
    	DataSet set = this.getUsedDataSet(getDataContainer(group, true));
    	String dataColumn = columnName;
    	if(Type!=null && !Type.equals("")){    		
    	String tempID = set.getRefMappingName(Type);
    	 dataColumn = tempID;
    	}
    	String defaultFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(
    			set,dataColumn, null);
    	
    	if (field != null) {
    		field.format.set(defaultFormat);
    	}
    	
    	this.getName(table,groupNew,set);
    	return table;
    }

    
    /**
     * Returns the first JetFilterExpression child, or null when there is none.
     */
    private JetFilterExpression getNameByID(JetRptDataContainer tableCell) {
        Vector childs=tableCell.getChildren();
        for(int i=0;i<childs.size();i++){
        	JetRptObject tempO=(JetRptObject)childs.elementAt(i);
        	if(tempO instanceof JetFilterExpression)
        	{
        		return ((JetFilterExpression)tempO);
        	}
        }
        return null;
    }
	public JetRptTableRowObject getTableRow(JetRptNewTable table,int rowIndex)
	{
		return table.getTableRowObj(rowIndex);
	}
}
