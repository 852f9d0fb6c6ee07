package jet.reportLogic.objectLogic;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.connect.DbColDesc;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.VisualBox;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.formula.FormulaInfo;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.report.mode.common.RptRenderer;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowGroup;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.reportLogic.objectInfo.TransferTableInfo;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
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
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.TreeIterater;

/**
 * <p><strong>For Overview and Implementation details, see the related interface file.</strong></p>
 *
 */

class TableLogicImpl
    extends DataContainerLogicImpl implements TableLogic {

    /**
     * Bundles the data sets, report and table passed between the createTable(TableInfo) steps.
     */
    private class TableRelatedData {
        private DataSet dataSet;
        private DataSet otherDataSet;
        private IReport report;
        private JetRptNewTable table;
        private boolean flag = false;
    }

    /**
     * Collects what the table-building steps gather from a TableInfo: the infos by kind, the
     * counts and the layout flags.
     */
    private class TableContents {
        Vector items = new Vector();
        Vector detailInfos = new Vector();
        Vector cells = new Vector();
        Vector groups = new Vector(); // GroupInfo
        Vector columns = new Vector();
        Vector rows = new Vector();
        Vector columnInfos = new Vector();
        Vector rowInfos = new Vector();
        Vector headerInfos = new Vector();
        Vector footerInfos = new Vector();
        Vector summaryInfos = new Vector();
        Vector groupInfos = new Vector();
        Vector filterInfos = new Vector();
        Vector parents = new Vector();
        Vector headers = new Vector(); // HeaderInfo
        Vector footers = new Vector(); // FooterInfo
        Vector details = new Vector(); // DetailInfo
        Vector headerObjects = new Vector();
        Vector detailObjects = new Vector();
        Vector groupObjects = new Vector();
        Vector footerObjects = new Vector();
        Vector mergeables = new Vector(); // DisplayFieldInfo
        Vector inherited = new Vector(); // DisplayFieldInfo
        int rowCount = 0;
        int colCount = 0;
        int columnCount = 0;
        int tableEnv = 0;
        /**
         * Leading and trailing slots are added to the column count to give the total number of
         * slots a row can address.
         */
        int leadingCount = 0;
        int trailingCount = 0;
        int extraCount = 0;
        int count = 0;
        int depth = 0;
        int rowIndex = 0;
        int colIndex = 0;
        int maxDetailFields = 0; // DetailInfo中最多的字段数。
        int summaryShift = 0;
        int layoutType = 0;
        boolean hasTitle = false;
        boolean hasHeader = false;
        boolean hasFooter = false;
        boolean suppressed = false;
        boolean grouped = false;
        boolean invisible = false;
        boolean allDetailsHidden = false; // 明细是否全部隐藏。
        boolean firstGroupCreatesColumn = false;
    }

    /**
     * What a default table built from fields keeps about its columns, rows and groups.
     */
    private class DefaultTableStatus {
        private boolean columnsHidden = true;
        private boolean groupColumnsVisible = true;
        private boolean onTheFlyFormula = true;
        private boolean rowsVisible = true;
        private boolean dataSetFlag = true;
        private boolean createGroupColumn = true;
        private boolean combineGroupHeader = true;
        private boolean tableFlag = true;
        private boolean detailInvisible = true;
        private boolean groupColumnCreated = true;
        private boolean groupNameVisible = true;
        private boolean combineHeader = true;
        private Vector allRows = new Vector();
        private Vector detailColumns = new Vector();
        private Vector groupColumns = new Vector();
        private Vector headerCells = new Vector();
        private Vector footerCells = new Vector();
        private Vector groupCells = new Vector();
        private Vector detailRows = new Vector();
        private JetRptTableDetail firstVisibleDetail = null;
        private JetRptTableDetail detail = null;
    }






    /**
     * TableLogic.createTable()
     */
    public JetRptNewTable createTable() {
        return this.createDefaultTable(false);
    }

    private JetRptNewTable createDefaultTable(boolean isHorizontalStacked ) {

        JetRptNewTable table = new JetRptNewTable(isHorizontalStacked);
        table.setEditable();
        JetRptTableGrid grid = this.createTableGrid();
        basicComponentLogic.add(table, grid);
        this.addLabeledRow(table, 0, this.getRowLabel(null, 0),
                               table.getDefaultRowHeight());
        this.addLabeledRow(table, 2, this.getRowLabel(null, 2),
                               table.getDefaultRowHeight());
        this.addLabeledRow(table, 1, this.getRowLabel(null, 1),
                               table.getDefaultRowHeight());
        this.updateTableHeight(table, false);
        this.updateTableWidth(table, false);
        this.setHeaderCellScope(table);

        this.clearBottomRightBorders(table);
        return table;
    }

    public JetRptNewTable createTable(String[]titles,String[] fields){
        JetRptNewTable table=createTable(titles,fields,null);
        clearBottomRightBorders(table);
        return table;
    }

    public JetRptNewTable createTable(String[] titles, String[] fields,
                                      String[] formats) {
        // The column count is the longer of the two arrays, so every title and field gets a cell.
        // 3 titles and 5 fields make 5 columns, and header cells 3 and 4 stay empty.
        int titleNum = 0, fieldNum = 0;
        JetRptNewTable table = null;
        titleNum = titles.length;
        fieldNum = fields.length;

        if (fieldNum > titleNum) {
            table = createTable(fieldNum);
        } else {
            table = createTable(titleNum);
        }

        JetRptTableHeader tableHeader = null;
        Vector tableHeader_children = null;
        tableHeader = (JetRptTableHeader) table.getTableHeader();
        tableHeader_children = getRowCells(tableHeader);

        for (int i = 0; i < titleNum; i++) {
            // Blank entries leave their cell empty; a null entry throws on trim.
            if (titles[i].trim().length() != 0) {
              addTemplate((JetRptTableCell)tableHeader_children.elementAt(i),
                            simpleComponentLogic.createTextField(titles[i]),true);
            }
        }

        Vector detail_children = null;
        detail_children = getRowCells(getFirstDetail(table));

        for (int i = 0; i < fieldNum; i++) {
            if (fields[i].trim().length() != 0) {
                JetRptTableCell cell = (JetRptTableCell) detail_children.
                    elementAt(i);
                JetRptField template = null;
                // A given formats array is indexed like fields, so it must be at least as long.
                if (formats == null) {
                    template = simpleComponentLogic.createSimpleField(
                        fields[i], 10);
                } else {
                    template = simpleComponentLogic.
                        createSimpleField(fields[i], formats[i], 10);
                }
                addField(cell, template);
            }
        }

        this.updateTableHeight(table, false);
        this.updateTableWidth(table, false);
        this.setHeaderCellScope(table);

        clearBottomRightBorders(table);
        return table;
    }

    public void addField(JetContainable in, JRObjectTemplate template) {
        addTemplate(in, template,true);
    }

    /**
     * In a cell the template goes into the cell's first paragraph, which is created when the cell
     * has none. Other containers take it directly. Templates for which isGroupKeyField is
     * true go to the front, all others to the end.
     */
    private void addTemplate(JetContainable in, JRObjectTemplate template, boolean adjustIt) {

        ParagraphLogic paraLogic=ObjectLogicFactory.getParagraphLogic();
        JetRptParagraph para=null;
        if ( in instanceof JetRptTableCell  ) {
            para=findParagraph((JetRptTableCell)in);
            if(para==null){
                para=paraLogic.createParagraphObject();
                basicComponentLogic.add(in,para);
            }
        }
        if (isGroupKeyField(template)) {
            if (para != null) {
                paraLogic.insertReplaceElement(para, 0, template);
            } else {
                basicComponentLogic.add( in, template, 0);
            }
        } else {
            if (para != null) {
                paraLogic.insertReplaceElement(para, para.getChildren().size(),
                                         template);
            } else {
                basicComponentLogic.add( in, template);
            }
        }
        // With adjustIt, the last row and the last column the cell spans grow so that the template
        // fits.
        if( adjustIt ){

        // 调整容器大小
        JetRptNewTable table2 = this.getTable( (JetRptObject)in);
        if (in instanceof JetRptTableCell) {
            JetRptTableCell cell = (JetRptTableCell) in;
            // The extent is measured after the insertion, so its template count already includes
            // the new template.
            int[] extent=getCellExtent(table2,
                                          cell.getXIndex() + cell.getColNum() - 1);

            // A horizontal table swaps the axes: the template's right edge sets the row height and
            // its bottom sets the column width.
            if ((table2.horizontal).get()) {
                int itemRight=( (int) (template.x.getUnit() +
                                     template.width.getUnit()));
                if( cell.height.getUnit() < itemRight ){
                    IntVector levels=new IntVector(0);
                    for( int y =  cell.getYIndex();  y < cell.getYIndex()+cell.getRowNum()-1;  y++ ){
                        levels.addElement(y);
                    }
                    int sum=sumRowHeights( table2, levels );
                    // The last spanned row gets what the other spanned rows leave. Rows of 20 and
                    // 30 with itemRight 80 give it 30.
                    setRowHeight(getTable(cell), cell.getYIndex() + cell.getRowNum() - 1, itemRight - sum, false);
                }
                int itemBottom=(int) (template.y.getUnit() +
                                    template.height.getUnit());
                // When the column holds only this one template and the cell is wider than the
                // contents reach, the column shrinks to the largest content bottom.
                if( cell.width.getUnit() > extent[1] && extent[2] == 1 ){
                    int tx = extent[1];

                    setColumnWidth(getTable(cell),
                                   cell.getXIndex() + cell.getColNum() - 1,
                                   tx, false);

            }
                else if( cell.width.getUnit() < itemBottom ){
                    // the last spanned column takes what the other spanned columns leave
                    IntVector levels=new IntVector(0);
                    for( int x =  cell.getXIndex();  x < cell.getXIndex()+cell.getColNum()-1;  x++ ){
                        levels.addElement(x);
                    }
                    int sum=sumColumnWidths(table2, levels );
                    setColumnWidth(getTable(cell), cell.getXIndex() + cell.getColNum() - 1, itemBottom - sum, false);

                }

        }
        else {
                int itemBottom=( (int) (template.y.getUnit() +
                                     template.height.getUnit()));
                if( cell.height.getUnit() < itemBottom ){
                    IntVector levels=new IntVector(0);
                    for( int y =  cell.getYIndex();  y < cell.getYIndex()+cell.getRowNum()-1;  y++ ){
                        levels.addElement(y);
                    }
                    int sum=sumRowHeights( table2, levels );
                    setRowHeight( getTable(cell), cell.getYIndex() + cell.getRowNum() - 1, itemBottom - sum, false );
                }

                int itemRight=(int) (template.x.getUnit() +
                                    template.width.getUnit());
                // The same shrink as in the horizontal case, measured against the largest right
                // edge.
                if( cell.width.getUnit() > extent[0] && extent[2] == 1 ){
                    int tx = extent[0];

                    setColumnWidth(getTable(cell),
                                   cell.getXIndex() + cell.getColNum() - 1, tx, false);
                }
                else if( cell.width.getUnit() < itemRight ){
                    IntVector levels=new IntVector(0);
                    for( int x =  cell.getXIndex();  x < cell.getXIndex()+cell.getColNum()-1;  x++ ){
                        levels.addElement(x);
                    }
                    int sum=sumColumnWidths(table2, levels );
                    setColumnWidth( getTable( cell ),cell.getXIndex() + cell.getColNum() - 1, itemRight - sum, false );

                }

            }


        }
        }

    }

    /**
     * Only the first paragraph is used; null tells the caller to create one.
     */
    private JetRptParagraph findParagraph(JetRptTableCell cell){
        Vector c=cell.getChildren();
        for( int i=0;i<c.size();i++){
            if( c.elementAt(i) instanceof JetRptParagraph ){
                return (JetRptParagraph)c.elementAt(i);
            }
        }
        return null;
    }

    /**
     * An empty level list sums to 0, so a cell spanning one column takes the whole item size.
     */
    private int sumColumnWidths(JetRptNewTable table2, IntVector levels) {
        int sum=0;
        for( int i=0;i<levels.size();i++){
            sum =sum+getColumnWidth(table2,levels.elementAt(i));
        }
        return sum;
    }
    private int sumRowHeights(JetRptNewTable table2, IntVector levels) {
        int sum=0;
        for( int i=0;i<levels.size();i++){
            sum =sum+table2.getRowHeight(levels.elementAt(i)).getUnit();
        }
        return sum;
    }
    /**
     * 获得某列以下各行所有单元格的extent
     * @param table2 JetRptNewTable
     * @param columnIndex int
     * @return int[]
     */
    private int[] getCellExtent(JetRptNewTable table2,int columnIndex){

        Vector v=getCellsInColumn(table2.getTableColumn(columnIndex));
        // Slot 0 holds the largest right edge, slot 1 the largest bottom and slot 2 the number of
        // templates, across all cells of the column. Templates inside paragraphs count through
        // their replace elements. Slots start at 0, so an empty column yields 0, 0, 0.
        int[] ret=new int[3];
        for( int i=0;i<v.size();i++){
            Vector c=((JetRptTableCell)v.get(i)).getChildren();
            for( int j=0;j<c.size();j++){
                if( c.get(j)  instanceof JetRptParagraph){
                    int[] arr=getReplaceExtent((JetRptParagraph)c.get(j));
                    int x=arr[0];
                    if( x > ret[0] ) ret[0]=x ;
                    int y=arr[1];
                    if( y > ret[1] ) ret[1]=y;

                    ret[2] += getReplaceTemplates((JetRptParagraph) c.get(j)).size();

                }else if ( c.get(j) instanceof JRObjectTemplate) {
                    JRObjectTemplate t=((JRObjectTemplate)c.get(j));
                    int x=(int)(t.x.getUnit()+t.width.getUnit());
                    if( x > ret[0] ) ret[0]=x ;
                    int y=(int)(t.y.getUnit()+t.height.getUnit());
                    if( y > ret[1] ) ret[1]=y;
                    ret[2]++;
                }
            }
        }
        return ret;
    }

    private int[] getReplaceExtent(JetRptParagraph paragraph) {
        int[] ret=new int[2];
        Vector v=paragraph.getChildren();
        // Null children count as none, and only replace elements holding a template contribute.
        for (int i = 0; v!=null && i < v.size(); i++) {
            if (v.get(i)instanceof JetRptParaReplaceElement) {
                Object replace=((JetRptParaReplaceElement)v.get(i)).getObject();
                if( replace instanceof JRObjectTemplate){
                    JRObjectTemplate t=(JRObjectTemplate)replace;
                    int x=(int)(t.x.getUnit()+t.width.getUnit());
                    if( x > ret[0] ) ret[0]=x ;
                    int y=(int)(t.y.getUnit()+t.height.getUnit());
                    if( y > ret[1] ) ret[1]=y;
                }
            }
        }
        return ret;
    }

    /**
     * Collects the templates held by the replace elements of a paragraph.
     */
    private Vector getReplaceTemplates(JetRptParagraph paragraph) {
        Vector ret=new Vector();
        Vector v=paragraph.getChildren();
        for (int i = 0; v!=null && i < v.size(); i++) {
            if (v.get(i)instanceof JetRptParaReplaceElement
                && ((JetRptParaReplaceElement)v.get(i)).getObject() instanceof JRObjectTemplate) {
                ret.add((JRObjectTemplate)((JetRptParaReplaceElement)v.get(i)).getObject());
            }
        }
        return ret;
    }

    public JetRptField hideProperties(JetRptField field) {
        return field;
    }

    /**
     * 根据rows,width,height,isHorizontalStacked创建Table对象
     * <br>
     */
    public JetRptNewTable createTable(int rows, int width,
                                      int height, boolean isHorizontalStacked) {
        // Both divisions truncate: height 10 gives 3, and width 100 over 3 rows gives 33. A rows
        // value of 0 throws ArithmeticException.
        JetRptNewTable table = createTableWithColumns(rows, isHorizontalStacked);
        table.styleFile.set("None*.css");
        setAllRowHeights(table, height / 3);
        setAllColumnWidths(table, width / rows);

        table.horizontal.set(isHorizontalStacked);

        setHeaderCellScope(table);

        clearBottomRightBorders(table);
        return table;
    }

    private void setHeaderCellScope(JetRptNewTable table) {
        JetRptTableHeader thead = table.getTableHeader();
        if (thead == null) {
            return;
        }
        Vector rows = this.getRowCells(thead);
        for (int i = 0; i < rows.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) rows.elementAt(i);
            // The header cell scope follows the table orientation.
            cell.scope.set( (table.horizontal).get() ? "Row" : "Column");
        }
    }

    /**
     * The grid is added before layout and settings, fields are created before the related contents
     * are applied, and min X and Y are computed last on the finished table.
     */
    public JetRptNewTable createTable( TableInfo info ){

        TableContents tableContents = countTableContents( info );
        JetRptNewTable table = new JetRptNewTable( info.isHorizontal() );
        TableRelatedData data = createRelatedData( table, info.getDataSet(), info.getDataSet() );

        table.setEditable();
        JetRptTableGrid root = this.createTableGrid();
        basicComponentLogic.add( table, root );

        this.applyInfoLayout( table, info );
        this.applyInfoSettings( table, info );
        this.applyInfoGeometry( table, info );
        this.applyRelatedData( data, table, info, tableContents );

        this.addDetailsAndGroups( data, table, table, info.getChildren(), tableContents );

        this.applyRelatedContents( data,  table,  info,  tableContents );
        this.applyTableAdvanceOption( table, info.getAdvOption() );
        this.setSortInfos( table, info.getSortInfos() );
        // The table always ends with at least one column.
        if( table.getColumNum() <= 0 ){
            insertColumn( table,  -1,  false,  3,  null,  false );
        }

        this.applyTableInfo( info,  table );

        this.adjustInvisibleDetailColumns( table, tableContents );
        this.setHeaderCellScope( table );

        table.styleInherit.set(info.isStyleInherit());
        String scn = info.getStyle();
        // A null style, or one naming "None*.css", gives "None*.css". A blank non-null style
        // leaves styleFile as it was.
        if( scn != null && scn.trim().length() > 0 && scn.indexOf("None*.css") < 0 ){
            table.styleFile.set(scn);
        }
        else if( scn == null || scn.trim().length() != 0 ){
            table.styleFile.set("None*.css");
        }
        this.clearBottomRightBorders( table );
        // Studio group processing runs only for table env 1 when the gathered contents env is not
        // 3.
        if ( info.getTableEnv() == 1 && tableContents.tableEnv != 3 ){
            this.processStudioTableGroups( table );
        }
        this.updateTableHeight( table, false );
        this.updateTableWidth( table, false );
        return table;
    }

    private void processStudioTableGroups( JetRptNewTable table ){
        Vector v = table.getChildren();
        int i = 0;
        // Follows one chain of nesting. The first group among the children is processed, then the
        // search restarts in that group's children, so later sibling groups at any level are not
        // visited.
        while( i < v.size() ){
            Object o = v.elementAt( i );
            if( o instanceof JetRptTableGroup ){
                processStudioTableGroup( table, (JetRptTableGroup)o );
                v = ( (JetRptTableGroup)o ).getChildren();
                i = 0;
            }else{
                i++;
            }
        }
    }

    /**
     * Processes the nested groups below the given object, going down at most the given number of levels.
     */
    private void processStudioTableGroups( JetRptNewTable table, JetRptObject object, int levels ){
        Vector v = new Vector();
        v.add( object );
        int i = 0;
        int level = 0;
        while( i < v.size() ){
            Object o = v.elementAt( i );
            if( !( o instanceof JetRptTableGroup ) ){
                i++;
                continue;
            }
            processStudioTableGroup( table, (JetRptTableGroup)o );
            v = ( (JetRptTableGroup)o ).getChildren();
            i = 0;
            // The count starts at 1 with the first processed group. A levels value of zero or
            // below never matches, so the whole chain is walked, while levels 1 processes only the
            // given object.
            if( ++level == levels ){
                break;
            }
        }
    }

    /**
     * Merges the cells of the group's first column that overlap the rows from the group's first to
     * its last row object, splitting cells that reach past that range. It then merges the group
     * header cells right of the group's columns. When the group has columns, the row list from
     * collectRowObjects must not be empty.
     */
    public void processStudioTableGroup( JetRptNewTable table, JetRptTableGroup group ){
        Vector ret2 = table.getTableGroupColumns( group );
        Vector v = this.collectRowObjects( group, true );
        if(  ret2.size() > 0 ){
            JetRptTableCell cell = null;
            Vector cells = null;
            Vector mergedList = new Vector();
            int y1 = table.getRowIndex( (JetRptTableRowObject)v.elementAt( 0 ) ); //level of the first row object
            int y2 = table.getRowIndex( (JetRptTableRowObject)v.elementAt( v.size() - 1 ) ); //level of the last row object
            JetRptTableColumn col1 = (JetRptTableColumn)ret2.elementAt( 0 );
            Vector cols = this.getCellsStartingInColumn( col1 );
            for ( int j = cols.size() - 1; j >= 0 ; j--){
                cell = (JetRptTableCell)cols.elementAt( j );
                int cellY1 = cell.getYIndex();
                int cellY2 = cellY1 + cell.getRowNum() - 1;
                if ( ( y1 <= cellY2 ) && ( y2 >= cellY1 ) ){
                    // The cell reaches both above and below the group rows. It is split at y1, and
                    // the piece from y1 down is split again at y2 + 1, so only the middle piece
                    // joins the merge. The original content moves into that piece.
                    if ( ( cellY1 < y1 )&&
                         ( cellY2 > y2 ) ){
                        cells = cell.getChildren();
                        JetRptTableCell cell1 = this.splitCellAt( table, cell, y1, true );
                        this.splitCellAt( table, cell1, y2 + 1, true );
                        mergedList.add( cell1 );
                        // Children are taken last to first and each is inserted at index 0, so
                        // they keep their original order in the new piece.
                        for ( int k = cells.size() - 1; k >= 0; k-- ){
                            basicComponentLogic.add( cell1, basicComponentLogic.remove( (JetObject)cells.elementAt( k ) ), 0 );
                        }
                    }
                    else if ( cellY1 < y1 ){
                        cells = cell.getChildren();
                        cell = this.splitCellAt( table, cell, y1, true );
                        mergedList.add( cell );
                        for ( int k = cells.size() - 1; k >= 0; k-- ){
                            basicComponentLogic.add( cell, basicComponentLogic.remove( (JetObject)cells.elementAt( k ) ), 0 );
                        }
                    }
                    else if ( cellY2 > y2 ){
                        // Splitting at y2 + 1 leaves the original cell covering only rows up to
                        // the group's last row.
                        this.splitCellAt( table, cell, y2 + 1, true );
                        mergedList.add( cell );
                    }else{
                        mergedList.add( cell );
                    }
                }
            }
            // A single piece needs no merge, and nothing is merged unless the table accepts the
            // ids together.
            if ( mergedList.size() > 1 ){
                int[] ids = new int[mergedList.size()];
                for ( int i = 0; i < mergedList.size(); i++ ){
                    cell = (JetRptTableCell)mergedList.elementAt( i );
                    ids[i] = cell.getId();
                }
                if ( table.isMergable( ids ) ){
                    this.merge( mergedList );
                }
            }
        }

        int col_index1 = 0;
        int col_index2 = table.getColumNum() - 1;
        Vector groupName1 = this.collectRowObjects( group, false );
        if( ret2.size() > 0 ){

            JetRptTableColumn groupColumn = (JetRptTableColumn) ret2.elementAt( ret2.size() - 1 );
            // Header cells are merged from the column after the last group column to the last
            // table column. With 5 columns and group columns 0 and 1, that is columns 2 to 4.
            col_index1 = table.getColumnIndex( groupColumn ) + 1;
            if(  table.getTableColumn( col_index1 ) != null ){
                for ( int i = 0; i < groupName1.size(); i++ ){
                    JetRptTableRowObject rowObject = (JetRptTableRowObject)groupName1.elementAt( i );
                    if ( rowObject instanceof JetRptTableGroupHeader ){
                        int j = 0;
                        JetRptTableCell cell = null;
                        Vector row_vec = this.getRowCells( rowObject );
                        // Walking backwards lets removals leave unvisited entries in place. Cells
                        // outside the range are dropped, and an in-range cell spanning more than
                        // one row stops the walk and leaves the row unmerged.
                        for ( j = row_vec.size() - 1; j >= 0; j-- ){
                            cell = (JetRptTableCell)row_vec.elementAt( j );
                            if ( ( cell.getXIndex() >= col_index1 ) &&
                                 ( cell.getXIndex() + cell.getColNum() - 1 <= col_index2 ) ){
                                if ( cell.getRowNum() != 1 ){
                                    break;
                                }
                            }else{
                                row_vec.remove( j );
                            }
                        }
                        // A j below zero means every remaining cell spans exactly one row.
                        if( j < 0 ){
                            int ids[] = new int[ row_vec.size() ];
                            for ( j = 0; j < row_vec.size(); j++ ){
                                cell = (JetRptTableCell)row_vec.elementAt( j );
                                ids[j] = cell.getId();
                            }
                            if ( table.isMergable( ids ) ){
                                // Templates are shifted before the merge so each keeps its place
                                // relative to the left edge of the merged cell.
                                this.alignMergedTemplates( table, row_vec );
                                this.merge( row_vec );
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shifts the templates of the cells to be merged by the widths of the columns
     * that lie between the leftmost cell and each cell.
     */
    private void alignMergedTemplates( JetRptNewTable table, Vector row_vec ){
        if( row_vec != null && row_vec.size() >= 2 ){

            int colIndex = ((JetRptTableCell)row_vec.get( 0 )).getXIndex();

            for( int c = 1; c<row_vec.size(); c++ ){
               JetRptTableCell temp = (JetRptTableCell)row_vec.get(c);
                 if( colIndex > temp.getXIndex() ){
                     colIndex = temp.getXIndex();
                 }
            }

            for (int s = 1; s < row_vec.size(); s++ ) {
                JetRptTableCell temp = (JetRptTableCell)row_vec.get(s);
                if( temp.getXIndex() != colIndex  ){
                    Vector v = getObjectTemplate(temp);
                    if( v.size() != 0 ){
                      int change = 0;
                      Vector cols = table.getTableColumns();
                      // With the leftmost cell in column 2 and this cell in column 4, columns 2
                      // and 3 of widths 50 and 30 give a shift of 80.
                      for( int c=colIndex; c<temp.getXIndex(); c++ ){
                          JetRptTableColumn tableColumn = (JetRptTableColumn)cols.get(c);
                          change += tableColumn.getWidth().getUnit();
                      }
                      for ( int k = 0; k < v.size(); k++ ) {
                          JRObjectTemplate objTemp = (JRObjectTemplate)v.get(k);
                          // A horizontal table lays its columns along y, so the shift goes to y
                          // there.
                          if( ( table.horizontal ).booleanValue() ){
                              objTemp.y.setUnitValue( (int)( objTemp.y.getUnit() + change ) );
                          }
                          else{
                              objTemp.x.setUnitValue( (int)( objTemp.x.getUnit() + change ) );
                          }

                      }
                    }
                }
            }
        }
    }

    private void adjustInvisibleDetailColumns( JetRptNewTable table, TableContents tableContents ){
        this.adjustInvisibleDetailColumns( table, tableContents.detailInfos );
    }

    /**
     * right adjustment for invisible detailColumns.
     */
    private boolean adjustInvisibleDetailColumns( JetRptNewTable table, Vector detailInfos ){
        boolean allInvisible = false;
        // Every info must have Invisible set to "true", and a missing property ends the check. An
        // empty list counts as all invisible.
        int groups = detailInfos.size();
        int i = 0;
        for ( i = 0;  i < groups;  i++ ) {
            String str =(String) ( (DetailInfo)  ( detailInfos.elementAt( i )) ).getProperty( "Invisible" );
            if ( str == null ){
                break;
            }else{
                if ( str != null && ( str.equals( "true" ) ) ){
                }else{
                    break;
                }
            }
        }
        if ( i == groups ) {
            allInvisible = true;
            Vector columns = table.getTableColumns();
            int k = 0;
            for ( k = 0; k < columns.size(); k++ ) {
                JetRptTableColumn col = (JetRptTableColumn) ( columns.elementAt( k ) );
                if ( col instanceof JetRptTableDetailColumn ) {
                    Vector cells = this.getCellsInColumn( col );
                    int j = 0;
                    for ( j = 0; j < cells.size(); j++ ) {
                        JetRptTableCell cell = (JetRptTableCell)cells.elementAt( j );
                        JetContainable parent = cell.getParent();
                        // Header, footer and detail rows are ignored. One non-empty cell in any
                        // other row keeps the column as it is.
                        if ( !( ( parent instanceof JetRptTableHeader ) ||
                               ( parent instanceof JetRptTableFooter ) ||
                               ( parent instanceof JetRptTableDetail ) ) &&
                               ( cell.getChildren().size()!= 0 ) ) {
                            break;
                        }
                    }
                    if ( j == cells.size()){
                        this.setHiddenAndSuppressed( col, "true", false );
                    }
                }
            }
        }
        return allInvisible;
    }

    private JetRptTableGrid createTableGrid(){
        JetRptTableGrid grid = new JetRptTableGrid();
        grid.setEditable();
        JetRptTableRowGroup rowGroup = new JetRptTableRowGroup();
        rowGroup.setEditable();
        // The row group is placed at index 0, ahead of the column group.
        basicComponentLogic.add(grid, rowGroup, 0);
        JetRptTableColGroup colGroup = new JetRptTableColGroup();
        colGroup.setEditable();
        basicComponentLogic.add(grid, colGroup);
        return grid;
    }



	// Scales the table down when it is larger than the size given by the table info.
	private void shrinkToInfoSize(TableInfo info, JetRptNewTable table) {
		// The table is scaled only when it has columns, is not horizontal, the info gives a
		// positive width and the table is wider than that. The ratio leaves out the left and right
		// borders; for example, info width 500, table width 600 and borders of 10 each give
		// (500-20)/(600-20) = 480/580 ≈ 0.83.
		if (table.getColumNum() > 0 && !info.isHorizontal() && info.getWidth() > 0
				&& table.width.getUnit() > info.getWidth()) {
			// The float cast on the numerator makes this a fractional ratio rather than one cut
			// down to a whole number.
			scaleColumnWidths(table,
					(float) (info.getWidth() - table.leftBorderWidth.getUnit() - table.rightBorderWidth.getUnit())
					/ (table.width.getUnit() - table.leftBorderWidth.getUnit() - table.rightBorderWidth.getUnit()));
		}
		// Same rule for height, with the top and bottom borders left out of both sides of the
		// ratio.
		if (table.getRowNum() > 0 && !info.isHorizontal() && info.getHeight() > 0
				&& table.height.getUnit() > info.getHeight()) {
			scaleRowHeights(table,
					(float) (info.getHeight() - table.topBorderWidth.getUnit() - table.bottomBorderWidth.getUnit())
					/ (table.height.getUnit() - table.topBorderWidth.getUnit() - table.bottomBorderWidth.getUnit()));
		}
	}

	// Merges each group header/footer cell with its horizontal neighbours in the same row.
	private void mergeWithHorizontalNeighbours(JetRptNewTable table, Vector cells) {
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			JetRptObject parent = (JetRptObject) cell.getParent();
			if (parent instanceof JetRptTableGroupHeader || parent instanceof JetRptTableGroupFooter) {
				int xIndex = cell.getXIndex();
				int rightIndex = xIndex + cell.getColNum();
				Vector rowCells = getCellChildren((JetRptTableRowObject) parent);
				Vector mergeCells = new Vector();
				JetRptTableCell leftCell = null;
				for (int j = 0; j < rowCells.size(); j++) {
					JetRptTableCell rowCell = (JetRptTableCell) rowCells.elementAt(j);
					// Collects the cell itself, the neighbour whose right edge meets this cell's
					// left edge, and the neighbour that starts at this cell's right edge.
					if (rowCell == cell) {
						mergeCells.add(rowCell);
					} else if (rowCell.getXIndex() + rowCell.getColNum() == xIndex) {
						mergeCells.add(rowCell);
						leftCell = rowCell;
					} else if (rowCell.getXIndex() == rightIndex) {
						mergeCells.add(rowCell);
					}
				}
				Hashtable properties = new Hashtable();
				// A lone cell is left as it is. Properties come from the left neighbour when there
				// is one; otherwise an empty table is passed.
				if (mergeCells.size() > 1) {
					if (leftCell != null) {
						properties = getLayoutProperties(leftCell);
					}
					applyCellProperties(table.getTableCell(merge(mergeCells)), properties);
				}
			}
		}
	}

	// Merges each cell of an inline row with the first vertical neighbour found.
	private void mergeWithVerticalNeighbour(JetRptNewTable table, Vector cells) {
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			JetRptObject parent = (JetRptObject) cell.getParent();
			if (parent instanceof JetRptTableRowObject && ((JetRptTableRowObject) parent).isInline()) {
				int yIndex = cell.getYIndex();
				int nextIndex = yIndex + cell.getRowNum();
				Vector rowCells = getCellChildren((JetRptTableRowObject) parent);
				Vector mergeCells = new Vector();
				// Only the first vertical neighbour met in child order is taken, whether it is
				// above or below. Without one, merge still runs with only the cell and empty
				// properties.
				int found = 0;
				Hashtable properties = new Hashtable();
				for (int j = 0; j < rowCells.size(); j++) {
					JetRptTableCell rowCell = (JetRptTableCell) rowCells.elementAt(j);
					if (rowCell == cell) {
						mergeCells.add(rowCell);
					} else if (found == 0 && rowCell.getYIndex() + rowCell.getRowNum() == yIndex) {
						mergeCells.add(rowCell);
						found = 1;
						properties = getLayoutProperties(rowCell);
					} else if (found == 0 && rowCell.getYIndex() == nextIndex) {
						mergeCells.add(rowCell);
						found = 1;
						properties = getLayoutProperties(rowCell);
					}
				}
				applyCellProperties(table.getTableCell(merge(mergeCells)), properties);
			}
		}
	}

	private void applyTableSortInfos(JetRptNewTable table, Vector sortInfos) {
		// A null list leaves the current sort as it is, while an empty list clears it.
		if (sortInfos == null) {
			return;
		}
		// sortBy and sortOrder stay parallel: index i in each comes from the same SortInfo.
		table.sortBy.clear();
		table.sortOrder.clear();
		if (sortInfos.size() > 0) {
			for (int i = 0; i < sortInfos.size(); i++) {
				SortInfo info = (SortInfo) sortInfos.get(i);
				table.sortBy.add(info.getFieldName());
				String stringForOrder = GroupConstant.getStringForOrder(info.getSortType());
				table.sortOrder.add(stringForOrder);
			}
		}
		Vector sortProperties = new Vector();
		sortProperties.add(table.sortBy);
		sortProperties.add(table.sortOrder);
		pushPropertiesToView(sortProperties);
	}

	private void applyInfoProperties(JetRptNewTable table, TableInfo info) {
		setPropertyValues(table, info.getProperties(), info.getMarks(), info.getFlags(), false);
		// The horizontal flag is stored as its string form, "true" or "false".
		setPropertyUnitValue(table.horizontal, String.valueOf(info.isHorizontal()), true);
	}

	private void applyInfoDataSet(JetRptNewTable table, TableInfo info) {
		table.dataSet.setObject(info.getDataSet());
		table.dataInherit.set(info.isInheritDataSet());
	}

	private void applyInfoFilter(JetRptNewTable table, TableInfo info) {
		IExpression filter = info.getFilter();
		// With no filter, the table's current filter is kept.
		if (filter != null) {
			setIExpression(table, filter);
		}
	}

	private void createTableHeaderRows(TableRelatedData data, JetRptNewTable table, TableInfo info, TableContents contents) {
		Vector headerInfos = info.getHeaderInfos();
		// Table headers are built in list order, and their group rows are never merged.
		for (int i = 0; i < headerInfos.size(); i++) {
			createHeaderRowFromInfo(data, table, (HeaderInfo) headerInfos.elementAt(i), contents, false);
		}
	}

	private void createTableFooterRows(TableRelatedData data, JetRptNewTable table, TableInfo info, TableContents contents) {
		Vector footerInfos = info.getFooterInfos();
		for (int i = 0; i < footerInfos.size(); i++) {
			createFooterRowFromInfo(data, table, (FooterInfo) footerInfos.elementAt(i), contents, false);
		}
	}

	// Creates a header row for the table or a group and fills it from the header info.
	private JetRptTableRowObject createHeaderRowFromInfo(TableRelatedData data, JetRptObject parent, HeaderInfo info,
			TableContents contents, boolean mergeGroupRow) {
		JetRptNewTable table = data.table;
		JetRptTableRowObject row = null;
		// The parent must be the table or a group; any other parent leaves row null. Table and
		// group rows are created with different codes.
		if (parent instanceof JetRptNewTable) {
			row = addLabeledRow(parent, 0, getRowLabel(null, 0), table.getDefaultRowHeight());
		} else if (parent instanceof JetRptTableGroup) {
			row = addLabeledRow(parent, 3, getRowLabel(parent, 3), table.getDefaultRowHeight());
		}
		setPropertyValues(row, info.getProperties(), info.getMarks(), info.getFlags(), false);
		// The height is applied at the row's position in the list returned by getAllRowObjects, so
		// the row must already be created there.
		setRowHeightScaled(table, getAllRowObjects(table).indexOf(row), info.getHeight());
		placeDisplayFields(data, row, info.getDisplayInfos(), contents, mergeGroupRow);
		return row;
	}

	/**
	 * Keeps only table cells, in child order; any other children are skipped.
	 */
	private Vector getCellChildren(JetRptTableRowObject row) {
		Vector cells = new Vector();
		Vector children = row.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptTableCell) {
				cells.addElement((JetRptTableCell) children.elementAt(i));
			}
		}
		return cells;
	}

	@Override
	public Vector getTableCells(JetRptObject jetRptobject) {
		// Any other object gets an empty vector, never null.
		if (jetRptobject instanceof JetRptTableColumn) {
			JetRptTableColumn column = (JetRptTableColumn) jetRptobject;
			return getCellsStartingInColumn(column);
		} else if (jetRptobject instanceof JetRptTableRowObject) {
			return getCellChildren((JetRptTableRowObject) jetRptobject);
		} else if (jetRptobject instanceof JetRptNewTable) {
			return ((JetRptNewTable) jetRptobject).getTableCells();
		} else {
			return new Vector();
		}
	}

	// Creates a footer row for the table or a group and fills it from the footer info.
	private JetRptTableRowObject createFooterRowFromInfo(TableRelatedData data, JetRptObject parent, FooterInfo info,
			TableContents contents, boolean mergeGroupRow) {
		JetRptNewTable table = data.table;
		JetRptTableRowObject row = null;
		if (parent instanceof JetRptNewTable) {
			row = addLabeledRow(parent, 1, getRowLabel(null, 1), table.getDefaultRowHeight());
		} else if (parent instanceof JetRptTableGroup) {
			row = addLabeledRow(parent, 4, getRowLabel(parent, 4), table.getDefaultRowHeight());
		}
		setPropertyValues(row, info.getProperties(), info.getMarks(), info.getFlags(), false);
		setRowHeightScaled(table, getAllRowObjects(table).indexOf(row), info.getHeight());
		placeDisplayFields(data, row, info.getDisplayInfos(), contents, mergeGroupRow);
		return row;
	}

	private void createDetailRowFromInfo(TableRelatedData data, JetRptObject parent, DetailInfo info, TableContents contents) {
		JetRptNewTable table = data.table;
		JetRptTableRowObject changeByObject = addLabeledRow(parent, 2, getRowLabel(null, 2),
				table.getDefaultRowHeight());
		setPropertyValues(changeByObject, info.getProperties(), info.getMarks(), info.getFlags(), false);
		setRowHeightScaled(table, getAllRowObjects(table).indexOf(changeByObject), info.getHeight());
		placeDisplayFields(data, changeByObject, info.getDisplayInfos(), contents, false);
	}

	private void placeDisplayFields(TableRelatedData data, JetRptTableRowObject row, Vector displayInfos,
			TableContents contents, boolean mergeGroupRow) {
		// The layout of the fields follows the table's horizontal flag, not the info's.
		if (data.table.horizontal.get()) {
			placeFieldsHorizontally(data, row, displayInfos, contents, mergeGroupRow);
		} else {
			placeFieldsVertically(data, row, displayInfos, contents, mergeGroupRow);
		}
	}

	// Places the display fields into the cells of a row of a horizontal table.
	private void placeFieldsHorizontally(TableRelatedData data, JetRptTableRowObject row, Vector displayInfos,
			TableContents contents, boolean mergeGroupRow) {
		int fieldCount = displayInfos.size();
		ensureColumnsForFields(data.table, displayInfos, contents);
		Vector rowCells = getCellChildren(row);
		int separateCells = 0;
		int singleCell = 0;
		// With merging on, a group header or footer becomes one cell, and every field goes into
		// cell 0.
		if (mergeGroupRow && (row instanceof JetRptTableGroupHeader || row instanceof JetRptTableGroupFooter)) {
			if (rowCells.size() > 1) {
				merge(rowCells);
			}
			singleCell = 1;
		} else {
			separateCells = 1;
		}
		int columnCount = contents.columnInfos.size();
		int leadingCount = contents.leadingCount;
		int trailingCount = contents.trailingCount;
		int totalCount = columnCount + leadingCount + trailingCount;
		int[] borders = getColumnTypeCounts(data.table);
		int summaryOffset = 0;
		int headerOffset = 0;
		// The border offsets are used only when fields go to separate cells.
		if (singleCell == 0) {
			summaryOffset = borders[1] + borders[3];
			headerOffset = borders[0];
		}
		int lastCellIndex = rowCells.size() - 1;
		for (int i = 0; i < fieldCount; i++) {
			DisplayFieldInfo info = (DisplayFieldInfo) displayInfos.elementAt(i);
			Object unusedObject = null;
			JetRptField field;
			// Type 37 fields are built with the related data; all others are built from the info
			// alone.
			if (info.getFieldType() == 37) {
				field = createBoundField(data, info);
			} else {
				field = createFieldFromInfo(info);
			}
			if (singleCell != 0) {
				addField((JetRptTableCell) rowCells.elementAt(0), field);
			} else if (info.getRefClmIndex() < columnCount) {
				if (info.getFieldType() == 37) {
					addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
				} else {
					addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
				}
			} else if (info.getShowSummaryColumn() == 0) {
				// Summary columns sit after the column, leading and trailing slots, so those are
				// taken away and the border offsets added back. For example, ref 6, 3 columns, 1
				// leading, 1 trailing, header offset 1 and summary offset 2 give 6-3-1-1+1+2 = 4.
				int cellIndex = info.getRefClmIndex() - columnCount - leadingCount - trailingCount + headerOffset
						+ summaryOffset;
				// Summary fields drop to the top of their cell. The vertical layout resets x
				// instead.
				setPropertyUnitValue(field.y, String.valueOf(0), false);
				addField((JetRptTableCell) rowCells.elementAt(cellIndex), field);
			} else {
				if (separateCells != 0) {
					setPropertyUnitValue(field.y, String.valueOf(0), false);
				}
				// A ref past the last counted slot is clamped to the last one. With a total of 5,
				// a ref of 7 goes to cell 4. A total of 0 still maps to cell 0.
				int cellIndex = info.getRefClmIndex() - columnCount + headerOffset;
				int maxIndex = totalCount - 1;
				if (maxIndex < 0) {
					maxIndex = 0;
				}
				if (cellIndex > maxIndex) {
					addField((JetRptTableCell) rowCells.elementAt(maxIndex), field);
				} else {
					addField((JetRptTableCell) rowCells.elementAt(cellIndex), field);
				}
			}
		}
	}

	// Places the display fields into the cells of a row of a vertical table; fields that share
	// a cell are laid out one after another from left to right.
	private void placeFieldsVertically(TableRelatedData data, JetRptTableRowObject row, Vector displayInfos,
			TableContents contents, boolean mergeGroupRow) {
		IntKeyHashtable fieldsByKey = groupFieldsByY(displayInfos);
		ensureColumnsForFieldGroups(data.table, fieldsByKey, contents);
		Vector rowCells = getCellChildren(row);
		int separateCells = 0;
		int singleCell = 0;
		if (mergeGroupRow && (row instanceof JetRptTableGroupHeader || row instanceof JetRptTableGroupFooter)) {
			if (rowCells.size() > 1) {
				merge(rowCells);
			}
			singleCell = 1;
		} else {
			separateCells = 1;
		}
		int lastCellIndex = rowCells.size() - 1;
		int columnCount = contents.columnInfos.size();
		int leadingCount = contents.leadingCount;
		int trailingCount = contents.trailingCount;
		int totalCount = columnCount + leadingCount + trailingCount;
		int[] borders = getColumnTypeCounts(data.table);
		// These defaults are overwritten below whenever the cells stay separate. With one merged
		// cell they are not read.
		int summaryOffset = borders[1];
		int headerOffset = borders[0];
		if (singleCell == 0) {
			summaryOffset = borders[1] + borders[3];
			headerOffset = borders[0];
		}
		IntVector keys = fieldsByKey.keys();
		for (int i = 0; keys != null && i < keys.size(); i++) {
			Vector fields = (Vector) fieldsByKey.get(keys.elementAt(i));
			int fieldCount = fields.size();
			// For each key, maps a cell to the fields already put in it, so the next field starts
			// at their rightmost edge. A field at x 10 with width 40 puts the next one at x 50.
			Hashtable placed = new Hashtable();
			for (int j = 0; j < fieldCount; j++) {
				DisplayFieldInfo info = (DisplayFieldInfo) fields.elementAt(j);
				Object unusedObject = null;
				JetRptField field;
				if (info.getFieldType() == 37) {
					field = createBoundField(data, info);
				} else {
					field = createFieldFromInfo(info);
				}
				if (singleCell != 0) {
					addField((JetRptTableCell) rowCells.elementAt(0), field);
				} else if (info.getRefClmIndex() < columnCount) {
					if (info.getFieldType() == 37) {
						addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
					} else {
						addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
					}
				} else if (info.getShowSummaryColumn() == 0) {
					int cellIndex = info.getRefClmIndex() - columnCount - leadingCount - trailingCount
							+ headerOffset + summaryOffset;
					setPropertyUnitValue(field.x, String.valueOf(0), false);
					addField((JetRptTableCell) rowCells.elementAt(cellIndex), field);
				} else {
					int refClmIndex = info.getRefClmIndex();
					int maxIndex = totalCount - 1;
					if (maxIndex < 0) {
						maxIndex = 0;
					}
					// Fields past the last slot pile into the last cell, each one right of all the
					// fields already placed there.
					if (refClmIndex > maxIndex) {
						JetRptTableCell cell = (JetRptTableCell) rowCells.elementAt(maxIndex);
						int right = 0;
						Vector placedFields = (Vector) placed.get(cell);
						for (int k = 0; placedFields != null && k < placedFields.size(); k++) {
							Object placedObject = placedFields.get(k);
							if (placedObject instanceof JRObjectTemplate) {
								int objectRight = ((JRObjectTemplate) placedObject).x.getUnit()
										+ ((JRObjectTemplate) placedObject).width.getUnit();
								if (right < objectRight) {
									right = objectRight;
								}
							}
						}
						setPropertyUnitValue(field.x, String.valueOf(right), false);
						addField(cell, field);
						if (placedFields == null) {
							placedFields = new Vector(0);
							placed.put(cell, placedFields);
						}
						placedFields.add(field);
					} else {
						JetRptTableCell cell = (JetRptTableCell) rowCells.elementAt(refClmIndex);
						Vector placedFields = (Vector) placed.get(cell);
						if (separateCells != 0) {
							if (fieldCount <= maxIndex && info.isSummary() && info.getRefClmIndex() != -1
									&& info.getRefClmIndex() <= maxIndex) {
								refClmIndex = info.getRefClmIndex();
							}
							cell = (JetRptTableCell) rowCells.elementAt(refClmIndex);
							placedFields = (Vector) placed.get(cell);
							int right = 0;
							for (int k = 0; placedFields != null && k < placedFields.size(); k++) {
								Object placedObject = placedFields.get(k);
								if (placedObject instanceof JRObjectTemplate) {
									int objectRight = ((JRObjectTemplate) placedObject).x.getUnit()
											+ ((JRObjectTemplate) placedObject).width.getUnit();
									if (right < objectRight) {
										right = objectRight;
									}
								}
							}
							setPropertyUnitValue(field.x, String.valueOf(right), false);
						}
						addField((JetRptTableCell) rowCells.elementAt(refClmIndex), field);
						// In-range cells keep only the latest field, so the next one is placed
						// right of that field alone. The clamped cell above keeps every field.
						if (placedFields != null) {
							placedFields.clear();
						} else {
							placedFields = new Vector(0);
							placed.put(cell, placedFields);
						}
						placedFields.add(field);
					}
				}
			}
		}
	}

	private void ensureColumnsForFieldGroups(JetRptNewTable table, IntKeyHashtable fieldsByKey, TableContents contents) {
		IntVector keys = fieldsByKey.keys();
		for (int i = 0; keys != null && i < keys.size(); i++) {
			ensureColumnsForFields(table, (Vector) fieldsByKey.get(keys.elementAt(i)), contents);
		}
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
                    insertGroupColumnForId(table, -1, fixed, width, fieldName, k, notGrouped,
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
                            insertColumnOfKind(table, -1, fixed, table.getDefaultColumnWidth(), 3, null, notGrouped, false);
                            otherCount++;
                        }
                    }
                    else
                    {
                        insertColumnOfKind(table, -1, fixed, table.getDefaultColumnWidth(), 1, null, notGrouped, false);
                        detailCount++;
                    }
                }
                else if(info.getShowSummaryColumn()==0)
                {
                    insertColumnOfKind(table, -1, fixed, table.getDefaultColumnWidth(), 2, null, notGrouped, false);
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
                insertGroupColumnForId(table, refIndex, fixed, width, fieldName, refIndex, notGrouped,
                        !((GroupInfo)contents.groups.elementAt(refIndex)).isCreateGroupColumn());
                groupColumnCount++;
            }
            else if(info.getShowSummaryColumn()==0)
            {
                insertColumnOfKind(table, info.getRefClmIndex(), fixed, width, 2, fieldName, notGrouped, false);
                summaryCount++;
            }
            else if(info.getRefClmIndex()<detailEnd)
            {
                if(leading==0 && trailing!=0)
                {
                    if(otherCount<1)
                    {
                        insertColumnOfKind(table, -1, fixed, table.getDefaultColumnWidth(), 3, null, notGrouped, false);
                        otherCount++;
                    }
                }
                else
                {
                    insertColumnOfKind(table, info.getRefClmIndex(), fixed, width, 1, fieldName, notGrouped, false);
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
    JetRptSystemField field=createUnboundSystemField();
    if(info!=null)
        styleFieldFromResource(data, info.getBLName(), info.getFieldName(), info.getDisplayName(), field,
                info.getProperties(), info.getMarks(), info.getFlags());
    return field;
}

private JetRptSystemField createUnboundSystemField()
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
private JetRptField createFieldFromInfo( DisplayFieldInfo info ){
  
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
    
    setPropertyUnitValue(field.width, String.valueOf(info.getWidth()), false);
    setPropertyUnitValue(field.height, String.valueOf(info.getHeight()), false);
    
    setPropertyUnitValue(field.x, String.valueOf(info.getX()), false);
    setPropertyUnitValue(field.y, String.valueOf(info.getY()), false);
	
	Hashtable p = info.getProperties();
	Hashtable m = info.getMarks();
	Hashtable f = info.getFlags();

	setPropertyValues(field, p, m, f, false);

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
private void mergeFieldsIntoColumns(TableRelatedData data, JetRptTableRowObject begin, Vector children, int newBeginColumn, boolean containsBreak)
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
    
    Hashtable blColumnName = mapFieldsByInstName(begin);
    
    Vector boldFields = getInstNames(children);
    Vector boldVector = getDataFieldsByInstName(begin, boldFields);
    
    // New columns start at the column of the first field in boldVector. If that vector is empty,
    // they are appended after the last column.
    Vector boldNames=new Vector();
    if(boldVector.size()>0)
        beginColumn=getEnclosingCell((JetObject)boldVector.elementAt(0)).getXIndex();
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
            int post=findPreviousFieldColumn(children,i-1,blColumnName);
            int post1=findNextFieldColumn(children,i+1,blColumnName);
            // When the position from the following fields does not come after the one from the
            // preceding fields, the field goes into an existing cell only if both positions are
            // equal. Otherwise it is dropped.
            if(post1!=-1 && post1<=post)
            {
                if(post1==post)
                {
                    jetSimpleField=createFieldFromInfo(fieldInfo);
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
                
                fillDefaultStyleFromData(dataSet, report, fieldInfo);
                 jetSimpleField=createFieldFromInfo(fieldInfo);
                 JetRptField head = null;
                 // A title is made only when it attaches somewhere other than the field itself,
                 // and is built only for a header. head may therefore be null, and null is still
                 // added to newComps.
                 if(fieldInfo.getTitleAttachingPlace()!= fieldInfo){
                     DisplayFieldInfo titleInfo=new DisplayFieldInfo(null,null,fieldInfo.getDisplayName(),null,fieldInfo.getWidth(),fieldInfo.getHeight(),fieldInfo.getX(),fieldInfo.getY());
                     titleInfo.setFieldType(9);
                     Hashtable p2 = copyFontAndAlignment(fieldInfo);
                     titleInfo.setProperties(p2);
                     if(fieldInfo.getTitleAttachingPlace() instanceof HeaderInfo)
                         head =  createFieldFromInfo(titleInfo);
                 }
           
                JetRptTableColumn jetRptTableColumn = insertColumnOfKind(table, beginColumn, true, fieldInfo.getWidth(), 1, blName, false, false);

                Vector extras = getCellsStartingInColumn(jetRptTableColumn);
                
                newComps.addAll(extras); 
             
                placeInHeaderAndDetail( table, beginColumn, jetSimpleField, head);
     
                
                newComps.add(jetSimpleField);
                newComps.add(head);
                
                // With a break, the column is marked "true" only if every cell the scan meets
                // either lies in a header, footer or detail, or has no children. A single cell
                // with children stops the scan and leaves the mark unset.
                if ( containsBreak ){
   			        
                	Vector iSelections = getCellsInColumn( jetRptTableColumn );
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
                        setHiddenAndSuppressed(jetRptTableColumn, "true", false);
                    }
                }else{
                    setHiddenAndSuppressed(jetRptTableColumn, "false", false);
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
                JetRptTableCell cell=getEnclosingCell(field);
                if(cell!=null)
                   fieldInfo.setRefClmIndex(cell.getXIndex());
                if(field instanceof JetRptDBField||field instanceof JetRptParameterField)
                {
                    int groupNum=getFieldSqlType(data, field);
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
                        overwriteDefaultStyle(fieldInfo, jetUResourceEntity, aggFunction);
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
            	    
                    setPropertyValues(field, p2, m, f, true);
                    cell=getEnclosingCell(field);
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
                            setColumnTitle(table, ((JetRptTableCell)cell).getXIndex(), fieldInfo);
                        }
                    }
                }
                // boldNames records the order in which fields are handled. If a field sits later
                // in boldVector than in that order, its whole column span moves left to
                // beginColumn. boldVector is then recomputed because the positions have changed.
                boldNames.add(field);
                if(boldVector.indexOf(field)>boldNames.indexOf(field))
                {                    
                    JetRptTableCell tcgTmp=getEnclosingCell(field);
                    int []indexes=new int[tcgTmp.getColNum()];
                    for(int k=0;k<tcgTmp.getColNum();k++)
                        indexes[k]=tcgTmp.getXIndex()+k;
                    moveColumns(table, indexes, tcgTmp.getXIndex()-beginColumn, true);
                    boldVector = getDataFieldsByInstName(begin, boldFields);
                }
                JetRptTableCell tcg=findTemplateFieldCell(fieldInfo,blColumnName);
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
                    removeObject(field);
                }else{
                    field.setDisplayName(fieldInfo.getDisplayName());
                    if ( data.flag ){
                        JetRptTableCell jetRptTableCell = getEnclosingCell( field );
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
                                setColumnTitle( table, xIndex, fieldInfo );
                            }
                        }
                    }
                    boldNames.add(field);
                    if(boldVector.indexOf(field)>boldNames.indexOf(field))
                    {                    
                        JetRptTableCell tcgTmp=getEnclosingCell(field);
                        int []indexes=new int[tcgTmp.getColNum()];
                        for(int k=0;k<tcgTmp.getColNum();k++)
                            indexes[k]=tcgTmp.getXIndex()+k;
                        moveColumns(table, indexes, tcgTmp.getXIndex()-beginColumn, true);
                        boldVector = getDataFieldsByInstName(begin, boldFields);
                    }
                    JetRptTableCell tcg=findTemplateFieldCell(fieldInfo,blColumnName);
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
        JetRptTableCell tcg = getEnclosingCell(field);
        if ( tcg instanceof JetRptTableCell ){    
            JetRptTableCell jetRptTableCell = (JetRptTableCell)tcg;
            JetRptTableColumn jetRptTableColumn = table.getTableColumn(jetRptTableCell.getXIndex());
            if ( jetRptTableColumn instanceof JetRptTableGroupColumn 
                ||  jetRptTableColumn instanceof JetRptTableSummaryColumn 
            ){
                removeObject( field ); 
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
    
    applyTableStyle( table, newComps );
}

/**
 * Returns the cell of the template field matched by instance name. A missing field is logged and
 * gives null.
 */
private JetRptTableCell findTemplateFieldCell(DisplayFieldInfo fieldInfo, Hashtable blColumnName)
{
    JetRptField  field=(JetRptField)blColumnName.get(fieldInfo.getInstName());                    
    if(field==null)
    {
        JRLog.trace(6, new Exception("GroupInfo operation is not to add, " + fieldInfo.toString() +" .Template has no corresponding field."));
    }
    else
    {
        
        JetRptTableCell cell = getEnclosingCell(field);
        return cell;
    }
    return null;
}


/**
 * Applies style from the resource entity. aggFunction stays null unless a business-logic lookup
 * finds a measure.
 */
private void fillDefaultStyleFromData(DataSet dataSet, IReport report, DisplayFieldInfo fieldInfo)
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

    fillDefaultStyle(fieldInfo, jetUResourceEntity, aggFunction);
}


	
	/**
	 * Resolves the resource entity and aggregate for a field and applies its default style.
	 * BL-backed data sets (resource type not 0) look the field up by display name; others look it
	 * up by column name in the data source. The entity stays null unless the node is a
	 * DataElementInfo, and agg is set only for a MeasureInfo.
	 */
	private void applyResourceStyle(DataSet ds, IReport report, String fieldName, String displayName, JetRptField field) {
        String blName = fieldName;
		JetUResourceEntity entity = null;
		String agg = null;
        if (ds.getDataResourceType() != 0) {
            blName = displayName;
        }
		if (ds.getDataResourceType() != 0) {
            BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(ds.getCurrentUniverse(), report,
                    ds.getDataSourceName(), ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(),
                    blName);
			if (node != null && node instanceof DataElementInfo) {
                entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(ds.getCurrentUniverse(), report, ds.getDataSourceName(),
                        ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(),
						(DataElementInfo) node);
			}
			if (node instanceof MeasureInfo) {
				agg = ((MeasureInfo) node).getAggFunction();
			}
		} else {
            entity = ds.getCurrentUniverse().getDatabase(ds.getDataSourceName()).getResourceByName(fieldName);
		}
        ObjectLogicFactory.getDataSetLogic().setFieldStyle(entity, agg, field);
	}
    /**
     * Removes the object. When it sits inside a paragraph replace element, the whole element is
     * removed from its paragraph instead, so no empty placeholder remains.
     */
    private JetObject removeObject(JetObject object) {
        JetContainable parent = object.getParent();
        if (parent instanceof JetRptParaReplaceElement) {
            return ObjectLogicFactory.getParagraphLogic().deleteParagraphReplaceElement((JetRptParagraph) ((JetObject) parent).getParent(),
                    (JetRptParaReplaceElement) parent);
        } else {
            return basicComponentLogic.remove(object);
        }
    }

    private Vector placeInHeaderAndDetail(JetRptNewTable table, int ycoor, JetObject midObject, JetObject dbObject) {
		Vector result = new Vector();
        int yCount = table.getRowNum();
		int count = 0;
        int topRow = -1;
        int bottomRow = -1;
        JetRptTableRowObject object = table.getTableRowObj(count);
        // Stops at the first detail row. topRow ends up as the last header row above it, and stays
        // -1 when no header precedes it.
        while (count < yCount) {
			if (object instanceof JetRptTableHeader) {
                topRow = count;
			} else if (object instanceof JetRptTableDetail) {
                bottomRow = count;
                break;
            }
            count++;
            object = table.getTableRowObj(count);
		}

        // dbObject goes into the header row and midObject into the detail row, each only when that
        // row exists. The contains checks keep an object passed as both from being listed twice.
        if (dbObject != null && topRow != -1) {
            JetObject dbTable = placeInRowCell(table, topRow, ycoor, dbObject);
            if (dbTable != null && !result.contains(dbTable)) {
                result.add(dbTable);
            }
        }
        if (midObject != null && bottomRow != -1) {
            JetObject midTable = placeInRowCell(table, bottomRow, ycoor, midObject);
            if (midTable != null && !result.contains(midTable)) {
                result.add(midTable);
            }
        }
        return result;
	}
    private JetObject placeInRowCell(JetRptNewTable table, int row, int ycoor, JetObject node) {
		JetRptTableCell cell = getTableCell(table, row, ycoor);
        // Non-template nodes are returned without being placed in the cell.
        if (node instanceof JRObjectTemplate) {
            addField(cell, (JRObjectTemplate) node);
            int height = ((JRObjectTemplate) node).height.getUnit();
			// In horizontal tables a row's extent runs along the field's width, so width decides
			// whether the row must grow.
			if (table.horizontal.get()) {
                height = ((JRObjectTemplate) node).width.getUnit();
			}
			if (height > cell.height.getUnit()) {
				setRowHeight(table, row, height, false);
			}
		}
        return node;
	}
    /**
     * Scans forward from xIndex and adds only the first field that is not type 9, not type 37, and
     * not action status 1. Returns its cell's x index, or -1 if none is found or the add fails.
     */
    private int findNextFieldColumn(Vector newFields, int xIndex, Hashtable blTab) {
        for (int i = xIndex; i < newFields.size(); i++) {
            DisplayFieldInfo info = (DisplayFieldInfo) newFields.elementAt(i);
            if (info.getFieldType() == 9
                    || info.getFieldType() == 37
                    || info.getActionStatus() == 1) {
				continue;
			}
            JetRptTableCell cell = findTemplateFieldCell(info, blTab);
            if (cell != null) {
                return cell.getXIndex();
            } else {
                return -1;
            }
        }
		return -1;
	}
    /**
     * Same as findNextFieldColumn but scans backward from xIndex toward 0.
     */
    private int findPreviousFieldColumn(Vector newFields, int xIndex, Hashtable blTab) {
        for (int i = xIndex; i >= 0; i--) {
            DisplayFieldInfo info = (DisplayFieldInfo) newFields.elementAt(i);
            if (info.getFieldType() == 9
                    || info.getFieldType() == 37
                    || info.getActionStatus() == 1) {
				continue;
			} else {
                JetRptTableCell cell = findTemplateFieldCell(info, blTab);
                if (cell != null) {
                    return cell.getXIndex();
                } else {
                    return -1;
                }
            }
        }
		return -1;
	}
    /**
     * Overwrites the format and alignments with the defaults, unlike fillDefaultStyle, which fills only
     * missing ones.
     */
    private void overwriteDefaultStyle(DisplayFieldInfo info, JetUResourceEntity entity, String agg) {
        String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(entity, agg);
        String halign = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(entity, agg);
        String valign = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(entity, agg);
        info.setProperty(PropertyNameConstant.getNameByID(800), format);
        info.setProperty(PropertyNameConstant.getNameByID(979), halign);
        info.setProperty(PropertyNameConstant.getNameByID(1760), valign);
    }
    /**
     * Only null properties receive defaults, so values the user already set survive.
     */
    private void fillDefaultStyle(DisplayFieldInfo info, JetUResourceEntity entity, String agg) {
        String key = PropertyNameConstant.getNameByID(800);
        if (info.getProperty(key) == null) {
            info.setProperty(key, ObjectLogicFactory.getDataSetLogic().getDefaultFormat(entity, agg));
        }
        key = PropertyNameConstant.getNameByID(979);
        if (info.getProperty(key) == null) {
            info.setProperty(key, ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(entity, agg));
        }
        key = PropertyNameConstant.getNameByID(1760);
        if (info.getProperty(key) == null) {
            info.setProperty(key, ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(entity, agg));
        }
    }
    private void mergeFieldsIntoFirstCell(TableRelatedData trd, JetRptTableRowObject row, Vector newFields) {
        JetRptNewTable table = trd.table;
		IReport report = trd.report;
		int newFieldNum = newFields.size();
        DataSet ds = getUsedDataSet(table);
        Hashtable blColumn = mapFieldsByInstName(row);
        int mdy = getLowestFieldBottom(row);
        Vector nonScalar = getInstNames(newFields);
        for (int i = 0; i < newFieldNum; i++) {
            DisplayFieldInfo info = (DisplayFieldInfo) newFields.elementAt(i);
            // Fields of type 9 or 37 are never created or edited here. Their instance names are
            // kept so the cleanup loop below leaves matching fields in place.
            if (info.getFieldType() == 9
                    || info.getFieldType() == 37) {
				if (info.getInstName() != null) {
                    nonScalar.add(info.getInstName());
				}
				continue;
			}
            String instName = info.getInstName();
            if (info.getActionStatus() == 1) {
                String fieldName = info.getFieldName();
				String bl = fieldName;
                if (ds.getDataResourceType() != 0) {
					bl = info.getBLName();
				}
				JetUResourceEntity entity = null;
				String agg = "";
                if (ds.getDataResourceType() != 0) {
					BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(ds.getCurrentUniverse(), report,
                            ds.getDataSourceName(), ds.getQueryName(), ds.getBlName(),
                            ds.getDataResourceType(), bl);
                    if (node != null && node instanceof DataElementInfo) {
                        entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(ds.getCurrentUniverse(), report, ds.getDataSourceName(),
                                ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(),
								(DataElementInfo) node);
					}
					if (node instanceof MeasureInfo) {
						agg = ((MeasureInfo) node).getAggFunction();
					}
				} else {
                    entity = ds.getCurrentUniverse().getDatabase(ds.getDataSourceName()).getResourceByName(fieldName);
				}
                fillDefaultStyle(info, entity, agg);
                JetRptField field = createFieldFromInfo(info);
                // stack the new field below the lowest existing field of the first cell
                setPropertyUnitValue(field.y, String.valueOf(mdy), false);
				mdy = mdy + field.height.getUnit();
                // Assumes the row has at least one cell; new fields always go into the first cell.
                JetRptTableCell cell = (JetRptTableCell) getCellChildren(row).elementAt(0);
				addField(cell, field);
				int pheight = field.height.getUnit() + field.y.getUnit();
                if (row.height.getUnit() < pheight) {
                    // The table grows by exactly the row's increase, so this must run before the
                    // row height is overwritten. For example, a row of 20 and a field bottom of 35
                    // add 15 to the table, then set the row to 35.
                    setPropertyUnitValue(table.height, String.valueOf(table.height.getUnit() + pheight - row.height.getUnit()), true);
                    setPropertyUnitValue(row.height, String.valueOf(pheight), true);
				}
            } else if (info.getActionStatus() == 2) {
                JetRptField ob = (JetRptField) blColumn.get(instName);
				if ((ob instanceof JetRptDBField) || (ob instanceof JetRptParameterField)) {
					// The default format and alignments are reapplied, overwriting existing ones,
					// only when the SQL type differs from the one this call returns for the
					// existing field.
					if (info.getSqlType() != getFieldSqlType(trd, ob)) {
                        JetUResourceEntity entity = null;
                        String agg = "";
                        if (ds.getDataResourceType() != 0) {
							String bl = info.getBLName();
							BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(ds.getCurrentUniverse(), report,
                                    ds.getDataSourceName(), ds.getQueryName(), ds.getBlName(),
                                    ds.getDataResourceType(), bl);
                            if (node != null && node instanceof DataElementInfo) {
                                entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(ds.getCurrentUniverse(), report, ds.getDataSourceName(),
                                        ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(),
										(DataElementInfo) node);
                            }
                            if (node instanceof MeasureInfo) {
                                agg = ((MeasureInfo) node).getAggFunction();
                            }
                        } else {
                            entity = ds.getCurrentUniverse().getDatabase(ds.getDataSourceName()).getResourceByName(info.getFieldName());
						}
                        overwriteDefaultStyle(info, entity, agg);
					}
					if (ob instanceof JetRptDBField) {
                        ((JetRptDBField) ob).columnName.set(info.getFieldName());
						((JetRptDBField) ob).displayName.set(info.getDisplayName());
                        ((JetRptDBField) ob).blColumnName.set(info.getBLName());
					} else {
                        ((JetRptParameterField) ob).param.set(info.getFieldName());
                        ((JetRptParameterField) ob).displayName.set(info.getDisplayName());
					}
                    setPropertyValues(ob, info.getProperties(), info.getMarks(), info.getFlags(), true);
				}
			} else {
                // Here the existing field is removed unless it matches data, has an old name, or
                // is a summary.
                JetRptField ob = (JetRptField) blColumn.get(instName);
                if (ob != null && !info.isDataMatch()
                        && info.getOldFieldName() == null && !info.isSummary()
                        && info.getFieldType() != 9
                        && info.getFieldType() != 37) {
                    removeObject(ob);
				}
			}
		}
        // remove db and parameter fields no longer present in the new field list
        Enumeration enumeration = blColumn.keys();
        while (enumeration.hasMoreElements()) {
            String name = (String) enumeration.nextElement();
            Object ob = blColumn.get(name);
            if (!((ob instanceof JetRptDBField) || (ob instanceof JetRptParameterField))) {
				continue;
			}
            if (nonScalar.contains(name)) {
				continue;
			}
            removeObject((JetRptField) ob);
		}
	}
    /**
     * Returns the lowest bottom edge (y + height) among text, db, parameter and system fields in
     * the row's first cell. It returns 0 when the row has no cells or no such fields. For example,
     * fields at y=0 h=20 and y=25 h=15 give 40.
     */
    private int getLowestFieldBottom(JetRptTableRowObject object) {
        int mdy = 0;
        Vector cells = getCellChildren(object);
        if (cells.size() > 0) {
            Vector templates = getObjectTemplate((JetRptTableCell) cells.elementAt(0));
            for (int i = 0; i < templates.size(); i++) {
                Object ob = templates.elementAt(i);
                if (ob instanceof JetRptTextField || ob instanceof JetRptDBField || ob instanceof JetRptParameterField || ob instanceof JetRptSystemField) {
					int py = ((JetRptField) ob).y.getUnit() + ((JetRptField) ob).height.getUnit();
                    mdy = py > mdy ? py : mdy;
				}
			}
		}
		return mdy;
	}
    @Override
    public Vector getObjectTemplate(JetRptTableCell cell) {
		Vector allFields = new Vector();
        Vector nodes = cell.getChildren();
		int nodeNum = nodes.size();
        for (int i = 0; i < nodeNum; i++) {
            JetRptObject ob = (JetRptObject) nodes.elementAt(i);
			if (ob instanceof JetRptParagraph) {	//paragraph 需要特别处理
                Vector temp = getParagraphTemplates((JetRptParagraph) ob);
				allFields.addAll(temp);
			} else if (ob instanceof JRObjectTemplate) {
                allFields.add((JRObjectTemplate) ob);
			}
		}
		return allFields;

	}
    /**
     * Maps instance name to field across all cells, including fields inside paragraphs. With
     * duplicate names, the last one found wins.
     */
    private Hashtable mapFieldsByInstName(JetRptTableRowObject row) {
		Hashtable dbField = new Hashtable();
        Vector cells = getCellChildren(row);
        for (int i = 0; i < cells.size(); i++) {
            Vector templates = getObjectTemplate((JetRptTableCell) cells.elementAt(i));
            for (int j = 0; j < templates.size(); j++) {
                Object ob = templates.elementAt(j);
				if (ob instanceof JetRptDBField
						|| ob instanceof JetRptTextField
						|| ob instanceof JetRptParameterField
						|| ob instanceof JetRptSystemField) {
                    dbField.put(((JetRptObject) ob).getInstName(), ob);
				}
			}
		}
		return dbField;
	}
    /**
     * Collects db and parameter fields whose own instance name is in footernames.
     */
    private Vector getDataFieldsByInstName(JetRptTableRowObject object, Vector footernames) {
		Vector all = new Vector();
        Vector cells = getCellChildren(object);
        for (int i = 0; i < cells.size(); i++) {
            Vector templates = getObjectTemplate((JetRptTableCell) cells.elementAt(i));
            for (int j = 0; j < templates.size(); j++) {
                Object ob = templates.elementAt(j);
                if ((ob instanceof JetRptDBField || ob instanceof JetRptParameterField)
                        && footernames.contains(((JetRptField) ob).getInstNameDirectly())) {
                    all.add((JetRptField) ob);
				}
			}
		}
		return all;
	}
    /**
     * Null instance names are skipped; duplicates are kept.
     */
    private Vector getInstNames(Vector newFields) {
		Vector allInstName = new Vector();
        for (int i = 0; i < newFields.size(); i++) {
            DisplayFieldInfo info = (DisplayFieldInfo) newFields.elementAt(i);
			if (info.getInstName() != null) {
                allInstName.add(info.getInstName());
			}
		}
		return allInstName;
	}
    private void setPropertyValues(JetRptObject ob, Hashtable property, Hashtable mark, Hashtable flags, boolean isOnline) {
        if (property == null) {
            return;
        }
        Hashtable allJetProps = ob.getProperties();
        Enumeration enumeration = property.keys();
        while (enumeration.hasMoreElements()) {
            String nameID = (String) enumeration.nextElement();
            JetProperty pro = (JetProperty) allJetProps.get(nameID);
            // Properties missing on the object are skipped, as are column-bound, reference and
            // BL-column properties. mergeFieldsIntoFirstCell sets those names explicitly after the style is
            // applied.
            if (pro == null || pro instanceof JetColumnable || pro instanceof JetReference || pro instanceof JetBLColumnable) {
                continue;
            }
            if (mark != null) {
                Boolean changed = (Boolean) mark.get(nameID);
                if (changed != null && changed.booleanValue()) {
                    int markID = 0;
                    if (flags != null && flags.get(nameID) != null) {
                        markID = ((Integer) flags.get(nameID)).intValue();
                    }
                    // A changed property is only recorded as an object-level change (flag 0 or no
                    // flag) or a BL-level change (flag 2). Other flags are ignored, and the stored
                    // unit value is left untouched.
                    if (markID == 0) {
                        pro.setChangeByObject((String) property.get(nameID));
                    } else if (markID == 2) {
                        pro.setChangeByBL(property.get(nameID));
                    }
                } else {
                    // An unchanged property takes the new value as a String and drops all three
                    // change origins, so later defaults can overwrite it.
                    pro.setUnitValue((String)property.get(nameID));
                    pro.setChangeByBL(null);
                    pro.setChangeByFmtt(null);
                    pro.setChangeByObject(null);
                }
            } else {
                pro.setUnitValue((String)property.get(nameID));
                pro.setChangeByBL(null);
                pro.setChangeByFmtt(null);
                pro.setChangeByObject(null);
            }
            if (isOnline) {
                ObjectLogicFactory.getViewLogic().setProperty(ob, pro);
            }
        }
    }
    private void copyPropertyValues(JetRptObject ob, Hashtable property, boolean isOnline) {
        if (property == null) {
            return;
        }
        // Unlike setPropertyValues, values here are JetProperty objects whose change origins are copied
        // along with the value. Entries with a null unit string are skipped.
        Hashtable allJetProps = ob.getProperties();
        Enumeration enumeration = property.keys();
        while (enumeration.hasMoreElements()) {
            String nameID = (String) enumeration.nextElement();
            JetProperty pro = (JetProperty) allJetProps.get(nameID);
            if (pro == null || pro instanceof JetColumnable || pro instanceof JetReference || pro instanceof JetBLColumnable) {
                continue;
            }
            JetProperty newProp = (JetProperty) property.get(nameID);
            if (newProp.toUnitString() == null) {
                continue;
            }
            pro.setUnitValue(newProp.toUnitString());
            pro.setChangeByObject((String) newProp.getChangeByObject());
            pro.setChangeByBL(newProp.getChangeByBL());
            pro.setChangeByFmtt(newProp.getChangeByFmtt());
            if (isOnline) {
                ObjectLogicFactory.getViewLogic().setProperty(ob, pro);
            }
        }
    }
    @Override
    public void setFieldProps(JetRptField field, Hashtable property, Hashtable mark, boolean isOnline) {
        // With no flags, every property marked changed is recorded as an object-level change.
        this.setPropertyValues(field, property, mark, null, isOnline);
    }
	
	// creates a new editable table group
	private JetRptTableGroup createEditableGroup() {
		JetRptTableGroup group = new JetRptTableGroup();
		group.setEditable();
		return group;
	}

    private JetRptTableGroup applyGroupInfo(JetRptTableGroup group, GroupInfo info) {
        // Group properties are applied without marks, so each one takes its plain value and loses
        // its change origins.
        setPropertyValues(group, info.getProperties(), null, null, false);
        group.groupBy.set(info.getGroupFieldName());
        group.blColumnName.set(info.getBLName());
        if (info.getGroupType() == 1) {
            Vector sinfo = info.getSortInfos();
            // Sort lists are rebuilt from the sort infos. groupType is set to 1 here only when at
            // least one sort info exists.
            group.sortBy.clear();
            group.sortOrder.clear();
            if (sinfo.size() > 0) {
                for (int i = 0; i < sinfo.size(); i++) {
                    SortInfo oinfo = (SortInfo) sinfo.get(i);
                    String tempField = oinfo.getFieldName();
                    String tmpOrder = GroupConstant.getStringForOrder(oinfo.getSortType());
                    group.sortBy.add(tempField);
                    group.sortOrder.add(tmpOrder);
                }
                group.groupType.set(1);
            }
            this.clearSpecifiedLists(group);
            this.applyGroupAdvanceOption(group, info.getAdvOption());
        } else if (info.getGroupType() == 2) {
            this.resetGroupSelection(group);
            this.applySpecifiedOption(group, info.getSpecOption());
        } else {
            String newTmpOrder = GroupConstant.getStringForOrder(info.getSortType());
            group.groupOrder.set(newTmpOrder);
            group.groupType.set(0);
            this.clearSpecifiedLists(group);
            this.applyGroupAdvanceOption(group, info.getAdvOption());
        }
        group.setSpecialFunction(info.getSpecialFunction());
        // Filters from the info are added to the group; the code shown here does not clear
        // existing filters.
        Vector fvalues = info.getGroupFilterInfos();
        int size = fvalues.size();
        for (int i = 0; i < size; i++) {
            FilterInfo tempFInfo = (FilterInfo) fvalues.elementAt(i);
            JetRptGroupFilter tempG = createGroupFilter(tempFInfo);
            basicComponentLogic.add(group, tempG);
        }
		
		applyGroupNameFieldInfo(group, info);

		// Only modified groups (action status 2) have their header content cleared.
		if (info.getActionStatus() == 2) {
			setGroupColumnTitle(group, info);
		}

        // This always leaves groupType equal to the info's type. It overrides the 0 set above for
        // types other than 1 and 2, and comes after applyGroupNameFieldInfo and setGroupColumnTitle.
        group.groupType.set(info.getGroupType());
        Vector whiteList = new Vector();
        whiteList.add(group.othersName);
		whiteList.add(group.keepOthers);
		whiteList.add(group.selectType);
		whiteList.add(group.selectN);
		whiteList.add(group.selectStartPosition);
		whiteList.add(group.specFunc);
		whiteList.add(group.specNames);
		whiteList.add(group.specOperators);
		whiteList.add(group.specOpNum);
		whiteList.add(group.specOprands);
		whiteList.add(group.groupType);
		whiteList.add(group.groupOrder);
		whiteList.add(group.sortBy);
		whiteList.add(group.sortOrder);
        pushPropertiesToView(whiteList);
        this.applyHeaderFooterInfos(group, info);
		return group;
	}

	private void setGroupColumnTitle(JetRptTableGroup group, GroupInfo info) {
		JetRptNewTable table = getTable(group);
        Vector groupCol = table.getTableGroupColumns(group);
        // Does nothing when the group has no columns; otherwise only its first column is used.
        if (groupCol.size() > 0) {
            JetRptObject groupColumn = (JetRptObject) groupCol.elementAt(0);
			int yIndex = table.getColumnIndex(groupColumn);
            // 清除表头的内容
			setColumnTitle(table, yIndex, info.getGroupFieldInfo());
		}
	}




	
	
	/**
	 * Renames only the first text field in the header cell at column size, using the display name,
	 * or the field name when the display name is blank. With no header row or no cell, nothing
	 * changes.
	 */
	private void setColumnTitle(JetRptNewTable table, int size,
			DisplayFieldInfo fInfo) {
		JetRptTableHeader tableHeader = table.getTableHeader();
		if (tableHeader == null)
			return;
		int rowIndex = getAllRowObjects(table).indexOf(tableHeader);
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
			setPropertyUnitValue(((JetRptTextField) obj).displayName, m, true);
			setPropertyUnitValue(((JetRptTextField) obj).text, m, true);
			break;
		}
	}

	/**
	 * Header rows pair with header infos by position, and footers likewise; entries without a
	 * partner on either side are left untouched.
	 */
	private void applyHeaderFooterInfos(JetRptTableGroup gInfo, GroupInfo info) {
		JetRptNewTable table = getTable(gInfo);
		Vector temp = gInfo.getHeaders();
		Vector temp1 = info.getHeaderInfos();
		for (int i = 0; i < temp.size(); i++) {
			if (i < temp1.size()) {
				applyHeaderRowInfo(table, (JetRptTableRowObject) temp.get(i), (HeaderInfo) temp1.get(i));
			}
		}

		temp = gInfo.getFooters();
		temp1 = info.getFooterInfos();
		for (int i = 0; i < temp.size(); i++) {
			if (i < temp1.size()) {
				applyFooterRowInfo(table, (JetRptTableRowObject) temp.get(i), (FooterInfo) temp1.get(i));
			}
		}
	}

	/**
	 * Only properties the group name field recognises by key are copied. JetProperty values go
	 * through their unit string, and anything else through toString.
	 */
	private void applyGroupNameFieldInfo(JetRptTableGroup gInfo, GroupInfo info) {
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
	private void applyTableAdvanceOption(JetRptNewTable info, AdvanceOption option) {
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
		pushPropertiesToView(temp1);

	}

	/**
	 * Every element must be a JetProperty whose parent is a JetRptObject, or the casts fail.
	 */
	private void pushPropertiesToView(Vector v) {
		for (int i = 0; i < v.size(); i++) {
			JetProperty temp = (JetProperty) v.elementAt(i);
			ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) temp.getParent(), temp);
		}
	}

	/**
	 * Uses the same selectN precedence as applyTableAdvanceOption, but the group panel's properties are set
	 * directly rather than through the view logic.
	 */
	private void applyGroupAdvanceOption(JetRptGroupPanel group, AdvanceOption option) {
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
	private void resetGroupSelection(JetRptGroupPanel info) {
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
	private void applySpecifiedOption(JetRptGroupPanel group, SpecifieldOption option) {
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

	private void clearSpecifiedLists(JetRptGroupPanel group) {
		group.specNames.clear();
		group.specOperators.clear();
		group.specOpNum.clear();
		group.specOprands.clear();
	}

	/**
	 * Field name 2 maps to exp1 and the value to exp2. The filter is made editable before anything
	 * is set.
	 */
	private JetRptGroupFilter createGroupFilter(FilterInfo f) {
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
	private void addDetailsAndGroups(TableRelatedData resource, JetRptNewTable table, JetRptObject cell, Vector info,
			TableContents content) {

		Vector detailInfos = new Vector();
		Vector groupInfos = new Vector();
		Vector headerInfoLists = new Vector();
		Vector footerInfoLists = new Vector();
		splitDetailAndGroupInfos(info, detailInfos, groupInfos, headerInfoLists, footerInfoLists);
		for (int i = 0; i < detailInfos.size(); i++) {
			DetailInfo detailInfo = (DetailInfo) detailInfos.elementAt(i);
			createDetailRowFromInfo(resource, cell, detailInfo, content);
		}
		// 处理group数据
		for (int j = 0; j < groupInfos.size(); j++) {
			GroupInfo groupInfo = (GroupInfo) groupInfos.elementAt(j);
			JetRptTableGroup group = createEditableGroup();
			group = applyGroupInfo(group, groupInfo);
			addGroupToContainer(cell, group);
			// These indices line up with groupInfos because splitDetailAndGroupInfos adds exactly one
			// header list and one footer list per group.
			Vector vct1 = (Vector) headerInfoLists.elementAt(j);
			Vector vct2 = (Vector) footerInfoLists.elementAt(j);

			for (int k = 0; k < vct1.size(); k++) {
				HeaderInfo headerInfo = (HeaderInfo) vct1.elementAt(k);
				JetRptTableRowObject headerObject = createHeaderRowFromInfo(resource, group, headerInfo, content, !groupInfo
						.isCreateGroupColumn());
				// 横排显示
				if (headerInfo.isVerticalToDetail())
					headerObject.setInline(true);
			}

			addDetailsAndGroups(resource, table, group, groupInfo.getChildren(), content);

			for (int k = 0; k < vct2.size(); k++) {
				createFooterRowFromInfo(resource, group, (FooterInfo) vct2.elementAt(k), content, !groupInfo.isCreateGroupColumn());
			}
		}

	}

	/**
	 * Returns null unless b is true. The field goes in the given row, else the group's first sort
	 * row, else a newly made row. Its column is the group's first column, or 0 when the group has
	 * none.
	 */
	private JetRptSystemField createGroupNameField(TableRelatedData resource, JetRptTableGroup group, boolean b,
			DisplayFieldInfo info, JetRptTableRowObject in) {
		JetRptNewTable table = resource.table;
		JetRptSystemField field = null;
		if (b) {
			JetRptTableCell tableCell = null;
			JetRptTableRowObject h = null;
			if (in != null)
				h = in;
			else {
				Vector vct = getGroupHeaderRows(group);
				if (vct.size() == 0)
					h = addLabeledRow(group, 3, getRowLabel(group, 3), table.getDefaultRowHeight());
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
			field = createUnboundSystemField();
			if (info != null)
				styleFieldFromGroupResource(resource, group, field, info.getProperties(), info.getMarks(), info.getFlags());
			else
				styleFieldFromGroupResource(resource, group, field, null, null, null);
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
				Hashtable tableRow = copyFontAndAlignmentUnits(field);
				setPropertyValues(headerFiled, tableRow, new Hashtable(), null, false);
				addField(tableCell, headerFiled);
			}
			if (table.horizontal.get())
				group.setIndentX(field.y.getUnit());
			else
				group.setIndentX(field.x.getUnit());
		}
		return field;
	}

	private void addGroupToContainer(JetRptObject header, JetRptTableGroup group) {
		// Adding directly to the table passes a value derived from its grid, while any other
		// container takes the plain add.
		if (header instanceof JetRptNewTable) {
			basicComponentLogic.add((JetContainable) header, group, getIndexInParent(getTable(header).getTableGrid()));
		} else
			basicComponentLogic.add((JetContainable) header, group);
	}

	private void splitDetailAndGroupInfos(Vector info, Vector detailInfos, Vector groupInfos, Vector headerInfoLists,
			Vector footerInfoLists) {
		for (int i = 0; i < info.size(); i++) {
			Object obj = info.elementAt(i);
			if (obj instanceof DetailInfo) {
				detailInfos.add((DetailInfo) obj);
			} else if (obj instanceof GroupInfo) {
				groupInfos.add((GroupInfo) obj);
				// Null header or footer lists become empty vectors so addDetailsAndGroups can index them
				// without null checks.
				headerInfoLists.add(((GroupInfo) obj).getHeaderInfos() == null ? new Vector() : ((GroupInfo) obj).getHeaderInfos());
				footerInfoLists.add(((GroupInfo) obj).getFooterInfos() == null ? new Vector() : ((GroupInfo) obj).getFooterInfos());
			}
		}
	}

	/**
	 * Returns the first detail child, or null when there is none.
	 */
	private JetRptTableDetail getFirstDetail(JetRptObject table) {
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
		return createTableWithColumns(col, false);
	}

	/**
	 * A negative count gives null, and 0 makes a table with no columns.
	 */
	private JetRptNewTable createTableWithColumns(int col, boolean horizontal) {
		if (col < 0)
			return null;
		
		JetRptNewTable table = createDefaultTable(horizontal);
		for (int i = 0; i < col; i++) {
			insertColumnOfKind(table, -1, true, table.getDefaultColumnWidth(), 3, null, true, false);
		}
		updateTableWidth(table, false);
		updateHeaderCellScope(table);
		return table;
	}


	@Override
	public JetRptNewTable removeTable(JetRptNewTable table) {
		return (JetRptNewTable) basicComponentLogic.remove(table);
	}

	@Override
	public JetRptNewTable setHorizontal(JetRptNewTable table,boolean horizontal) {
		rotate(table);
		updateHeaderCellScope(table);
		return table;
	}

	private void rotate(JetRptNewTable table) {
		// Flips the stored orientation first, so everything below reads the new value. True means
		// the table has just turned horizontal: each cell's old height now feeds column widths and
		// its old width feeds row heights.
		setPropertyUnitValue(table.horizontal, String.valueOf(!(table.horizontal.get())), true);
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
				Vector item = getCellChildren(object);
				tempWidthAndHeight = getMaxCellWidth(item);

				for (int j = 0; j < item.size(); j++) {
					JetRptTableCell cell = (JetRptTableCell) item.elementAt(j);
					// Group header or footer rows measuring over 7200 are capped at 7200 and their
					// contents restacked top to bottom, so the column width comes from the summed
					// template heights rather than the cell height.
					if (tempWidthAndHeight > 7200 && (object instanceof JetRptTableGroupHeader || object instanceof JetRptTableGroupFooter)) {
						tempWidthAndHeight = 7200;
						Vector objects = cell.getChildren();
						int h = sumTemplateHeights(objects);
						h = h / cell.getColNum();
						for (int m = cell.getXIndex(); m < cell.getXIndex() + cell.getColNum(); m++) {
							if (h > width[m])
								width[m] = h;
						}
						arrangeTemplates(objects, true);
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
				Vector cells = getCellChildren(header);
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
						arrangeTemplates(v, false);
					}
				}
			}

			applyRowAndColumnSizes(table, height, width);
		} else {
			int rowcount = table.getRowNum();
			int[] width = new int[table.getColumNum()];
			int[] height = new int[rowcount];
			// 计算possibleWH
			int possibleWH = getMaxColumnWidth(table);

			for (int i = 0; i < rowcount; i++) {
				JetRptTableRowObject object = getTableRow(table, i);
				Vector item = getCellChildren(object);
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
						arrangeTemplates(v, false);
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
				Vector cells = getCellChildren(header);

				// The inline header total is capped at 6000, and past that the contents are
				// restacked vertically. Columns still at 0 take the total split over the span,
				// e.g. 6000 over 4 columns gives 1500.
				int totalWidth = getMaxCellHeight(cells);
				for (int j = 0; j < cells.size(); j++) {
					JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
					if (totalWidth > 6000) {
						totalWidth = 6000;
						Vector v = cell.getChildren();
						arrangeTemplates(v, true);
					}
					int columnWidth = totalWidth / cell.getColNum();
					for (int m = cell.getXIndex(); m < cell.getXIndex() + cell.getColNum(); m++) {
						if (width[m] == 0)
							width[m] = columnWidth;
					}
				}
			}
			applyRowAndColumnSizes(table, height, width);
		}
		// Minimum extents are recomputed only after all row heights and column widths have been
		// applied.
		updateTableHeight(table, true);
		updateTableWidth(table, true);
		table.setDefaultCellWH(table.horizontal.get());
	}

	// 计算文本模板高度之和
	private int sumTemplateHeights(Vector objects) {
		// Sums template heights one paragraph level deep; templates of 200 and 300 give 500, which
		// the rotation above uses as a column width.
		int h = 0;
		for (int k = 0; k < objects.size(); k++) {
			Object obj = objects.get(k);
			if (obj instanceof JetRptParagraph) {
				Vector oldObjects = getParagraphTemplates((JetRptParagraph) obj);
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
	private void arrangeTemplates(Vector object, boolean horizontal) {
		// The running offset restarts at 0 in each recursive call, so templates inside a paragraph
		// are placed relative to that paragraph, not after its siblings. Stacking heights 200 and
		// 300 gives y values 0 and 200.
		int width = 0;
		for (int k = 0; k < object.size(); k++) {
			Object obj = object.elementAt(k);
			if (horizontal) {
				if (obj instanceof JetRptParagraph) {
					Vector v_obj = getParagraphTemplates((JetRptParagraph) obj);
					arrangeTemplates(v_obj, horizontal);
				} else if (obj instanceof JRObjectTemplate) {
					JRObjectTemplate template = (JRObjectTemplate) obj;
					setPropertyUnitValue(template.x, String.valueOf(0), true);
					setPropertyUnitValue(template.y, String.valueOf(width), true);
					width += template.height.getUnit();
				}
			} else {
				if (obj instanceof JetRptParagraph) {
					Vector v_obj = getParagraphTemplates((JetRptParagraph) obj);
					arrangeTemplates(v_obj, horizontal);
				} else if (obj instanceof JRObjectTemplate) {
					JRObjectTemplate template = (JRObjectTemplate) obj;
					setPropertyUnitValue(template.x, String.valueOf(width), true);
					setPropertyUnitValue(template.y, String.valueOf(0), true);
					width += template.width.getUnit();
				}
			}
		}
	}


    // Apply the given row and column sizes to the table, its cells and their contents
    private void applyRowAndColumnSizes(JetRptNewTable tb, int[] rowSizes, int[] columnSizes) {
        // Column widths and row heights are written first because the cell loop below sums them,
        // so this order must stay.
        for (int colIndex = 0; colIndex < columnSizes.length; colIndex++) {
            JetRptTableColumn col = tb.getTableColumn(colIndex);
            setPropertyUnitValue(col.colWidth, String.valueOf(columnSizes[colIndex]), true);
        }

        Vector rowObjs = getAllRowObjects(tb);
        // rowSizes must not be longer than the rows returned by getAllRowObjects; elementAt throws
        // otherwise.
        for (int rowIndex = 0; rowIndex < rowSizes.length; rowIndex++) {
            JetRptTableRowObject row = (JetRptTableRowObject) rowObjs.elementAt(rowIndex);
            setPropertyUnitValue(row.height, String.valueOf(rowSizes[rowIndex]), true);
        }

        Vector tableCells = tb.getTableCells();

        for (int cellIndex = 0; cellIndex < tableCells.size(); cellIndex++) {
            JetRptTableCell cell = (JetRptTableCell) tableCells.elementAt(cellIndex);

            // A cell's height is the sum of the rows it spans. For example, a cell at YIndex 2
            // with RowNum 3 over rows of 20, 30 and 25 gets 75.
            int height = 0;
            for (int row = cell.getYIndex(); row < cell.getYIndex() + cell.getRowNum(); row++) {
                height += tb.getRowHeight(row).getUnit();
            }
            setPropertyUnitValue(cell.height, String.valueOf(height), true);

            int width = 0;
            for (int column = cell.getXIndex(); column < cell.getXIndex() + cell.getColNum(); column++) {
                width += tb.getColumWidth(column).getUnit();
            }
            setPropertyUnitValue(cell.width, String.valueOf(width), true);

            // Runs after the cell's own size is set, so its contents are clamped to the new size.
            fitCellContents(tb, cell);
        }
    }

    private void fitCellContents(JetRptNewTable tb, JetRptTableCell cell) {
        Vector children = cell.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject obj = (JetRptObject) children.elementAt(i);
            if (obj instanceof JetRptParagraph) {
                fitParagraphContents(tb, (JetRptParagraph) obj, cell.width.get(), cell.height.get());
            } else if (obj instanceof JRObjectTemplate) {
                shrinkTemplateToCell(tb, (JRObjectTemplate) obj, cell.width.getUnit(), cell.height.getUnit());
            }
        }
    }

    private void fitParagraphContents(JetRptNewTable tb, JetRptParagraph para, int cellWidth, int cellHeight) {
        Vector children = para.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject obj = (JetRptObject) children.elementAt(i);
            if (obj instanceof JRObjectTemplate)
                shrinkTemplateToCell(tb, (JRObjectTemplate) obj, cellWidth, cellHeight);
        }
    }

    private void shrinkTemplateToCell(JetRptNewTable tb, JRObjectTemplate temp, int cellWidth, int cellHeight) {
        // In a horizontal table the axes are swapped: template height is checked against the cell
        // width and template width against the cell height.
        if (tb.horizontal.get()) {
            // Contents are only ever shrunk to fit, never enlarged. For example, a horizontal
            // table with template height 120 in a cell 80 wide sets the height to 80.
            if (temp.height.getUnit() > cellWidth) {
                setPropertyUnitValue(temp.height, String.valueOf(cellWidth), true);
            }
            if (temp.width.getUnit() > cellHeight) {
                setPropertyUnitValue(temp.width, String.valueOf(cellHeight), true);
            }
        } else {
            if (temp.height.getUnit() > cellHeight) {
                setPropertyUnitValue(temp.height, String.valueOf(cellHeight), true);
            }
            if (temp.width.getUnit() > cellWidth) {
                setPropertyUnitValue(temp.width, String.valueOf(cellWidth), true);
            }
        }
    }

    /**
     * Returns the widest cell width, or 0 for an empty vector.
     */
    private int getMaxCellWidth(Vector cells) {
        int maxWidth = 0;
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            if (cell.width.getUnit() > maxWidth) {
                maxWidth = cell.width.getUnit();
            }
        }
        return maxWidth;
    }

    /**
     * Returns the tallest cell height, or 0 for an empty vector.
     */
    private int getMaxCellHeight(Vector cells) {
        int maxHeight = 0;
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            if (cell.height.getUnit() > maxHeight) {
                maxHeight = cell.height.getUnit();
            }
        }
        return maxHeight;
    }

    /**
     * Returns the widest column width, or 0 when the table has no columns.
     */
    private int getMaxColumnWidth(JetRptNewTable tb) {
        int result = 0;
        int colNum = tb.getColumNum();
        for (int i = 0; i < colNum; i++) {
            int colWidth = tb.getColumWidth(i).getUnit();
            if (colWidth > result) {
                result = colWidth;
            }
        }
        return result;
    }

    private void scaleColumnWidths(JetRptNewTable tb, float scaling) {
        for (int i = tb.getColumNum() - 1; i >= 0; i--) {
            // The int cast truncates, so a 75-unit column scaled by 1.5 becomes 112, not 113.
            int newWidth = (int) (tb.getColumWidth(i).getUnit() * scaling);
            adjustColumnWidth(tb, i, newWidth);
        }
    }

    private void scaleRowHeights(JetRptNewTable tb, float scaling) {
        Vector rowObjs = getAllRowObjects(tb);
        for (int i = 0; i < rowObjs.size(); i++) {
            JetRptTableRowObject rowObj = (JetRptTableRowObject) rowObjs.elementAt(i);
            // Row i of getAllRowObjects is assumed to match tb.getRowHeight(i). Truncation works as
            // in the column case.
            int newHeight = (int) (tb.getRowHeight(i).getUnit() * scaling);
            setRowObjectHeightScaled(tb, rowObj, newHeight);
        }
    }

    private void setAllColumnWidths(JetRptNewTable tb, int colWidth) {
        // Every column is given the same width.
        for (int i = tb.getColumNum() - 1; i >= 0; i--) {
            adjustColumnWidth(tb, i, colWidth);
        }
    }

    private void setAllRowHeights(JetRptNewTable tb, int rowHeight) {
        Vector rowObjs = getAllRowObjects(tb);
        // Every row is given the same height.
        for (int i = 0; i < rowObjs.size(); i++) {
            JetRptTableRowObject rowObj = (JetRptTableRowObject) rowObjs.elementAt(i);
            setRowObjectHeightScaled(tb, rowObj, rowHeight);
        }
    }

    @Override
    public JetRptNewTable insertColumn(JetRptNewTable tb, int colIndex, boolean isInsertNewColumn, int influRowPos,
                                       Object colValue, boolean isGroupColumn) {
        JetRptTableColumn col = tb.getTableColumn(colIndex);
        // When no column exists at colIndex, the table's default width is used.
        int orgColWidth = tb.getDefaultColumnWidth();
        if (col != null) {
            orgColWidth = tb.getColumWidth(colIndex).getUnit();
        }

        insertColumn(tb, colIndex, isInsertNewColumn, orgColWidth, influRowPos, colValue, isGroupColumn);
        return tb;
    }

    @Override
    public JetRptTableRowObject insertInlinePanel(JetRptNewTable tb, JetContainable groupPanel, int influRowPos,
                                                  int templateLevel, boolean isOutlineGroup, int groupLevel) {
        // The panel row is already created and marked inline before the null check below, so a
        // null return does not undo it.
        JetRptTableRowObject result = insertInlinePanelRow(tb, groupPanel, influRowPos, templateLevel, isOutlineGroup, groupLevel);
        result.setInline(true);
        JetRptTableRowObject rowObj = tb.getTableRowObj(influRowPos);
        if (rowObj == null) {
            return null;
        }
        int startX = 0;
        boolean decreaseX = true;
        if (rowObj != null) {
            // startX is the leftmost column of the influencing row, or -1 when that row has no
            // cells.
            Vector cells = getCellChildren(rowObj);
            startX = getMinXIndex(cells);
        }

        JetRptTableColumn lastColumn = addInlinePanelColumn(tb, startX, decreaseX, tb.getDefaultColumnWidth());
        int columnIndex = tb.getColumnIndex(lastColumn);
        shiftInlinePanelColumns(tb, columnIndex, tb.getColumNum() - 1, 1);

        result.setRefXIndex(columnIndex);
        Tabular bindData = tb.getTabular();
        if (bindData != null) {
            insertTabularColumn(bindData, startX, decreaseX);
            syncTableCells(tb, null);
        }

        merge(getCellChildren(result));
        mergeWithHorizontalNeighbours(tb, getCellsStartingInColumn(lastColumn));
        updateTableWidth(tb, true);

        return result;
    }

    @Override
    public JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable tb, JetContainable groupPanel, int influRowPos,
                                                        int templateLevel, boolean isOutlineGroup, int groupLevel) {
        JetRptTableRowObject rowObj = insertInlinePanelRowRefCol(tb, groupPanel, influRowPos, templateLevel, isOutlineGroup, groupLevel);
        rowObj.setInline(true);

        JetRptTableColumn lastColumn = addInlinePanelColumn(tb, influRowPos, isOutlineGroup, tb.getDefaultColumnWidth());
        int lastColIndex = tb.getColumnIndex(lastColumn);
        shiftInlinePanelColumns(tb, lastColIndex, tb.getColumNum() - 1, 1);

        rowObj.setRefXIndex(lastColIndex);
        Tabular bindData = tb.getTabular();
        if (bindData != null) {
            insertTabularColumn(bindData, influRowPos, isOutlineGroup);
            syncTableCells(tb, null);
        }

        merge(getCellChildren(rowObj));
        mergeWithHorizontalNeighbours(tb, getCellsStartingInColumn(lastColumn));
        updateTableWidth(tb, true);

        return rowObj;
    }

    private JetRptTableColumn makeInlinePanel(JetRptNewTable tb, JetRptTableRowObject rowObj, int rowIndex) {
        boolean decreaseX = true;
        JetRptTableColumn lastColumn = addInlinePanelColumn(tb, rowIndex, decreaseX, tb.getDefaultColumnWidth());
        int lastColIndex = tb.getColumnIndex(lastColumn);
        shiftInlinePanelColumns(tb, lastColIndex, tb.getColumNum() - 1, 1);

        rowObj.setInline(true);
        rowObj.setRefXIndex(lastColIndex);

        Tabular bindData = tb.getTabular();
        if (bindData != null) {
            insertTabularColumn(bindData, rowIndex, decreaseX);
            syncTableCells(tb, null);
        }

        merge(getCellChildren(rowObj));
        mergeWithHorizontalNeighbours(tb, getCellsStartingInColumn(lastColumn));

        return lastColumn;
    }

    private JetRptTableGroup getFirstChildGroup(JetContainable group) {
        // Returns the first child that is a table group; null when there is none or the child list
        // is null.
        Vector children = group.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptTableGroup)
                return (JetRptTableGroup) obj;
        }

        return null;
    }

    /**
     * Smallest XIndex among the cells, or -1 when the vector is empty. For example, cells at 3, 1
     * and 4 give 1.
     */
    private int getMinXIndex(Vector cells) {
        int result = -1;
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            if (result < 0 || cell.getXIndex() < result) {
                result = cell.getXIndex();
            }
        }
        return result;
    }

    /**
     * Change a group column from vertical to horizontal
     */
    @Override
    public JetRptTableGroupHeader changeGCToHorizontal(JetRptNewTable tb, JetRptTableGroupColumn gc) {
        JetRptTableGroup gp = tb.getTableGroup(gc.getBindGroupLevel());
        Vector headers = gp.getHeaders();

        JetRptTableGroupHeader gh = null;
        // Looks for the first header that passes isHiddenOrSuppressed and has no cell holding a
        // template. That header is handed to removeRowObject only after the new header
        // exists.
        for (int i = 0; i < headers.size(); i++) {
            JetRptTableGroupHeader header = (JetRptTableGroupHeader) headers.elementAt(i);
            if (isHiddenOrSuppressed(header)) {
                boolean foundExpr = false;
                Vector cells = getTableCells(header);
                for (int k = 0; k < cells.size(); k++) {
                    JetRptTableCell cell = (JetRptTableCell) cells.elementAt(k);
                    Vector exprs = getObjectTemplate(cell);
                    if (exprs.size() > 0) {
                        foundExpr = true;
                        break;
                    }
                }

                if (!foundExpr) {
                    gh = header;
                    break;
                }
            }
        }

        // moveGroupColumnToHeader runs before removeRowObject, so the header rows it reads are still in place.
        JetRptTableGroupHeader newHeader = moveGroupColumnToHeader(tb, gp, gc, headers);
        if (gh != null) {
            removeRowObject(tb, gh);
        }

        Vector gphs = new Vector();
        gphs.add(newHeader);
        applyTableStyleToRows(tb, gphs, false);
        updateTableHeight(tb, true);

        return newHeader;
    }

    private JetRptTableGroupHeader moveGroupColumnToHeader(JetRptNewTable tb, JetRptTableGroup group, JetRptTableGroupColumn gc, Vector headers) {
        Vector rowLevels = tb.getAllRows();
        // The header and grid row ranges are taken from the first and last entries, so both lists
        // are assumed to be in row order. Each bound is -1 when its list is empty.
        int headerRowMin = -1;
        int headerRowMax = -1;
        if (headers.size() > 0) {
            headerRowMin = rowLevels.indexOf(headers.elementAt(0));
            if (headers.size() == 1) {
                headerRowMax = headerRowMin;
            } else {
                headerRowMax = rowLevels.indexOf(headers.elementAt(headers.size() - 1));
            }
        }

        Vector gridPanels = collectDetails(tb);
        int gridMin = -1;
        int gridMax = -1;
        if (gridPanels.size() > 0) {
            gridMin = rowLevels.indexOf(gridPanels.elementAt(0));
            if (gridPanels.size() == 1) {
                gridMax = gridMin;
            } else {
                gridMax = rowLevels.indexOf(gridPanels.elementAt(gridPanels.size() - 1));
            }
        }

        Vector cells = getCellsStartingInColumn(gc);
        Vector delCells = new Vector();
        Vector moveCells = new Vector();
        Hashtable props = new Hashtable();
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            // Cells spanning more than one column are left as they are. If the first cell is one
            // of them, props stays empty.
            if (cell.getColNum() > 1)
                continue;

            if (headers.size() > 0 && gridPanels.size() > 0) {
                // When both ranges exist, a cell's children are moved if the cell overlaps the
                // span from the first header to the last grid row. They are deleted if the cell
                // lies wholly between the last header and the first grid row, or outside the span.
                if (cell.getYIndex() <= gridMax && cell.getYIndex() + cell.getRowNum() - 1 >= headerRowMin) {
                    if (cell.getYIndex() > headerRowMax && cell.getYIndex() + cell.getRowNum() - 1 < gridMin) {
                        delCells.addAll(cell.getChildren());
                    } else {
                        moveCells.addAll(cell.getChildren());

                    }
                } else {
                    delCells.addAll(cell.getChildren());
                }
            } else if (headers.size() > 0) {
                if (cell.getYIndex() <= headerRowMax && cell.getYIndex() + cell.getRowNum() - 1 >= headerRowMin) {
                    moveCells.addAll(cell.getChildren());
                } else {
                    delCells.addAll(cell.getChildren());
                }
            } else if (gridPanels.size() > 0) {
                if (cell.getYIndex() <= gridMax && cell.getYIndex() + cell.getRowNum() - 1 >= gridMin) {
                    moveCells.addAll(cell.getChildren());
                } else {
                    delCells.addAll(cell.getChildren());
                }
            } else {
                delCells.addAll(cell.getChildren());
            }

            // Only the first cell's properties are copied to the new header cell.
            if (i == 0) {
                props = getLayoutProperties(cell);
            }
        }

        Vector headerList = group.getHeaders();
        int refBottomIndex = -1;
        // The new header row goes after the group's last header; with no headers, getFirstRowIndexOf
        // supplies the reference row.
        if (headerList.size() > 0) {
            JetRptTableGroupHeader header = (JetRptTableGroupHeader) headerList.elementAt(headerList.size() - 1);
            refBottomIndex = tb.getRowIndex(header);
        } else {
            refBottomIndex = getFirstRowIndexOf(tb, tb.getTemplateInfo(), group);
        }

        JetRptTableRowObject gh = insertRowObject(tb, group, refBottomIndex,
                3, false, tb.getDefaultRowHeight());
        // With several group columns the whole column is removed. With only one, just the children
        // marked for deletion go, and the column stays, flagged through setHiddenAndSuppressed.
        if (tb.getTableGroupColumns(group).size() > 1) {
            removeColumn(tb, tb.getColumnIndex(gc));
        } else {
            for (int i = 0; i < delCells.size(); i++) {
                this.basicComponentLogic.remove((JetObject) delCells.elementAt(i));
            }

            setHiddenAndSuppressed(gc, "true", true);
        }

        // moveCells was filled before the column could be removed, so those objects can still be
        // taken out and added to the new header cell.
        Vector newCells = getCellsStartingInRow(tb, tb.getRowIndex(gh));
        int newRowIndex = merge(newCells);
        JetRptTableCell cell = tb.getTableCell(newRowIndex);
        // Falls back to the first new cell when merge's index gives no cell.
        if (cell == null && newCells.size() > 0) {
            cell = (JetRptTableCell) newCells.elementAt(0);
        }

        if (cell != null) {
            for (int i = 0; i < moveCells.size(); i++) {
                Vector children = new Vector();
                JetObject obj = this.basicComponentLogic.remove((JetObject) moveCells.elementAt(i));
                this.basicComponentLogic.add(cell, obj);

                if (obj instanceof JetRptParagraph) {
                    children = getParagraphTemplates((JetRptParagraph) obj);
                } else {
                    children.add(obj);
                }

                for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
                    Object element = e.nextElement();
                    // System fields of type 9 get DataEvaluationSetting 1 when moved into a
                    // horizontal header; convertHeaderToGroupColumn sets 0 for the reverse move.
                    if (element instanceof JetRptSystemField && ((JetRptSystemField) element).getFieldType() == 9) {
                        JetEnumeration prop = (JetEnumeration) ((JetRptSystemField) element).nameToProperty("DataEvaluationSetting");
                        prop.set(new Integer(1));
                    }
                }
            }
            arrangeTemplates(moveCells, false);

            applyCellProperties(cell, props);
        }

        return (JetRptTableGroupHeader) gh;
    }

    private Hashtable getLayoutProperties(JetRptTableCell cell) {
        Hashtable result = cell.getProperties();
        // Removes key properties, data-relative properties and those named by IDs 1823, 912 and
        // 639, so that only layout-type properties are carried over.
        for (Enumeration e = result.keys(); e.hasMoreElements(); ) {
            String propName = (String) e.nextElement();
            if (cell.isTableCellKeyProp(propName)) {
                result.remove(propName);
                continue;
            }

            JetProperty prop = cell.nameToProperty(propName);
            if (isDataRelativeProperty(prop)) {
                result.remove(propName);
                continue;
            }

            if (propName.equals(PropertyNameConstant.getNameByID(1823))) {
                result.remove(propName);
                continue;
            }

            if (propName.equals(PropertyNameConstant.getNameByID(912))) {
                result.remove(propName);
                continue;
            }

            if (propName.equals(PropertyNameConstant.getNameByID(639))) {
                result.remove(propName);
                continue;
            }
        }

        return result;
    }

    private boolean isDataRelativeProperty(JetProperty prop) {
        return ObjectLogicFactory.getViewLogic().isDataRelative(prop);
    }

    @Override
    public JetRptTableGroupColumn changeGHToVertical(JetRptNewTable tb, JetRptTableGroupHeader gh) {
        JetRptTableGroup group = gh.getTableGroup();
        Vector gcList = tb.getTableGroupColumns(group);

        // start and end bound the body rows between the table headers and footers. For example, 2
        // header rows, 10 rows and 1 footer give rows 2 to 8.
        int start = tb.getTableHeaders().size();
        int end = tb.getRowNum() - tb.getTableFooters().size() - 1;

        Vector delGCs = new Vector();
        for (int i = 0; i < gcList.size(); i++) {
            JetRptTableGroupColumn gc = (JetRptTableGroupColumn) gcList.elementAt(i);
            // Only invisible group columns are candidates for removal.
            if (!gc.isInvisible())
                continue;

            Vector cells = tb.getRelatedTableCells(gc);
            int k = 0;
            for (; k < cells.size(); k++) {
                JetRptTableCell cell = (JetRptTableCell) cells.elementAt(k);
                if (cell.getYIndex() >= start &&
                        cell.getYIndex() <= end) {
                    Vector exprs = getObjectTemplate(cell);
                    if (exprs.size() > 0) {
                        break;
                    }
                }
            }

            // The loop ran to the end, so no body cell of this column holds a template. At most
            // one such column is queued, because of the break.
            if (k == cells.size()) {
                delGCs.add(Integer.valueOf(tb.getColumnIndex(gc)));
                break;
            }
        }

        // gcList must not be empty. The new column goes right after the group's last group column,
        // so the queued index, which is at most gcRef, stays valid after the insert.
        int gcRef = tb.getColumnIndex((JetRptTableColumn) gcList.elementAt(gcList.size() - 1));
        JetRptTableGroupColumn newGC = convertHeaderToGroupColumn(tb, gh, gcRef + 1);
        if (delGCs.size() > 0) {
            removeColumn(tb, (Integer) delGCs.get(0));
        }

        return newGC;
    }

    private JetRptTableGroupColumn convertHeaderToGroupColumn(JetRptNewTable tb, JetRptTableGroupHeader gh, int columnIndex) {
        // rowIndex is taken before the row may be removed below. mergeGroupColumnCells also runs before removeRow,
        // so it sees the old row numbers.
        int rowIndex = tb.getRowIndex(gh);

        Vector cells = getCellChildren(gh);
        Vector panels = new Vector();
        Hashtable props = new Hashtable();
        for (int i = 0; i < cells.size(); i++) {
            panels.addAll(((JetRptTableCell) cells.elementAt(i)).getChildren());
            if (i == 0) {
                // Unlike moveGroupColumnToHeader's filter, only the properties with IDs 1823 and 912 are dropped
                // here.
                props = ((JetRptTableCell) cells.elementAt(i)).getProperties();
                props.remove(PropertyNameConstant.getNameByID(1823));
                props.remove(PropertyNameConstant.getNameByID(912));
            }
        }

        JetRptTableGroup group = (JetRptTableGroup) gh.getParent();
        JetRptTableGroupColumn gc = (JetRptTableGroupColumn) insertColumnForGroup(tb, group, columnIndex);
        Vector headers = group.getHeaders();

        int selectRow = mergeGroupColumnCells(tb, group, rowIndex, gc);
        applyTableStyle(tb, tb.getTableCells(gc));

        // A group's only header row is kept and flagged rather than removed.
        if (headers.size() == 1) {
            setHiddenAndSuppressed(gh, "true", true);
        } else {
            removeRow(tb, rowIndex);
        }

        JetRptTableCell cell = tb.getTableCell(selectRow);
        if (cell != null) {
            int count = cell.getChildren().size();
            // Panels are inserted in reverse at the same position, count, so they end up in their
            // original order after the cell's existing children. For example, C, then B, then A
            // inserted at count gives A, B, C.
            for (int i = panels.size() - 1; i >= 0; i--) {
                JetObject panel = this.basicComponentLogic.remove((JetObject) panels.elementAt(i));
                this.basicComponentLogic.add(cell, panel, count);

                Vector children = new Vector();
                if (panel instanceof JetRptParagraph) {
                    children = getParagraphTemplates((JetRptParagraph) panel);
                } else {
                    children.add(panel);
                }

                for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
                    Object element = e.nextElement();
                    if (element instanceof JetRptSystemField && ((JetRptSystemField) element).getFieldType() == 9) {
                        JetEnumeration prop = (JetEnumeration) ((JetRptSystemField) element).nameToProperty("DataEvaluationSetting");
                        prop.set(new Integer(0));
                    }
                }
            }

            arrangeTemplates(panels, true);
            applyCellProperties(cell, props);
        }

        return gc;
    }

    private int mergeGroupColumnCells(JetRptNewTable tb, JetRptTableGroup group, int ydim, JetRptTableColumn column) {
        int selectRow = -1;
        JetRptObject child = findFirstGroupOrDetail(group);
        int topIndex = ydim;
        int refBottomIndex = -1;

        // gh belongs to this group, so headers is not empty when the last header is read below.
        Vector headers = group.getHeaders();
        // The bottom row is the detail row, or the nested group's last row, or the row above the
        // first footer. Otherwise it falls back to the last header.
        if (child instanceof JetRptTableDetail) {
            JetRptTableDetail details = (JetRptTableDetail) child;
            refBottomIndex = tb.getRowIndex(details);
        } else if (child instanceof JetRptTableGroup) {
            Vector rowList = collectRowObjects(child, false);
            if (rowList.size() > 0) {
                JetRptTableRowObject row = (JetRptTableRowObject) rowList.elementAt(rowList.size() - 1);
                refBottomIndex = tb.getRowIndex(row);
            } else {
                JetRptTableRowObject header = (JetRptTableRowObject) headers.elementAt(headers.size() - 1);
                refBottomIndex = tb.getRowIndex(header);
            }

        } else {
            Vector footers = group.getFooters();
            if (footers.size() > 0) {
                JetRptTableRowObject row = (JetRptTableRowObject) footers.elementAt(0);
                refBottomIndex = tb.getRowIndex(row) - 1;
            } else {
                JetRptTableRowObject header = (JetRptTableRowObject) headers.elementAt(headers.size() - 1);
                refBottomIndex = tb.getRowIndex(header);
            }

        }

        Vector cells = new Vector();
        Vector panels = getCellsInColumn(column);
        int columnIndex = tb.getColumnIndex(column);
        for (int i = 0; i < panels.size(); i++) {
            JetRptTableCell panel = (JetRptTableCell) panels.elementAt(i);
            JetRptTableCell tmpCell = null;
            // Cells lying wholly outside the rows from topIndex to refBottomIndex are skipped.
            if (panel.getYIndex() + panel.getRowNum() <= topIndex ||
                    panel.getYIndex() > refBottomIndex)
                continue;

            if (panel.getYIndex() < topIndex) {
                // A cell starting above topIndex is cut there and the returned part is kept; null
                // skips the cell. That part is cut again if it reaches past refBottomIndex.
                tmpCell = splitCellAt(tb, panel, topIndex, true);
                if (tmpCell == null)
                    continue;
                if (tmpCell.getYIndex() + tmpCell.getRowNum() > refBottomIndex) {
                    splitCellAt(tb, tmpCell, refBottomIndex + 1, true);
                }
            } else if (panel.getYIndex() + panel.getRowNum() - 1 > refBottomIndex) {
                splitCellAt(tb, panel, refBottomIndex + 1, true);
                tmpCell = panel;
            } else {
                tmpCell = panel;
            }

            // Cells are also cut so that only the part in columnIndex remains.
            if (tmpCell.getXIndex() + tmpCell.getColNum() - 1 > columnIndex) {
                splitCellAt(tb, tmpCell, columnIndex + 1, false);
            }

            if (tmpCell.getXIndex() < columnIndex) {
                tmpCell = splitCellAt(tb, tmpCell, columnIndex, false);
            }

            if (tmpCell != null) {
                cells.add(tmpCell);
            }
        }

        selectRow = merge(cells);
        return selectRow;
    }



    @Override
    public JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable table, JetRptTableRowObject rowObj) {
		// A null row is returned as is, with no table change.
		if (rowObj == null) return rowObj;
		if (rowObj.isInline())
        {//change from InLinePanel to RowPanel
		    // Children of every cell are collected before the row is restructured, because the
		    // cells are replaced. Only the first cell's properties are kept.
		    Vector legacy = getCellChildren(rowObj);
			Vector dataContainers = new Vector();
			Hashtable prop = new Hashtable();
			for (int i = 0; i < legacy.size(); i++) {
			    dataContainers.addAll(((JetRptTableCell)legacy.elementAt(i)).getChildren());
				if (i == 0) prop = this.getLayoutProperties((JetRptTableCell)legacy.elementAt(i));
			}
			// The inline panel's column is dropped first. Then panels from refXIndex+1 to the last
			// column move left by one, so their refXIndex values keep matching the real columns.
			removeColumn(table, rowObj.getRefXIndex());
			shiftInlinePanelColumns(table, rowObj.getRefXIndex()+1, table.getColumNum()-1, -1);

			rowObj.setInline(false);
			// A refXIndex of -1 marks a panel that is no longer inline.
			rowObj.setRefXIndex(-1);
			int refYIndex = table.getRowIndex(rowObj);
			Tabular t = table.getTabular();
			if (t != null) {
			    insertTabularRow(t, refYIndex, true);
				syncTableCells(table, null);
			}

			// All cells of the row are merged into one. The saved children and properties are
			// re-added only if the merged cell exists.
			JetRptTableCell newCell = table.getTableCell(merge(getCellChildren(rowObj)));
			if (newCell != null) {
				for (int i = 0; i < dataContainers.size(); i++){
				    basicComponentLogic.add(newCell, (JetObject)dataContainers.elementAt(i));
				}
				arrangeTemplates(dataContainers,false);
				applyCellProperties(newCell, prop);
			}
			mergeWithVerticalNeighbour(table, getCellsStartingInRow(table, table.getRowIndex(rowObj)));
		}else{//change from RowPanel to InLinePanel
			int refYIndex = table.getRowIndex(rowObj);
			// The column index is taken from the row's cells before setInline changes the row.
			int refXIndex = getMinXIndex((Vector)getCellChildren(rowObj));
			Vector legacy = ((Vector)getCellChildren(rowObj));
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
			setHiddenAndSuppressed(rowObj,"false", true);
			setPropertyUnitValue(rowObj.suppressedIfNoRecords,"false", true);
			setPropertyUnitValue(rowObj.exportToDHTML,"true", true);
			deleteTabularRow(table,refYIndex);
			syncTableCells(table,null);
			makeInlinePanel(table, rowObj, refXIndex);
			JetRptTableCell newCell = null;
			Vector newCells = getCellChildren(rowObj);
			if (newCells.size() > 0)
				newCell = (JetRptTableCell)newCells.elementAt(0);
			if (newCell != null) {
				for (int i = 0; i < dataContainers.size(); i++)
				    basicComponentLogic.add(newCell, (JetObject)dataContainers.elementAt(i));
	            arrangeTemplates(dataContainers, true);
				applyCellProperties(newCell, prop);
			}
		}
		// Both directions finish by recomputing the minimum X and Y of the table.
		updateTableHeight(table, true);
		updateTableWidth(table, true);
		return rowObj;
	}

	@Override
	public JetRptTableRowObject removeInlinePanel(JetRptTableRowObject rowObj) {
		JetRptNewTable table = getTable(rowObj);
		// A panel that is not inline has no column of its own, so removal is delegated. An inline
		// panel also takes its column with it, and the panels to its right shift left.
		if (!rowObj.isInline()) {
			return removeRowObject(table, rowObj);
		} else {
			JetRptTableGroupHeader ret = (JetRptTableGroupHeader)basicComponentLogic.remove(rowObj);
			removeColumn(table, rowObj.getRefXIndex());
			shiftInlinePanelColumns(table, rowObj.getRefXIndex()+1, table.getColumNum()-1, -1);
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
	private void shiftInlinePanelColumns(JetRptNewTable table, int startCol, int endCol, int direct) {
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
	private void moveInlinePanelColumn(JetRptNewTable table, int f, int t) {
		// The panel at f steps aside to -1 first, so a neighbour shifted onto f stays there.
		shiftInlinePanelColumns(table, f, f, -1 - f);
		if (f > t)
			shiftInlinePanelColumns(table, t, f-1, 1);
        else if (f < t)
			shiftInlinePanelColumns(table, f+1, t, -1);
		shiftInlinePanelColumns(table, -1, -1, t + 1);
	}

    /**
	 * swap two inline panels' column index
	 * @param table table
     * @param f from column
     * @param t to column
     * @return void
	 */
	private void swapInlinePanelColumns(JetRptNewTable table, int f, int t) {
		if (f < t || f > t) {
		    // The panel at f steps aside to -1, so the one moved from t onto f is not moved back.
		    shiftInlinePanelColumns(table, f, f, -1 - f);
			shiftInlinePanelColumns(table, t, t, f - t);
			shiftInlinePanelColumns(table, -1, -1, t + 1);
		}
	}

	private JetRptTableColumn addInlinePanelColumn(JetRptNewTable table, int refIndex, boolean front, int colWidth) {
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
		setPropertyUnitValue(rptColumn.colWidth,String.valueOf(colWidth), false);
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
			JetRptTableGroup preGroup = getFirstChildGroup((JetRptTableGroup)widthDataset);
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
		return insertColumnOfKind(table, refIndex, front, colWidth, headerIndex, widthDataset,follow,true);
	}

	private JetRptTableColumn insertColumnOfKind(JetRptNewTable table,int refIndex, boolean front, int colWidth,int headerIndex, Object widthDataset, boolean follow, boolean isRefreshMinY) {
		JetRptTableColumn rptColumn = insertColumnAtLevel(table, refIndex, front, colWidth, headerIndex, widthDataset, -1, follow, false);
		if (isRefreshMinY)
			updateTableWidth(table, true);
		return rptColumn;
	}

	private JetRptTableGroupColumn insertGroupColumnForId(JetRptNewTable table, int  refIndex, boolean front, int colWidth, String groupID, int level, boolean follow, boolean gcstructure) {
		return (JetRptTableGroupColumn)insertColumnAtLevel(table, refIndex, front, colWidth, 0, groupID, level, follow, gcstructure);
	}

	private JetRptTableColumn insertColumnAtLevel(JetRptNewTable table, int refIndexRaw, boolean front, int colWidth,int headerIndex, Object widthDataset, int level, boolean follow, boolean gcstructure) {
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
				rptColumn = createColumnOfKind(headerIndex,widthDataset);
			}else if (level>=0){
				rptColumn = new JetRptTableGroupColumn((String)widthDataset, level);
				rptColumn.setEditable();
			}
		}else{
			rptColumn = createColumnOfKind(headerIndex,widthDataset);
		}
		if (rptColumn == null) return null;
		setPropertyUnitValue(rptColumn.colWidth,String.valueOf(colWidth),false);
		rptColumn = (JetRptTableColumn)basicComponentLogic.add(table.getTableGrid().getTableColGroup(), rptColumn, refXIndex);
		Tabular tabular = table.getTabular();
		// An existing Tabular gets a new grid column. Without one, a Tabular is built from the
		// current row and column counts.
		if (tabular != null){
			insertTabularColumn(tabular, refIndex, front);
		}else
			ensureTabular(table);
		syncTableCells(table,null);
		if (follow)
			mergeWithHorizontalNeighbours(table, getCellsStartingInColumn(rptColumn));
		if (gcstructure)
			setHiddenAndSuppressed(rptColumn,"true", false);
		return rptColumn;
	}

	// 0: group column, 1: detail column, 2: summary column, 3: plain column
	private JetRptTableColumn createColumnOfKind(int kind, Object widthDataset){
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

	private Tabular ensureTabular(JetRptNewTable table) {
		int rowNum = table.getRowNum();
		int colNum = table.getColumNum();
		// A Tabular is created only when missing and the table has at least one row or column, so
		// this can still return null.
		if (table.getTabular() == null && (rowNum>0 || colNum>0)){
			table.createTabular(rowNum, colNum);
		}
		return table.getTabular();
	}

	private void clearTopLeftBorders(JetRptTableCell tableCell){
		tableCell.top.set("None");
		tableCell.left.set("None");
	}

	private void clearBottomRightBorders(JetRptNewTable table){
		table.bottom.set("None");
		table.right.set("None");
	}

	@Override
	public JetRptNewTable insertRow(JetRptNewTable table, int refIndex, int headerIndex, boolean front) {
		JetRptTableRowObject rowObj = insertRowObject(table, table.getTableRowObj(refIndex).getParent(), refIndex, headerIndex, front, table.getDefaultRowHeight());
		// For group header or footer rows, the new row's cells are handed to mergeWithHorizontalNeighbours.
		if(rowObj instanceof JetRptTableGroupHeader || rowObj instanceof JetRptTableGroupFooter)
			mergeWithHorizontalNeighbours(table, ((Vector)getCellChildren(rowObj)));
		updateTableHeight(table, true);
		return table;
	}

	private JetRptTableRowObject insertRowObject(JetRptNewTable table, JetContainable parent, int refIndex, int headerIndex, boolean front, int rowHeight) {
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
		String headerType = getRowLabel((JetRptObject)parent,headerIndex);
		rowObj = createRowObject(headerIndex,headerType);
		setPropertyUnitValue(rowObj.height,String.valueOf(rowHeight), false);
		Vector ihs = getAllRowObjects((JetRptObject)parent);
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
			insertTabularRow(tab, refIndex, front);
		}else
			ensureTabular(table);
		syncTableCells(table,null);
		return rowObj;
	}

	private JetRptTableRowObject insertInlinePanelRow(JetRptNewTable table, JetContainable parentDe, int refIndex, int headerIndex, boolean front, int rowHeight) {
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
		String headerType = getRowLabel((JetRptObject)parent,headerIndex);
		rowObj = createRowObject(headerIndex,headerType);
		setPropertyUnitValue(rowObj.height,String.valueOf(rowHeight), false);
		Vector ihs = getAllRowObjects((JetRptObject)parent);
		int refXIndex = -1;
		if (ihs != null && ihs.size() > 0){
			int minIndex = table.getRowIndex((JetRptTableRowObject)ihs.elementAt(0));
			int maxIndex = table.getRowIndex((JetRptTableRowObject)ihs.elementAt(ihs.size()-1));
			if (refYIndex < minIndex){
				refXIndex = 0;
			}else if (refYIndex <= maxIndex){
				JetRptTableRowObject rowObj1 = table.getTableRowObj(refYIndex);
				// Unlike insertRowObject, there is no climb here. The reference row's direct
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

	private JetRptTableRowObject insertInlinePanelRowRefCol(JetRptNewTable table, JetContainable parentDe, int refXIndex, int headerIndex, boolean front, int rowHeight) {
		JetRptTableRowObject rowObj = null;
		JetContainable parent = parentDe;
		int refYIndex = -1;
		String headerType = getRowLabel((JetRptObject)parent,headerIndex);
		rowObj = createRowObject(headerIndex,headerType);
		setPropertyUnitValue(rowObj.height,String.valueOf(rowHeight), false);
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
	private String getRowLabel(JetRptObject treeObject,int headerIndex){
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

	private JetRptTableRowObject insertGroupRow(JetRptObject groupF,int groupHeaderIndex,int headerIndex,String ctrlSourceRef,boolean front) {
		JetRptTableRowObject rowObj = null;
		rowObj = createRowObject(headerIndex,ctrlSourceRef);
		return addRowToGroup(groupF, groupHeaderIndex, rowObj, front);
	}

	private JetRptTableRowObject addRowToGroup(JetRptObject groupH,int layer,JetRptTableRowObject newRo,boolean front) {
		JetRptNewTable table = getTable(groupH);
		JetObject rowObj = basicComponentLogic.add((JetContainable)groupH, newRo, layer);
		updateTabularForNewRow(table, getAllRowObjects(table).indexOf(rowObj), (JetRptTableRowObject)rowObj, front);
		return (JetRptTableRowObject)rowObj;
	}

	private void updateTabularForNewRow(JetRptNewTable table,int rowIndex,JetRptTableRowObject newRo, boolean front){
		// A rowIndex of -1 means the new row was not found in the table's row list, so
		// refreshTabular handles it instead of a grid insert.
		if (rowIndex == -1){
			refreshTabular(table, newRo);
		}else{
			Tabular tabular = null;
			int rowNum = table.getRowNum();
			int colNum = table.getColumNum();
			tabular = table.getTabular();
			// Here both rowNum and colNum must be positive before a Tabular is created, unlike
			// ensureTabular.
			if (tabular == null && rowNum>0 && colNum>0){
				table.createTabular(rowNum, colNum);
			}else if(tabular != null){
				insertTabularRow(tabular, rowIndex, front);
			}
			syncTableCells(table, null);
		}
	}

	private int[] insertTabularRow(Tabular tabular, int refIndex, boolean front){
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

	private int[] insertTabularColumn(Tabular tabular, int refIndex, boolean front){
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

	private void updateTabularForUnlistedRow(JetRptNewTable table,JetRptTableRowObject newRo, boolean front){
		updateTabularForNewRow(table, -1, newRo, front);
	}

	private int getIndexInParent(JetRptObject jo){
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
		return addLabeledRow(groupHeader, headerIndex, getRowLabel(groupHeader, headerIndex), getTable(groupHeader).getDefaultRowHeight());
	}

	private JetRptTableRowObject addLabeledRow(JetRptObject groupHeader, int headerIndex, String headerStr, int rowHeight) {
		JetRptTableRowObject rowObj = null;
		rowObj = createRowObject(headerIndex,headerStr);
		setPropertyUnitValue(rowObj.height,String.valueOf(rowHeight), false);
		return addRowObjectUnder(groupHeader, rowObj);
	}

	private JetRptTableRowObject addRowObjectUnder(JetRptObject groupHeader, JetRptTableRowObject rowObj) {
		JetRptNewTable table = null;
		if (groupHeader instanceof JetRptNewTable) table = (JetRptNewTable)groupHeader;
		else table = getTable(groupHeader);
		rowObj = addRowObject(table, groupHeader, rowObj);

		return rowObj;
	}

	@Override
	public JetRptTableGroup insertGroup(JetRptObject parent, String groupByName, String groupingLevel, boolean externalTable, int columnIndex, boolean front, int data, String icoType) {
		JetRptTableGroup jg = insertGroupWithKeyField(parent, groupByName, groupingLevel, externalTable, columnIndex, front, data, icoType, null);
		JetRptNewTable table = this.getTable(jg);
		// The table may be null, in which case the min X/Y refresh is skipped.
		if (table != null){
			updateTableWidth(table, true);
			updateTableHeight(table, true);
		}
		return jg;
	}

    private JetRptTableGroup insertGroupWithKeyField(JetRptObject parent, String groupByName, String groupingLevel, boolean externalTable, int columnIndex, boolean front, int data, String icoType, DisplayFieldInfo displayFieldInfo) {
		JetRptTableGroup rto = null;
		JetRptNewTable table = getTable(parent);
		DataSet dataSet = getUsedDataSet(table);

		TableRelatedData trd = this.createRelatedData(table, dataSet, dataSet); 

		// The requested column must sit after the parent group's columns and no later than the
		// first column of the next group. For example, parent columns ending at 2 and a next group
		// starting at 5 allow 3..5. columnIndex 6 with !front gives 7, which is reset to -1.
		if (columnIndex != -1){
			int refXIndex = columnIndex;
			if(!front)
				refXIndex = columnIndex + 1;
			int minIndex = 0;
			int maxIndex = table.getColumNum();
			JetRptTableGroup nextGroup = getFirstChildGroup((JetContainable)parent);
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
		shiftGroupColumnLevelsBelow(table, parent);
		rto = addGroupWithRows(trd, parent, groupByName, groupingLevel, false, !externalTable);
		int xIndex = columnIndex;
		// Only a real index moves one right for !front. A value of -1 passes through unchanged.
		if(xIndex!=-1&&!front)xIndex++;
		JetRptTableColumn gColumn = insertColumnForGroup(table, rto, xIndex);
		// An external table does not change the headers, and its group column gets "false" where
		// others get "true".
		if(!externalTable)
			mergeWithHorizontalNeighbours(table, getCellsStartingInColumn(gColumn));
		String gcSt = "true";
		if (externalTable){
			gcSt = "false";
		}
		setHiddenAndSuppressed(gColumn,gcSt, false);
		placeGroupKeyField(trd, rto, (JetRptTableGroupColumn)gColumn, data, icoType, externalTable, displayFieldInfo);
		Vector operands = new Vector();
		operands.add(rto);
		addSummaryFields(trd, operands);
		return rto;
	}


	/**
	 * Places a group key field in a group row and its title in the table header row of the same
	 * column. Type 0 uses the first sorted group header, type 1 the row found by findGroupKeyRow, and
	 * type 2 the first sorted header without splitting cells. If no row is found, both cells stay
	 * null and nothing is added.
	 */
	private void placeGroupKeyField(TableRelatedData data, JetRptTableGroup tableGroup, JetRptTableGroupColumn tableColumn,
			int type, String title, boolean evaluate, DisplayFieldInfo fieldInfo) {
		JetRptTableCell colDescCell = null;
		JetRptTableCell colDescCell2 = null;
		JetRptNewTable table = data.table;
		switch (type) {
		case 0:
			Vector headers = getGroupHeaderRows(tableGroup);
			JetRptTableGroupHeader header = null;
			if (headers.size() > 0) {
				header = (JetRptTableGroupHeader) headers.elementAt(0);
				JetRptTableGroupFooter footer = tableGroup.getFooters().size() > 0 ? (JetRptTableGroupFooter) tableGroup
						.getFooters().elementAt(0) : null;
				splitSpanningCells(table, header, footer);
				JetRptTableHeader tableHeader = table.getTableHeader();
				int columnIndex = table.getColumnIndex(tableColumn);
				// When a column exists to the right, the key goes one column to the right and the
				// title stays in the group's own column. Otherwise both share the same column.
				if (table.getTableColumn(columnIndex + 1) != null) {
					setHiddenAndSuppressed(tableColumn, "true", false);
					colDescCell = getTableCell(table, table.getRowIndex(header), columnIndex + 1);
					colDescCell2 = getTableCell(table, table.getRowIndex(tableHeader), columnIndex);
				} else {
					colDescCell = getTableCell(table, table.getRowIndex(header), columnIndex);
					colDescCell2 = getTableCell(table, table.getRowIndex(tableHeader), columnIndex);
				}
			}
			break;
		case 1:
			JetRptTableRowObject tableRow = findGroupKeyRow(tableGroup);
			if (tableRow != null) {
				int columnIndex = table.getColumnIndex(tableColumn);
				colDescCell = getTableCell(table, table.getRowIndex(tableRow), columnIndex);
				colDescCell2 = getTableCell(table, table.getRowIndex(table.getTableHeader()), columnIndex);
			}
			break;
		case 2:
			Vector headers2 = getGroupHeaderRows(tableGroup);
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
			JetRptSystemField tempField = createUnboundSystemField();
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
			styleFieldFromResource(data, name, groupBy, displayName, tempField, properties, marks, flags);
			tempField.nameToProperty("LogicColumn").setUnitValue("2");
			// A setting of 1 makes collectGroupKeyFields accept this field only while the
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
				Hashtable gridRow = copyFontAndAlignmentUnits(tempField);
				Hashtable widthRow = new Hashtable();
				setPropertyValues(field, gridRow, widthRow, null, false);
				addField(colDescCell2, field);
			}
		}
	}

	private void splitSpanningCells(JetRptNewTable table, JetRptTableGroupHeader header, JetRptTableGroupFooter footer) {
		int rowIndex = table.getRowIndex(header);
		if (header != null || footer != null) {
			if (header != null) {
				Vector tableCells = getCellsInRow(header);
				JetRptTableCell cell = null;
				for (int i = 0; i < tableCells.size(); i++) {
					cell = (JetRptTableCell) tableCells.elementAt(i);
					// Only cells spanning more than one row are handled, at this row and, if they
					// reach past it, at the next row.
					if (cell.getRowNum() > 1 && (cell.getYIndex() < rowIndex || cell.getYIndex() + cell.getRowNum() - 1 >= rowIndex)) {
						cell = splitCellAt(table, cell, rowIndex, true);
					}
					if (null != cell && cell.getRowNum() > 1 && cell.getYIndex() + cell.getRowNum() - 1 > rowIndex) {
						splitCellAt(table, cell, rowIndex + 1, true);
					}
				}
			}
			if (footer != null) {
				int rowIndex1 = table.getRowIndex(footer);
				Vector tableCells = getCellsInRow(footer);
				JetRptTableCell cell = null;
				for (int i_cell = 0; i_cell < tableCells.size(); i_cell++) {
					cell = (JetRptTableCell) tableCells.elementAt(i_cell);
					if (cell.getRowNum() > 1 && (cell.getYIndex() < rowIndex1 || cell.getYIndex() + cell.getRowNum() - 1 >= rowIndex1)) {
						cell = splitCellAt(table, cell, rowIndex1, true);
					}
					if (null != cell && cell.getRowNum() > 1 && cell.getYIndex() + cell.getRowNum() - 1 > rowIndex1) {
						splitCellAt(table, cell, rowIndex1 + 1, true);
					}
				}
			}
			// Runs only when a header or footer exists. The merges below run in every case.
			syncTableCells(table, null);
		}
		merge(getCellsInRow(header));
		merge(getCellsInRow(footer));
	}

	/**
	 * Walks the group levels and stops at the first footer or at the first row for which
	 * isHiddenOrSuppressed is false. It returns that stopping row, or otherwise the last header owned by
	 * this group, which may be null.
	 */
	private JetRptTableRowObject findGroupKeyRow(JetRptTableGroup tableGroup) {
		Vector groups = getAllRowObjects(tableGroup);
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
			} else if (!isHiddenOrSuppressed(header1)) {
				break;
			}
		}
		if (header1 != null) {
			setHiddenAndSuppressed(header, "true", false);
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
	private JetRptTableGroup addGroupWithRows(TableRelatedData data, JetRptObject table, final String fieldName, String blName,
			boolean update, boolean local) {
		JetRptTableGroup group = null;
		if (table instanceof JetRptNewTable || table instanceof JetRptTableGroup) {
			group = insertGroupByField(table, fieldName, blName);
			createGroupHeaderAndFooter(data, group, update, local);
			if (update) {
				styleGroupKeyField(data, group);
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
	private void styleGroupKeyField(TableRelatedData data, JetRptTableGroup tableGroup) {
		// Returns without changes when the group's container has no data set or the BL name
		// resolves to no data element. A blank BL name looks the field up by name in the data
		// source's database.
		String fieldName = tableGroup.groupBy.get();
		String blName = tableGroup.blColumnName.get();
		DataSet dataSet = getUsedDataSet(getBindDataContainer(tableGroup));
		if (dataSet == null) {
			return;
		}
		JetUResourceEntity resource;
		BLNode curNode = null;
		String aggFunction = null;
		String fieldName1 = fieldName;
		if (blName == null || blName.trim().length() == 0) {
			resource = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(fieldName1);
		} else {
			curNode = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(dataSet.getCurrentUniverse(),
					data.report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(),
					dataSet.getDataResourceType(), blName);
			if (!(curNode instanceof DataElementInfo)) {
				return;
			}
			((DataElementInfo) curNode).getRefMappingName();
			if (curNode instanceof MeasureInfo) {
				aggFunction = ((MeasureInfo) curNode).getAggFunction();
			}
			resource = ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse(),
					data.report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(),
					dataSet.getDataResourceType(), (DataElementInfo) curNode);
		}
		JetRptSystemField columnNum = getGroupName(tableGroup);
		if (columnNum != null) {
			applyFieldStyle(columnNum, resource, aggFunction, null, null, null);
		}

	}

	private void styleFieldFromGroupResource(TableRelatedData data, JetRptTableGroup tableGroup, JetRptSystemField parent,
	    Hashtable property_values, Hashtable format_values, Hashtable border_values) {
		String fieldName = tableGroup.groupBy.get();
		String blName = tableGroup.blColumnName.get();
		styleFieldFromResource(data, blName, fieldName, null, parent, property_values, format_values, border_values);
	}

	/**
	 * The display name is taken from the argument first, then from the business-layer element. On
	 * the path without a BL name it falls back to the raw field name.
	 */
	private void styleFieldFromResource(TableRelatedData data, String blName, String fieldName, String displayName,
	    JetRptSystemField parent, Hashtable property_values, Hashtable format_values, Hashtable border_values) {
		DataSet dataSet = data.dataSet;
		JetUResourceEntity resource;
		BLNode curNode = null;
		String aggFunction = null;
		String fieldName1 = fieldName;
		if (blName == null || blName.trim().length() == 0 || dataSet == null) {
			if (displayName == null) {
				displayName = fieldName;
			}
			resource = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(fieldName1);

		} else {
			curNode = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(dataSet.getCurrentUniverse(),
					data.report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(),
					dataSet.getDataResourceType(), blName);
			// If the BL name resolves to no data element, only the supplied property tables are
			// applied, and the display name is set even when it is still null.
			if (!(curNode instanceof DataElementInfo)) {
				//如果找不到bl信息， 则用默认的displayname
				resource = null;
				applyFieldStyle(parent, resource, aggFunction, property_values, format_values, border_values);
				parent.displayName.set(displayName);
				return;
			}
			if (displayName == null) {
				displayName = ((DataElementInfo) curNode).getDisplayName();
			}
			if (curNode instanceof MeasureInfo) {
				aggFunction = ((MeasureInfo) curNode).getAggFunction();
			}
			resource = ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse(),
					data.report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(),
					dataSet.getDataResourceType(), (DataElementInfo) curNode);

		}
		applyFieldStyle(parent, resource, aggFunction, property_values, format_values, border_values);
		parent.displayName.set(displayName);
	}

	/**
	 * 设置字段的样式和格式
	 */
	private void applyFieldStyle(JetRptField field, JetUResourceEntity resource, String aggFunction, Hashtable property_dirs,
			Hashtable properties, Hashtable values) {
		// Supplied property tables win over the resource's own style. The default format is used
		// only when the tables give no non-blank value under the format property's name. With
		// neither tables nor resource, only the type-9 styling below can change the field.
		if (field != null) {
			if (property_dirs != null) {
				setPropertyValues(field, property_dirs, properties, values, false);
				String formatStr = (String) property_dirs.get(field.format.getName());
				if (formatStr == null || formatStr.trim().length() == 0) {
					field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resource, aggFunction));
				}
			} else if (resource != null) {
				ObjectLogicFactory.getDataSetLogic().setFieldStyle(resource, aggFunction, field);
				field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resource, aggFunction));
			}
			if (field instanceof JetRptSystemField) {
				emphasizeGroupKeyField((JetRptSystemField) field);
			}
		}
	}

	/**
	 * 类型为9的系统字段设为粗体并左对齐
	 * 
	 */
	private void emphasizeGroupKeyField(JetRptSystemField field) {
		if ((field != null) && isGroupKeyField(field)) {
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
		List fields = collectGroupKeyFields(tableGroup, true);
		if (fields.size() == 0) {
			return null;
		} else {
			return (JetRptSystemField) fields.get(0);
		}
	}

	@Override
	public List getGroupNames(JetRptTableGroup tableGroup) {
		List list = collectGroupKeyFields(tableGroup, false);
		return list;
	}

	/**
	 * 得到组的名称(键字段)
	 * 
	 * @param tableGroup
	 * @param onLy 是否只取第一个
	 * @return
	 */
	private List collectGroupKeyFields(JetRptTableGroup tableGroup, boolean onLy) {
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
				headers = getCellsStartingInColumn((JetRptTableColumn) columns.get(i));
				for (int h = 0; h < headers.size(); h++) {
					cell = (JetRptTableCell) headers.get(h);
					cellGroups.add(cell);
					List comps = collectCellGroupKeyFields(cell);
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
				Vector cells = getCellChildren((JetRptTableRowObject) obj);
				for (int j = 0; j < cells.size(); j++) {
					cell = (JetRptTableCell) cells.get(j);
					if (cellGroups.contains(cell)) {
						continue;
					}
					List comps = collectCellGroupKeyFields(cell);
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
	private List collectCellGroupKeyFields(JetRptTableCell panel) {
		List currentRenderer = new ArrayList();
		Vector children = panel.getChildren();
		Object obj;
		for (int i = 0; i < children.size(); i++) {
			obj = children.get(i);
			if (obj instanceof JetRptParagraph) {
				Vector components = getParagraphTemplates((JetRptParagraph) obj);
				for (int k = 0; k < components.size(); k++) {
					if (isGroupKeyField((JetRptObject) components.get(k))) {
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

	private boolean isGroupKeyField(JetRptObject obj) {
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
	private JetRptTableGroup moveChildrenIntoGroup(JetRptObject table, JetRptTableGroup keyGroup) {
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

	private JetRptTableGroup insertGroupByField(JetRptObject table, String fieldName, String blName) {
		JetRptTableGroup keyGroup = createEditableGroup();
		keyGroup.groupBy.set(fieldName);
		keyGroup.blColumnName.set(blName);
		return moveChildrenIntoGroup(table, keyGroup);
	}

	/**
	 * The header row goes in at index 0 first, so the footer index taken from the child count
	 * lands after the header and after the children moved into the group.
	 */
	private void createGroupHeaderAndFooter(TableRelatedData data, JetRptTableGroup tableGroup, boolean static_attributes,
			boolean update_group_footer) {
		createGroupHeaderRow(data, tableGroup, 0, static_attributes, null, update_group_footer);
		createGroupFooterRow(data.dataSet, tableGroup, tableGroup.getChildren().size(),
				static_attributes, update_group_footer);
	}

	/**
	 * 创建分组的头部行
	 */
	private JetRptTableRowObject createGroupHeaderRow(TableRelatedData data, JetRptTableGroup tableGroup, int index,
			boolean update, DisplayFieldInfo displayFieldInfo, boolean addsingle) {
		JetRptNewTable table = getTable(tableGroup);

		// The header row is built with 3 here, and the footer builder uses 4 the same way.
		JetRptTableRowObject header = insertGroupRow(tableGroup, index, 3, getRowLabel(tableGroup, 3), true);
		setRowObjectHeight(table, header, table.getDefaultRowHeight());
		Vector cellVector = getCellChildren(header);
		// A new group with no cells and no columns of its own first gets a column at its group
		// level, using the table's default width. The cells are then read again.
		if (cellVector.size() <= 0 && table.getTableGroupColumns(tableGroup).size() <= 0) {
			insertColumnOfKind(table, tableGroup.getGroupLevel(), true, table.getDefaultColumnWidth(), 0, tableGroup, false, false);
			cellVector = getCellChildren(header);
		}
		if (addsingle) {
			mergeCells(table, cellVector);
		}
		createGroupNameField(data, tableGroup, update, displayFieldInfo, null);
		return header;
	}

	/***
	 * 创建分组的尾部行
	 */
	private JetRptTableRowObject createGroupFooterRow(DataSet dataSet, JetRptTableGroup tableGroup, int index, boolean update,
			boolean addsingle) {
		JetRptNewTable table = getTable(tableGroup);

		JetRptTableRowObject header = insertGroupRow(tableGroup, index, 4, getRowLabel(tableGroup, 4), true);
		setRowObjectHeight(table, header, table.getDefaultRowHeight());
		if (addsingle) {
			mergeCells(table, getCellChildren(header));
		}
		return header;

	}

	/**
	 * 补齐列序号之间缺少的列，并把各列移到对应的位置
	 * 
	 */
	private void fillColumnGapsAndMove(JetRptNewTable table, IntVector columnSet, Vector columnVec) {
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
			IntVector curStyle = collectConsecutiveIndexes(getColumnIndexes(table, columnVec), index);
			IntVector curStyle2 = collectConsecutiveIndexes(columnSet, curIndex);
			if (curStyle.size() == curStyle2.size()) {
				moveColumnIndexesTo(table, curStyle, curIndex);
				i += curStyle.size() - 1;
			} else if (curStyle.size() > curStyle2.size()) {
				for (int j = curStyle.size() - 1; j >= curStyle2.size(); j--) {
					curStyle.removeElementAt(j);
				}
				moveColumnIndexesTo(table, curStyle, curIndex);
				i += curStyle2.size() - 1;
			} else {
				moveColumnIndexesTo(table, curStyle, curIndex);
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
	private IntVector getColumnIndexes(JetRptNewTable table, Vector columns) {
		// The result follows the order of columns, not the table order.
		IntVector set = new IntVector();
		for (int i = 0; i < columns.size(); i++) {
			set.addElement(table.getColumnIndex((JetRptTableColumn) columns.elementAt(i)));
		}
		return set;
	}


	/**
	* Collects <code>start</code> and the indexes that directly follow it in <code>indexs</code>
	* as long as they are consecutive.
	*/
	private IntVector collectConsecutiveIndexes(IntVector indexs, int start) {
		// The result always starts with start, even when start is -1 or indexs is empty. Example:
		// indexs [2,3,4,7] and start 2 give [2,3,4].
		IntVector run = new IntVector();
		run.addElement(start);
		if (indexs.size() != 0 && start != -1) {
			int pos = indexs.indexOf(start);
			int last = start;
			for (; pos < indexs.size() - 1; pos++) {
				int next = indexs.elementAt(pos + 1);
				if (next != last + 1)
					break;

				run.addElement(next);
				last = next;
			}
		}

		return run;
	}

	/**
	* move table-group
	* @param selectedItem table-group
	* @param targetGroup table-group next to which the <code>selectedItem</code> will be moved
	*/
	@Override
	public JetRptNewTable moveGroup(JetRptTableGroup selectedItem, JetRptTableGroup targetGroup, boolean fromUpToBottom) {
		JetRptNewTable function = getTable(selectedItem);

		// Moves a single group with no display update. The null from a rejected move is dropped,
		// so the table is returned either way.
		moveSingleGroup(function, selectedItem, targetGroup, fromUpToBottom, false);

		return function;
	}

	/**
	* Moves <code>space</code> nested table-groups starting at <code>selectedItem</code> next to <code>targetGroup</code>.
	* Returns null if the target is one of the moved groups.
	*/
	private JetRptTableGroup moveGroups(JetRptNewTable function, JetRptTableGroup selectedItem, int space, JetRptTableGroup targetGroup, boolean fromUpToBottom, boolean setDisplayInfo) {
		// Rejects a target whose level lies inside the moved block
		// selectedLevel..selectedLevel+space-1, for example levels 2..3 when two groups move from
		// level 2. Callers read the null as "nothing moved".
		int selectedLevel = selectedItem.getGroupLevel();
		int targetLevel = targetGroup.getGroupLevel();
		for (int i = 0; i < space; i++) {
			//not support merge support
			if (selectedLevel + i == targetLevel)
				return null;
		}


		Vector columns = function.getTableColumns();
		Vector movedGroupColumn = new Vector();
		Vector movedGroupFlags = new Vector();
		JetRptTableGroup group = selectedItem;
		for (int i = 0; i < space; i++) {
			Vector groupColumns = function.getTableGroupColumns(group);
			movedGroupFlags.add(groupColumns);

			movedGroupColumn.addAll(groupColumns);

			group = getFirstChildGroup(group);
		}

		Vector movedTo = function.getTableGroupColumns(targetGroup);


		int left;
		int right;
		int level_new;
		int fromLevel = selectedItem.getGroupLevel();
		int toLevel = targetGroup.getGroupLevel();
		if (fromLevel < toLevel) { // from top to bottom
			if (fromLevel + space -1 >= toLevel) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "Invaild move-groups action.");
				}
			}

			left = columns.indexOf((JetRptTableColumn)movedGroupColumn.elementAt(0));
			int level_old = fromLevel + space;
			int level_end;
			if (fromUpToBottom) {
				level_end = toLevel - 1;
				level_new = toLevel - space;
				// With fromUpToBottom the target's own columns stay out of the reordered range.
				// Otherwise the range runs through the target's last column.
				right = columns.indexOf((JetRptTableColumn)movedTo.elementAt(0)) - 1;
			} else {
				level_end = toLevel;
				level_new = toLevel - space + 1;
				right = columns.indexOf((JetRptTableColumn)movedTo.elementAt(movedTo.size() - 1));
			}
			// The groups between the moved block and the target move up space levels to close the
			// gap. Example: from 1, space 1, to 3 with fromUpToBottom, level 2 becomes 1 and the
			// moved group takes 2. Without it, levels 2..3 become 1..2 and the moved group takes
			// 3. The shifted range never holds the moved levels, so this must run before they are
			// rebound below.
			shiftGroupColumnLevels(function, level_old, level_end, -space);
		} else {
			if (fromLevel <= toLevel) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "Invaild move-groups action.");
				}
			}
			right = columns.indexOf((JetRptTableColumn)movedGroupColumn.elementAt(movedGroupColumn.size() - 1));
			int level_old = fromLevel - 1;
			if (fromUpToBottom) {
				level_new = toLevel;
				left = columns.indexOf((JetRptTableColumn)movedTo.elementAt(0));
			} else {
				level_new = toLevel + 1;
				left = columns.indexOf((JetRptTableColumn)movedTo.elementAt(movedTo.size() - 1)) + 1;
			}
			// When moving up, levels level_new..fromLevel-1 move down by space to make room.
			// Example: from 3, to 1 with fromUpToBottom, levels 1..2 become 2..3 and the moved
			// group takes 1. Without it, level 2 becomes 3 and the moved group takes 2.
			shiftGroupColumnLevels(function, level_new, level_old, space);
		}

		// Moved groups keep their relative order and take consecutive levels starting at
		// level_new.
		for (int i = 0; i < space; i++) {
			Vector groupColumns = (Vector)movedGroupFlags.elementAt(i);
			bindColumnsToGroupLevel(groupColumns, level_new + i);
		}

		/*
		* Columns which are in addition of group-columns will moved to correspond place
		*/
		IntVector indexs = new IntVector();
		Vector showColumns = new Vector();
		// Only group-columns inside left..right are reordered, and other columns keep their
		// indexes. indexs and showColumns always have the same length.
		for (int i = left; i <= right; i++) {
			if (columns.elementAt(i) instanceof JetRptTableGroupColumn) {
				indexs.addElement(i);
				showColumns.add((JetRptTableColumn)columns.elementAt(i));
			}
		}

		// A downward move puts the moved columns after the others in the range, and an upward move
		// puts them before. Both loops keep the moved columns in their original order.
		if (fromLevel < toLevel) {
			for (int i = 0; i < movedGroupColumn.size(); i++) {
				JetRptTableColumn column = (JetRptTableColumn)movedGroupColumn.elementAt(i);
				showColumns.remove(column);
				showColumns.add(column);
			}
		} else {
			for (int i = movedGroupColumn.size() - 1; i >= 0; i--) {
				JetRptTableColumn column = (JetRptTableColumn)movedGroupColumn.elementAt(i);
				showColumns.remove(column);
				showColumns.add(0, column);
			}
		}
		fillColumnGapsAndMove(function, indexs, showColumns);


		/*
		* Rebuild the moved table-groups under their new container.
		*/
		JetRptObject container;
		// With fromUpToBottom the new groups go into the target's nearest table or table-group
		// ancestor, otherwise into the target itself. Each later copy is nested in the one before.
		if (fromUpToBottom) {
			container = findTableOrGroupAncestor(targetGroup);
		} else {
			container = targetGroup;
			findFirstGroupOrDetail(targetGroup);
		}
		Vector groups = new Vector();
		Vector groupColumn = new Vector();
		JetRptTableGroup src = selectedItem;
		for (int i = 0; i < space; i++) {
			JetRptTableGroup tableGroup = createEditableGroup();
			groups.add(tableGroup);
			groupColumn.add(getGroupOwnRows(src));
			moveChildrenIntoGroup(container, tableGroup);

			container = tableGroup;

			JetObject.copyProperties(tableGroup, src);

			src = getFirstChildGroup(src);
		}
		restoreGroupRowsInContainers(function, groups, groupColumn);


		/*
		* Lift the content under the moved groups into the place of selectedItem.
		*/
		JetRptObject parent = findTableOrGroupAncestor(selectedItem);
		JetRptObject chid = selectedItem;
		int count = 0;
		// Walks down space levels through the first group or detail child of each level. The walk
		// stops early at a child that is not a group.
		while (count < space && (chid instanceof JetRptTableGroup)) {
			chid = findFirstGroupOrDetail((JetRptTableGroup)chid);
			count ++;
		}

		// move object
		chid.getParent().getChildren().remove(chid);

		chid.setParentDirectly(null);

		// The insert index is read while selectedItem is still attached, so this must come before
		// the removal below.
		parent.getChildren().add(selectedItem.getParent().getChildren().indexOf(selectedItem), chid);
		chid.setParentDirectly((JetContainable)parent);

		basicComponentLogic.remove(selectedItem);


		// set display ID
		if (setDisplayInfo == true) {
			// The third argument counts the groups from the first affected level. Example: from 1,
			// to 3, space 1 with fromUpToBottom covers two groups starting at level 1.
			if (fromLevel < toLevel) {

				if (fromUpToBottom == true) {
					relabelGroupRows(function, function.getTableGroup(fromLevel), toLevel - fromLevel);
				} else {
					relabelGroupRows(function, function.getTableGroup(fromLevel), toLevel - fromLevel + 1);
				}

			} else {

				if (fromUpToBottom == true) {
					relabelGroupRows(function, function.getTableGroup(toLevel), fromLevel + space - toLevel);
				} else {
					relabelGroupRows(function, function.getTableGroup(toLevel + 1), fromLevel + space - toLevel - 1);
				}
			}
		}

		// Success returns the target. Only the level check above returns null.
		return targetGroup;
	}

	private JetRptTableGroup moveSingleGroup(JetRptNewTable function, JetRptTableGroup selectedItem, JetRptTableGroup targetGroup, boolean fromUpToBottom, boolean setDisplayInfo) {
		return moveGroups(function, selectedItem, 1, targetGroup, fromUpToBottom, setDisplayInfo);
	}

	private void bindColumnsToGroupLevel(Vector v, int level) {
		for (int i = 0; i < v.size(); i++) {
			JetRptTableGroupColumn column = (JetRptTableGroupColumn)v.elementAt(i);
			column.setBindGroupLevel(level);
		}
	}

	/**
	 * Shifts every group-column bound to a level in left..right, inclusive, by offset. right == -1
	 * means up to the level of the last group-column. With no group-columns nothing changes.
	 */
	private void shiftGroupColumnLevels(JetRptNewTable function, int left, int right, int offset) {
		Vector columns = function.getTableGroupColumns();
		if (columns.size() == 0)
			return;

		if (right == -1) {
			JetRptTableGroupColumn column = (JetRptTableGroupColumn)columns.elementAt(columns.size() - 1);
			right = column.getBindGroupLevel();
		}

		for (int i = 0; i < columns.size(); i++) {
			JetRptTableGroupColumn column = (JetRptTableGroupColumn)columns.elementAt(i);
			if (column.getBindGroupLevel() >= left && column.getBindGroupLevel() <= right) {
				column.setBindGroupLevel(column.getBindGroupLevel() + offset);
			}
		}
	}

	/**
	* Returns the nearest ancestor that is a table or a table-group.
	*/
	private JetRptObject findTableOrGroupAncestor(JetRptTableGroup group) {
		// Returns null when no such ancestor exists.
		JetRptObject parent = (JetRptObject)group.getParent();
		while (parent != null) {
			if (parent instanceof JetRptNewTable || parent instanceof JetRptTableGroup)
				return parent;

			parent = (JetRptObject)parent.getParent();
		}

		return null;
	}

	/**
	* Returns the first child that is a table-detail or a table-group.
	*/
	private JetRptObject findFirstGroupOrDetail(JetRptTableGroup group) {
		// Returns null when no such child exists.
		Vector v = group.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptTableGroup || o instanceof JetRptTableDetail)
				return (JetRptObject)o;
		}

		return null;
	}

	/**
	* Swap selectedItem and targetGroup.
	*/
	@Override
	public JetRptNewTable pivotGroup(JetRptTableGroup selectedItem, JetRptTableGroup targetGroup) {
		JetRptNewTable function = getTable(selectedItem);
		swapGroups(function, selectedItem, targetGroup);
		return function;
	}

	/**
	 * Levels are swapped first. Columns are then reordered across the span from the upper group's
	 * first column to the lower group's last.
	 */
	private JetRptTableGroup swapGroups(JetRptNewTable function, JetRptTableGroup selectedItem, JetRptTableGroup targetGroup) {
		Vector srcs = function.getTableGroupColumns(selectedItem);
		Vector dsts = function.getTableGroupColumns(targetGroup);

		/*
		* Sequence
		*/
		int fromLevel = selectedItem.getGroupLevel();
		int toLevel = targetGroup.getGroupLevel();
		bindColumnsToGroupLevel(srcs, toLevel);
		bindColumnsToGroupLevel(dsts, fromLevel);


		int left = 1;
		int right = 1;

		Vector columns = function.getTableColumns();
		if (fromLevel < toLevel) {
			left = columns.indexOf((JetRptTableColumn)srcs.elementAt(0));
			right = columns.indexOf((JetRptTableColumn)dsts.elementAt(dsts.size() - 1));
		} else {
			left = columns.indexOf((JetRptTableColumn)dsts.elementAt(0));
			right = columns.indexOf((JetRptTableColumn)srcs.elementAt(srcs.size() - 1));
		}

		IntVector indexs = new IntVector();
		Vector showColumns = new Vector();
		for (int i = left; i <= right; i++) {
			JetRptTableColumn column = (JetRptTableColumn)columns.elementAt(i);
			if (column instanceof JetRptTableGroupColumn) {
				indexs.addElement(i);
				if (srcs.contains(column) == false && dsts.contains(column) == false) {
					showColumns.add((JetRptTableGroupColumn)column);
				}
			}
		}

		Vector shows = new Vector();
		// The two swapped groups trade ends of the span, and the group-columns between them keep
		// their order. Example: columns A B C at levels 1, 2, 3, pivoting 1 with 3, give C B A.
		if (fromLevel < toLevel) {
			shows.addAll(dsts);
			shows.addAll(showColumns);
			shows.addAll(srcs);
		} else {
			shows.addAll(srcs);
			shows.addAll(showColumns);
			shows.addAll(dsts);
		}
		fillColumnGapsAndMove(function, indexs, shows);

		/*
		* Changes Table-Group object.
		*/
		JetRptTableGroup copy = (JetRptTableGroup)selectedItem.deepDupWithName();
		JetObject.copyProperties(selectedItem, targetGroup);
		JetObject.copyProperties(targetGroup, copy);


		// Both lists are read before either group is rewritten.
		Vector functions1 = getGroupOwnRows(selectedItem);
		Vector functions2 = getGroupOwnRows(targetGroup);
		restoreGroupRows(function, selectedItem, functions2);
		restoreGroupRows(function, targetGroup, functions1);


		return (JetRptTableGroup)targetGroup;
	}

	/**
	* Moves the selected columns by <code>index</code> positions.
	*/
	@Override
	public JetRptNewTable moveColumns(JetRptNewTable function, int[] selectedItems, int index, boolean isCaclInternalIndics) {

		IntVector v = new IntVector();
		int before = -1;

		// Mode 1 moves every selected column. Modes 0 and 2 move only the non-group columns, and
		// in mode 2 the selected groups have already moved. selectedItems must be ascending for
		// the run detection below.
		switch (prepareColumnMove(function, selectedItems, index, isCaclInternalIndics)) {
			case 0:
			case 2:
				for (int i = 0; i < selectedItems.length; i++) {
					if (function.getTableColumn(selectedItems[i]) instanceof JetRptTableGroupColumn) {

					} else {
						if (before == -1) {
							before = selectedItems[i];
							v.addElement(selectedItems[i]);
						} else {
							if (before + 1 == selectedItems[i]) { // two adajuent columns
								before = selectedItems[i];
								v.addElement(selectedItems[i]);
							} else {
								// A gap ends the current run of adjacent columns, and each run
								// moves on its own.
								moveColumnRun(function, v, index, isCaclInternalIndics);

								v.removeAllElements();
								before = selectedItems[i];
								v.addElement(selectedItems[i]);
							}
						}
					}
				}

				moveColumnRun(function, v, index, isCaclInternalIndics);

				break;
			case 1:
				for (int i = 0; i < selectedItems.length; i++) {
					if (before == -1) {
						before = selectedItems[i];
						v.addElement(selectedItems[i]);
					} else {
						if (before + 1 == selectedItems[i]) { // two adajuent columns
							before = selectedItems[i];
							v.addElement(selectedItems[i]);
						} else {
							moveColumnRun(function, v, index, isCaclInternalIndics);

							v.removeAllElements();
							before = selectedItems[i];
							v.addElement(selectedItems[i]);
						}
					}
				}

				moveColumnRun(function, v, index, isCaclInternalIndics);
				break;
			default:
				break;
		}

		return function;
	}

	/**
	* Moves a run of adjacent columns by <code>index</code> positions.
	*/
	private void moveColumnRun(JetRptNewTable function, IntVector v, int index, boolean isCaclInternalIndics) {
		if (v.size() <= 0)
			return;

		int rowHeight = 0;
		if (isCaclInternalIndics == true) {
			// Example: run [5,6] with index 2 targets 3 when isCaclInternalIndics is true, and 8
			// otherwise.
			rowHeight = v.elementAt(0) - index;
		} else {
			rowHeight = v.elementAt(v.size() - 1) + index;
		}

		moveColumnIndexesTo(function, v, rowHeight);
	}


	/**
	* Decides how the selected columns are moved: 1 moves all of them directly,
	* 0 moves only the non-group columns, 2 does the same after the selected groups were moved.
	*/
	private int prepareColumnMove(JetRptNewTable function, int[] selectedItems, int index, boolean isCaclInternalIndics) {
		int[] indics = getSelectedGroupColumnEnds(function, selectedItems);
		if (indics == null)
			return 0;
		if (indics[0] == -1 && indics[1] == -1)
			return 1;

		int target = -1;
		if (isCaclInternalIndics == true) {
			// Same target rule as moveColumnRun, taken from the first or last selected
			// column.
			target = selectedItems[0] - index;
		} else {
			target = selectedItems[selectedItems.length - 1] + index;
		}

		Vector groupColumns = function.getTableGroupColumns();
		int groupColumnHead = function.getColumnIndex((JetRptTableGroupColumn)groupColumns.elementAt(0));
		int groupColumnTail = function.getColumnIndex((JetRptTableGroupColumn)groupColumns.elementAt(groupColumns.size() - 1));

		boolean isAlignmentLine = true;
		// isAlignmentLine stays true only when the first and last selected group-columns share a
		// level.
		int firstLevel = ((JetRptTableGroupColumn)function.getTableColumn(indics[0])).getBindGroupLevel();
		if (selectedItems.length > 1) {
			int secondLevel = ((JetRptTableGroupColumn)function.getTableColumn(indics[1])).getBindGroupLevel();
			isAlignmentLine = firstLevel == secondLevel;
		}


		IntVector carryOnNames = new IntVector();
		for (int i = 0; i < groupColumns.size(); i++) {
			carryOnNames.addElement(function.getColumnIndex((JetRptTableGroupColumn)groupColumns.elementAt(i)));
		}

		int targetPreviousEdge = -1;
		int targetNextEdge = -1;
		int i = 0;
		if (isCaclInternalIndics == true) {
			i = target - 1;
		} else {
			i = target;
		}
		// Finds the nearest group-column on the near side of the target, not before the first
		// group-column.
		for (; i >= groupColumnHead; i--) {
			if (carryOnNames.contains(i)) {
				targetPreviousEdge = i;
				break;
			}
		}
		// When moving right, the last selected group-column itself does not count as an edge.
		if (isCaclInternalIndics == false && targetPreviousEdge == indics[1]) {
			targetPreviousEdge = -1;
		}

		if (isCaclInternalIndics == true) {
			i = target;
		} else {
			i = target + 1;
		}
		for (; i <= groupColumnTail; i++) {
			if (carryOnNames.contains(i)) {
				targetNextEdge = i;
				break;
			}
		}
		if (isCaclInternalIndics == true && targetNextEdge == indics[0]) {
			targetNextEdge = -1;
		}

		if (targetPreviousEdge != targetNextEdge) {
			// There is no group-column to cross in the moving direction, so the columns move
			// directly.
			if ((isCaclInternalIndics == true && targetNextEdge == -1) || (isCaclInternalIndics == false && targetPreviousEdge == -1))
				return 1; // there is no group-column on the moving side


			Object temp;
			if (isCaclInternalIndics == true) {
				temp = function.getTableColumn(targetNextEdge);
				if (isAlignmentLine == true) {
					isAlignmentLine = firstLevel == ((JetRptTableGroupColumn)temp).getBindGroupLevel();
				}

				if (isAlignmentLine)
					return 1;

				JetRptTableGroupColumn column = ((JetRptTableGroupColumn)function.getTableColumn(indics[0]));
				JetRptTableGroup target_group = function.getTableGroup(((JetRptTableGroupColumn)temp).getBindGroupLevel());
				int headBindLevel = column.getBindGroupLevel();
				// Moves the groups from the first to the last selected level next to the edge
				// column's group, with count = last level - first level + 1. Leftward moves pass
				// fromUpToBottom true, rightward false.
				temp = moveGroups(function, function.getTableGroup(headBindLevel), ((JetRptTableGroupColumn)function.getTableColumn(indics[1])).getBindGroupLevel() - headBindLevel + 1, target_group, true, false);
			} else {
				temp = function.getTableColumn(targetPreviousEdge);
				if (isAlignmentLine == true) {
					isAlignmentLine = firstLevel == ((JetRptTableGroupColumn)temp).getBindGroupLevel();
				}

				if (isAlignmentLine)
					return 1;

				JetRptTableGroupColumn column = ((JetRptTableGroupColumn)function.getTableColumn(indics[0]));
				JetRptTableGroup target_group = function.getTableGroup(((JetRptTableGroupColumn)temp).getBindGroupLevel());
				int headBindLevel = column.getBindGroupLevel();
				temp = moveGroups(function, function.getTableGroup(headBindLevel), ((JetRptTableGroupColumn)function.getTableColumn(indics[1])).getBindGroupLevel() - headBindLevel + 1, target_group, false, false);
			}


			if (temp == null) {
				return 0;
			} else {
				// groups moved to target-group
				return 2;
			}
		} else {
			if (targetPreviousEdge == -1 && targetNextEdge == -1)
				return 1;

			return 0;
		}
	}

	/**
	* @return indexes of the first and the last selected group-column, or null if the selection
	*			covers a group's columns only partly
	*/
	private int[] getSelectedGroupColumnEnds(JetRptNewTable function, int[] selectedItems) {
		int[] indics = new int[2];
		indics[0] = -1;
		indics[1] = -1;
		for (int i = 0; i < selectedItems.length; i++) {
			if (function.getTableColumn(selectedItems[i]) instanceof JetRptTableGroupColumn) {
				if (indics[0] == -1)
					indics[0] = selectedItems[i];

				indics[1] = selectedItems[i];
			}
		}

		if (indics[0] == -1 && indics[1] == -1)
			return indics;

		JetRptTableGroupColumn firstGroupColumn = (JetRptTableGroupColumn)function.getTableColumn(indics[0]);
		JetRptTableGroupColumn lastGroupColumn = (JetRptTableGroupColumn)function.getTableColumn(indics[1]);
		// A selection spanning several levels must fully cover each end group that has more than
		// one column. Otherwise null is returned.
		if (firstGroupColumn.getBindGroupLevel() != lastGroupColumn.getBindGroupLevel()) {
			JetRptTableGroup fg = function.getTableGroup(firstGroupColumn.getBindGroupLevel());
			Vector c1 = function.getTableGroupColumns(fg);
			if (c1.size() > 1) {
				for (int i = 0; i < c1.size(); i++) {
					if (containsIndex(selectedItems, function.getColumnIndex((JetRptTableGroupColumn)c1.elementAt(i))) == false) { // cross parent
						return null;
					}
				}
			}

			JetRptTableGroup lg = function.getTableGroup(lastGroupColumn.getBindGroupLevel());
			Vector c2 = function.getTableGroupColumns(lg);
			if (c2.size() > 1) {
				for (int i = 0; i < c2.size(); i++) {
					if (containsIndex(selectedItems, function.getColumnIndex((JetRptTableGroupColumn)c2.elementAt(i))) == false) { // cross parent
						return null;
					}
				}
			}
		}

		return indics;
	}

	private boolean containsIndex(int[] items, int columnIndex) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == columnIndex)
				return true;
		}

		return false;
	}

	private void moveColumnIndexesTo(JetRptNewTable function, IntVector selectedItems, int rowNO) {
		int[] items = new int[selectedItems.size()];
		for (int i = 0; i < selectedItems.size(); i++) {
			items[i] = selectedItems.elementAt(i);
		}

		moveColumnsTo(function, items, rowNO);
	}

	private void moveColumnsTo(JetRptNewTable function, int[] selectedItems, int rowNO) {
		if (selectedItems.length == 0)
			return;

		boolean isTop = false;
		// If rowNO is before the first selected index the columns move toward the front, and after
		// the last toward the back. If it is inside the selection nothing happens.
		if (rowNO > selectedItems[selectedItems.length - 1])
			isTop = false;
		else if (rowNO < selectedItems[0])
			isTop = true;
		else
			return;

		Vector v = groupIndexesByPosition(function, selectedItems);

		int carry_on = 0;
		JetRptTableColGroup ruler = function.getTableGrid().getTableColGroup();
		if (isTop == true) {
			carry_on = rowNO;
			for (int i = 0; i < v.size(); i++) {
				IntVector items = (IntVector)v.elementAt(i);
				// An empty sub-list ends the whole move early, and syncTableCells is skipped.
				if (items.size() == 0)
					return;

				int columnSeq = items.elementAt(0);

				splitCellsAtBlockEdges(function, items, columnSeq - carry_on, isTop, false);
				swapLineBlock(function, items.elementAt(0), carry_on, isTop, items, false);


				for (int j = 0; j < items.size(); j++) {
					JetRptTableColumn tableColumn = function.getTableColumn(items.elementAt(j));
					moveColumnObjectTo(tableColumn, ruler, carry_on++);
				}

				carry_on += items.size();
			}
		} else {
			carry_on = rowNO;
			for (int i = v.size() - 1; i >= 0; i--) {
				IntVector items = (IntVector)v.elementAt(i);
				if (items.size() == 0)
					return;

				int columnSeq = items.elementAt(items.size() - 1);

				splitCellsAtBlockEdges(function, items, carry_on - columnSeq, isTop, false);
				swapLineBlock(function, items.elementAt(0), carry_on, isTop, items, false);



				for (int j = items.size() - 1; j >= 0; j--) {
					JetRptTableColumn tableColumn = function.getTableColumn(items.elementAt(j));
					moveColumnObjectTo(tableColumn, ruler, carry_on--);
				}

				carry_on -= items.size();
			}
		}
		syncTableCells(function, null);
	}



    /**
     * 把给定的列索引分组：每组从剩下的第一个索引开始，先向后、再向前收集存在的索引。
     */
    private Vector groupIndexesByPosition(JetRptNewTable table, int[] objects) {
        IntVector vec = new IntVector();
        for (int i = 0; i < objects.length; i++) {
            vec.addElement(objects[i]);
        }
        Vector totalGroups = new Vector();
        int tableRowNum = table.getColumNum() - 1;

        // The forward scan takes every remaining index from position to the last column, not only
        // adjacent ones. The backward scan takes every remaining one below position. Example:
        // {3,1,5} with 6 columns gives one group [3,5,1].
        while (vec.size() > 0) {
            IntVector group = new IntVector();
            int position = vec.elementAt(0);
            for (int g1 = position; g1 <= tableRowNum; ++g1) {
                if (vec.contains(g1) == true) {
                    if (group.contains(g1) != true) {
                        group.addElement(g1);
                    }
                    vec.removeElement(g1);
                }
            }
            for (int g1 = position - 1; g1 >= 0; --g1) {
                if (vec.contains(g1) == true) {
                    if (group.contains(g1) != true) {
                        group.addElement(g1);
                    }
                    vec.removeElement(g1);
                }
            }
            totalGroups.add(group);

        }
        return totalGroups;
    }


    /**
     * True when every value of target is in source; an empty target gives true.
     */
    private boolean containsAllIndexes(IntVector source, IntVector target) {
        for (int i = 0; i < target.size(); i++) {
            if (source.contains(target.elementAt(i)) == false) {
                return false;
            }
        }
        return true;
    }


    /**
     * 拆开跨越objects中行或列边界的单元格，使这些行或列可以整体移动。
     */
     private void splitCellsAtBlockEdges(JetRptNewTable table, IntVector objects, int polyNum, boolean flag, boolean flag1) {
          // flag1 picks rows (true) or columns (false). Cells are split only at the block's two
          // outer edges, the first and last entries of objects. A one-line block is visited once.
          if (polyNum <= 0) {
              return;
          }
          IntVector vector = new IntVector();
          vector.addElement(objects.elementAt(0));
          if (vector.contains(objects.elementAt(objects.size() - 1)) == false) {
              vector.addElement(objects.elementAt(objects.size() - 1));
          }

          for (int i = 0; i < vector.size(); i++) {
              int g = vector.elementAt(i);
              Vector componentPanel;
              if (flag1 == true) {
                  componentPanel = table.getRelatedTableCells(table.getTableRowObj(g));
              } else {
                  componentPanel = table.getRelatedTableCells(table.getTableColumn(g));
              }
              for (int a = 0; a < componentPanel.size(); ++a) {
                  splitCellAtBlockEdge(table, (JetRptTableCell) componentPanel.elementAt(a),
                          objects, polyNum, flag, flag1);

              }
          }

          // A target at index 0 or at the last index lies on the table edge, where no cell can
          // straddle the boundary, so nothing more is split.
          int y;
          if (flag == true) {
              y = objects.elementAt(0) - polyNum;
              if (y < 0) {
                  y = 0;
              }
              if (y == 0) {
                  return;
              }

          } else {
              y = objects.elementAt(objects.size() - 1) + polyNum;
              int t = 0;
              if (flag1 == true) {
                  t = table.getRowNum() - 1;
              } else {
                  t = table.getColumNum() - 1;
              }
              if (y > t) {
                  y = t;
              }
              if (y == t) {
                  return;
              }

          }

          Vector componentPanel;
          if (flag1 == true) {
              componentPanel = table.getRelatedTableCells(table.getTableRowObj(y));
          } else {
              componentPanel = table.getRelatedTableCells(table.getTableColumn(y));
          }
          for (int a = 0; a < componentPanel.size(); ++a) {
              splitCellAtTargetEdge(table, (JetRptTableCell) componentPanel.elementAt(a), objects, polyNum, flag, flag1);
          }

      }




    private void splitCellAtBlockEdge(JetRptNewTable table, JetRptTableCell element, IntVector keyObject,
        int key, boolean panal, boolean oddNum) {
        if (oddNum == true) {
            if (element.getRowNum() <= 1) {
                return;
            }
        } else {
            if (element.getColNum() <= 1) {
                return;
            }
        }

        int yIndex;
        int yb;
        if (oddNum == true) {
            yIndex = element.getYIndex();
            yb = yIndex + element.getRowNum() - 1;
        } else {
            yIndex = element.getXIndex();
            yb = yIndex + element.getColNum() - 1;
        }

        IntVector vec0 = new IntVector();
        IntVector vec1 = new IntVector();

        // key is negated when panal is true, so vec1 holds the block's indices after a move toward
        // index 0. Example: block {5,6} with key 2 gives {3,4}.
        if (panal == true) {
            key = -key;
        }

        for (int i = yIndex; i <= yb; i++) {
            vec0.addElement(i);
        }

        for (int i = 0; i < keyObject.size(); i++) {
            vec1.addElement(keyObject.elementAt(i) + key);
        }

        // A cell lying wholly inside the block moves with it and is left as is.
        if (this.containsAllIndexes(keyObject, vec0) == true) {
            return;
        }

        int a = keyObject.elementAt(0);
        int b = keyObject.elementAt(keyObject.size() - 1);

        if (this.containsAllIndexes(vec0, keyObject) == true) {
            if (this.containsAllIndexes(vec0, vec1) == true) {
                return;
            }
            // The cell covers the whole block, so it is cut at a, and the piece starting there is
            // cut again at b + 1. This leaves one cell spanning exactly the block. If the cell
            // also spans the shifted positions, it already reaches both places and nothing is cut.
            this.splitCellAt(table, splitCellAt(table, element, a, oddNum), b + 1, oddNum);
        } else {
            if (yIndex < a) {
                this.splitCellAt(table, element, b + 1, oddNum);
            } else {
                this.splitCellAt(table, element, a, oddNum);
            }
        }
    }

    private void splitCellAtTargetEdge(JetRptNewTable table, JetRptTableCell element, IntVector keyObject,
            int key, boolean panal, boolean oddNum) {
        if (oddNum == true) {
            if (element.getRowNum() <= 1) {
                return;
            }
        } else {
            if (element.getColNum() <= 1) {
                return;
            }
        }


        int yIndex;
        int yb;
        if (oddNum == true) {
            yIndex = element.getYIndex();
            yb = yIndex + element.getRowNum() - 1;
        } else {
            yIndex = element.getXIndex();
            yb = yIndex + element.getColNum() - 1;
        }

        IntVector vec0 = new IntVector();
        IntVector vec1 = new IntVector();

        if (panal == true) {
            key = -key;
        }

        for (int i = yIndex; i <= yb; i++) {
            vec0.addElement(i);
        }

        for (int i = 0; i < keyObject.size(); i++) {
            vec1.addElement(keyObject.elementAt(i) + key);
        }

        if (this.containsAllIndexes(keyObject, vec0) == true) {
            return;
        }

        int a = keyObject.elementAt(0);
        int b = keyObject.elementAt(keyObject.size() - 1);

        // tom is the edge of the destination: the first target index when moving back, the last
        // when moving forward. Example: block {5,6} with key 2 gives tom 3 with panal true, so
        // cells are cut at 3. Otherwise tom is 8 and cells are cut at 9.
        int tom;
        if (panal == true) {
            tom = a + key;
        } else {
            tom = b + key;
        }


        if (this.containsAllIndexes(vec0, keyObject) == true) {
            if (this.containsAllIndexes(vec0, vec1) == true) {
                return;
            }
            this.splitCellAt(table, this.splitCellAt(table, element, a, oddNum), b + 1, oddNum);
        } else {
            if (panal == true) {
                this.splitCellAt(table, element, tom, oddNum);
            } else {
                this.splitCellAt(table, element, tom + 1, oddNum);

            }

        }

    }

    private JetRptTableCell splitCellAt(JetRptNewTable table, JetRptTableCell element, int width, boolean panal) {
        if (panal == true) {
            if (element.getRowNum() <= 1) {
                return null;
            }
        } else {
            if (element.getColNum() <= 1) {
                return null;
            }
        }

        int a;
        int b;
        if (panal == true) {
            a = element.getYIndex();
            b = a + element.getRowNum();
        } else {
            a = element.getXIndex();
            b = a + element.getColNum();
        }

        // Here a is the cell's first index and b is one past its last, so only a cut strictly
        // inside the span changes anything; otherwise the cell is returned whole. Example: a cell
        // at row 2 spanning 4 rows has a=2 and b=6. A cut at width 4 leaves it rows 2–3 and makes
        // a new cell for rows 4–5.
        if (width <= a || width >= b) {
            return element;
        }

        Tabular tabular = table.getTabular();
        int id = element.getId();
        int newID[] = new int[1];

        if (panal == true) {
            newID = tabular.split(id, 2, 1);
        } else {
            newID = tabular.split(id, 1, 2);
        }

        int nID = newID[0];

        JetContainable tro;
        // A row split puts the lower part into the row object at width. A column split keeps it in
        // the original cell's row.
        if (panal == true) {
            tro = table.getTableRowObj(width);
        } else {
            tro = element.getParent();
        }

        Vector cellPanel = this.getCellList((JetRptTableRowObject) tro);
        // The insertion point is read before the cell is resized or the new cell is added, so a
        // column-split cell lands directly after the original in the same row object.
        int mb = cellPanel.indexOf(element) + 1;


        if (panal == true) {
            element.setRowNum(width - a);
        } else {
            element.setColNum(width - a);
        }

        int width1 = b - width;
        JetRptTableCell e;
        if (panal == true) {
            e = new JetRptTableCell(element.getXIndex(), width, element.getColNum(), width1);
        } else {
            e = new JetRptTableCell(width, element.getYIndex(), width1, element.getRowNum());
        }
        e.setEditable();
        e.setId(nID);

        basicComponentLogic.add(tro, e, mb);

        // Grid cells are rebuilt for both halves after their spans change, so each tabular cell
        // lists only what it now covers.
        rebuildCellGridCells(table, element);
        rebuildCellGridCells(table, e);

        this.fitCellWidth(table, element, false);
        this.fitCellHeight(table, element, false);
        this.fitCellWidth(table, e, false);
        this.fitCellHeight(table, e, false);

        this.clearTopLeftBorders(e);
        ObjectLogicFactory.getViewLogic().applyStyle(e, table.styleList.get(), true);


        return e;
    }

    private void rebuildCellGridCells(JetRptNewTable table, JetRptTableCell element) {
        TabularCell tp = table.getTabular().getTabularCell(element.getId());

        GridCell[] filterCells = tp.getGridCellArray();
        for (int i = 0; i < filterCells.length; i++) {
            tp.removeGridCell(filterCells[i]);
        }

        Vector filterRecord = table.getGridCells(element);
        for (int i = 0; i < filterRecord.size(); i++) {
            tp.addGridCell((GridCell) filterRecord.elementAt(i));
        }
    }


    private void restoreGroupRows(JetRptNewTable table, JetContainable container, Vector recorder) {
        if (container == null) {
            return;
        }
        Vector children = container.getChildren();

        Vector[] flags = separateGroupHeadersAndFooters(recorder);
        Vector headerFooter = flags[0];
        Vector headerRow = flags[1];

        this.moveGroupRowsAroundContainer(table, container, headerFooter, headerRow);

        int fl = 0;
        int rl = children.size();


        // Walking the record backwards and inserting headers at index 0 keeps the headers in
        // recorded order. Each header shifts rl by one, so footers, all inserted at rl, also keep
        // their order after the existing children.
        for (int i = recorder.size() - 1; i >= 0; i--) {
            JetRptObject object = (JetRptObject) recorder.elementAt(i);
            if (object instanceof JetRptTableGroupHeader) {
                this.moveRowObjectTo((JetRptTableRowObject) object, container, fl, true);
                rl++;
                continue;
            }

            if (object instanceof JetRptTableGroupFooter) {
                this.moveRowObjectTo((JetRptTableRowObject) object, container, rl, true);
                continue;
            }

            if (object instanceof JetRptTableDetail == true) {
                continue;
            }
            if (object instanceof JetRptTableGroup == true) {
                continue;
            }

            // Recorded objects other than headers, footers, details and groups are removed and
            // re-added to the container without an index.
            JetRptObject object1 = (JetRptObject) basicComponentLogic.remove(object);
            basicComponentLogic.add(container, object1);
        }
        syncTableCells(table, null);
    }



    /**
     * 把各容器中记录的分组头和分组尾重新放回容器中：分组头放在前面，分组尾放在后面。
     */
    private void restoreGroupRowsInContainers(JetRptNewTable table, Vector objectRecord, Vector saveRecord) {
        if (objectRecord.size() == 0) {
            return;
        }
        // The two vectors are parallel, one record per container; a size mismatch leaves
        // everything untouched.
        if (objectRecord.size() != saveRecord.size()) {
            return;
        }


        Vector headerFooter = new Vector();
        Vector headerRow = new Vector();
        for (int i = 0; i < saveRecord.size(); i++) {
            Vector vec = (Vector) saveRecord.elementAt(i);

            Vector[] flags = separateGroupHeadersAndFooters(vec);
            headerFooter.addAll(flags[0]);
            // Footers of later records are put in front, so the list runs from the last record's
            // footers to the first's.
            headerRow.addAll(0, flags[1]);
        }
        // Table rows are moved once, relative to the first container, for all records.
        this.moveGroupRowsAroundContainer(table, (JetContainable) objectRecord.elementAt(0), headerFooter, headerRow);

        for (int i = 0; i < objectRecord.size(); i++) {
            JetContainable container = (JetContainable) objectRecord.elementAt(i);
            Vector recorder = (Vector) saveRecord.elementAt(i);


            int fl = 0;
            int rl = container.getChildren().size();
            for (int ab = recorder.size() - 1; ab >= 0; ab--) {
                JetRptObject object = (JetRptObject) recorder.elementAt(ab);
                if (object instanceof JetRptTableGroupHeader) {
                    this.moveRowObjectTo((JetRptTableRowObject) object, container, fl, true);
                    rl++;
                    continue;
                }

                if (object instanceof JetRptTableGroupFooter) {
                    this.moveRowObjectTo((JetRptTableRowObject) object, container, rl, true);
                    continue;
                }

                if (object instanceof JetRptTableDetail == true) {
                    continue;
                }
                if (object instanceof JetRptTableGroup == true) {
                    continue;
                }

                JetRptObject object1 = (JetRptObject) basicComponentLogic.remove(object);
                basicComponentLogic.add(container, object1);
            }
        }
        syncTableCells(table, null);


    }

    // 把记录分成分组头和分组尾两组。
    private Vector[] separateGroupHeadersAndFooters(Vector recorder) {
        // Index 0 of the result holds the group headers and index 1 the group footers; other
        // objects are dropped.
        Vector headerFooter = new Vector();
        Vector headerRow = new Vector();
        for (int i = 0; i < recorder.size(); i++) {
            Object object = (Object) recorder.elementAt(i);
            if (object instanceof JetRptTableGroupHeader) {
                headerFooter.add((JetRptTableGroupHeader) object);
                continue;
            }
            if (object instanceof JetRptTableGroupFooter) {
                headerRow.add((JetRptTableGroupFooter) object);
                continue;
            }
        }

        return new Vector[]{headerFooter, headerRow};
    }

    // 在表格中把分组头的行移到容器之前，把分组尾的行移到容器之后。
    private void moveGroupRowsAroundContainer(JetRptNewTable table, JetContainable container, Vector headerFooter, Vector headerRow) {


        TableTemplateInfo templateInfo = table.getTemplateInfo();
        // width is the index just before the container's first row.
        int width = this.getFirstRowIndexOf(table, templateInfo, (JetRptObject) container) - 1;


        if (headerFooter.size() > 0) {

            int poly = templateInfo.getRowIndex((JetRptTableRowObject) headerFooter.elementAt(0));
            int y1;
            int splitNum;
            boolean space;

            // Headers above the container are moved down so the last one ends at width. Headers
            // below it are moved up to start at width + 1. y1 is the distance the block travels.
            if (poly <= width) {
                space = false;
                y1 = width - templateInfo.getRowIndex((JetRptTableRowObject) headerFooter.elementAt(headerFooter.size() - 1));
                splitNum = width;


            } else {
                space = true;
                y1 = poly - (width + 1);
                splitNum = width + 1;
            }
            IntVector lines = new IntVector();
            for (int i = 0; i < headerFooter.size(); i++) {
                lines.addElement(table.getRowIndex((JetRptTableRowObject) headerFooter.elementAt(i)));
            }


            // Straddling cells are split before the swap, since the swap moves whole cell ids.
            this.splitCellsAtBlockEdges(table, lines, y1, space, true);

            this.swapLineBlock(table, poly, splitNum, space, lines, true);
        }

        // yIndex is one past the container's start row plus the entries collectRowObjects returns for
        // it. Footers are aligned to start at yIndex or to end just before it.
        int yIndex = width + 1 + (collectRowObjects((JetRptObject) container, true)).size();

        if (headerRow.size() > 0) {

            int poly = templateInfo.getRowIndex((JetRptTableRowObject) headerRow.elementAt(0));
            int y1;
            int splitNum;
            boolean space;

            if (poly >= yIndex) {
                space = true;
                y1 = poly - yIndex;
                splitNum = yIndex;


            } else {
                space = false;
                y1 = (yIndex - 1) - templateInfo.getRowIndex((JetRptTableRowObject) headerRow.elementAt(headerRow.size() - 1));
                splitNum = yIndex - 1;
            }


            IntVector lines = new IntVector();
            for (int i = 0; i < headerRow.size(); i++) {
                lines.addElement(table.getRowIndex((JetRptTableRowObject) headerRow.elementAt(i)));
            }

            this.splitCellsAtBlockEdges(table, lines, y1, space, true);

            this.swapLineBlock(table, poly, splitNum, space, lines, true);

        }
    }


    /**
     * 把lines中的行或列与它们到目标位置之间的行或列整体交换位置。
     */
    private void swapLineBlock(JetRptNewTable table, int a, int b, boolean space, IntVector lines, boolean panal) {
        // If the target index b is already one of the lines, the block is in place and nothing
        // moves.
        if (lines.contains(b)) {
            return;
        }

        Tabular tabular = (Tabular) table.getTabular();

        // With space false the range runs from a to b. With space true it runs from b to the
        // block's last index. Example: a=7, three lines and b=4 give indices 4 to 9.
        int left = a;
        int right = b;
        if (space == true) {
            left = b;
            right = a + lines.size() - 1;
        }

        IntVector vec0 = new IntVector();
        IntVector vec1 = new IntVector();
        IntVector vec2 = new IntVector();

        for (int i = left; i <= right; i++) {
            Vector vec = null;
            if (panal == true) {
                vec = table.getRelatedTableCells(table.getTableRowObj(i));
            } else {
                vec = table.getRelatedTableCells(table.getTableColumn(i));
            }

            // Ids go into vec0 for cells only in the block, vec1 for cells only outside it, and
            // vec2 for cells seen on both sides. Cells in vec2 are left out of the move.
            if (lines.contains(i)) {
                for (int g = 0; g < vec.size(); g++) {
                    int id = ((JetRptTableCell) vec.elementAt(g)).getId();


                    //如果原来没有把它放过去，就需要加进去。
                    if ((vec0.contains(id) == false) &&
                        (vec1.contains(id) == false) &&
                        (vec2.contains(id) == false)) {
                        vec0.addElement(id);
                    }
                    if (vec1.contains(id) == true) {
                        vec1.removeElement(id);
                        vec2.addElement(id);
                    }
                }
                continue;
            }
            for (int g = 0; g < vec.size(); g++) {
                int id = ((JetRptTableCell) vec.elementAt(g)).getId();

                if ((vec1.contains(id) == false) &&
                    (vec0.contains(id) == false) &&
                    (vec2.contains(id) == false)) {

                    vec1.addElement(id);
                }
                if (vec0.contains(id) == true) {
                    vec0.removeElement(id);
                    vec2.addElement(id);
                }

            }


        }


        // A swap needs cells on both sides; otherwise the order is kept.
        if (vec0.size() > 0 && vec1.size() > 0) {
            if (panal == true) {
                if (space == true) {
                    tabular.moveRowGroup(vec0, vec1);

                } else {
                    tabular.moveRowGroup(vec1, vec0);
                }
            } else {
                if (space == true) {
                    tabular.moveColumnGroup(vec1, vec0);

                } else {
                    tabular.moveColumnGroup(vec0, vec1);
                }
            }
        }

    }


    private int getFirstRowIndexOf(JetRptNewTable table, TableTemplateInfo info, JetRptObject input) {
        if (input.equals(table)) {
            return 0;
        }

        if (input instanceof JetRptTableRowObject) {
            return info.getRowIndex((JetRptTableRowObject) input);
        }


        // Counts row objects that are direct siblings before input, then repeats for each ancestor
        // until the table is reached. Example: with table children [row, group], the group gets 1.
        // If input is not among its parent's children, the count of all row siblings at that level
        // is returned.
        int x = 0;
        JetRptObject container = (JetRptObject) input.getParent();
        Vector components = container.getChildren();


        int g = 0;
        JetRptObject component = input;
        while (g < components.size()) {
            Object object = components.elementAt(g);



            if (object instanceof JetRptTableRowObject) {
                x++;
                g++;
                continue;
            }


            if (object.equals(component) == false) {
                g++;
                continue;
            }

            component = container;

            if (component.equals(table)) {
                return x;
            }


            container = (JetRptObject) container.getParent();
            if (container == null) {
                return x;
            }

            components = container.getChildren();
            g = 0;
        }
        return x;
    }




    private void moveRowObjectTo(JetRptTableRowObject table, JetContainable tro, int entered, boolean aging) {
        // Moves the row object to index entered in tro.
        JetRptObject object1 = (JetRptObject) basicComponentLogic.remove(table);
        basicComponentLogic.add(tro, object1, entered, false);

    }

    private void moveColumnObjectTo(JetRptTableColumn table, JetContainable tro, int entered) {
        basicComponentLogic.add(tro, (JetRptObject) basicComponentLogic.remove(table), entered);
    }

    private Vector getGroupOwnRows(JetRptTableGroup table) {
        Vector result = new Vector();
        if (table == null) {
            return result;
        }

        Vector vec = table.getChildren();

        // Keeps the group's own children other than details and nested groups; a null group gives
        // an empty vector.
        for (int i = 0; i < vec.size(); i++) {
            JetRptObject object = (JetRptObject) vec.elementAt(i);
            if (object instanceof JetRptTableDetail) {
                continue;
            }
            if (object instanceof JetRptTableGroup) {
                continue;
            }
            result.add(object);
        }
        return result;
    }




    /**
    flag为true时，新分组建好后激活它的第一个分组头。
    */
    @Override
    public JetRptTableGroup addGroup(JetRptObject object, String groupBy, String blColumnName, boolean flag) {
        JetRptNewTable table = getTable(object);
        DataSet ds = this.getUsedDataSet(table);
        // The used data set is passed as both data sets.
        TableRelatedData tableBuilder = createRelatedData(table, ds, ds);

        JetRptTableGroup newGroup = this.addGroupOverDetails(tableBuilder, object, groupBy, blColumnName, true);
        this.styleGroupKeyField(tableBuilder, newGroup);

        //编辑状态下，需要在新剖结束后，自动激活这一个剖面。
        if (flag == true) {
            Vector vec = newGroup.getHeaders();
            if (vec != null && vec.size() > 0) {
                this.changeInlinePanelStatus(table, (JetRptTableRowObject) vec.elementAt(0));
            }
        }


        // addSummaryFields takes a vector, so the single new group is wrapped in one.
        Vector pt = new Vector();
        pt.add(newGroup);
        addSummaryFields(tableBuilder, pt);
        return newGroup;
    }

    private JetRptTableGroup addGroupOverDetails(TableRelatedData tableBuilder, JetRptObject ptaways, String groupBy, String blColumnName, boolean ext) {
        Vector detailPanel = collectDetails(ptaways);
        //没有detail时先加一行，加在FOOTER之前。
        if (detailPanel.size() == 0) {
            JetRptNewTable table = this.getTable(ptaways);
            JetRptTableRowObject footerCell = this.findLastFooter(ptaways);
            // Without a footer, the row is added through addLabeledRow with the default row
            // height.
            if (footerCell == null) {
                this.addLabeledRow(ptaways, 2, this.getRowLabel(null, 2), table.getDefaultRowHeight());
            } else {
                // Inserting at the footer's index puts the new detail row before that footer.
                int index = this.getAllRowObjects(table).indexOf(footerCell);
                insertRow(table, index, 2, true);
            }
            detailPanel = collectDetails(ptaways);
        }

        JetRptTableGroup jtg = wrapDetailsInGroup(tableBuilder, detailPanel, groupBy, blColumnName, ext);
        return jtg;
    }

    /**
     * 从后往前查找最后一个分组尾或表尾。
     */
    private JetRptTableRowObject findLastFooter(JetRptObject ptaways) {
        Vector vec = ptaways.getChildren();
        if (vec == null) {
            return null;
        }
        // Scanning backwards makes the last footer among the direct children win; nested groups
        // are not searched.
        for (int i = vec.size() - 1; i >= 0; i--) {
            JetRptObject iro1 = (JetRptObject) vec.elementAt(i);
            if (iro1 instanceof JetRptTableGroupFooter || iro1 instanceof JetRptTableFooter) {
                return (JetRptTableRowObject) iro1;
            }
        }
        return null;
    }

    private Vector collectDetails(JetRptObject ptaways) {
        Vector detailPanel = new Vector();
        Vector vec = ptaways.getChildren();
        // Details are collected depth-first in child order, including those inside nested groups.
        for (int i = 0; i < vec.size(); i++) {
            JetRptObject iro1 = (JetRptObject) vec.elementAt(i);
            if (iro1 instanceof JetRptTableDetail) {
                detailPanel.add(iro1);
            } else if (iro1 instanceof JetRptTableGroup == true) {
                detailPanel.addAll(collectDetails((JetRptTableGroup) iro1));
            }
        }
        return detailPanel;
    }

    private JetRptTableGroup wrapDetailsInGroup(TableRelatedData tableBuilder, Vector detailPanel, String groupBy, String blColumnName, boolean ext) {
        if (detailPanel.size() == 0) {
            return null;
        }

        JetRptTableGroup gridCell = createEditableGroup();

        gridCell.groupBy.set(groupBy);
        gridCell.blColumnName.set(blColumnName);

        JetRptTableDetail rt = (JetRptTableDetail) detailPanel.elementAt(0);
        JetContainable parent = rt.getParent();
        // Parent and index come from the first detail before the details are moved into the new
        // group.
        int index = this.getIndexInParent(rt);

        for (int i = 0; i < detailPanel.size(); i++) {
            basicComponentLogic.add(gridCell, (JetRptObject) basicComponentLogic.remove((JetRptObject) detailPanel.elementAt(i)), -1, false);
        }
        // The group goes back where the first detail was, and the object add returns is the one
        // used from here on.
        gridCell = (JetRptTableGroup) basicComponentLogic.add(parent, gridCell, index);

        createGroupHeaderAndFooter(tableBuilder, gridCell, true, ext);
        return gridCell;
    }

	
	/**
	 * remove one table group, moving its content up to the group's parent.
	 */
	public JetRptNewTable removeGroup(JetRptTableGroup g) {

		JetRptNewTable table = getTable(g);
		g = detachGroup(table, g, true);
				
		return table;
	}

	/**
	 * Detaches g from its parent and returns it. Its other rows stay in the parent where g was,
	 * and its headers and footers go with g.
	 */
	private JetRptTableGroup detachGroup(JetRptNewTable table, JetRptTableGroup g, boolean removeTableGC) {		
		g.setSpecialFunction(null);

		JetContainable p = g.getParent();
		int gIndex = p.getChildren().indexOf(g);

		Vector children = g.getChildren();

		Vector tempChildren = null;
		
		int groupLevel = g.getGroupLevel();

		Vector groupColumns = table.getTableGroupColumns(g);
		
		shiftGroupColumnLevels(table, groupLevel + 1, -1, -1);

		if (removeTableGC && groupColumns.size() > 0) {
			// Each group column's index is looked up again just before removal, since earlier
			// removals shift the columns.
			for (int i = groupColumns.size() - 1; i >= 0; i--) {
				removeColumn(table, table.getColumnIndex((JetRptTableGroupColumn) groupColumns.elementAt(i)));
			}
		}

		tempChildren = new Vector();
		int placedCount = 0;
		// Walk the children from the end: each pass removes the visited child from the group, so
		// the children not yet visited keep their indexes.
		for (int i = children.size() - 1; i >= 0; i--) {
			JetRptObject child = (JetRptObject) children.elementAt(i);

			if (child instanceof JetRptTableGroupHeader || child instanceof JetRptTableGroupFooter) {
				//keep the removed GroupFooter or GroupHeader.
				tempChildren.add(removeRowObject(table, (JetRptTableRowObject)child));
			} else {
				// Rows that are not group headers or footers leave the group and go into the
				// group's parent after the group's own position; placedCount moves each insert one
				// slot further.
				basicComponentLogic.add(p, basicComponentLogic.remove(child),
						gIndex + placedCount + 1, false);
				placedCount++;
			}
		}
		
		// The group is detached only after its rows have left it. The saved headers and footers
		// are then put back into the detached group, which is returned with them.
		g = (JetRptTableGroup)basicComponentLogic.remove(g);

		//re-add the removed GroupFooter or GroupHeader.
		for (int i = 0; i < tempChildren.size(); i++) {
			basicComponentLogic.add(g, (JetObject) tempChildren.elementAt(i), -1, false);
		}
		return g;
	}

	private JetRptTableRowObject createRowObject(int align, String text) {
		JetRptTableRowObject rowObject = null;
		switch(align) {
		case 0:
			rowObject = new JetRptTableHeader();
			break;
		case 1:
			rowObject = new JetRptTableFooter();
			break;
		case 2:
			rowObject = new JetRptTableDetail();
			break;
		case 3:
			rowObject = new JetRptTableGroupHeader();
			break;
		case 4:
			rowObject = new JetRptTableGroupFooter();
			break;
		default:
			// Only 0 to 4 are valid; any other value yields null instead of a row object.
			return null;
		}
		
		rowObject.setEditable();
		rowObject.label.set(text);
		return rowObject;
	}

	/**
	 * add rx to the gc.
	 */
	private JetRptTableRowObject addRowObject(JetRptNewTable table, JetRptObject container, JetRptTableRowObject rx) {
		
		if(container.equals(table)) {
			JetRptTableGrid grid = table.getTableGrid();
			basicComponentLogic.add(table, rx, getIndexInParent(grid));
			refreshTabular(table, rx);
		} else if(container instanceof JetRptTableGroup) {
			basicComponentLogic.add((JetContainable)container, rx);		
			// A group with no row object after it is synced through refreshTabular; otherwise
			// updateTabularForUnlistedRow handles it.
			if(findFollowingRowObject(container) == null) {
				refreshTabular(table, rx);
			} else {
				updateTabularForUnlistedRow(table, rx, true);
			}
		}
		
		return rx;
	}

	/**
	 * get the first row object of the siblings following the 'container'.
	 */
	private JetRptTableRowObject findFollowingRowObject(JetRptObject container) {
		
		// Passes over following siblings that hold no row objects until one does. Returns null
		// once the grid or the end of the parent is reached.
		JetRptObject gt = getNextSibling(container);
		if(gt == null) {
			return null;
		}
		Vector fldExp = getAllRowObjects(gt);
		if(fldExp.size() == 0) {
			return findFollowingRowObject(gt);
		} else {
			return (JetRptTableRowObject)fldExp.elementAt(0);
		}
	}

	/**
	 * get the next sibling of the 'current', or null if it is the table grid.
	 */
	private JetRptObject getNextSibling(JetRptObject current) {
		JetRptObject p = (JetRptObject)current.getParent();
		Vector c = p.getChildren();
		
		int go = c.indexOf(current);
		// Null when current is the last child.
		if(go + 1 >= c.size()) {
			return null;
		}
		
		JetRptObject o = (JetRptObject)c.elementAt(go + 1);
		if(o instanceof JetRptTableGrid) {
			return null;
		}
		
		return o;
	}

	private JetRptObject refreshTabular(JetRptNewTable table, JetRptTableRowObject object) {
		int rn = table.getRowNum();
		int cn = table.getColumNum();
		
		Tabular gi = table.getTabular();
		if (gi == null) {
			// A tabular is only created when the table has at least one row and one column.
			if (rn > 0 && cn > 0) {
				table.createTabular(rn, cn);			
			}
		} else {
			insertTabularRow(gi, -1, false);
		}
		syncTableCells(table, null);
		return table;
	}

	private Vector getAllRowObjects(JetRptObject container) {
		return collectRowObjects(container, true);
	}

	/**
	 * get all of the RowObject in the 'container'.
	 */
	private Vector collectRowObjects(JetRptObject container, boolean children) {
		
		Vector v = new Vector();
		if(container == null) {
			return v;
		}
		
		TreeIterater it = new TreeIterater(container, false);
		Object obj = null;
		// Rows are returned in tree order, and callers index this vector by the row index rx.
		while((obj = it.next()) != null) {
			// Cells and the grid are not descended into, so rows inside cells are never collected.
			if(obj instanceof JetRptTableCell || obj instanceof JetRptTableGrid) {
				it.skipBranch();
			}
			// Inline group headers that carry a reference column index are left out of the list.
			if ((obj instanceof JetRptTableGroupHeader) 
					&& ((JetRptTableGroupHeader)obj).isInline() 
					&& (((JetRptTableGroupHeader)obj).getRefXIndex() != -1) ) {
				continue;
			}
			if(obj instanceof JetRptTableRowObject) {
				v.add(obj);
			}
			// With children false, nested containers are listed if they are rows but never
			// entered.
			if(!children && !obj.equals(container) && obj instanceof JetContainable) {
				it.skipBranch();
			}
		}		
		return v;
	}

	public JetRptNewTable removeRow(JetRptNewTable table, int rx) {
		// The last remaining row is never removed; the table comes back unchanged.
		if(table.getRowNum() == 1) {
			return table;
		}

		Vector fldExp = getAllRowObjects(table);		
		removeRowObject(table, (JetRptTableRowObject)fldExp.elementAt(rx));		
		updateTableHeight(table, true);
		return table;
	}

	private JetRptTableRowObject removeRowObject(JetRptNewTable table, JetRptTableRowObject rx) {
		//inline rows are removed as inline panels.
		if(rx.isInline()) {
			return removeInlinePanel(rx);
		}		

		Vector c = getCellChildren(rx);

		// Delete the grid row before detaching the row object, because getRowIndex needs rx to
		// still be in the table.
		deleteTabularRow(table, table.getRowIndex(rx));
		
		rx = (JetRptTableRowObject)basicComponentLogic.remove(rx);
		
		//table cell's id, table cell object (temporarily removed cells)
		IntKeyHashtable htCell = new IntKeyHashtable();
		for (int i=0; i<c.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) c.elementAt(i);
			htCell.put(cell.getId(), cell);
		}

		syncTableCellsWithGrid(table, null, htCell);
		return rx;
	}

	private void deleteTabularRow(JetRptNewTable table, int rx) {
		Tabular a = table.getTabular();
		if(a != null) {
			a.deleteGridRow(rx);
		}
	}

	public JetRptNewTable setRowHeight(JetRptNewTable table, int rx, int newHeight) {
		return setRowHeight(table, rx, newHeight, false);
	}
	
	public JetRptNewTable setRowHeight(JetRptNewTable table, int rx, int newHeight, boolean byRx) {
		Vector fldExp = getAllRowObjects(table);
		// rx must be below the number of rows listed by getAllRowObjects; elementAt throws otherwise.
		JetRptTableRowObject rxObj = (JetRptTableRowObject)fldExp.elementAt(rx);
		
		if(rxObj == null) {
			JRLog.trace(3, 3215013, new Object[]{"Set row height: ", 
						" table=" + table.getInstName(), " rowIndex=" +  rx, " height=" + newHeight});
			return table;
		}
				
		setPropertyUnitValue(rxObj.height, String.valueOf(newHeight), true);

		Vector iReport = getCellsInRow(rxObj);
		if (iReport != null) {
			for (int i=0; i<iReport.size(); i++) {
				JetRptTableCell cell = (JetRptTableCell) iReport.elementAt(i);
				fitCellHeight(table, cell, byRx);
			}
		}	
			
		updateTableHeight(table, true);
		return table;
	}

	private void setPropertyUnitValue(JetProperty p, String v, boolean notify) {
		// A null property is ignored.
		if(p == null) {
			return;
		}
	
		// The old value is read before the set so the change notification can carry it. References
		// report null as their old value.
		String oldV = (p instanceof JetReference) ? null : p.toUnitString();
		p.setUnitValue(v);
		p.setChangeByBL(null);
		p.setChangeByFmtt(null);
		p.setChangeByObject(null);
				
		if(notify) {
			ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)(p.getParent()), p, oldV);
		}
	}

	private void setHiddenAndSuppressed(VisualBox vb, String x, boolean g) {
		// Invisible and suppressed are always set to the same value.
		setPropertyUnitValue(vb.getInvisible(), x, g);
		setPropertyUnitValue(vb.getSuppressed(), x, g);
	}

	private boolean isHiddenOrSuppressed(VisualBox vb) {
		return vb.getInvisible().booleanValue() || vb.getSuppressed().booleanValue();
	}

	/**
	 * set the height of all RX in a row.
	 */
	private JetRptNewTable setRowHeightScaled(JetRptNewTable table, int rx, int newHeight) {

		Vector fldExp = getAllRowObjects(table);
		JetRptTableRowObject rowObj = (JetRptTableRowObject)fldExp.elementAt(rx);

		if (rowObj == null) {
			JRLog.trace(3, 3215013, new Object[]{"Set row height: ", 
						" table=" + table.getInstName(), " rowIndex=" +  rx, " height=" + newHeight});
			return table;
		}

		// Unlike setRowObjectHeight, this scales the cells' children and does not call updateTableHeight.
		return setRowObjectHeightScaled(table, rowObj, newHeight);
	}

	private JetRptNewTable setRowObjectHeight(JetRptNewTable table, JetRptTableRowObject rowObj, int newHeight) {
		setPropertyUnitValue(rowObj.height, String.valueOf(newHeight), true);

		Vector cells = getCellChildren(rowObj);
		for (int i=0; cells != null && i<cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			fitCellHeight(table, cell, false);
		}
		updateTableHeight(table, true);
		return table;
	}

	private JetRptNewTable setRowObjectHeightScaled(JetRptNewTable table, JetRptTableRowObject rowObj, int newHeight) {
		setPropertyUnitValue(rowObj.height, String.valueOf(newHeight), true);

		Vector cells = getCellChildren(rowObj);
		for (int i=0; cells != null && i<cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			fitCellHeight(table, cell, true);
		}
		return table;
	}

	public JetRptNewTable getTable(JetRptObject object) {
		if(object == null) {
			return null;
		}
		if(object instanceof JetRptNewTable) {
			return (JetRptNewTable)object;
		}
				
		// Walks up the parents to the nearest table; null if the object is not inside one.
		JetObject p = (JetObject)object.getParent();
		while(p != null) {
			if(p instanceof JetRptNewTable) {
				return (JetRptNewTable)p;
			}
			p = (JetObject)p.getParent();
		}
		
		return null;
	}

	public JetRptNewTable removeColumn(JetRptNewTable table, int column) {
		//a table keeps at least one column: add a new one before removing the last
		if(table.getColumNum() == 1) {
			Vector headers = getCellsStartingInColumn(insertColumnOfKind(table, -1, false, table.getDefaultColumnWidth(), 
																   3, null, false, false));			
			applyTableStyle(table, headers);
		}
		
		JetRptTableColumn col = table.getTableColumn(column);
		// If no column is found the table is returned unchanged, even when a column was just added
		// above.
		if(col == null) {
			return table;
		}

		Tabular curStyleSheet = table.getTabular();
		// Delete the grid column first, because getColumnIndex needs col to still be in the table.
		if (curStyleSheet != null) {
			curStyleSheet.deleteGridColumn(table.getColumnIndex(col));
		}

		basicComponentLogic.remove(col);
		
		//re-sync the table cells with the grid after the column is gone.
		syncTableCells(table, null);
		updateTableWidth(table, true);
		return table;
	}

	private Vector getCellsStartingInColumn(JetRptTableColumn col) {
		Vector headers = new Vector();
		JetRptNewTable table = getTable(col);
			
		int col_index = table.getColumnIndex(col);
		Vector cells = table.getTableCells();
		for (int i=0; i<cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			
			// Only cells that start at this column match; cells spanning into it from the left do
			// not.
			if (col_index == cell.getXIndex()) {
				headers.add(cell);
			}
		}
		return headers;
	}

	private Vector getCellsStartingInRow(JetRptNewTable table, int rx) {
		Vector cells = new Vector();
		Vector allcells = table.getTableCells();
		for (int i=0; i<allcells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) allcells.elementAt(i);
			
			// Only cells that start at row rx match.
			if (rx == cell.getYIndex()) {
				cells.add(cell);
			}
		}
		return cells;
	}

	/**
	 * return the cell's Vector of a column index.
	 */
	private Vector getCellsInColumn(JetRptTableColumn col) {
		Vector cells = new Vector();
		JetRptNewTable table = getTable(col);
			
		int col_index = table.getColumnIndex(col);
		Vector allcells = table.getTableCells();
		for (int i=0; i<allcells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) allcells.elementAt(i);
			
			int x = cell.getXIndex();
			int width = cell.getColNum();

			// Spanned columns count too. A cell at x=2 with colNum 3 matches column indexes 2, 3
			// and 4.
			if (col_index >= x && col_index < x + width) {
				cells.add(cell);
			}
		}
		return cells;
	}

	/**
	 * return the cell's Vector of a row index.
	 */
	private Vector getCellsInRow(JetRptTableRowObject rx) {
		JetRptNewTable table = getTable(rx);
		// Inline rows always yield an empty vector.
		if(((JetRptTableRowObject)rx).isInline()) {
			return new Vector();
		}
		
		Vector cells = new Vector();
		int row_index = table.getRowIndex(rx);
		Vector allcells = table.getTableCells();

		for (int i=0; i<allcells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) allcells.elementAt(i);
			
			int y = cell.getYIndex();
			int height = cell.getRowNum();

			if (row_index >= y && row_index < y + height) {
				cells.add(cell);
			}
		}
		return cells;
	}

	private void syncTableCells(JetRptNewTable table, IntKeyHashtable htTableId) {
		syncTableCellsWithGrid(table, htTableId, null);
	}

	/**
	 * sync the table cells with the grid: create missing cells, move existing ones
	 * into their rows and remove cells that are no longer in the grid.
	 */
	private void syncTableCellsWithGrid(JetRptNewTable table, IntKeyHashtable htTableId, IntKeyHashtable htCell) {
		if (table.getTabular() == null) return;
		Tabular tb = table.getTabular();

		ArrayList rowGroupVctor = tb.getRowGroup();
		IntVector allID = new IntVector();
		for (int i=0; i<rowGroupVctor.size();  i++) {
			Hashtable rowCnt = new Hashtable();
			IntVector rowGroup = (IntVector) rowGroupVctor.get(i);
			int rxCnt=0;		
			for (int j=0; j<rowGroup.size(); j++) {
				int id = rowGroup.elementAt(j);
				allID.addElement(id);

				int x = tb.getMinX(id);
				int y = tb.getMinY(id);
				int width = tb.getGridWidth(id);
				int height = tb.getGridHeight(id);
				boolean movedFromRemovedTree = false;

				JetRptTableCell cell = table.getTableCell(id);
				if(cell == null && htCell != null) {
					cell = (JetRptTableCell)htCell.get(id);
					movedFromRemovedTree = true;
				}
				
				if(cell == null) {
					// A cell found neither in the table nor in htCell is created from the grid
					// extents and placed in the inline panel shown in its column, else in the row
					// object at its y.
					JetRptObject inline = table.getColumn(x);
					JetRptTableRowObject rx = inline instanceof JetRptTableRowObject ? (JetRptTableRowObject) inline : table.getTableRowObj(y);
					int index = 0;
					// rowCnt counts the cells already placed in each row object within this row
					// group. Cells are therefore inserted in grid order at the front of the row's
					// children: the first at 0, the next at 1.
					Integer cnt = (Integer)rowCnt.get(rx);
					if(cnt != null) {
						index = cnt.intValue();
					}
					cell = new JetRptTableCell(x, y, width, height);
					cell.setEditable();
					cell.setId(id);
					
					basicComponentLogic.add((JetContainable)rx, (JetObject)cell, index);
					rowCnt.put(rx, new Integer(++index));
					clearTopLeftBorders(cell);						
				} else {
					JetRptObject rx = null;
					if(movedFromRemovedTree) {
						rx = table.getTableRowObj(y);
					} else {
						rx = (JetRptObject)((JetRptTableCell)cell).getParent();
					}
					int index = 0;
					Integer cnt = (Integer)rowCnt.get(rx);
					if(cnt != null) {
						index = cnt.intValue();
					}
					// Existing cells are detached and re-added so their position follows grid
					// order. Cells taken from htCell go to the row at their new y; the others stay
					// in their current parent.
					basicComponentLogic.add((JetContainable)rx, basicComponentLogic.remove(cell), index);
					rowCnt.put(rx, new Integer(++index));
					((JetRptTableCell)cell).setXIndex(x);
					((JetRptTableCell)cell).setYIndex(y);
					((JetRptTableCell)cell).setRowNum(height);
					((JetRptTableCell)cell).setColNum(width);
					
					// htTableId maps a cell id to objects that must end up inside that cell.
					// Objects already in the cell are left where they are.
					if (htTableId != null) {
						Vector vct = (Vector)htTableId.get(id);
						if (vct != null) {
							Vector clds = cell.getChildren();
							for (int k=0; k< vct.size(); k++) {
								JetRptObject gc = (JetRptObject)vct.elementAt(k);
								if (!clds.contains(gc)) {
									basicComponentLogic.add(cell, basicComponentLogic.remove(gc), -1, false);
									
									//shrink the moved object's width to fit the cell
									if (gc instanceof JRObjectTemplate) {
										// In a horizontal table the moved object's width is capped
										// by the cell height; in a vertical table it is capped by
										// the cell width.
										if ((table.horizontal.get()) && (((JRObjectTemplate)gc).width.getUnit() > cell.height.getUnit())) {
											setPropertyUnitValue(((JRObjectTemplate)gc).width, String.valueOf(cell.height.getUnit()), true);
										// vertical table
										} else if ((!table.horizontal.get()) && (((JRObjectTemplate)gc).width.getUnit() > cell.width.getUnit())) {
											setPropertyUnitValue(((JRObjectTemplate)gc).width, String.valueOf(cell.width.getUnit()), true);
										}
									}
								}
							}
						}
					}
				}
				// Sizes are refreshed from the grid here without scaling the children.
				fitCellWidth(table, cell, false);
				fitCellHeight(table, cell, false);
			}
		}

		//remove cells that are no longer in the grid
		Vector allcells = table.getTableCells();
		for (int i=allcells.size()-1; i>-1; i--) {
			JetRptTableCell cell = (JetRptTableCell) allcells.elementAt(i);
			// Cells whose id appears in no row group are removed.
			if (!allID.contains(cell.getId())) {
				basicComponentLogic.remove(cell);
			}
		}
	}

	/**
	 * set the cell width from its columns, optionally scaling the cell's children.
	 */
	private void fitCellWidth(JetRptNewTable table, JetRptTableCell cell, boolean children) {
		int x = cell.getXIndex();
		int width =cell.getColNum();		

		// Cell width is the sum of the widths of the columns it spans. For example, x=1 and
		// colNum=2 with column widths 100 and 80 give 180.
		int newW = 0;
		for (int i=0; i<width; i++) {
			newW += table.getColumWidth(i+x).getUnit();
		}

		int oldW = cell.width.getUnit();
		setPropertyUnitValue(cell.width, String.valueOf(newW), true);

		if (children) {
			// Scale is the new width over the old width. An old width of 0 leaves the scale at 1
			// instead of dividing by zero.
			float scale = 1;
			if (oldW != 0) {
				scale = (float)getUnchangedWidth(newW, cell) / getUnchangedWidth(oldW, cell);
			}
			// In a horizontal table a width change scales the children's y and height; in a
			// vertical table it scales x and width.
			if (table.horizontal.get()) {		
				scaleChildrenY(cell, scale);
			} else {
				scaleChildrenX(cell, scale);
			}
		}
	}

	private void scaleChildrenX(JetRptTableCell cell, float scale) {
		Vector cds = cell.getChildren();
		for (int i=0; i<cds.size(); i++) {
			JetRptObject child = (JetRptObject) cds.elementAt(i);
			if (child instanceof JetRptParagraph) {
				Vector tmpChild = getParagraphTemplates((JetRptParagraph)child);
				for (int j=0; j<tmpChild.size(); j++) {
					if (tmpChild.elementAt(j) instanceof JetRptField) {
						scaleChildX(cell, (JetRptField) tmpChild.elementAt(j), scale);
					}
				}
			} else if (child instanceof JetRptField) {
				scaleChildX(cell, (JetRptField) child, scale);
			}
		}
	}

	private void scaleChildX(JetRptTableCell cell, JRObjectTemplate child, float scale) {
		// Scaled values are truncated to int. For example, x=50 with a scale of 1.5 gives 75.
		setPropertyUnitValue(child.x, String.valueOf((int)(child.x.getUnit()*scale)), true);
		// A width of zero or less is not scaled; it is replaced by the full cell width.
		if (child.width.getUnit() <= 0) {
			setPropertyUnitValue(child.width, String.valueOf(cell.width.getUnit()), true);
		} else {
			setPropertyUnitValue(child.width, String.valueOf((int)(child.width.getUnit()*scale)), true);
		}
	}

	private void scaleChildrenY(JetRptTableCell cell, float scale) {
		Vector cds = cell.getChildren();
		for (int i=0; i<cds.size(); i++) {
			JetRptObject child = (JetRptObject) cds.elementAt(i);
			if (child instanceof JetRptParagraph) {
				Vector tmpChild = getParagraphTemplates((JetRptParagraph)child);
				for (int j=0; j<tmpChild.size(); j++) {
					if (tmpChild.elementAt(j) instanceof JetRptField) {
						scaleChildY(cell, (JetRptField) tmpChild.elementAt(j), scale);
					}
				}
			} else if (child instanceof JetRptField) {
				scaleChildY(cell, (JetRptField) child, scale);
			}
		}
	}

	private void scaleChildY(JetRptTableCell cell, JRObjectTemplate child, float scale) {
		setPropertyUnitValue(child.y, String.valueOf((int)(child.y.getUnit()*scale)), true);
		// A height of zero or less is not scaled; it is replaced by the full cell height.
		if (child.height.getUnit() <= 0) {
			setPropertyUnitValue(child.height, String.valueOf(cell.height.getUnit()), true);
		} else {
			setPropertyUnitValue(child.height, String.valueOf((int)(child.height.getUnit()*scale)), true);
		}
	}

	private void fitCellHeight(JetRptNewTable table, JetRptTableCell cell, boolean children) {
		int y = cell.getYIndex();
		int height = cell.getRowNum();
		int newH = 0;
		// Cell height is the sum of the heights of the rows it spans.
		for (int i=0; i<height; i++) {
			newH += table.getRowHeight(i+y).getUnit();
		}
		
		int oldH = cell.height.getUnit();
		setPropertyUnitValue(cell.height, String.valueOf(newH), true);

		if (children) {
			float scale = 1;
			if (oldH != 0) {
				scale = (float)getUnchangedHeight(newH, cell) / getUnchangedHeight(oldH, cell);
			}
			// Mirror of fitCellWidth: in a horizontal table a height change scales the children's
			// x and width.
			if (table.horizontal.get()) {
				scaleChildrenX(cell, scale);
			} else {
				scaleChildrenY(cell, scale);
			}
		}
	}

	/**
	 * get unchanged-height.
	 */
	private int getUnchangedHeight(int h, JetRptTableCell cell) {
		// Returns h unchanged, so the scale is the plain ratio of new to old height.
		return h;
	}

	/**
	 * get unchanged-width.
	 */
	private int getUnchangedWidth(int w, JetRptTableCell cell) {
		return w;
	}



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
         Vector fromChildren = getCellsStartingInColumn(mfrom);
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
         Vector fromUpperLeft = collectSourceSpanCells(table, tempOne);
         Vector toUpperLeft = collectCellsBetween(table, tempOne, from, to);
         boolean valid = areasMatch(fromUpperLeft, toUpperLeft);
         if(!valid){
        	 return table;
         }
         moveInlinePanelColumn(table,from,toInt);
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
             this.syncTableCells(table,null);
         }
         return table;
     }
    
	private Vector collectSourceSpanCells(JetRptNewTable table,
			JetRptTableCell tempOne) {
        Vector mlist= new Vector();
        int count=tempOne.getColNum();
        int start=tempOne.getXIndex();
        int end=start+tempOne.getColNum()-1;
        for(int i=start;i<=end;i++)
        {
      	  Vector tempList=getCellsStartingInColumn(table.getTableColumn(i));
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
	private Vector collectCellsBetween(JetRptNewTable table,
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
      	 Vector tempL=getCellsStartingInColumn(table.getTableColumn(k));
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
	private boolean areasMatch(Vector fromArea, Vector toArea) {
		IntKeyHashtable table1=this.sumColNumsByRow(fromArea);
		IntKeyHashtable table2=this.sumColNumsByRow(toArea);
		if(table1.size()!=table2.size())
		{return false;}
		if(!(allRowTotalsEqual(table1)&&allRowTotalsEqual(table2)))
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
	private IntKeyHashtable sumColNumsByRow(Vector fromArea) {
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
	private boolean allRowTotalsEqual(IntKeyHashtable table) {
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
		this.setPropertyUnitValue(column.colWidth, String.valueOf(width),true);
		Vector cells = this.getCellsInColumn(column);
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			this.fitCellWidth(table, cell,includingChildren);
		}
		// Must run after the column width is set, because it rebuilds the table width from all
		// column widths plus two border widths.
		this.updateTableWidth(table,true);
		return table;
	}
	/**
	 * Unlike setColumnWidth, this always includes children and leaves the table width as it is.
	 */
	private JetRptNewTable adjustColumnWidth(JetRptNewTable table, int colIndex, int width) {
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
		this.setPropertyUnitValue(column.colWidth, String.valueOf(width),true);
		Vector cells = this.getCellsStartingInColumn(column);
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			this.fitCellWidth(table, cell,true);
		}
		return table;
	}


	public int getTableRowHeight(JetRptNewTable table, int rowIndex) {
		JetRptTableRowObject roww = (JetRptTableRowObject)this.getAllRowObjects(table).
		        				elementAt(rowIndex);
		return roww.height.getUnit();
	}

	/**
	 * The table height is the sum of the row heights plus the border widths at indexes 2 and 3
	 * when horizontal, else at 0 and 1.
	 */
	private void updateTableHeight(JetRptNewTable rptTab,boolean majorWorkChange){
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
		setPropertyUnitValue(rptTab.height,String.valueOf(height),majorWorkChange);
	}
	/**
	 * The table width is the sum of the column widths plus the border widths at indexes 0 and 1
	 * when horizontal, else at 2 and 3. Example: columns of 100 and 80 with borders of 1 and 1
	 * give 182.
	 */
	private void updateTableWidth(JetRptNewTable rptTab,boolean majorWorkChange){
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
		this.setPropertyUnitValue(rptTab.width,String.valueOf(width),majorWorkChange);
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
		JetRptObject temp = table.getColumn(columnIndexDest);

		if ((temp instanceof JetRptTableColumn)) {
			JetRptTableColumn oColumn = (JetRptTableColumn) temp;
			Vector colList = this.getCellsStartingInColumn(fromColumn);
			Vector listColList = this.getCellsStartingInColumn(oColumn);
			// -------------------check weather is valid destination column-----------
			if (colList.size() < 1)// if destination have LRelation , not a valid
			// destination column
			{
				return table;
			}
			if (!this.isWholeColumn(colList,table.getRowNum())) // if is not the model return
			// table
			{
				return table;
			}
			// if is not the model return table
			if (listColList.size() < 1) {
				return table;
			}

			if (!this.isWholeColumn(listColList,table.getRowNum())) {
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
			this.swapInlinePanelColumns(table, columnIndex, columnIndexDest);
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

				this.syncTableCells(table, null);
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
	private boolean isWholeColumn(Vector rel,int rowNum) {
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
        this.setHiddenAndSuppressed(column,"true",true);
	}
	public void showColumn(JetRptNewTable newTable, int columnIndex)
	{
        JetRptTableColumn column = (JetRptTableColumn) newTable.getTableGrid().getTableColumn(columnIndex);
		if(column==null){
    		JRLog.trace(6, "showColumn...Wrong Coloumn Index"+columnIndex);
    		return;
    	}  
        this.setHiddenAndSuppressed(column,"false",true);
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
		{this.setHiddenAndSuppressed(column,"true",true);}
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
		else{this.setHiddenAndSuppressed(column,"false",true);}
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
	      // own. They are then passed to syncTableCells under the ID the merge returns.
	      containVct.addAll(temp.getChildren());
	    }
	    min=advancedOption.merge(iVct, false);
        IntKeyHashtable table1=new IntKeyHashtable();
        table1.put(min,containVct);
	    this.syncTableCells(table,table1);
		}
		return min;
    }

    public JetRptNewTable unMerge(JetRptTableCell cell) {
    	JetRptNewTable table=this.getTable(cell);
    	int[] IDs=this.splitMergedCell(table,cell);
    	// Taken after the split. Every cell the split produced, that is each returned ID except
    	// the original one, receives these properties.
    	Hashtable fatHshtbl=getLayoutProperties(cell);
    	// nothing was split when the cell is not merged or the table has no Tabular
    	if(IDs!=null)
    	{
    	for(int i=0;i<IDs.length;i++)
    	{
    		int tempID=IDs[i];
    		if(tempID!=cell.getId())
    		{applyCellProperties(table.getTableCell(tempID),fatHshtbl);}
    	}
    	}
        return table;
    }

    /**
     * Returns null for a cell covering a single grid cell or for a table without Tabular;
     * otherwise it returns the IDs produced by the split.
     */
    private int[] splitMergedCell(JetRptNewTable table,JetRptTableCell cell) {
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
            syncTableCells(table,null);//refresh the value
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
    	this.renameGroupColumns(table,group,set);
    	return table;
    	
    }
	/**
	 * The header text and bind name come from groupBy. For a data resource type other than 0 they
	 * come instead from Type and the element's display name, which is empty when no element is
	 * found. Only the first text field in the header cell above the first grouped column is
	 * renamed.
	 */
	private void renameGroupColumns(JetRptNewTable table, JetRptTableGroup group, DataSet set) {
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
    	JetFilterExpression oldFilter = this.findFilterExpression(table);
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
    	
    	this.renameGroupColumns(table,groupNew,set);
    	return table;
    }

    
    /**
     * Returns the first JetFilterExpression child, or null when there is none.
     */
    private JetFilterExpression findFilterExpression(JetRptDataContainer tableCell) {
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

	/**
	 * Finds the first cell whose span covers the given position. Spans are half-open: a cell with
	 * YIndex 2 and RowNum 3 covers rows 2, 3 and 4. Returns null when no cell covers it.
	 */
	public JetRptTableCell getTableCell(JetRptNewTable table, int rowIndex, int columnIndex) {
		Vector cells = table.getTableCells();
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
	

	public JetRptNewTable format(JetRptNewTable table, TableInfo info) {
		reconcileWithTableStatus(info, table);	//前景色，背景色设置
		applyTableProperties(table, info);		//表格的属性设置
		if (info.getFilter() != null) {
			applyTableFilter(table, info.getFilter());
		}
		
		//生成与之相关的数据
		TableRelatedData trd = createRelatedData(table, getUsedDataSet(table), info.getDataSet());
		// True only when the value is exactly 1.
		trd.flag = info.getTableEnv() == 1;
		if (info.getHeaderInfo() != null) {
			applyHeaderRowInfo(table, table.getTableHeader(), info.getHeaderInfo());
		}
		if (info.getFooterInfo() != null) {
			applyFooterRowInfo(table, table.getTableFooter(), info.getFooterInfo());
		}
		if (info.getChildren() != null) {
			Hashtable fieldMap = mapGroupInfosToGroups(table, info);
			applyTableChildInfos(trd, table, table, info.getChildren(), fieldMap, countVerticalGroupHeaders(info));
		}
		if (info.getAdvOption() != null) {
			applyTableAdvanceOption(table, info.getAdvOption());
		}
		if (info.getSortInfos() != null) {
			applyTableSortInfos(table, info.getSortInfos());
		}

		// Runs after the children have been processed, and pairs header and footer infos with the
		// table's current children in order.
		applyTableRowFieldInfos(trd, info);
		
		// 通过填参数集后的表格，修正WholePage对象的属性
		updateTableHeight(table, true);
		updateTableWidth(table, true);
		
		return table;
	}

	/**
	 * 生成该表对象引用的数据集及数据元素
	 * @param table
	 * @param usedDataSet
	 * @param dataSet
	 * @return
	 */
	private TableRelatedData createRelatedData(JetRptNewTable table, DataSet usedDataSet, DataSet dataSet) {
		TableRelatedData trd = new TableRelatedData();
		trd.table = table;
		trd.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		trd.dataSet = dataSet;
		
		trd.otherDataSet = getUsedDataSet(table);
		return trd;
	}

	/**
	 * 获得对象模板的背景色
	 * @param trd
	 * @param info
	 */
	private void applyTableRowFieldInfos(TableRelatedData trd, TableInfo info) {
		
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
					mergeFieldsIntoFirstCell(trd, (JetRptTableHeader)child, displayInfos);
					headerIndex++;
				}
			} else if (child instanceof JetRptTableFooter) {
				if (footerIndex < footerInfos.size()) {
					Vector displayInfos = ((FooterInfo) footerInfos.elementAt(footerIndex)).getDisplayInfos();
					mergeFieldsIntoFirstCell(trd, (JetRptTableFooter)child, displayInfos);
					footerIndex++;
				}
			}
		}
	}

	/**
	 * Same in-order pairing as applyTableRowFieldInfos, applied to a group's headers and footers.
	 */
	private void applyGroupRowFieldInfos(TableRelatedData trd, JetRptTableGroup group, GroupInfo info) {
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
					mergeFieldsIntoFirstCell(trd, (JetRptTableGroupHeader)child, displayInfos);
					headerIndex++;
				}
			} else if (child instanceof JetRptTableGroupFooter) {
				if (footerIndex < footerInfos.size()) {
					Vector displayInfos = ((FooterInfo) footerInfos.elementAt(footerIndex)).getDisplayInfos();
					mergeFieldsIntoFirstCell(trd, (JetRptTableGroupFooter)child, displayInfos);
					footerIndex++;
				}
			}
		}
	}
	
	
	/**
	 * 从原对象中分析符合条件的其中的字段
	 * @param table 分析对象表格
	 * @return
	 */
	private DefaultTableStatus readDefaultTableStatus(JetRptNewTable table) {
		// Rows are scanned until the first detail for which isHiddenOrSuppressed is false. That detail
		// becomes firstVisibleDetail and clears both flags. If none is found, firstVisibleDetail
		// stays null and rowsVisible stays true.
		DefaultTableStatus status = new DefaultTableStatus();
		
		boolean columnsHidden = true;
		boolean rowsVisible = true;
		
		Vector rows = getDetailRows(table.getAllRows());		
		Vector detailColumns = table.getTableDetailColumns();
		
		status.allRows = rows;
		status.detailColumns = detailColumns;
		
		int i;
		for (i = 0; i < rows.size(); i++) {
			JetRptTableDetail detail = (JetRptTableDetail) rows.elementAt(i);
			if (isHiddenOrSuppressed(detail)) {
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
			isOnTheFlyLayout(table.getGroupPanels(), rowsVisible, columnsHidden)) {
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
	private boolean isOnTheFlyLayout(Vector groups, boolean rowsVisible, boolean columnsHidden) {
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
			Vector handleTableGroupInfos = getGroupHeaderRows(group); 
			
			// A group with anything other than exactly one header and one footer makes the whole
			// check false at once, whatever the flags are.
			if (handleTableGroupInfos.size() != 1) {
				return false;
			}

			//group should have only one template
			Vector handlePropertyRefInfos = getGroupFooterRows(group);
			if (handlePropertyRefInfos.size() != 1) {
				return false;
			}
			
			JetRptTableGroupHeader groupHeader 
				= (JetRptTableGroupHeader) handleTableGroupInfos.elementAt(0);
			
			JetRptTableGroupFooter groupFooter 
				= (JetRptTableGroupFooter) handlePropertyRefInfos.elementAt(0);

			if (rowsVisible && isRows) {//rows region
				// In the rows region the last group needs a header that fails isHiddenOrSuppressed and a
				// footer that passes it. Every other group needs the reverse.
				if (i == groups.size() - 1) {
					if (isHiddenOrSuppressed(groupHeader)) {
						isRows = false;
					} else if (!isHiddenOrSuppressed(groupFooter)) {
						isRows = false;
					}
				} else {
					if (!isHiddenOrSuppressed(groupHeader)) {
						isRows = false;//failed
					} else if (isHiddenOrSuppressed(groupFooter)) {
						isRows = false;
					} 
				}
			}
			// In the columns region every group needs a header that passes isHiddenOrSuppressed and a
			// footer that fails it.
			if (isCols && !columnsHidden){
				if (!isHiddenOrSuppressed(groupHeader)) {
					isCols = false;//failed
				} else if (isHiddenOrSuppressed(groupFooter)) {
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
	private Vector  addSummaryFields(TableRelatedData trd, Vector dataResources) {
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
			overwriteDefaultStyle(dfi, ObjectLogicFactory.getDataSetLogic()
								.getResourceEntity(dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(), 
											dataSet.getQueryName(), dataSet.getBlName(), 
											dataSet.getDataResourceType(), columnIndex, 
											dataSet.getDataResourceType() != 0), aggName);
					 
			JetRptField jrf = createFieldFromInfo(dfi);
			// Keyed by column index, so two summary columns with the same index keep only the
			// later field.
			summaryFields.put(trd.table.getColumnIndex(column), jrf);
		}
		
		Vector rows = trd.table.getAllRows();
		Vector closest = new Vector();
		
		for (int i = 0; i < dataResources.size(); i++) {
			closest.addAll(placeSummaryFields((JetRptObject) dataResources.elementAt(i), summaryFields, rows));
		}
		return closest;
	}
	
	/**
	 * Children are scanned from last to first, so the target rows end up in reverse child order.
	 * Table footers, and group footers failing isHiddenOrSuppressed, are always targets.
	 */
	private Vector placeSummaryFields(JetRptObject parent, Hashtable summaryFields, Vector rows) {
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
				if (!isHiddenOrSuppressed((JetRptTableGroupFooter)child)) {
					handleFooters.add((JetRptTableRowObject) child);
				} else {
					groupFooterPanels.add((JetRptTableRowObject) child);
				}
			} else if (child instanceof JetRptTableGroupHeader) {
				if (!isHiddenOrSuppressed((JetRptTableGroupHeader)child)) {
					groupHeaders.add((JetRptTableRowObject) child);
				}
			}						
		}
		
		// With no footer target, qualifying group headers come next, and only after them the group
		// footers that passed isHiddenOrSuppressed.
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
					closest.add(placeInRowCell(table, rows.indexOf((JetRptTableRowObject) handleFooters.elementAt(i)), columnIndex, field));
					field = field.deepDupWithName();
				}
			}
		}
		return closest;
	}
  
	public JetRptNewTable formatGroup(JetRptNewTable table, TableInfo info) {
		//找到对应的名字
		Hashtable fieldMap = mapGroupInfosToGroups(table, info);
		
		//生成该表对象引用的数据集及数据元素
		TableRelatedData trd = createRelatedData(table, getUsedDataSet(table), info.getDataSet());
		trd.flag = info.getTableEnv() == 1;
		//重新组织表格中元素引用的逻辑层元素的名字
		applyTableGroupInfos(trd, table, table, info.getChildren(), fieldMap);
		
		// 通过填参数集后的表格，修正WholePage对象的属性
		updateTableHeight(table, true);
		updateTableWidth(table, true);
		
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
				indentInfo = indentGroupNameY(group, indentInfo.indent, indentSize, indentInfo.limitReached, limit, indents);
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
				indentInfo = indentGroupNameX(group, indentInfo.indent, indentSize, indentInfo.limitReached, limit, indents);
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
			int step = indentSize;
			for (int i = 0; i < groups.size(); i++) {
				indentInfo = indentGroupNameY((JetRptTableGroup) groups.get(i), indentInfo.indent, step, indentInfo.limitReached, limit, indents);
			}
		} else {
			int limit = table.width.getUnit();
			Vector groups = table.getGroupPanels();
			IndentInfo indentInfo = new IndentInfo();
			for (int i = 0; i < groups.size(); i++) {
				// Every group uses the same indentSize as its step.
				indentInfo = indentGroupNameX((JetRptTableGroup) groups.get(i), indentInfo.indent, indentSize, indentInfo.limitReached, limit, indents);
			}
		}
		return indents;
	}
	
	/**
	 * 计算纵向表格中分组名的X缩进
	 */
	private IndentInfo indentGroupNameX(JetRptTableGroup group, int indent, int step, boolean limitReached, int limit, Hashtable indents) {
		if (!startsWithInlineHeader(group) && step >= 0) {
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
	private IndentInfo indentGroupNameY(JetRptTableGroup group, int indent, int step, boolean limitReached, int limit, Hashtable indents) {
		if (!startsWithInlineHeader(group) && step >= 0) {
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
	private boolean startsWithInlineHeader(JetRptTableGroup group) {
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
	private int countVerticalGroupHeaders(TableInfo info) {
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
	private void applyTableProperties(JetRptNewTable table, TableInfo info) {
		table.dataSet.setReference(info.getDataSet());
		setPropertyUnitValue(table.height, String.valueOf(info.getHeight()), true);
		setPropertyUnitValue(table.width, String.valueOf(info.getWidth()), true);
		setPropertyUnitValue(table.horizontal, String.valueOf(info.isHorizontal()), true);
		setPropertyUnitValue(table.dataInherit, String.valueOf(info.isInheritDataSet()), true);
	}
	
	/**
	 * @param table
	 * @param expression
	 */
	private void applyTableFilter(JetRptNewTable table, IExpression expression) {
		setIExpression(table, expression);
	}

	/***
	 * 设置表头对象的尺寸、边框、标签等信息
	 * @param table 所属表格
	 * @param object 原始表头对象
	 * @param info 表头对象信息
	 */
	private void applyHeaderRowInfo(JetRptNewTable table, JetRptTableRowObject object, HeaderInfo info) {
		if (object == null) {
			return;
		}
		
		if (info == null) {
			return;
		}
		
		// A height or width of zero or less keeps the object's existing size.
		if (info.getHeight() > 0) {
			setPropertyUnitValue(object.height, String.valueOf(info.getHeight()), true);
		}
		
		if (info.getWidth() > 0) {
			setPropertyUnitValue(object.width, String.valueOf(info.getWidth()), true);
		}
		
		setPropertyValues(object, info.getProperties(), info.getMarks(), info.getFlags(), true);
		
		JetRptObject parent = (JetRptObject) object.getParent();
		
		// Label mode 0 is used for rows placed directly in the table, and 3 for rows nested
		// deeper.
		object.label.set(getRowLabel(parent, parent == table ? 0 : 3));
	}
	
	/***
	 * 根据属性表设置表格单元格的属性
	 * @param cell 表格单元格
	 * @param properties 属性名及其值
	 */
	private void applyCellProperties(JetRptTableCell cell, Hashtable properties) {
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
			if (isDataRelativeProperty(property)) {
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
						property.setChangeByObject((String) ((JetProperty)obj).getChangeByObject());
					}
					if (((JetProperty)obj).toUnitString() != null) {
						setPropertyUnitValue(property, ((JetProperty)obj).toUnitString(), true);
					}
				}
				continue;
			}
			setPropertyUnitValue(property, (String) properties.get(key), true);
		}
	}


    /**
     * A null panel or info leaves the panel unchanged, and a height or width of zero or less is
     * not applied. getRowLabel gets 1 for a panel directly under the table and 4 otherwise.
     */
    private void applyFooterRowInfo(JetRptNewTable table, JetRptTableRowObject groupPanel, FooterInfo footerInfo) {
        if (groupPanel == null) {
            return;
        }
        if (footerInfo == null) {
            return;
        }
        if (footerInfo.getHeight() > 0) {
            setPropertyUnitValue(groupPanel.height, String.valueOf(footerInfo.getHeight()), true);
        }
        if (footerInfo.getWidth() > 0) {
            setPropertyUnitValue(groupPanel.width, String.valueOf(footerInfo.getWidth()), true);
        }
        setPropertyValues(groupPanel, footerInfo.getProperties(), footerInfo.getMarks(), footerInfo.getFlags(), true);
        JetRptObject container = (JetRptObject) groupPanel.getParent();
        groupPanel.label.set(getRowLabel(container, container == table ? 1 : 4));
    }

    /**
     * Unlike applyFooterRowInfo, height and width are always applied here. detailInfo and its Invisible
     * property must be non-null. The last mergeFieldsIntoColumns flag is true only when Invisible is exactly
     * "true".
     */
    private void applyDetailRowInfo(TableRelatedData tableRelatedData, JetRptTableRowObject groupPanel, DetailInfo detailInfo, int aggregateFieldStatus) {

        if (groupPanel == null) {
            return;
        }
        setPropertyUnitValue(groupPanel.height, String.valueOf(detailInfo.getHeight()), true);
        setPropertyUnitValue(groupPanel.width, String.valueOf(detailInfo.getWidth()), true);
        setPropertyValues(groupPanel, detailInfo.getProperties(), detailInfo.getMarks(), detailInfo.getFlags(), true);
        mergeFieldsIntoColumns(tableRelatedData, groupPanel, detailInfo.getDisplayInfos(), aggregateFieldStatus, detailInfo.getProperty("Invisible").equals("true"));
    }

    /**
     * Returns the direct child groups of obj whose name resolves, in child order; element 0 is
     * used as the first group of the level. For groups from BL the name comes from blColumnName,
     * otherwise from groupBy. When either is changed by another object, that object's name is
     * used. Groups with a null name are traced and left out.
     */
    private Vector getNamedChildGroups(JetRptObject obj) {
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
    private Hashtable mapGroupInfosToGroups(JetRptNewTable table, TableInfo tableInfo) {
        Vector refDataElements = collectFirstGroupInfoChain(tableInfo.getChildren(), new Vector());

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
    private Vector collectFirstGroupInfoChain(Vector source, Vector refNames) {
        for (int i = 0; i < source.size(); i++) {
            Object obj = source.elementAt(i);
            if (obj instanceof GroupInfo) {
                GroupInfo entity = (GroupInfo) obj;
                refNames.add((GroupInfo) obj);
                collectFirstGroupInfoChain(entity.getChildren(), refNames);
                break;
            }
        }
        return refNames;
    }

    private void applyTableChildInfos(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject curParent, Vector refDataElementByDisplayName,
                                   Hashtable refDataElement, int aggregateFieldStatus) {

        Hashtable groupe = new Hashtable();
        Vector ref = new Vector();
        applyChildInfosUnder(tableRelatedData, table, curParent, refDataElementByDisplayName, refDataElement, groupe, ref, aggregateFieldStatus);
        createPendingGroups(tableRelatedData, groupe, ref);
        removeSurplusGroups(table, collectFirstGroupInfoChain(refDataElementByDisplayName, new Vector()));
    }

    /**
     * index is taken once from the original curParent, but curParent is reassigned on each pass.
     * Each later group at this level is therefore resolved against the panel returned for the one
     * before it.
     */
    private void applyChildInfosUnder(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject curParent,
                              Vector children, Hashtable refDataElement, Hashtable groupe, Vector ref, int aggregateFieldStatus) {
        Vector all = new Vector();
        Vector simpleFields = new Vector();
        Vector groups = new Vector();
        splitDetailAndGroupInfos(children, all, groups, simpleFields, new Vector());
        applyDetailInfos(tableRelatedData, curParent, all, aggregateFieldStatus);
        Vector index = getNamedChildGroups(curParent);
        for (int i = 0; i < groups.size(); i++) {
            GroupInfo groupInfo = (GroupInfo) groups.elementAt(i);
            curParent = resolveGroupForInfo(tableRelatedData, curParent, groupInfo, index, refDataElement, groupe, ref);
            applyChildInfosUnder(tableRelatedData, table, curParent, groupInfo.getChildren(), refDataElement, groupe, ref, aggregateFieldStatus);
        }
    }

    private JetRptObject resolveGroupForInfo(TableRelatedData tableRelatedData, JetRptObject curParent,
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
                Vector renderTypes = collectMatchingGroupInfos(sample, groupInfo);
                GroupInfo parent = null;
                JetRptTableGroup findTableGroup = null;
                if (index.size() > 0) {
                    findTableGroup = (JetRptTableGroup) index.elements().nextElement();
                    parent = (GroupInfo) findKeyForValue(refDataElement, findTableGroup);
                }
                if (findTableGroup != null) {
                    JetRptTableGroup dataSourceName = moveGroups(table, sample, renderTypes.size(), findTableGroup, true, tableRelatedData.flag);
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
                    groupPanel = applyGroupInfo(dataSourceName, groupInfo);
                }
            } else {
                // A reused template group loses its group filters before its status is changed.
                removeGroupFilters(sample);
                groupPanel = applyGroupInfo(sample, groupInfo);
            }
            applyGroupRowFieldInfos(tableRelatedData, groupPanel, groupInfo);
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
    private Vector collectMatchingGroupInfos(JetRptTableGroup sample, GroupInfo groupInfo) {
        Vector renderTypes = new Vector();
        renderTypes.add(groupInfo);
        GroupInfo parent = getFirstChildGroupInfo(groupInfo);
        while (parent != null) {
            JetRptTableGroup find = getFirstChildGroup(sample);
            if (find != null && parent.getInstName() == find.getInstNameDirectly()) {
                renderTypes.add(parent);
            } else {
                break;
            }
            parent = getFirstChildGroupInfo(parent);
        }
        return renderTypes;
    }

    private GroupInfo getFirstChildGroupInfo(GroupInfo entity) {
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
    private Object findKeyForValue(Hashtable refs, Object cur) {
        Enumeration en = refs.keys();
        while (en.hasMoreElements()) {
            Object key = en.nextElement();
            Object temp = refs.get(key);
            if (temp.equals(cur))
                return key;
        }
        return null;
    }

    private void applyTableGroupInfos(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject tableInfo,
                                            Vector refDataElementByDisplayName, Hashtable refDataElement) {
        Hashtable relationTable = new Hashtable();
        Vector ref = new Vector();
        resolveGroupInfos(tableRelatedData, tableInfo, refDataElementByDisplayName, refDataElement, relationTable, ref);
        insertPendingGroups(tableRelatedData, relationTable, ref);
        removeSurplusGroups(table, collectFirstGroupInfoChain(refDataElementByDisplayName, new Vector()));
    }

    private void insertPendingGroups(TableRelatedData tableRelatedData, Hashtable relationTable, Vector ref) {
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
                groupPanel = insertGroupWithKeyField((JetRptObject) obj, refEntity.getGroupFieldInfo().getFieldName(),
                        refEntity.getGroupFieldInfo().getBLName(), true, -1, true, refEntity.getGroupNameLocation(),
                        displayName, refEntity.getGroupFieldInfo());
                if (tableRelatedData.flag)
                    processStudioTableGroup(tableRelatedData.table, groupPanel);
                temp.add(groupPanel);
                addSummaryFields(tableRelatedData, temp);
                temp.clear();
                applyStyleToGroupAndColumnRows(groupPanel);
                applyGroupInfo(groupPanel, refEntity);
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
    private void createPendingGroups(TableRelatedData tableRelatedData, Hashtable relationTable, Vector ref) {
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
                child = createGroupFromInfo(tableRelatedData, (JetRptObject) obj, refEntity, dataSet, gp);
                // Moves a nested pending group from its GroupInfo key to the newly created panel.
                if (relationTable.get(refEntity) != null) {
                    relationTable.put(child, relationTable.get(refEntity));
                }
                // A group whose name sits on row location 1 and that is created with the group
                // name is deferred. Its name field needs the header row of the last created group.
                if (refEntity.getGroupNameRowLocation() != 1 || !refEntity.doseCreateWithGroupName()) {
                    applyGroupRowFieldInfos(tableRelatedData, child, refEntity);
                    temp.add(child);
                    addSummaryFields(tableRelatedData, temp);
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

                if (tableRelatedData.flag)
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
            JetRptSystemField componentInfo = createGroupNameField(tableRelatedData, child, true, refEntity.getGroupFieldInfo(), refRow);
            // Without a group column the name field gets DataEvaluationSetting 1.
            if (componentInfo != null && !refEntity.isCreateGroupColumn()) {
                ((JetEnumeration) componentInfo.nameToProperty("DataEvaluationSetting")).set(new Integer(1));
            }
            applyGroupRowFieldInfos(tableRelatedData, child, refEntity);
            temp.add(child);
            addSummaryFields(tableRelatedData, temp);
            temp.clear();
            applyStyleToGroupAndColumnRows(child);

        }
    }

    private void resolveGroupInfos(TableRelatedData tableRelatedData, JetRptObject curParent, Vector refDataElementByDisplayName,
                              Hashtable refDataElement, Hashtable relationTable, Vector ref) {
        Vector index = selectGroupInfos(refDataElementByDisplayName);
        Vector refIndex = getNamedChildGroups(curParent);
        for (int i = 0; i < index.size(); i++) {
            GroupInfo refEntity = (GroupInfo) index.elementAt(i);
            curParent = resolveGroupForInfo(tableRelatedData, curParent, refEntity, refIndex, refDataElement, relationTable, ref);
            resolveGroupInfos(tableRelatedData, curParent, refEntity.getChildren(), refDataElement, relationTable, ref);
        }
    }

    private Vector selectGroupInfos(Vector children) {
        Vector temp = new Vector();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof GroupInfo) {
                temp.add(obj);
            }
        }
        return temp;
    }

    private JetRptTableGroup createGroupFromInfo(TableRelatedData tableRelatedData, JetRptObject curParent, GroupInfo refEntity,
                                        DataSet dataSet, JetRptTableRowObject gp) {
        JetRptTableGroup child;
        shiftGroupColumnLevelsBelow(tableRelatedData.table, curParent);
        child = insertGroupByField(curParent, refEntity.getGroupFieldName(), refEntity.getBLName());
        JetRptTableColumn nextEntity = insertColumnForGroup(tableRelatedData.table, child, -1);
        String p = "true";
        if (refEntity.isCreateGroupColumn()) {
            p = "false";
        }
        setHiddenAndSuppressed(nextEntity, p, false);
        applyGroupRowInfos(tableRelatedData, tableRelatedData.table, child, refEntity, gp);
        if (refEntity.getGroupNameRowLocation() != 1)
            applyStyleToGroupAndColumnRows(child);
        child = applyGroupInfo(child, refEntity);
        return child;
    }

    /**
     * Row 0 belongs to the table itself. A group at level n uses row n + 1.
     */
    private void shiftGroupColumnLevelsBelow(JetRptNewTable table, JetRptObject curParent) {
        int row;
        if (curParent.equals(table))
            row = 0;
        else
            row = ((JetRptTableGroup) curParent).getGroupLevel() + 1;
        shiftGroupColumnLevels(table, row, -1, 1);
    }

    private JetRptTableColumn insertColumnForGroup(JetRptNewTable table, JetRptTableGroup child, int currentGroup) {
        JetRptTableColumn panel = null;
        JetRptObject parent = findFirstGroupOrDetail(child);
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
                panel = insertColumnOfKind(table, currentGroup, true, table.getDefaultColumnWidth(), 0, child, false, false);
            } else {
                Vector groups = table.getTableGroupColumns((JetRptTableGroup) parent);
                JetRptObject refObj = null;

                if (groups.size() > 0)
                    refObj = (JetRptObject) groups.elementAt(0);
                // A parent group that already has group columns gets the new one at its first
                // group column. Otherwise it goes after the last group column.
                int rightBorder = table.getColumnIndex(refObj);

                if (rightBorder >= 0) {
                    panel = insertColumnOfKind(table, rightBorder, true, table.getDefaultColumnWidth(), 0, child, false, false);
                } else {
                    panel = insertColumnOfKind(table, index, false, table.getDefaultColumnWidth(), 0, child, false, false);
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

                fillColumnGapsAndMove(table, indices, bindingSet);
            }
        } else {
            if (currentGroup >= 0) {
                panel = insertColumnOfKind(table, currentGroup, true, table.getDefaultColumnWidth(), 0, child, false, false);
            } else if (index < 0) {
                panel = insertColumnOfKind(table, 0, true, table.getDefaultColumnWidth(), 0, child, false, false);
            } else {
                panel = insertColumnOfKind(table, index, false, table.getDefaultColumnWidth(), 0, child, false, false);
            }
        }
        return panel;
    }

    private void applyStyleToGroupAndColumnRows(JetRptTableGroup child) {
        applyStyleToGroupRows(child, true);
    }

    /**
     * Gathers the group's own header and footer rows. With find set, it also adds the headers of
     * its group columns, each only once. A null child list counts as empty.
     */
    private void applyStyleToGroupRows(JetRptTableGroup child, boolean find) {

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
                Vector cur = getCellsStartingInColumn(group);
                for (int j = 0; j < cur.size(); j++) {
                    Object obj = cur.elementAt(j);
                    if (!toEnable.contains(obj))
                        toEnable.add(obj);
                }
            }
        }
        applyTableStyle(table, toEnable);
    }

    /**
     * Existing headers and footers are reused by position, and extra infos create new rows.
     * Surplus existing rows are left untouched.
     */
    private void applyGroupRowInfos(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptTableGroup parent,
                                      GroupInfo refEntity, JetRptTableRowObject gp) {
        Vector headers = getGroupHeaderRows(parent);
        Vector b = refEntity.getHeaderInfos();
        for (int k = 0; k < b.size(); k++) {
            JetRptTableRowObject panel = null;
            HeaderInfo display = (HeaderInfo) b.elementAt(k);
            if (k >= headers.size()) {
                panel = createGroupHeaderRow(tableRelatedData, parent, k, false, null, !refEntity.isCreateGroupColumn());
            } else {
                panel = (JetRptTableRowObject) headers.elementAt(k);
            }
            applyHeaderRowInfo(table, panel, display);
            // Only the first header carries the group name field, and only when the name is not on
            // row location 1.
            if (k == 0 && refEntity.doseCreateWithGroupName() && refEntity.getGroupNameRowLocation() != 1) {
                JetRptSystemField componentInfo = createGroupNameField(tableRelatedData, parent, refEntity.doseCreateWithGroupName(), refEntity.getGroupFieldInfo(),
                        gp);
                if (componentInfo != null && !refEntity.isCreateGroupColumn() && (refEntity.getActionStatus() == 1))
                    ((JetEnumeration) componentInfo.nameToProperty("DataEvaluationSetting")).set(new Integer(1));
            }
        }

        Vector footers = getGroupFooterRows(parent);
        Vector temp = refEntity.getFooterInfos();
        for (int i = 0; i < temp.size(); i++) {
            JetRptTableRowObject footer = null;
            FooterInfo info = (FooterInfo) temp.elementAt(i);
            if (i >= footers.size()) {
                // New footers are appended after all current children of parent.
                footer = createGroupFooterRow(tableRelatedData.dataSet, parent, parent.getChildren().size(), false, !refEntity.isCreateGroupColumn());
            } else {
                footer = (JetRptTableRowObject) footers.elementAt(i);
            }
            applyFooterRowInfo(table, footer, info);

        }
    }

    /**
     * Panels past the length of the group chain are passed to detachGroup, from the last one
     * down. With 4 panels and a chain of 2, panels 3 and 2 are handled.
     */
    private void removeSurplusGroups(JetRptNewTable table, Vector refElements) {
        Vector groupPanels = table.getGroupPanels();
        if (groupPanels.size() > refElements.size()) {
            for (int i = groupPanels.size() - 1; i >= refElements.size(); i--) {
                detachGroup(table, (JetRptTableGroup) groupPanels.get(i), true);
            }
        }
    }

    private void removeGroupFilters(JetRptTableGroup child) {
        Vector childList = child.getChildren();
        // Walks backwards, so removing a filter does not skip the child after it.
        for (int i = childList.size() - 1; i >= 0; i--) {
            JetRptObject sub = (JetRptObject) childList.elementAt(i);
            if (sub instanceof JetRptGroupFilter)
                basicComponentLogic.remove(sub);
        }
    }

    private Vector getGroupHeaderRows(JetRptTableGroup parent) {
        Vector headers = new Vector();
        Vector tempList = parent.getChildren();
        for (int j = 0; j < tempList.size(); j++) {
            JetRptObject temp = (JetRptObject) tempList.elementAt(j);
            if (temp instanceof JetRptTableGroupHeader)
                headers.add(temp);
        }
        return headers;
    }

    private Vector getGroupFooterRows(JetRptTableGroup parent) {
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



    private void applyDetailInfos(TableRelatedData object, JetRptObject data, Vector vector, int i) {
        // Nothing is done when there are no detail infos.
        if (vector == null || vector.size() <= 0) return;
        Vector rows = collectDetails(data);
        for (int j = 0; j < rows.size(); j++) {
            // The first grid row takes the query setup. Later rows take a background color from
            // their matching info, and rows beyond the info list get a group name container.
            if (j == 0) {
                applyDetailRowInfo(object, (JetRptTableDetail) (rows.elementAt(j)),
                        (DetailInfo) (vector.elementAt(j)), i);
            } else {
                DetailInfo displayFieldInfo = null;
                if (vector.size() > j) {
                    displayFieldInfo = (DetailInfo) (vector.elementAt(j));
                    mergeFieldsIntoFirstCell(object, (JetRptTableDetail) (rows.elementAt(j)), displayFieldInfo.getDisplayInfos());
                } else
                    removeRowObject(object.table, (JetRptTableDetail) (rows.elementAt(j)));
            }
        }


    }

    public JetRptSortContainer setSortContainer(JetRptNewTable spec, JetRptSortContainer container) {
        // Any existing sort container is removed first, so a table holds at most one.
        if (getSortContainer(spec) != null)
            removeSortContainer(spec);
        // use basic component logic to add the container to DataContainer
        return (JetRptSortContainer) basicComponentLogic.add(spec, container);
    }

    public JetRptSortContainer getSortContainer(JetRptNewTable spec) {
        Vector children = spec.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            Object object = (Object) (children.elementAt(i));
            if (object instanceof JetRptSortContainer)
                return (JetRptSortContainer) object;
        }
        // Returns null when the table has no sort container or no children.
        return null;
    }

    public JetRptSortContainer removeSortContainer(JetRptNewTable spec) {
        Vector children = spec.getChildren();
        JetRptSortContainer result = null;

        // Only the first sort container found is removed. The result is null when there is none or
        // the table has no children.
        for (int i = 0; children != null && i < children.size(); i++) {
            Object object = (Object) (children.elementAt(i));
            if (object instanceof JetRptSortContainer) {
                // remove the first one found.
                result = (JetRptSortContainer) basicComponentLogic.remove((JetObject)object);
                break;
            }
        }
        return result;
    }

    public void setBorderWidth(JetRptNewTable object, int border) {
        Tabular tabular = object.getTabular();
        ViewLogic view = ObjectLogicFactory.getViewLogic();
        // Each side is set on the tabular first and the property takes its value back from the
        // tabular, while the overall border width takes the raw value.
        tabular.setTopBorder(border);
        object.topBorderWidth.setUnitValue(tabular.getTopBorder());
        view.setProperty(object, object.topBorderWidth);
        tabular.setBottomBorder(border);
        object.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
        view.setProperty(object, object.bottomBorderWidth);
        tabular.setLeftBorder(border);
        object.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
        view.setProperty(object, object.leftBorderWidth);
        tabular.setRightBorder(border);
        object.rightBorderWidth.setUnitValue(tabular.getRightBorder());
        view.setProperty(object, object.rightBorderWidth);

        object.borderWidth.setUnitValue(border);
        view.setProperty(object, object.borderWidth); // all border


    }
    public void setTopBorderWidth(JetRptNewTable object, int border) {
        Tabular tabular = object.getTabular();
        ViewLogic view = ObjectLogicFactory.getViewLogic();
        tabular.setTopBorder(border);
        object.topBorderWidth.setUnitValue(tabular.getTopBorder());
        view.setProperty(object, object.topBorderWidth);
    }
    public void setBottomBorderWidth(JetRptNewTable object, int border) {
        Tabular tabular = object.getTabular();
        ViewLogic view = ObjectLogicFactory.getViewLogic();
        tabular.setBottomBorder(border);
        object.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
        view.setProperty(object, object.bottomBorderWidth);
    }
    public void setLeftBorderWidth(JetRptNewTable object, int border) {
        Tabular tabular = object.getTabular();
        ViewLogic view = ObjectLogicFactory.getViewLogic();
        tabular.setLeftBorder(border);
        object.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
        view.setProperty(object, object.leftBorderWidth);
    }
    public void setRightBorderWidth(JetRptNewTable object, int border) {
        Tabular tabular = object.getTabular();
        ViewLogic view = ObjectLogicFactory.getViewLogic();
        tabular.setRightBorder(border);
        object.rightBorderWidth.setUnitValue(tabular.getRightBorder());
        view.setProperty(object, object.rightBorderWidth);
    }

    /**
     * get the instNames of the group fields for one table.
     */
    public Vector getGroupPanelInstNames(JetRptNewTable table) {
        Vector allFuncList = getNestedGroupPanels(table);
        Vector result = new Vector();
        for (int i = 0; i < allFuncList.size(); i++) {
            JetRptGroupPanel func = (JetRptGroupPanel) allFuncList.elementAt(i);
            result.add(func.getInstName());
        }
        return result;
    }

    /**
     * private method to get the group panels of one table.
     */
    private Vector getNestedGroupPanels(JetRptObject table) {
        Vector funcList = new Vector();
        Enumeration obj = table.getChildren().elements();
        while(obj.hasMoreElements()) {
            Object element = obj.nextElement();
            if (element instanceof JetRptGroupPanel) {
                funcList.addElement(element);
                // Each group panel found replaces the enumeration with its own children, so
                // scanning continues one level down and the remaining siblings are not visited;
                // the result lists nested group panels from the outermost inward.
                obj = ((JetRptGroupPanel) element).getChildren().elements(); // replace with new child element.
            }
        }
        return funcList;
    }

    public String getGroupByName(JetRptNewTable table, String instName) {
        JetObject obj = table.nameToObject(instName);
        // A report panel is a kind of group panel, so it is excluded here. Data container type 2
        // reads the business logic column name, and any other type reads groupBy.
        if (obj instanceof JetRptGroupPanel && !(obj instanceof JetRptReportPanel)) {
            int dscType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(table);
            boolean bl = (dscType == 2);
            JetRptGroupPanel jrgp = (JetRptGroupPanel) obj;
            return bl ? jrgp.blColumnName.get() : jrgp.groupBy.get();
        } else {
            // Any name that is not a group panel is traced and gives null.
            JRLog.trace(6, "get groupBy's value.");
            JRLog.trace(6, 3215010, new String[]{instName});
        }

        return null;
    }


    public JetRptNewTable convertGCToDC(JetRptNewTable spec, JetRptTableGroupColumn column) {

        return convertGCToDC(spec, column, false);

    }

    public JetRptNewTable convertGCToDC(JetRptNewTable spec, JetRptTableGroupColumn column,
                                        boolean lock) {
        JetRptTableGroup group = spec.getTableGroup(column.getBindGroupLevel());
        Vector subCols = spec.getTableGroupColumns(group);
        detachGroup(spec, group, false);
        String groupBy = (String) (group.groupBy.get());
        String blName = (String) (group.blColumnName.get());

        String bindDataName = groupBy;
        String displayName = groupBy;

        // A non-blank business logic name takes priority over groupBy for the binding, and the
        // display name comes from the group's field or from the referenced data element.
        if (blName != null && blName.trim().length() != 0) {
            bindDataName = blName;
            JetRptField realGroupInfo = getGroupName(group);
            if (realGroupInfo != null)
                displayName = realGroupInfo.getDisplayName();
            else {
                IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(spec);
                DataSet dataset = getUsedDataSet(spec);
                displayName = ObjectLogicFactory.
                        getDataSetLogic().getRefDataElementByBLQualifyName(dataset.getCurrentUniverse(),
                        report, dataset.getDataSourceName(), dataset.getQueryName(),
                        dataset.getBlName(), dataset.getDataResourceType(),
                        blName).getDisplayName();
            }
        }

        JetContainable parent = null;
        int definedObjectindex = -1;
        Vector children = null;
        Vector styleRowList = new Vector();
        Vector deletedColumn = new Vector();
        for (int i = 0; i < subCols.size(); i++) {
            JetRptTableGroupColumn col = (JetRptTableGroupColumn) (subCols.elementAt(i));
            // Parent, column list and detail row index are read once, from the first group column,
            // and reused for the others.
            if (parent == null) {
                // make sure for first entry.
                parent = col.getParent();
                children = spec.getTableColumns();
                Vector allRows = spec.getAllRows();
                JetRptTableDetail detailRow = getFirstDetailRow(allRows);
                if (detailRow != null)
                    definedObjectindex = allRows.indexOf(detailRow);
            }

            JetRptTableDetailColumn detail = new JetRptTableDetailColumn(bindDataName);
            copyColumnProperties(detail, col);
            // The new detail column goes in at the index of the old group column before that
            // column is removed, so the column order is kept.
            int index = children.indexOf(col);

            // add to table at the same index.
            basicComponentLogic.add(parent, detail, index);
            basicComponentLogic.remove(col);
            deletedColumn.add(detail);
            // Cell handling needs the index of a detail row; it stays -1 when the table has no
            // detail row.
            if (definedObjectindex > 0) {
                JetRptTableCell sourceCell = getTableCell(spec, definedObjectindex, index);
                Vector temp = new Vector();

                // support bl name.
                basicComponentLogic.getAllPosterityComponentByClass(sourceCell, JetRptDBField.class, temp);
                JetRptDBField dbField = findGroupByField(temp, blName, groupBy);

                // A cell is handled only once, even when more than one converted column resolves
                // to it.
                if (!styleRowList.contains(sourceCell)) {
                    styleRowList.add(sourceCell);
                    // When no field in the cell matches the group binding, a new DB field is
                    // created, bound to the dataset and placed in the cell.
                    if (dbField == null) {
                        DisplayFieldInfo result = new DisplayFieldInfo(blName, groupBy, displayName, null);
                        result.setFieldType(10);

                        JetRptField targetField = createFieldFromInfo(result);

                        IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(spec);
                        DataSet dataset = getUsedDataSet(spec);

                        applyResourceStyle(dataset, report, groupBy, blName, targetField);
                        // real add field to target cell.
                        addField(sourceCell, targetField);
                        dbField = (JetRptDBField) targetField;
                    }

                    // With lock on, every other counted field in the cell is removed, including
                    // replace elements in paragraphs that don't point at the kept field, so only
                    // the group's field is left.
                    if (lock) { // Remove others.
                        Vector sub = sourceCell.getChildren();
                        // Walks backwards because removing a child shifts the indexes of the
                        // children after it.
                        for (int p = sub.size() - 1; p >= 0; p--) {
                            Object obj = (Object) sub.get(p);
                            if (obj instanceof JetRptDBField) {
                                if (!obj.equals(dbField) && obj instanceof JetRptObject
                                        && isGroupKeyField((JetRptObject) obj))
                                    basicComponentLogic.remove((JetObject)obj);
                            } else if (obj instanceof JetRptParagraph) {
                                Vector trunc = ((JetRptParagraph) obj).getChildren();
                                for (int k = trunc.size() - 1; k >= 0; k--) {
                                    Object replace_obj = (Object) trunc.get(k);
                                    if (replace_obj instanceof JetRptParaReplaceElement) {
                                        if (!((JetRptParaReplaceElement) replace_obj).getObject().equals(dbField)) {
                                            Object replaced = ((JetRptParaReplaceElement) replace_obj).getObject();
                                            if (replaced instanceof JetRptObject && isGroupKeyField((JetRptObject) replaced))
                                                basicComponentLogic.remove((JetObject)replace_obj);
                                        }
                                    } else
                                        basicComponentLogic.remove((JetObject)replace_obj);
                                }
                            } else if (obj instanceof JetRptObject &&
                                    isGroupKeyField((JetRptObject) obj))
                                basicComponentLogic.remove((JetObject)obj);
                        }
                    }
                }
            }
        }

        // With lock on, the new detail columns are moved next to the remaining group columns, in
        // runs of adjacent indexes.
        if (lock && deletedColumn.size() > 0) {
            Vector existColumns = spec.getTableGroupColumns();
            //get the group column index which is latest.
            int latest = -1;
            if (existColumns.size() > 0) {
                latest = spec.getColumnIndex((JetRptObject) (existColumns.
                        elementAt(existColumns.size() - 1)));
                // The first converted column is compared with the last remaining group column to
                // choose whether the runs move left, toward the group columns, or right.
                if (spec.getColumnIndex((JetRptObject) (deletedColumn.elementAt(0))) > latest) {
                    //It must move certain lines right of groupcolumns.
                    Vector sequence = new Vector();
                    int index = 0;
                    for (Enumeration e = deletedColumn.elements(); e.hasMoreElements();) {
                        JetRptTableDetailColumn obj = (JetRptTableDetailColumn) e.nextElement();
                        int now = spec.getColumnIndex(obj);
                        //if it is the first field of a sequence.
                        if (sequence.size() == 0) {
                            // Distance from this column to the slot just right of the last group
                            // column: with the last group column at 2 and this column at 5, the
                            // distance is 5 - 2 - 1 = 2.
                            index = now - latest - 1;
                            sequence.add(new Integer(now));
                        } else {
                            //if it is discontinuous field, move the collected sequence.
                            if (now != ((Integer) (sequence.elementAt(sequence.size() - 1))).
                                    intValue() + 1) {
                                int[] sequence_num = new int[sequence.size()];
                                for (int j = 0; j < sequence.size(); j++) {
                                    sequence_num[j] = ((Integer) sequence.elementAt(j)).intValue();
                                }
                                moveColumns(spec, sequence_num, index, true);
                                // Moving columns shifts indexes, so the position of the last group
                                // column is read again before the next run is moved.
                                latest = spec.getColumnIndex((JetRptObject) (
                                        existColumns.elementAt(existColumns.size() - 1)));
                                sequence.clear();
                            }
                            //add field
                            else
                                sequence.add(new Integer(now));
                        }
                    }
                    //moves the last sequence.
                    int[] sequence_num = new int[sequence.size()];
                    for (int j = 0; j < sequence.size(); j++) {
                        sequence_num[j] = ((Integer) sequence.elementAt(j)).intValue();
                    }
                    moveColumns(spec, sequence_num, index, true);
                } else { //It must move certain lines left of groupcolumns.
                    Vector sequence = new Vector();
                    int index = 0;

                    for (Enumeration e = deletedColumn.elements(); e.hasMoreElements();) {
                        JetRptTableDetailColumn obj = (JetRptTableDetailColumn) e.nextElement();
                        int now = spec.getColumnIndex(obj);
                        //if it is the first field of a sequence.
                        if (sequence.size() == 0) {
                            // Distance from this column back to the last group column: with the
                            // last group column at 6 and this column at 2, the distance is 6 - 2 =
                            // 4.
                            index = latest - now;
                            sequence.add(new Integer(now));
                        } else {
                            //if it is discontinuous field, move the collected sequence.
                            if (now != ((Integer) (sequence.elementAt(sequence.size() - 1))).
                                    intValue() + 1) {
                                int[] sequence_num = new int[sequence.size()];
                                for (int j = 0; j < sequence.size(); j++) {
                                    sequence_num[j] = ((Integer) sequence.elementAt(j)).intValue();
                                }
                                moveColumns(spec, sequence_num, index, false);
                                latest = spec.getColumnIndex((JetRptObject) (
                                        existColumns.elementAt(existColumns.size() - 1)));
                                sequence.clear();
                            } else //add field
                                sequence.add(new Integer(now));
                        }
                    }
                    //moves the last sequence.
                    int[] sequence_num = new int[sequence.size()];
                    for (int j = 0; j < sequence.size(); j++) {
                        sequence_num[j] = ((Integer) sequence.elementAt(j)).intValue();
                    }
                    moveColumns(spec, sequence_num, index, false);
                }
            }
        }
        return spec;
    }

    private JetRptDBField findGroupByField(Vector descs, String blName, String groupBy) {
        if (blName != null && blName.trim().length() != 0) {  // for semantic query
            for (int k = 0; k < descs.size(); k++) {
                JetRptDBField obj = (JetRptDBField) (descs.elementAt(k));
                String value = obj.blColumnName.get();
                // Semantic query: a field matches on its business logic column name, ignoring
                // case.
                if (blName.equalsIgnoreCase(value))
                    return obj;
            }
        } else {
            if (groupBy != null && groupBy.trim().length() != 0) {
                // for ordinary query

                for (int k = 0; k < descs.size(); k++) {
                    JetRptDBField obj = (JetRptDBField) (descs.elementAt(k));
                    String temp = obj.blColumnName.get();
                    // Ordinary query: only fields with no business logic name are compared, by
                    // column name, ignoring case. Blank names on both sides return null.
                    if (temp == null || temp.trim().length() == 0) {
                        String value = obj.columnName.get();
                        if (groupBy.equalsIgnoreCase(value))
                            return obj;
                    }
                }
            }
        }
        return null;
    }

    private void copyColumnProperties(JetRptTableColumn detail, JetRptTableColumn col) {

        // The binding keys are taken out before the remaining properties are passed on, so the new
        // column keeps the binding that was set on it.
        Hashtable table = col.getProperties();
        table.remove("BindDataName");
        table.remove("BindGroupLevel");
        table.remove("DisplayName");
        copyPropertyValues(detail, table, false);
    }

    private JetRptTableDetail getFirstDetailRow(Vector allRows) {
        for (int i = 0; i < allRows.size(); i++) {
            Object data = (Object) allRows.elementAt(i);
            if (data instanceof JetRptTableDetail)
                return (JetRptTableDetail) data;
        }
        return null;
    }

    private Vector getDetailRows(Vector rows) {

        Vector detail = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            Object data = (Object) rows.elementAt(i);
            if (data instanceof JetRptTableDetail) {
                detail.add((JetRptTableDetail) data);
            }
        }
        return detail;

    }


    public JetRptNewTable convertDCToGC(JetRptNewTable spec, JetRptTableDetailColumn column, int sqlType) {

        return convertDCToGC(spec, column, sqlType, false);

    }


    public JetRptNewTable convertDCToGC(JetRptNewTable spec, JetRptTableDetailColumn column, int sqlType, boolean lock) {
        JetRptObject colObject = spec;
        DataSet dataset = getUsedDataSet(spec);

        TableRelatedData object = createRelatedData(spec, dataset, dataset);
        Vector cgroups = spec.getTableGroupColumns();

        // The new group is placed under the last group column's group, or under the table itself
        // when there are no group columns.
        if (cgroups.size() > 0)
            colObject = spec.getTableGroup(((JetRptTableGroupColumn) (cgroups.
                    elementAt(cgroups.size() - 1))).getBindGroupLevel());

        String semanticName = "";
        String ordinaryName = "";

        // Resource type 0 is an ordinary query and the column's binding is used as a column name;
        // any other type uses it as a business logic name.
        if (dataset.getDataResourceType() == 0) {
            ordinaryName = (String) (column.getBindDataName());
        } else {
            semanticName = (String) (column.getBindDataName());
        }
        JetRptTableGroup result = createGroupFromDetailColumn(object, colObject, ordinaryName, semanticName, true, -1, true, sqlType, getBoundFieldName(dataset, ordinaryName, semanticName), column, lock);
        Vector supports = new Vector();
        supports.add(result);
        addSummaryFields(object, supports);

        // With lock on, the studio group is processed after the new group's operands are set.
        if (lock) {
            processStudioTableGroup(spec, result);
        }

        updateTableWidth(spec, true);
        return spec;
    }

    /**
     * Get the name of the bound field.
     */
    private String getBoundFieldName(DataSet dataset, String ordinaryName, String semanticName) {
        String name = "";
        // A null dataset gives an empty name. On a semantic dataset the name also stays empty when
        // the data element is missing or not a DataElementInfo.
        if (dataset == null) return name;

        if (dataset.getDataResourceType() == 0) {
            name = ((JetUResourceEntity) dataset.getResourceByName(ordinaryName)).name.get();
        } else {
            // blColumnName
            BLNode blNode = dataset.getRefDataElement(semanticName);
            if (blNode != null && blNode instanceof DataElementInfo)
                name = ((DataElementInfo) blNode).getDisplayName();
        }
        return name;
    }

    private JetRptTableGroup createGroupFromDetailColumn(TableRelatedData object, JetRptObject header, String ordinaryName,
                                              String semanticName, boolean updateFooter, int style, boolean linkFieldDisplayName,
                                              int sqlType, String groupDisplayName, JetRptTableDetailColumn column, boolean lock) {

        JetRptNewTable table = object.table;
        int index = -1;
        Vector cgroups = table.getTableGroupColumns();
        if (cgroups.size() > 0) {
            index = table.getColumnIndex((JetRptObject) (cgroups.elementAt(cgroups.
                    size() - 1)));
        }

        int column_number = table.getColumnIndex(column);
        shiftGroupColumnLevelsBelow(table, header);

        JetRptTableGroup group = addGroupWithRows(object, header, ordinaryName, semanticName, false, !updateFooter);
        JetRptTableGroupColumn groupColumn = new JetRptTableGroupColumn();

        groupColumn.setBindGroupLevel(group.getGroupLevel());
        groupColumn.setBindDataName(column.getBindDataName());
        copyColumnProperties(groupColumn, column);

        // replace the old column with the new group column at the same position.
        basicComponentLogic.add(column.getParent(), groupColumn, column.getIndexInChildren());
        basicComponentLogic.remove(column);


        if (lock) {
            Vector rows = collectDetails(table);
            if (rows.size() > 0) {
                // point myself to the first row to the grid.
                JetRptTableCell cell = getTableCell(table, table.getRowIndex((JetRptTableRowObject) (rows.elementAt(0))), groupColumn.getIndexInChildren());
                Vector children = cell.getChildren();

                for (int i = children.size() - 1; i >= 0; i--) {
                    Object o = children.elementAt(i);
                    if (o instanceof JetRptParagraph) {
                        Vector v = getParagraphTemplates((JetRptParagraph) o);
                        for (int j = v.size() - 1; j >= 0; j--) {
                            Object obj = v.elementAt(j);
                            if (obj instanceof JetRptField)
                            {
                                removeObject((JetObject) obj);
                            }
                        }
                    } else if (o instanceof JetRptField) {
                        removeObject((JetRptField) o);
                    }
                }
            }
        }

        String descs = null;
        // A column to the right of the last group column is moved to index + 1, just after it, and
        // only when lock is on. Otherwise it is moved to the last group column's index. With no
        // group columns, index is -1.
        if (column_number > index) {
            if (lock) {
                int[] column_index_array = new int[1];
                column_index_array[0] = table.getColumnIndex(groupColumn);
                moveColumnsTo(table, column_index_array, index + 1);
            }
        } else {
            int[] column_index_array = new int[1];
            column_index_array[0] = table.getColumnIndex(groupColumn);
            moveColumnsTo(table, column_index_array, index);
        }

        String appearOnGB = "true";
        // A group created with footer update on is not shown on the group by list.
        if (updateFooter)
            appearOnGB = "false";
        setHiddenAndSuppressed(groupColumn, appearOnGB, false);
        placeGroupKeyField(object, group, groupColumn, sqlType, descs, updateFooter, null);
        applyStyleToGroupRows(group, false);

        return group;
    }

    private void applyTableStyle(JetRptNewTable data, Vector rows) {
        // apply the table's style to the rows.
        applyTableStyleToRows(data, rows, true);
    }

    private void applyTableStyleToRows(JetRptNewTable data, Vector rows, boolean inherit) {
        String styleName = ObjectLogicFactory.getViewLogic().getCSSFileName(data);
        if (!ObjectLogicFactory.getViewLogic().isStyleInherit(data)) {
            // Without style inheritance, rows are styled only when the table names a CSS file
            // other than "None*.css". With inheritance, the parent's style list is used.
            if (styleName == null || styleName.trim().length() == 0 || styleName.equals("None*.css")) return;
            for (int i = 0; i < rows.size(); i++) {
                ObjectLogicFactory.getViewLogic().applyStyle(rows.elementAt(i), data.styleList.get(), inherit);
            }
        } else {
            Vector parentStyleName = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject) data.getParent());
            for (int i = 0; i < rows.size(); i++) {
                ObjectLogicFactory.getViewLogic().applyStyle(rows.elementAt(i),
                        parentStyleName,
                        inherit);
            }
        }
    }


    public GroupInfo getGroupInfo(JetRptTableGroup baseGroup) {
        TableRelatedData object = new TableRelatedData();
        JetRptNewTable table = getTable(baseGroup);
        // The table can be null, and then the dataset is null too.
        object.dataSet = table == null ? null : getUsedDataSet(table);
        object.otherDataSet = object.dataSet;
        object.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
        object.table = table;
        JetRptTableGroup group = baseGroup;


        GroupInfo result = createGroupInfo(object, group, null);
        return result;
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
		trData.otherDataSet = trData.dataSet;
		trData.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		trData.table = table;
		return createDisplayFieldInfo(trData,field);
	}
	
	public JRObjectTemplate formatTitle(JRObjectTemplate template,DisplayFieldInfo fieldInfo){
		JetRptTitleTextField title = template.getTitleObject();
		// There are four cases: nothing to do, update the existing title, create a missing title,
		// or remove a title that is no longer wanted.
		if(title==null && fieldInfo == null){
			return template;
		}else if(title!=null && fieldInfo!=null){
			setPropertyValues(title,fieldInfo.getProperties(),fieldInfo.getMarks(),fieldInfo.getFlags(),true);
			setPropertyUnitValue(title.text,fieldInfo.getDisplayName(),true);
		}else if(title==null){
			// The new title is inserted into the template's parent at the template's own index.
			title = (JetRptTitleTextField)ObjectLogicFactory.getSimpleComponentLogic().createField(fieldInfo);
			template.setTitleObject(title);
			title.setBelongTo(template);
			basicComponentLogic.add(template.getParent(),title,template.getIndexInChildren());
			setPropertyValues(title,fieldInfo.getProperties(),fieldInfo.getMarks(),fieldInfo.getFlags(),false);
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
		trData.otherDataSet = trData.dataSet;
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
		tableInfo.setAdvOption(getTableAdvanceOption(jetTable));
		tableInfo.setSortInfos(getTableSortInfos(jetTable));
		Vector vecAll = jetTable.getChildren();

		// Children are handled in their order in the table, so header, footer and row infos keep
		// that order.
		for (int i = 0; i < vecAll.size(); i++) {
			JetRptObject obj = (JetRptObject)vecAll.elementAt(i);
			if (obj instanceof JetRptTableHeader) {
				tableInfo.addHeaderInfo(createHeaderInfo(trData,(JetRptTableRowObject)obj));
			}else if (obj instanceof JetRptTableFooter) {
				tableInfo.addFooterInfo(createFooterInfo(trData,(JetRptTableRowObject)obj));
			}else if (obj instanceof JetRptTableGroup) {
				tableInfo.addChild(createGroupInfo(trData,(JetRptTableGroup)obj,tableInfo));
			}else if(obj instanceof JetRptTableDetail){
				tableInfo.addChild(createDetailInfo(trData,(JetRptTableRowObject)obj));
			}
		}

		tableInfo.setStyle(jetTable.styleFile.get());
		tableInfo.setStyleInherit(jetTable.styleInherit.get());
		tableInfo.setColumnInfos(getColumnInfos(jetTable));
		this.applyDefaultStatusToGroupInfos(tableInfo,jetTable);
		return tableInfo;
	}
	
	private void applyDefaultStatusToGroupInfos(TableInfo tableInfo,JetRptNewTable jetTable){
		DefaultTableStatus status = null;
		Vector groupInfos = tableInfo.getGroupInfos();
		for(int i=0;i<groupInfos.size();i++){
			// The default status is read only once, and only when there are groups. Every group
			// gets the same two flags.
			if(status == null){
				status = readDefaultTableStatus(jetTable);
			}
			GroupInfo groupInfo = (GroupInfo)groupInfos.get(i);
			groupInfo.setCreateGroupColumn(status.createGroupColumn);
			groupInfo.setCombineGroupHeader(status.combineGroupHeader);
		}
	}
	
	private HeaderInfo createHeaderInfo(TableRelatedData trData,JetRptTableRowObject headerObj) {
		Vector vecChildren = new Vector();
		HeaderInfo headerInfo = new HeaderInfo(vecChildren,headerObj.width.getUnit(),
									headerObj.height.getUnit());
		collectRowDisplayInfos(vecChildren,headerObj,trData);
		headerInfo.setDisplayInfos(vecChildren);
		this.copyPropertiesToInfo(headerInfo,headerObj);
		headerInfo.setVerticalToDetail(headerObj.isInline());
		return headerInfo;
	}
	
	private FooterInfo createFooterInfo(TableRelatedData trData,JetRptTableRowObject footerObj) {
		Vector vecChildren = new Vector();
		FooterInfo footerInfo = new FooterInfo(vecChildren,footerObj.width.getUnit(),
									footerObj.height.getUnit());
		collectRowDisplayInfos(vecChildren,footerObj,trData);
		footerInfo.setDisplayInfos(vecChildren);
		this.copyPropertiesToInfo(footerInfo,footerObj);
		return footerInfo;
	}
	
	private DetailInfo createDetailInfo(TableRelatedData trData,JetRptTableRowObject detailObj) {
		Vector vecChildren = new Vector();
		DetailInfo detailInfo = new DetailInfo(vecChildren,detailObj.width.getUnit(),
									detailObj.height.getUnit(),false,false,false);
		collectRowDisplayInfos(vecChildren,detailObj,trData);
		detailInfo.setDisplayInfos(vecChildren);
		this.copyPropertiesToInfo(detailInfo,detailObj);
		return detailInfo;
	}
	
	private AdvanceOption getTableAdvanceOption(JetRptNewTable jetTable) {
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
	
	private Vector getTableSortInfos(JetRptNewTable jetTable) {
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
	
	private Vector getGroupSortInfos(JetRptTableGroup jetGroup) {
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
	
	private AdvanceOption getGroupAdvanceOption(JetRptTableGroup jetGroup) {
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
	
	private SpecifieldOption getGroupSpecifieldOption(JetRptTableGroup jetGroup,TableInfo tableInfo) {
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
	
	private void collectRowDisplayInfos(Vector vecChildren,JetRptTableRowObject rowObj,TableRelatedData trData) {
		getUsedDataSet(getBindDataContainer(rowObj));
		Vector vecCells = getCellChildren(rowObj);		
		for (int m = 0; m < vecCells.size(); m ++) {
			Vector vecElements = ((JetRptTableCell)vecCells.elementAt(m)).getChildren();			
			for (int n = 0; n < vecElements.size(); n ++) {
				Object obj = vecElements.get(n);								
				if (obj instanceof JetRptParagraph) { 
					Vector vecObjects = getParagraphTemplates((JetRptParagraph)obj);				
					for (int q = 0; q < vecObjects.size(); q ++){
						addFieldDisplayInfo(vecChildren,trData,(JetRptObject)vecObjects.get(q));
					}
				}else if (obj instanceof JetRptObject) {
					addFieldDisplayInfo(vecChildren,trData,(JetRptObject)obj);
				}
			}			
		}
	}
	
	private void addFieldDisplayInfo(Vector vecChildren,TableRelatedData trData,JetRptObject object) {
		if (object instanceof JetRptField) {
			// Fields of object type 4096 are left out of the display infos.
			if (((JetRptField)object).getObjectType() != 4096) {
				DisplayFieldInfo fieldInfo = createDisplayFieldInfo(trData,object);
				if (fieldInfo != null) {
					vecChildren.add(fieldInfo);
				}					
			}
		}
	}
	
	private DisplayFieldInfo createDisplayFieldInfo(TableRelatedData trData,JetRptObject object) {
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
            setSummaryAndFormulaInfo(fieldInfo,(JetRptDBField)object,trData);
			if (m_usedDataSet != null) {
            	fieldInfo.setSqlType(getFieldSqlType(trData,((JetRptDBField)textField)));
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
			copyPropertiesToFieldInfo(fieldInfo,object);			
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
		JetObject gridCell = getEnclosingCell(object); 
		if(fieldInfo != null && gridCell != null){
			fieldInfo.setRefClmIndex(((JetRptTableCell)gridCell).getXIndex());
		}
		return fieldInfo;
	}
	
	/**
	 * Walks up the parents to the nearest enclosing table cell. Returns null when the object is
	 * not inside a cell, and then no column index is set.
	 */
	private JetRptTableCell getEnclosingCell(JetObject obj){
		JetObject parent = (JetObject)obj.getParent();
		while(parent!=null){
			if(parent instanceof JetRptTableCell){
				return (JetRptTableCell)parent;
			}
			parent = (JetObject)parent.getParent();
		}
		return null;
	}
	
	private int getFieldSqlType(TableRelatedData trData,JetRptField columnObj) {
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
			sqlType = getDBFieldSqlType(trData,(JetRptDBField)columnObj);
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
	
	private int getDBFieldSqlType(TableRelatedData trData,JetRptDBField columnObj) {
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
	
	private void setSummaryAndFormulaInfo(DisplayFieldInfo fieldInfo,JetRptDBField textFieldObj,TableRelatedData trData) {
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
	
	private void copyPropertiesToFieldInfo(DisplayFieldInfo fieldInfo,JetRptObject obj){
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
	
	private FilterInfo createFilterInfo(JetRptGroupFilter filter) {
		FilterInfo filterInfo = new FilterInfo(filter.not.get(),filter.func.get(),
									filter.dbField.get(),filter.exp1.get(),
									filter.oper.get(),filter.exp2.get(),
									filter.more.get());
		return filterInfo;
	}
	
	private GroupInfo createGroupInfo(TableRelatedData trData,JetRptTableGroup groupObj, TableInfo tableInfo) {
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
		fillGroupInfo(trData,groupInfo,groupObj,tableInfo);
		// The group-name field takes the group's field name and BL name, overwriting the ones
		// built from its own object.
		DisplayFieldInfo  groupNameField = createDisplayFieldInfo(trData,getGroupName(groupObj));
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




	private void fillGroupInfo(TableRelatedData contents,
			GroupInfo Temp_groupInfo, JetRptTableGroup group,
			TableInfo tableInfo) {
		Vector v = group.getChildren();
		Vector temp_headerInfos = new Vector();
		Vector temp_footerInfos = new Vector();
		Vector temp_filterInfos = new Vector();
		for (int j = 0; j < v.size(); j++) {
			JetRptObject obj = (JetRptObject) v.elementAt(j);
			if (obj instanceof JetRptTableGroupHeader) {
				temp_headerInfos.add(createHeaderInfo(contents,
						(JetRptTableGroupHeader) obj));
			} else if (obj instanceof JetRptTableGroupFooter) {
				temp_footerInfos.add(createFooterInfo(contents,
						(JetRptTableGroupFooter) obj));
			} else if (obj instanceof JetRptTableGroup) {
				Temp_groupInfo.addChild(createGroupInfo(contents,
						(JetRptTableGroup) obj, tableInfo));
			} else if (obj instanceof JetRptTableDetail) {
				Temp_groupInfo.addChild(createDetailInfo(contents,
						(JetRptTableDetail) obj));
			} else if (obj instanceof JetRptGroupFilter) {
				temp_filterInfos.add(createFilterInfo((JetRptGroupFilter) obj));
			}
		}
		Temp_groupInfo.setHeaderInfos(temp_headerInfos);
		Temp_groupInfo.setFooterInfos(temp_footerInfos);

		// Exactly one option is kept: group type 2 stores the detail width, and any other type
		// stores the detail columns. The other option is always cleared to null.
		if (group.groupType.get() == 2) {
			Temp_groupInfo.setSpecOption(getGroupSpecifieldOption(group, tableInfo));
			Temp_groupInfo.setAdvOption(null);
		} else {
			Temp_groupInfo.setAdvOption(getGroupAdvanceOption(group));
			Temp_groupInfo.setSpecOption(null);
		}

		Temp_groupInfo.setGroupFilterInfos(temp_filterInfos);

		Temp_groupInfo.setSortInfos(getGroupSortInfos(group));
	}

	private Vector getColumnInfos(JetRptNewTable table) {
		DataSet ds = getUsedDataSet(table);
		Vector v_Temp = new Vector();
		Vector columns = table.getTableColumns();
		for (int i = 0; i < columns.size(); i++) {
			JetRptTableColumn column = (JetRptTableColumn) columns
					.elementAt(i);
			v_Temp.add(createColumnInfo(ds, column, i));
		}
		return v_Temp;
	}

	private ColumnInfo createColumnInfo(DataSet ds, JetRptTableColumn v_Temp, int i) {

		// column kind: 0 group, 1 detail, 2 summary, 3 other
		ColumnInfo cInfo = null;
		if (v_Temp instanceof JetRptTableGroupColumn) {
			cInfo = new ColumnInfo(0);
		} else if (v_Temp instanceof JetRptTableDetailColumn) {
			cInfo = new ColumnInfo(1);
		} else if (v_Temp instanceof JetRptTableSummaryColumn) {
			cInfo = new ColumnInfo(2);
		} else {
			cInfo = new ColumnInfo(3);
		}
		String name = v_Temp.getBindDataName();
		cInfo.setBindDataName(name);

		cInfo.setClmIndex(i);
		copyPropertiesToInfo(cInfo, v_Temp);

		return cInfo;
	}

	/**
	 * The property value comes first from the changing object's name, then from the business logic
	 * name, and only otherwise from the unit string. Null values are skipped.
	 */
	private void copyPropertiesToInfo(Object obj, JetRptObject temp) {

		Hashtable props = temp.getProperties();
		String key, value;
		JetProperty prop;
		Enumeration em = props.keys();

		while (em.hasMoreElements()) {
			key = (String) em.nextElement();
			prop = (JetProperty) props.get(key);
			value = prop.toUnitString();
			if (prop.isChangeByOther()) {
				value = prop.getChangeByObjectName();
			} else if (prop.isChangeByBL()) {
				value = prop.getChangeByBLName();
			}
			if (value != null) {
				if (obj instanceof ColumnInfo) {
					((ColumnInfo) obj).setProperty(key, value);
					// Column infos only get a mark and never a flag. Unchanged properties are set
					// without a mark.
					if (prop.isChangeByOther() || prop.isChangeByBL()) {
						((ColumnInfo) obj).setMark(key, true);
					} else {
						continue;
					}

				} else if (obj instanceof HeaderInfo) {
					((HeaderInfo) obj).setProperty(key, value);

					// flag 0: changed by another object, 2: changed by business logic
					if (prop.isChangeByOther()) {
						((HeaderInfo) obj).setMark(key, true);
						((HeaderInfo) obj).setFlag(key, 0);
					} else if (prop.isChangeByBL()) {
						((HeaderInfo) obj).setMark(key, true);
						((HeaderInfo) obj).setFlag(key, 2);
					}
				} else if (obj instanceof FooterInfo) {
					((FooterInfo) obj).setProperty(key, value);

					if (prop.isChangeByOther()) {
						((FooterInfo) obj).setMark(key, true);
						((FooterInfo) obj).setFlag(key, 0);
					} else if (prop.isChangeByBL()) {
						((FooterInfo) obj).setMark(key, true);
						((FooterInfo) obj).setFlag(key, 2);
					}
				} else if (obj instanceof DetailInfo) {
					((DetailInfo) obj).setProperty(key, value);

					if (prop.isChangeByOther()) {
						((DetailInfo) obj).setMark(key, true);
						((DetailInfo) obj).setFlag(key, 0);
					} else if (prop.isChangeByBL()) {
						((DetailInfo) obj).setMark(key, true);
						((DetailInfo) obj).setFlag(key, 2);
					}

				}
			}
		}
	}

	private void reconcileWithTableStatus(TableInfo info, JetRptNewTable table) {

		DefaultTableStatus oldF = readDefaultTableStatus(table);
		TableContents Tc = collectTableContents(info);
		boolean combineHeader = oldF.combineHeader;
		JetRptTableDetail detail = oldF.detail;
		Vector detailInfos = Tc.detailInfos;
		if (detailInfos.size() > 0) {
			DetailInfo dInfo = (DetailInfo) detailInfos.elementAt(0);
			boolean invisible = false;
			if (dInfo.getProperty("Invisible") != null) {
				if (dInfo.getProperty("Invisible")
						.equals("true")) {
					invisible = true;
				}
			}
			// Only the first detail row's Invisible setting is compared with the previous state.
			// When it differs, every detail row and detail column below is forced to match it.
			if (invisible != oldF.detailInvisible) {
				// Hiding the detail also allows the group headers to be combined, and clears the
				// detail row they would otherwise anchor to.
				combineHeader = invisible;
				if (invisible) {
					detail = null;
				} else {
					detail = getFirstDetailRow(table.getAllRows());
				}
				Vector detailColumns = oldF.detailColumns;
				for (int i = 0; i < detailColumns.size(); i++) {
					JetRptTableDetailColumn v_Temp = (JetRptTableDetailColumn) detailColumns
							.elementAt(i);
					if (invisible) {
						// only hide the column if no non-empty cell lies outside header, footer and detail rows
						Vector IExpre = getCellsInColumn(v_Temp);
						int temp;
						for (temp = 0; temp < IExpre.size(); temp++) {
							JetRptTableCell cell = (JetRptTableCell) IExpre
									.elementAt(temp);
							JetContainable con = cell.getParent();
							if (!((con instanceof JetRptTableHeader)
									|| (con instanceof JetRptTableFooter)
									|| (con instanceof JetRptTableDetail)) && cell
									.getChildren().size() != 0) {
								break;
							}
						}
						// The index equals the size only when the loop never broke. An empty
						// expression list therefore also lets the column be hidden.
						if (temp == IExpre.size()) {
							setPropertyUnitValue(v_Temp.getInvisible(),
									String.valueOf(invisible), true);
						}
					} else {
						if (v_Temp.isInvisible() != invisible) {
							setPropertyUnitValue(v_Temp.getInvisible(),
									String.valueOf(invisible), true);
						}
					}
				}
				for (int j = 0; j < detailInfos.size(); j++) {
					DetailInfo temp_detail = (DetailInfo) detailInfos
							.elementAt(j);
					boolean old_invisible = false;
					if (temp_detail.getProperty("Invisible") != null) {
						if (temp_detail.getProperty("Invisible")
								.equals("true")) {
							old_invisible = true;
						}
					}
					// Invisible and Suppressed are always written together, so a row hidden here
					// is also suppressed.
					if (old_invisible != invisible) {
						temp_detail.setProperty("Invisible", String
								.valueOf(invisible));
						temp_detail.setProperty("Suppressed", String
								.valueOf(invisible));
					}
				}
			} else {
				for (int j = 0; j < detailInfos.size(); j++) {
					DetailInfo temp_detail = (DetailInfo) detailInfos
							.elementAt(j);
					// Rows beyond the recorded old detail rows keep their current settings.
					if (j < oldF.detailRows.size()) {
						temp_detail
								.setProperty("Invisible", String
										.valueOf(((JetRptTableDetail) oldF.detailRows
												.get(j)).invisible.get()));
						temp_detail.setProperty("Suppressed", String
								.valueOf(((JetRptTableDetail) oldF.detailRows
										.get(j)).suppressed.get()));
					}
				}
			}
		}
		Vector groupInfos = Tc.groupInfos;
		if (groupInfos.size() > 0) {
			GroupInfo group = (GroupInfo) groupInfos.elementAt(0);
			if (group.isCreateGroupColumn() != oldF.groupColumnCreated) {
				Vector groupColumns = oldF.groupColumns;
				for (int i = 0; i < groupColumns.size(); i++) {
					JetRptTableGroupColumn v_Temp = (JetRptTableGroupColumn) groupColumns
							.elementAt(i);
					// A group column needs toggling when its invisibility equals the create flag,
					// meaning it is in the wrong state. It is set to the negation of that flag.
					if (v_Temp.isInvisible() == group.isCreateGroupColumn()) {
						setPropertyUnitValue(v_Temp.getInvisible(),
								String.valueOf(!group.isCreateGroupColumn()),
								true);
					}
				}
			}
			if (group.isCombineGroupHeader()) {
				// When the headers combine, or there is no detail row, group name rows anchor to
				// the first header of the last group. Otherwise they anchor to the detail row.
				if (combineHeader || detail == null) {
					GroupInfo v_Temp = (GroupInfo) groupInfos
							.elementAt(groupInfos.size() - 1);
					JetRptTableRowObject headerObject = null;
					// headerObject stays null when the last group has action status 1 or has no
					// headers, and setFirstVisibleRow below may then receive null.
					if (v_Temp.getActionStatus() != 1) {
						Vector headers = ((JetRptTableGroup) table
								.nameToObject(v_Temp.getInstName())).getHeaders();
						if (headers.size() > 0)
							headerObject = (JetRptTableRowObject) headers
									.elementAt(0);
					}
					for (int i = 0; i < groupInfos.size(); i++) {
						GroupInfo grp = (GroupInfo) groupInfos.elementAt(i);
						// The last group is the only one whose headers get false and whose footers
						// get true. Every other group gets the reverse.
						if (i == groupInfos.size() - 1) {
							setHeadersHidden(grp.getHeaderInfos(), false);
							setFootersHidden(grp.getFooterInfos(), true);
						} else {
							setHeadersHidden(grp.getHeaderInfos(), true);
							setFootersHidden(grp.getFooterInfos(), false);
						}
						if (grp.getActionStatus() == 1) {
							if (v_Temp.getActionStatus() == 1) {
								grp
										.setGroupNameRowLocation(1);
							} else {
								grp
										.setGroupNameRowLocation(2);
								grp.setFirstVisibleRow(headerObject);
							}
						}
					}
				} else {
					// Without combining, every group is treated like a non-last group and points
					// at the detail row.
					for (int i = 0; i < groupInfos.size(); i++) {
						GroupInfo grp = (GroupInfo) groupInfos.elementAt(i);
						setHeadersHidden(grp.getHeaderInfos(), true);
						setFootersHidden(grp.getFooterInfos(), false);
						if (grp.getActionStatus() == 1) {
							grp
									.setGroupNameRowLocation(2);
							grp.setFirstVisibleRow(detail);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void count(TableInfo table) {
		countTableContents(table);
	}

	private TableContents countTableContents(TableInfo tableInfo) {

		// The contents are computed once and cached on the TableInfo. Later calls return the
		// cached object even if the TableInfo has changed since.
		if (tableInfo.getCountedTableContents() != null) {
			return (TableContents) tableInfo.getCountedTableContents();
		}
		

		// The layout runs before moveGroupNameFields, and the result is stored only after both have
		// finished.
		TableContents result = layoutTableContents(tableInfo);
		
		moveGroupNameFields(result);
		
		tableInfo.setCountedTableContents(result);
		return result;
	}
	
	private TableContents layoutTableContents(TableInfo tableInfo) {
		TableContents Tc = prepareTableContents(tableInfo);

		Vector all = new Vector();
		all.addAll(Tc.detailInfos);
		all.addAll(Tc.footerInfos);
		all.addAll(Tc.summaryInfos);

		int size = Tc.groupInfos.size();
		int m = all.size();
		Vector detailPositions = new Vector();
		Vector filter = (Vector) Tc.filterInfos.clone();
		// Detail rows are handled in a first pass because headers and footers need the titles and
		// positions it collects. With several detail rows, detailPositions comes from the last
		// one.
		for (int i = 0; i < m; i++) {
			Object obj = all.get(i);

			if (obj instanceof DetailInfo) {
				Vector result = layoutDetailFields(tableInfo, (DetailInfo) obj, size);
				filter.addAll(result);
				detailPositions = getDetailFields((DetailInfo) obj);
			}

		}
		for (int i = 0; i < m; i++) {
			Object obj = all.get(i);

			if (!(obj instanceof DetailInfo)) {
				if (obj instanceof HeaderInfo) {
					// A header owned directly by the table is laid out twice. The first time is
					// for the header returned by moveSummariesToNewHeader, if any, and the second is for the header
					// itself.
					if (((HeaderInfo) obj).getParent().equals(tableInfo)) {
						HeaderInfo header = moveSummariesToNewHeader(tableInfo, (HeaderInfo) obj);
						if (header != null) {
							if (tableInfo.isAlignSummaryVertically()) {
								layoutHeaderSummaryPairs(tableInfo, header, Tc.groupInfos);
							} else {
								layoutHeaderFields(tableInfo, header, detailPositions,
										filter, Tc.groupInfos);
							}
						}
					}
					if (tableInfo.isAlignSummaryVertically()) {
						layoutHeaderSummaryPairs(tableInfo, (HeaderInfo) obj, Tc.groupInfos);
					} else {

						layoutHeaderFields(tableInfo, (HeaderInfo) obj,
								detailPositions, filter, Tc.groupInfos);
					}
				} else if (obj instanceof FooterInfo) {

					if (tableInfo.isAlignSummaryVertically()) {
						layoutFooterSummaryPairs(tableInfo, (FooterInfo) obj, Tc.groupInfos);
					} else {
						layoutFooterFields(tableInfo, (FooterInfo) obj, detailPositions,
								filter, Tc.groupInfos);
					}
				}
			}
		}

		// a detail width of 0 falls back to the default width
		int width = tableInfo.getTableDetailWidth();
		// For example, a detail width of 0 lays out the children with 6000, while 4500 is used as
		// is.
		placeGroupFields(tableInfo, tableInfo.getChildren(), width == 0 ? 6000 : width, 0, 0);
		return Tc;
	}

	private Vector layoutDetailFields(TableInfo tableInfo, DetailInfo detailInfo, int size) {
		Vector result = new Vector(0);
		Vector displayInfos = detailInfo.getDisplayInfos();

		moveTitlesBeforeFields(displayInfos);

		// Display field column indexes start after the group columns. With 2 groups, the third
		// field (ii = 2) gets index 4.
		int columnCount = size;
		if (displayInfos == null || displayInfos.size() == 0)
			return result;
		int x = 0;
		int y = 0;
		int o = 0;
		int p = 0;
		for (int ii = 0; ii < displayInfos.size(); ii++) {

			DisplayFieldInfo df = (DisplayFieldInfo) displayInfos.get(ii);

			df.setRefClmIndex(columnCount + ii);

			// Horizontal tables stack fields downward by height, and vertical tables place them
			// side by side by width. Heights 300 and 200 give Y positions of 0 and 300.
			if (tableInfo.isHorizontal()) {
				setFieldBounds(df, x, y, df.getWidth(), df.getHeight());
				df.setLocationY(o);
				o += df.getHeight();
			} else {
				setFieldBounds(df, x, y, df.getWidth(), df.getHeight());
				df.setLocationX(p);
				p += df.getWidth();
			}
			// A title is produced only when the field's title belongs to a header or footer other
			// than this detail row. An existing title is reused; otherwise a type 9 title is built
			// from the field.
			if (df.getTitleAttachingPlace() != detailInfo && df.getTitleAttachingPlace() != null) {
				DisplayFieldInfo title = null;
				if (df.getTitle() != null) {
					title = df.getTitle();
				} else {
					title = new DisplayFieldInfo(null, null, df.getDisplayName(), null,
							df.getWidth(), df.getHeight(), df.getX(), df.getY());
					title.setFieldType(9);
					title.setProperties(copyFontAndAlignment(df));
				}
				if (df.getTitleAttachingPlace() instanceof HeaderInfo) {
					((HeaderInfo) df.getTitleAttachingPlace()).addDisplayInfo(title);
				} else if (df.getTitleAttachingPlace() instanceof FooterInfo) {
					((FooterInfo) df.getTitleAttachingPlace()).addDisplayInfo(title);
				}
				// The title shares its field's column index so that both land in the same column.
				title.setRefClmIndex(columnCount + ii);
				result.add(title);
			}

		}
		return result;
	}

	private void layoutHeaderFields(TableInfo tableInfo, HeaderInfo obj,
			Vector detailPositions, Vector result, Vector group) {

		Vector displayInfos = obj.getDisplayInfos();

		if (displayInfos == null || displayInfos.size() == 0)
			return;
		addSummaryTitles(tableInfo, displayInfos);

		// moveTitlesBeforeFields runs on the full list, before summaries hidden by getShowSummaryColumn() ==
		// 0 are filtered out.
		moveTitlesBeforeFields(displayInfos);
		Vector displayInfos_Temp = ((HeaderInfo) obj).getDisplayInfos();
		displayInfos_Temp = filterHiddenSummaries(displayInfos_Temp);
		if (tableInfo.isHorizontal()) {
			layoutRowsByGroup(tableInfo, obj, displayInfos_Temp, result, group);
		} else {
			layoutRowsByGroupName(tableInfo, obj, displayInfos_Temp, detailPositions, result, group, tableInfo.getCreateTableWay() != 1);
			// In vertical layout, the fields filtered out above are appended again after the
			// laid-out ones, so the header keeps all its fields.
			appendMissingDisplayInfos(obj, displayInfos_Temp);
		}

		return;

	}

	/**
	 * The result lists displayInfos first, then any of the object's own fields not already
	 * present. Duplicates are judged by equals. Any object that is neither a header nor a footer
	 * is left untouched.
	 */
	private void appendMissingDisplayInfos(Object obj, Vector displayInfos) {
		Object obj_Temp = null;
		if (obj instanceof HeaderInfo) {
			obj_Temp = ((HeaderInfo) obj).getDisplayInfos();
		} else if (obj instanceof FooterInfo) {
			obj_Temp = ((FooterInfo) obj).getDisplayInfos();
		} else {
			return;
		}
		Vector obj_Vt = new Vector(0);
		obj_Vt.addAll(displayInfos);
		for (int i = 0; i < ((Vector) obj_Temp).size(); i++) {
			Object obj_displayInfo = ((Vector) obj_Temp).get(i);
			if (!(obj_Vt.contains(obj_displayInfo))) {
				obj_Vt.add(obj_displayInfo);
			}
		}
		if (obj instanceof HeaderInfo) {
			((HeaderInfo) obj).setDisplayInfos(obj_Vt);
		} else if (obj instanceof FooterInfo) {
			((FooterInfo) obj).setDisplayInfos(obj_Vt);
		}
	}

	/**
	 * Non-summary fields always pass. Summary fields pass unless getShowSummaryColumn() is 0. The
	 * input is not modified.
	 */
	private Vector filterHiddenSummaries(Vector obj_Temp) {
		Vector obj_Vt = new Vector();

		for (int i = 0; i < obj_Temp.size(); i++) {
			DisplayFieldInfo obj_Info = (DisplayFieldInfo) obj_Temp
					.elementAt(i);
			if (obj_Info.isSummary()) {
				if (obj_Info.getShowSummaryColumn() == 0)
					continue;
				else {
					obj_Vt.add(obj_Info);
				}
			} else {
				obj_Vt.add(obj_Info);
			}
		}
		return obj_Vt;
	}

	private void layoutHeaderSummaryPairs(TableInfo tableInfo, HeaderInfo obj_Info, Vector g) {
		layoutSummaryPairs(tableInfo, obj_Info, g);
	}

	private void layoutFooterSummaryPairs(TableInfo tableInfo, FooterInfo obj_Info, Vector g) {
		layoutSummaryPairs(tableInfo, obj_Info, g);
	}

	/**
	 * Lays out summary fields in label–value pairs: the title at x = 0 and the value right after
	 * it. With a width of 1000, the title is at 0, the value at 1000, and the pair spans 2000.
	 */
	private void layoutSummaryPairs(TableInfo tableInfo, Object info, Vector g) {
		HeaderInfo obj_Info = null;
		FooterInfo f_Info = null;
		boolean h_f = true;
		Vector displayInfos_Temp = new Vector(0);
		if (info instanceof HeaderInfo) {
			obj_Info = (HeaderInfo) info;
			displayInfos_Temp = obj_Info.getDisplayInfos();
			displayInfos_Temp = filterHiddenSummaries(displayInfos_Temp);
		} else if (info instanceof FooterInfo) {
			f_Info = (FooterInfo) info;
			displayInfos_Temp = f_Info.getDisplayInfos();
			displayInfos_Temp = filterHiddenSummaries(displayInfos_Temp);
			h_f = false;
		} else {
			return;
		}
		// collectSummaryFields also detaches each summary's previous title from its parent. Running this again
		// therefore replaces titles instead of duplicating them.
		Vector summaryInfos = collectSummaryFields(displayInfos_Temp);
		int df_x = 0;
		int df_y_Temp = 0;
		int df_X_Temp = 0;
		// Column indexes start after the group columns.
		int df_Clm = g.size();
		for (int j = 0; j < displayInfos_Temp.size(); j++) {
			DisplayFieldInfo obj_Displayfield = (DisplayFieldInfo) displayInfos_Temp
					.get(j);
			if (summaryInfos.contains(obj_Displayfield)) {
				// each summary field gets a title placed to its left
				DisplayFieldInfo obj_DisplayTitle = new DisplayFieldInfo(null,
						null, obj_Displayfield.getDisplayName(), null,
						obj_Displayfield.getWidth(),
						obj_Displayfield.getHeight(), df_x, df_y_Temp);
				obj_DisplayTitle.setFieldType(9);
				obj_DisplayTitle.setProperties(copyFontAndAlignment(obj_Displayfield));
				obj_DisplayTitle.setProperty("LogicColumn", "2");
				if (h_f) {
					obj_Info.addDisplayInfo(obj_DisplayTitle);
				} else {
					f_Info.addDisplayInfo(obj_DisplayTitle);
				}
				obj_Displayfield.setTitle(obj_DisplayTitle);

				obj_Displayfield.setX(df_x + obj_Displayfield.getWidth());
				obj_Displayfield.setY(df_y_Temp);
				df_y_Temp += obj_Displayfield.getHeight();
				// The span counts the field width twice because the title was created with the
				// same width. df_x is always 0, so only the last summary's span is kept.
				df_X_Temp = df_x + obj_Displayfield.getWidth()
						+ obj_Displayfield.getWidth();

				// Horizontal tables give each title and value a shared column that advances per
				// summary. Vertical tables put every title in df_Clm and every value in df_Clm +
				// 1.
				if (tableInfo.isHorizontal()) {
					obj_DisplayTitle.setRefClmIndex(df_Clm);
					obj_Displayfield.setRefClmIndex(df_Clm);
				} else {
					obj_DisplayTitle.setRefClmIndex(df_Clm);
					obj_Displayfield.setRefClmIndex(df_Clm + 1);
				}

				if (tableInfo.isHorizontal()) {
					df_Clm++;
				}

			}
		}

		if (tableInfo.isHorizontal()) {
			// A span or height of 0 means there were no summaries, and the existing height is
			// kept.
			if (df_X_Temp != 0) {
				if (h_f) {
					obj_Info.setHeight(df_X_Temp);
				} else {
					f_Info.setHeight(df_X_Temp);
				}
			}
		} else {
			if (df_y_Temp != 0) {
				if (h_f) {
					obj_Info.setHeight(df_y_Temp);
				} else {
					f_Info.setHeight(df_y_Temp);
				}
			}
		}
		if (h_f) {
			moveTitlesBeforeFields(obj_Info.getDisplayInfos());
		} else {
			moveTitlesBeforeFields(f_Info.getDisplayInfos());
		}
	}

	private Vector collectSummaryFields(Vector displayInfos) {
		Vector summaryInfos = new Vector(0);
		for (int i = 0; i < displayInfos.size(); i++) {
			DisplayFieldInfo displayField = (DisplayFieldInfo) displayInfos
					.get(i);
			if (displayField.isSummary()) {
				if (displayField.getTitle() != null) {
					Object obj = displayField.getParent();
					if (obj instanceof HeaderInfo)
						((HeaderInfo) obj).removeDisplayInfo(displayField
								.getTitle());
					else if (obj instanceof FooterInfo)
						((FooterInfo) obj).removeDisplayInfo(displayField
								.getTitle());
					else if (obj instanceof DetailInfo)
						((DetailInfo) obj).removeDisplayInfo(displayField
								.getTitle());

				}
				summaryInfos.add(displayField);
			}
		}
		return summaryInfos;
	}

	
	/**
	 * 根据给出的的行列关键字对显示项进行行列布局，行列安排以 DisplayFieldInfo 的 X 坐标和宽度为基准
	 * @param table 表格信息
	 * @param footer 进行布局的页脚
	 * @param groupFields 排序时参照的显示项
	 * @param excludeFields 需要排除的显示项
	 * @param summaryGroup 汇总分组列表
	 */
	private void layoutFooterFields(TableInfo table, FooterInfo footer, Vector groupFields, Vector excludeFields, Vector summaryGroup) {
		Vector displayFields = footer.getDisplayInfos();
		if(displayFields == null || displayFields.size() == 0)
			return;
		//为汇总项补充标题并调整标题位置
		addSummaryTitles(table, displayFields);
		moveTitlesBeforeFields(displayFields);
		Vector usedSets = filterHiddenSummaries(footer.getDisplayInfos());
		// Horizontal tables use the simpler row layout with no header matching.
		if(table.isHorizontal()){
			layoutRowsByGroup(table, footer, usedSets, excludeFields, summaryGroup);
		}else{
			layoutRowsByGroupName(table, footer, usedSets, groupFields, excludeFields, summaryGroup, table.getCreateTableWay() != 1);
			appendMissingDisplayInfos(footer, usedSets);
		}
	}

	/**
	 * 根据分组优先规定布局
	 * */
	
	private void layoutRowsByGroup(TableInfo table, Object parent, Vector columnFields, Vector excludeFields, Vector summaryGroup) {
		HeaderInfo header = null;
		FooterInfo footer = null;
		if (parent instanceof HeaderInfo) {
			header = (HeaderInfo) parent;
		} else if (parent instanceof FooterInfo) {
			footer = (FooterInfo) parent;
		} else {
			return;
		}
		//将列布局字段保存到新的列表
		Vector tempList = new Vector();
		for (int i = 0; i < columnFields.size(); i++) {
			DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) columnFields.elementAt(i);
			if (!excludeFields.contains(displayFieldInfo))
				tempList.add(displayFieldInfo);
		}
		int columnIndex = summaryGroup.size(); 
		int offsetY = 0;

		//将显示项按组保存到组列表
		Object[] result = groupSummaryFields(table, tempList);
		Hashtable groupList = (Hashtable) result[0];
		Hashtable titleList = (Hashtable) result[1];
		Vector fieldNoGroup = (Vector) result[2];
		Hashtable subTotal = (Hashtable) result[3];
		// putAll replaces a groupList entry with the subtotal vector wherever the same aggregate
		// function is a key in both.
		groupList.putAll(subTotal);
		Vector currentList = new Vector(0);
		Enumeration enumeration = groupList.keys();
		// Ungrouped fields each get a row first, then groups follow in Hashtable key order, which
		// is unspecified. Each row advances columnIndex by one.
		while (fieldNoGroup.size() > 0 || enumeration.hasMoreElements()) {
			currentList.clear();
			if (fieldNoGroup.size() > 0) {
				currentList.add((DisplayFieldInfo) fieldNoGroup.get(0));
				fieldNoGroup.remove(0);
			} else {
				String groupName = (String) enumeration.nextElement();
				Object title = titleList.get(groupName);//放入指标的标题
				if (title != null)
					currentList.add(title);
				currentList.addAll((Vector) groupList.get(groupName));
			}
			for (int i = 0; i < currentList.size(); i++) {
				DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) currentList.get(i);
				int y = displayFieldInfo.getY() + offsetY;
				displayFieldInfo.setY(y);
			}
			int[] lyInfo = null;
			if (footer != null) {
				lyInfo = measureLayout(footer, currentList, false);  //lyInfo : 集合的长与宽
			} else if (header != null) {
				lyInfo = measureLayout(header, currentList, false);
			}else{
				return;
			}
			int x = 0;
			int y = offsetY;
			for (int i = 0; i < currentList.size(); i++) {
				DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) currentList.get(i);
				int width = displayFieldInfo.getWidth();
				displayFieldInfo.setX(x);
				x += width;
				if (displayFieldInfo.getRefClmIndex() < 0) {
					displayFieldInfo.setRefClmIndex(columnIndex );
				}
			}
			offsetY = y + lyInfo[1];
			columnIndex++;
		}
	}
	
	/**
	 * 按组名逐行布局，并参照 groupFields 对汇总项排序
	 */
	private void layoutRowsByGroupName(TableInfo table, Object parent, Vector columnFields ,Vector groupFields, Vector excludeFields, Vector summaryGroup,boolean isGroupCombine) {
		HeaderInfo header = null;
		FooterInfo footer = null;
		// When rows are combined, columns start after all summary groups. Otherwise they start at
		// the parent group's position in summaryGroup, which is -1 if the group is not listed.
		int columnIndex = 0;
		if(isGroupCombine)
			columnIndex = summaryGroup.size();
		if (parent instanceof HeaderInfo) {
			header = (HeaderInfo) parent;
			Object obj = header.getParent();
			if(obj instanceof GroupInfo){
				((GroupInfo)obj).getGroupFieldInfo();
				if(!isGroupCombine)
					columnIndex = summaryGroup.indexOf(obj);
			}
		} else if (parent instanceof FooterInfo) {
			footer = (FooterInfo) parent;
			if(footer.getParent() instanceof GroupInfo){
				((GroupInfo)footer.getParent()).getGroupFieldInfo();
				if(!isGroupCombine)
					columnIndex = summaryGroup.indexOf(footer.getParent());
			}
		} else {
			return;
		}
		
		//将显示项按组保存到组列表
		Object[] result = groupSummaryFields(table, columnFields);
		Hashtable groupList = (Hashtable) result[0];  //拆分的成员
		Hashtable titleList = (Hashtable) result[1];  //标题
		Vector fieldNoGroup = (Vector) result[2];  //不需要控制的成员
		
		// With separate summary groups there is no leading header field to skip, so alignGroupsWithHeader scans
		// header fields from 0 rather than 1.
		int headerSize = 1;
		if(!isGroupCombine && summaryGroup.size()>0)
			headerSize = 0;
		Hashtable sortedGroupList = alignGroupsWithHeader(columnFields, groupList, groupFields, summaryGroup.size(),headerSize);//查找排序
		// alignGroupsWithHeader reorders columnFields, so the grouping is rebuilt to match the new order.
		// Otherwise the first result stands.
		if(sortedGroupList.size()>0)//设置排序后的参数
			result = groupSummaryFields(table, columnFields);
		groupList = (Hashtable) result[0];  //重新分配
		Hashtable subTotal = (Hashtable) result[3];  //小计
		Vector enumeration = (Vector) result[4];  //按组名
		
		int offsetY = 0;     //行步长
		Vector currentList = new Vector(0);
		Vector currentTitle = new Vector(0);
		Vector fixFieldList = new Vector(0);//固定成员列表，与行步长重设无关
		Vector firstFieldList = new Vector(0);//分组标题在前的成员列表，与行步长重设无关
		Vector resetList = new Vector(0);//与行步长重设相关的成员列表，在指标布局下与未排序成员分离
		
		// Walks backwards and prepends, so fixFieldList and resetList keep the original field
		// order while fieldNoGroup shrinks safely during the loop.
		for(int i = fieldNoGroup.size()-1;i>=0;i--){
			DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) fieldNoGroup.get(i);
			if(excludeFields.contains(displayFieldInfo)|| displayFieldInfo.isTitle()){
				fixFieldList.add(0,displayFieldInfo);
				fieldNoGroup.remove(displayFieldInfo);
			}else if(displayFieldInfo.isSpecialLayout()){
				resetList.add(0,displayFieldInfo);
				fieldNoGroup.remove(displayFieldInfo);
			}
		}
		
		// Row order is fixed: all fixed fields in one row, then each ungrouped field in its own
		// row, then all special-layout fields in one row, then one row per aggregate group in
		// first-seen order.
		while (resetList.size()>0 || fixFieldList.size() > 0 || fieldNoGroup.size() > 0 || enumeration.size()>0) {
			String groupName = null;
			DisplayFieldInfo group = null;
			currentList.clear();
			currentTitle.clear();
			int index = summaryGroup.size();//重排序时的参照
			boolean fixNextBlank = false; //对X座标的需要查
			if (fixFieldList.size() > 0) {
				currentList.addAll(fixFieldList);
				fixFieldList.clear();
				fixNextBlank = true;
			}else if (fieldNoGroup.size() > 0) {
				currentList.add((DisplayFieldInfo) fieldNoGroup.get(0));
				fieldNoGroup.remove(0);
				index = columnIndex ;
			}else if (resetList.size() > 0) {
				currentList.addAll(resetList);
				resetList.clear();
			}else{
				groupName = (String) enumeration.elementAt(0);
				if(groupList.containsKey(groupName)){
					Object title = titleList.get(groupName);
					if (title != null ) {
				         // A group's title is placed only once. When summary groups exist and rows
				         // are not combined, the title is held apart in group and drawn at the
				         // left of the row. A title that was already placed instead bumps index so
				         // the row's columns start one further along.
				         if(!firstFieldList.contains(title)){//放入指标的标题
				        	 if(summaryGroup.size()>0 && !isGroupCombine)
				        		 group = (DisplayFieldInfo) title;
				        	 else
				        		 currentList.add(title);
				        	 firstFieldList.add(title);//首次放入分组标题
				         }else if(summaryGroup.size()<=0 || isGroupCombine){
				        	index++;
				         }
					}
					currentList.addAll((Vector) groupList.get(groupName));
					Vector summaryList = (Vector) subTotal.get(groupName);//小计
					if(summaryList!=null)
					   currentTitle.addAll(summaryList);
				}else{
				    Object title = titleList.get(groupName);
					if (title != null ) {
					    if(!firstFieldList.contains(title)){//放入指标的标题
					        if(summaryGroup.size()>0 && !isGroupCombine)
					        	group = (DisplayFieldInfo) title;
				        	else
				        		currentList.add(title);
				        	firstFieldList.add(title);
					    }else if(summaryGroup.size()<=0 || isGroupCombine){
				        	index++;
				        }
					}
					currentTitle.addAll((Vector) subTotal.get(groupName));
				}
				enumeration.remove(0);
			}
			for (int i = 0; i < currentList.size(); i++) {//调整行位置
				DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) currentList.get(i);
				int y = displayFieldInfo.getY() + offsetY;
				displayFieldInfo.setY(y);
			}
			if(group!=null)//调整汇总标题
				group.setY(group.getY() + offsetY);
			for (int i = 0; currentTitle != null && i < currentTitle.size(); i++) {
				DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) currentTitle.get(i);
				int y = displayFieldInfo.getY() + offsetY;
				displayFieldInfo.setY(y);
			}
			Vector newCurrent = new Vector(currentList);
			newCurrent.addAll(currentTitle);
			int[] lyInfo = null;
			if (footer != null) {
				lyInfo = measureLayout(footer, newCurrent, false);
			} else if (header != null) {
				lyInfo = measureLayout(header, newCurrent, false);
			}else{
				return;
			}
			int x = 0;
			int y = offsetY;
			int width = 0;
			// The next row's Y is taken from the tallest field in this row, subtotals included,
			// before X positions are assigned.
			offsetY = y + lyInfo[1];//计算下一行的位置
			int groundWideth = index;//移动行的列引用 
			//指标的标题
			if(group!=null){
				group.setX(x);
				group.setRefClmIndex(columnIndex );//指标标题的参照
				x = group.getX() + group.getWidth();//对起始x座标进行调整
			}
			
			for (int i = 0; i < currentList.size(); i++) {
               //对列要差的字段的X座标进行调整  
				DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) currentList.get(i);
				if(sortedGroupList.containsKey(displayFieldInfo) && x < displayFieldInfo.getX()){
					x = displayFieldInfo.getX();
				}
				width = displayFieldInfo.getWidth();
	            // Fixed fields keep their own X, but x still advances past them.
	            if (!fixNextBlank)
					displayFieldInfo.setX(x);
			    x += width;
				// Both branches share one rule. A field with no column index takes the running
				// counter and advances it. A field that already has one resets the counter to
				// follow it. Example: starting at 2, indices -1, 5, -1 become 2, 5, 6.
				if(isGroupCombine){
				    if (displayFieldInfo.getRefClmIndex() < 0) {
					   displayFieldInfo.setRefClmIndex(groundWideth ++);
				    }else	
				       groundWideth = displayFieldInfo.getRefClmIndex() + 1;
				}else{
					if (displayFieldInfo.getRefClmIndex() < 0) {
						displayFieldInfo.setRefClmIndex(groundWideth++);
					}else	
					    groundWideth = displayFieldInfo.getRefClmIndex() + 1;
				}
			}  
			    		    
			for (int i = 0; currentTitle != null && i < currentTitle.size(); i++) {
				DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) currentTitle.get(i);
				// Subtotals are tied to their detail column, shifted past the summary-group
				// columns.
				displayFieldInfo.setRefClmIndex(summaryGroup.size() + displayFieldInfo.getDetailColumnIndex() );
			}
		}
	}

	/**
	 * Returns an empty vector for a null detail.
	 */
	private Vector getDetailFields(DetailInfo detailInfo){
		Vector detailFields = new Vector(0);
		if(detailInfo != null){
			Vector fields = detailInfo.getDisplayInfos();
			for (int i = 0; i < fields.size(); i++) {
				DisplayFieldInfo dfi = (DisplayFieldInfo) fields.elementAt(i);
				detailFields.add(dfi);
			}
		}
		return detailFields;
	}
	
	/**
	 * Only type-10 header fields match. With a blank field name the match is by BL name; otherwise
	 * it is by aggregate function plus summed-on field. Returns the first match or -1.
	 */
	private int indexOfMatchingSummary(Vector details, DisplayFieldInfo dfi, String func){
		int matchIndex = -1;
		if(dfi.getFieldType()!=10)
			return matchIndex;
		String c = dfi.getFieldName();
		if(c == null || c.trim().length()==0){
			for (int ii = 0; ii < details.size(); ii++) {
				DisplayFieldInfo detailField = (DisplayFieldInfo) details.get(ii);
				if(detailField.getBLName().equals(dfi.getBLName())){
					matchIndex = details.indexOf(detailField);
					break;
				}
			}
		}else{
			for (int ii = 0; ii < details.size(); ii++) {
				DisplayFieldInfo df = (DisplayFieldInfo) details.get(ii);
				if(df.getAggFunc().equals(func) && df.getSumOnFieldName().equals(c)){
					matchIndex = details.indexOf(df);
					break;
				}
			}
		}
		return matchIndex;
	}
	
	/**
	 * 	计算当前布局的长宽
	 * @param parent 目标布局
	 * @param displayFields 已进行布局的显示项
	 * @param threshold 下限约束：为 true 时，表示显示项将进行竖版布局，为 false 时，表示显示项将进行行版布局
	 * @return int[]，0-- 代表长，1-- 代表宽，国为元素均为水平布局或竖直布局，长/宽为所有显示项宽度/高度之和，另一个为显示项中最长/最高者
	 */
	private int[] measureLayout(Object parent,Vector displayFields,boolean threshold){
		int width = 0;int height = 0;
		for (int j = 0,length = displayFields.size(); j < length; j++) {
			DisplayFieldInfo eleInfo = (DisplayFieldInfo) displayFields.get(j);
			if(threshold){
				width = eleInfo.getWidth()>width?eleInfo.getWidth():width;
				height += eleInfo.getHeight();
				if(eleInfo.getTitleAttachingPlace() == parent)
					height += eleInfo.getHeight();//标题单独成行时的高
			}else{
				width += eleInfo.getWidth();
				height = eleInfo.getHeight()>height?eleInfo.getHeight():height;
				if(eleInfo.getTitleAttachingPlace() == parent)
					width += eleInfo.getWidth();//标题单独成列时的宽
			}
		}
		return new int[] {width,height};
	}
	
	private void addSummaryTitles(TableInfo table, Vector displayFields) {
		if(table.getDataSet().getDataResourceType() != 1)
			return;
		for (int i = 0; i < displayFields.size(); i++) {
			DisplayFieldInfo df = (DisplayFieldInfo) displayFields.get(i);
			// Titles created below are type 9, so skipping that type keeps titles from receiving
			// titles.
			if(df.getFieldType()==9 )
				continue;
			// Adds a title only to column-style summaries that have none, and only when separatesSummaryColumns
			// allows it.
			if(df.isSummary() && df.getShowSummaryColumn() == 1 && df.getTitle() == null){
				DisplayFieldInfo dfTitle = null;
				if(separatesSummaryColumns(table)){
					dfTitle = new DisplayFieldInfo(null, null,df.getDisplayName() ,null);
					dfTitle.setFieldType(9);
				}
				if(dfTitle !=null){
					Object pa = df.getParent();
					addToParentInfo(pa, dfTitle);
					dfTitle.setProperty("LogicColumn", "2");
					df.setTitle(dfTitle);
				}
			}
		}
	}
	
	/**
	 * Returns null for null input. Otherwise it returns: groups by aggregate function for
	 * column-style summaries, titles by function, remaining fields in original order, subtotals by
	 * function, and function names in first-seen order.
	 */
	private Object[] groupSummaryFields(TableInfo table, Vector columnFields){
		if(columnFields == null)
			return null;
		
		Object[] result = new Object[5];
		Hashtable groupList = new Hashtable(0);
		Hashtable titleList = new Hashtable(0);
		Vector fieldNoGroup = new Vector(0);
		Hashtable subTotal = new Hashtable(0);
        Vector groupFields = new Vector();
		
		for (int i = 0; i < columnFields.size(); i++) {
			DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) columnFields.elementAt(i);
			// Skips type-9 title fields so they are never grouped as summaries.
			if(displayFieldInfo.getFieldType()==9 )
				continue;
			if(!displayFieldInfo.isSummary())
				continue;
			String group = displayFieldInfo.getAggFunc();
			// A missing aggregate function is resolved from the data set before grouping.
			if(group == null){
				resolveSummaryInfo(table.getDataSet(), displayFieldInfo);
				group = displayFieldInfo.getAggFunc();
			}
			if(displayFieldInfo.getShowSummaryColumn() == 1){
				// These fields are left ungrouped and untitled here, and are laid out later as
				// their own special-layout row.
				if(separatesSummaryColumns(table)){
					displayFieldInfo.setSpecialLayout(true);//作独立成列处理
					if(displayFieldInfo.getTitle() != null){
						displayFieldInfo.getTitle().setSpecialLayout(true);
					}
					continue;
				}
				Vector tempList = (Vector) groupList.get(group);
				if (tempList == null) {
					tempList = new Vector(0);
					groupList.put(group, tempList);
				}
				tempList.add(displayFieldInfo);
			}else if(displayFieldInfo.getShowSummaryColumn() == 2){
				Vector tempList = (Vector) subTotal.get(group);
				if (tempList == null) {
					tempList = new Vector(0);
					subTotal.put(group, tempList);
				}
				tempList.add(displayFieldInfo);
			}
			DisplayFieldInfo field = displayFieldInfo.getTitle();
			if(field != null && columnFields.contains(field)){
				field.setProperty("LogicColumn", "2");
				titleList.put(group, field);			
			}
			if (!groupFields.contains(group))
				groupFields.add(group);
		}
		
		for (int i = 0; i < columnFields.size(); i++) {
			DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) columnFields.elementAt(i);
			if (!titleList.containsValue(displayFieldInfo)
					&& !isInAnyGroup(groupList, displayFieldInfo)
					&& !isInAnyGroup(subTotal, displayFieldInfo))
				fieldNoGroup.add(displayFieldInfo);
		}
		
		result[0] = groupList;
		result[1] = titleList;
		result[2] = fieldNoGroup;
		result[3] = subTotal;
		result[4] = groupFields;
		return result;
	}
	
	/**
	 * True only when the data resource type or table environment is 1 and the table was not
	 * created in way 1.
	 */
	private boolean separatesSummaryColumns(TableInfo table){
		boolean hasNext = false;
		if(( table.getDataSet().getDataResourceType() == 1 
			|| table.getTableEnv() == 1)
			&& table.getCreateTableWay() != 1){
			hasNext = true;
		}
		return hasNext;
	}

	private void resolveSummaryInfo(DataSet ds,DisplayFieldInfo displayFieldInfo){
		String c = displayFieldInfo.getFieldName();
		if(c!=null){
			JetUResourceEntity objUniverseObj = ds.getCurrentUniverse().getResourceByName(c);
			if(objUniverseObj instanceof JetUSummary){//从字段名获得计算信息
				c=((JetUSummary)objUniverseObj).getFieldName();
				displayFieldInfo.setSummaryInfo(true, ((JetUSummary)objUniverseObj).getFunction(), "");
				Object refObj=ds.getResourceByName(c);
				// Follows summaries defined on other summaries until a non-summary field name is
				// reached, which becomes the summed-on field.
				while(refObj instanceof JetUSummary){
					c=((JetUSummary)refObj).getFieldName();
					refObj=ds.getResourceByName(c);
				}
				displayFieldInfo.setSumOnFieldName(c);
			}else{
			   displayFieldInfo.setSummaryInfo(displayFieldInfo.isSummary(),"", displayFieldInfo.getBreakFieldName());
			}
		}else{
			String tableEnvBLName = displayFieldInfo.getBLName();
			if(tableEnvBLName != null){
				BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(ds, tableEnvBLName);
				if(node == null)
					{displayFieldInfo.setSummaryInfo(displayFieldInfo.isSummary(),"", displayFieldInfo.getBreakFieldName());} 
				else if(node.getElementType()==5){
					displayFieldInfo.setSummaryInfo(true,((MeasureInfo)node).getAggFunction(), null);
					displayFieldInfo.setSumOnFieldName(((MeasureInfo)node).getRefMappingName());
				}
			}
		}
	}
	
	/**
	 * Adds field to a header, footer or detail container; null or any other parent is ignored.
	 */
	private void addToParentInfo(Object pa, DisplayFieldInfo field){
		if(pa == null)
			return;
		if(pa instanceof HeaderInfo){
			((HeaderInfo)pa).addDisplayInfo(field);
		}else if(pa instanceof FooterInfo){
			((FooterInfo)pa).addDisplayInfo(field);
		}else if(pa instanceof DetailInfo){
			((DetailInfo)pa).addDisplayInfo(field);
		}
	}
        
	/**
	 * Removes field from a header, footer or detail container; null or any other parent is
	 * ignored.
	 */
	private void removeFromParentInfo(Object pa, DisplayFieldInfo field){
	    if(pa == null)
			return;
		if(pa instanceof HeaderInfo){
			((HeaderInfo)pa).removeDisplayInfo(field);
		}else if(pa instanceof FooterInfo){
			((FooterInfo)pa).removeDisplayInfo(field);
		}else if(pa instanceof DetailInfo){
			((DetailInfo)pa).removeDisplayInfo(field);
		}
	}
	
	/**
	 * Aligns each aggregate group's members with the matching header fields, reordering
	 * columnFields in place. Returns a map from each moved member to the header field it matched;
	 * an empty map means columnFields was left alone.
	 */
	private Hashtable alignGroupsWithHeader(Vector columnFields,Hashtable groupList, Vector headerFields, int columnIndex, int headerSize){
	    Hashtable resultList = new Hashtable();
	    Enumeration enumeration = groupList.keys();
		while(enumeration.hasMoreElements()){
			String key = (String) enumeration.nextElement();
			Vector currentList = (Vector) groupList.get(key);
				
			if(currentList.size() <= 0) 
				continue;
			// Here lastMatch, an offset built from a column count plus headerSize, is used as a
			// position in columnFields. The three branches below move df relative to that position
			// according to how matchCount compares with df's place inside its group.
			int lastMatch = columnIndex + headerSize;
			int matchCount = 0;
			for (int j = headerSize; j < headerFields.size(); j++) {
				DisplayFieldInfo dfi = (DisplayFieldInfo) headerFields.get(j);
                int matchIndex = indexOfMatchingSummary(currentList ,dfi,key);
		             if(matchIndex<0)
			             continue;
		             DisplayFieldInfo df = (DisplayFieldInfo) currentList.get(matchIndex);
		             // A member copies the header field's location and gets refClmIndex
		             // columnIndex + j only when its group has no more members than the header
		             // fields scanned from headerSize.
		             if(currentList.size() <= headerFields.size() - headerSize){//成员个数与散列中的成员个数相等时
		            	 df.setX(dfi.getLocationX());
		            	 df.setY(dfi.getLocationY());
		            	 df.setRefClmIndex(columnIndex + j);
					}
		             int currentIndex = lastMatch + matchCount ;
		             int lci = columnFields.indexOf(df);
		             if(matchCount > currentList.size()-1){
		            	 columnFields.add(lastMatch + currentList.size(),df);
		            	 columnFields.remove(lci);
		             }else if(matchCount>currentList.indexOf(df)){
		            	 columnFields.add(lastMatch + matchCount +1, df);
		            	 columnFields.remove(lci);
		             }else if(matchCount < currentList.indexOf(df)){
		            	 columnFields.add(currentIndex, df);
		            	 // Removes lci + 1 rather than lci, on the basis that the insert at
		            	 // currentIndex lands ahead of df's old slot and pushes it one place up.
		            	 columnFields.remove(lci + 1);
		             }
		             resultList.put(df,dfi);
		             matchCount ++ ;
				}
			}
	    return resultList;
	}
	
	private void moveTitlesBeforeFields(Vector displayFields) {
		Vector tempList = new Vector(0);
		for (int i = 0; i < displayFields.size(); i++) {
			DisplayFieldInfo df = (DisplayFieldInfo) displayFields.get(i);
			if(df.isSummary() && df.getShowSummaryColumn() == 0)
				continue;
			Object field = df.getTitle();
			if(field !=null && !tempList.contains(field)){
				if( (displayFields.contains(field)) 
					|| (df.getTitleAttachingPlace() == null || df.getTitleAttachingPlace() == df.getParent()) ){
				displayFields.remove(field);
				// The title is removed first, then reinserted just before df. If df shifts right
				// it is visited again, and tempList stops its title from being processed twice.
				displayFields.add(displayFields.indexOf(df), field);
				if (((DisplayFieldInfo)field).getParent() == null)
					((DisplayFieldInfo)field).setParent(df.getParent());
				}
				tempList.add(field);
			}
		}
	}
	
	/**
	 * True if que is in any of the table's vectors.
	 */
	private boolean isInAnyGroup(Hashtable table, Object que) {
		boolean rtn = false;
		for (Enumeration en = table.keys(); en.hasMoreElements();) {
			Vector st = (Vector) table.get(en.nextElement());
			if (st.contains(que)) {
				rtn = true;
				break;
			}
		}
		return rtn;
	}
	
	private Hashtable copyFontAndAlignment(DisplayFieldInfo field) {
		Hashtable properties = new Hashtable();
		if (field.getProperty("FontFace") != null)
			properties.put("FontFace", field.getProperty("FontFace"));
		if (field.getProperty("FontSize") != null)
			properties.put("FontSize", field.getProperty("FontSize"));
		if (field.getProperty("HorizontalAlignment") != null) {
			properties.put("HorizontalAlignment", field
					.getProperty("HorizontalAlignment"));
		}
		if (field.getProperty("VerticalAlignment") != null) {
			properties.put("VerticalAlignment", field
					.getProperty("VerticalAlignment"));
		}
		return properties;
	}

	/**
	 * Same four properties as copyFontAndAlignment, each converted with toUnitString.
	 */
	private Hashtable copyFontAndAlignmentUnits(JetRptField field) {
		Hashtable properties = new Hashtable();
		if (field.getProperty("FontFace").toUnitString() != null)
			properties
					.put("FontFace", field.getProperty("FontFace")
							.toUnitString());
		if (field.getProperty("FontSize") != null)
			properties
					.put("FontSize", field.getProperty("FontSize")
							.toUnitString());
		if (field.getProperty("HorizontalAlignment") != null) {
			properties.put("HorizontalAlignment", field.getProperty(
					"HorizontalAlignment").toUnitString());
		}
		if (field.getProperty("VerticalAlignment") != null) {
			properties.put("VerticalAlignment", field.getProperty(
					"VerticalAlignment").toUnitString());
		}
		return properties;
	}
	
	/**
	 * A null or empty groups leaves vec unchanged.
	 */
	private void appendAll(Vector vec, Vector groups) {
		if(groups == null || groups.size() == 0)
			return;
		for (int i = 0; i < groups.size(); i++) {
			vec.add(groups.get(i));
		}
	}


	private void placeGroupFields(TableInfo tableInfo, Vector placeGroups,int pageWidth,int contentAreaPositionX,int contentAreaPositionY){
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
				setFieldBounds(groupField,contentAreaPositionX,contentAreaPositionY,groupWidth,groupHeight);
				// IndentX stores the position along the layout axis: Y for horizontal tables, X
				// otherwise.
				if (tableInfo.isHorizontal())
					groupInfo.setProperty("IndentX",String.valueOf(contentAreaPositionY));
				else
					groupInfo.setProperty("IndentX",String.valueOf(contentAreaPositionX));
				groupField.setProperty("Bold", "true");
				groupField.setProperty("HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);
				if (tableInfo.isHorizontal())
					placeGroupSummaries(tableInfo,groupInfo,contentAreaPositionX,contentAreaPositionY+groupHeight);
				else
					placeGroupSummaries(tableInfo,groupInfo,contentAreaPositionX+groupWidth,contentAreaPositionY);
				// Child groups start after the group field, or after the indent size when the
				// group name is indented, one step further along the axis for each nesting level.
				if (tableInfo.isHorizontal()){
					if (groupInfo.isIndentGroupName())
						groupHeight = groupInfo.getIndentSize();
					placeGroupFields(tableInfo,groupInfo.getChildren(),pageWidth,contentAreaPositionX,contentAreaPositionY+groupHeight);
				}else{
					if (groupInfo.isIndentGroupName())
						groupWidth = groupInfo.getIndentSize();
					placeGroupFields(tableInfo,groupInfo.getChildren(),pageWidth,contentAreaPositionX+groupWidth,contentAreaPositionY);
				}
			}
		}
	}

	/**
	 * Places the summaries of the header that holds the group name next to the group field.
	 */
	private void placeGroupSummaries(TableInfo tableInfo,GroupInfo placeGroup,int contentAreaPositionX,int contentAreaPositionY){
		Vector allHeader = new Vector();
		appendAll(allHeader,placeGroup.getHeaderInfos());
		appendAll(allHeader,placeGroup.getFooterInfos());
		for (int i=0;i<allHeader.size();i++){
			Object obj = allHeader.get(i);
			if (obj instanceof HeaderInfo ) {
				// Only the header that holds the group name is placed; footers and other headers
				// are left as they are.
				if (placeGroup.getGroupNameContainer()!=null&&placeGroup.getGroupNameContainer() == obj ){
					if (tableInfo.isHorizontal())
						placeGroupNameSummaries(tableInfo,placeGroup,contentAreaPositionX,contentAreaPositionY,filterHiddenSummaries(((HeaderInfo)obj).getDisplayInfos()));
					else
						placeGroupNameSummaries(tableInfo,placeGroup,contentAreaPositionX,contentAreaPositionY,filterHiddenSummaries(((HeaderInfo)obj).getDisplayInfos()));
				}
			}
			else if (obj instanceof FooterInfo){
			}
		}
	}

	private void placeGroupNameSummaries(TableInfo tableInfo,GroupInfo groupInfo,int contentAreaPositionX,int contentAreaPositionY,Vector sums){
		float scale = 1;
		if (sums==null||sums.size()==0)
			return;
		if (tableInfo.isHorizontal()){
			int sumWidth = sumHeightsExcept(sums,groupInfo.getGroupFieldInfo());
			// When the summaries would run past a table height above 0, they are scaled to the
			// space left. Height 1000, Y 600 and summaries totalling 800 give scale 0.5.
			if (tableInfo.getHeight()>0&&contentAreaPositionY+sumWidth>tableInfo.getHeight()){
				scale = (float)(tableInfo.getHeight()-contentAreaPositionY)/(float)sumWidth;
			}
		}else{
			int sumWidth = sumWidthsExcept(sums,groupInfo.getGroupFieldInfo());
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
				setFieldBounds(sum,sumPlaceX,sumPlaceY,sumPlaceWidth,sumPlaceHeight);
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
	private int sumWidthsExcept(Vector vec,DisplayFieldInfo except){
		int sum = 0;
		for (int i=0;i<vec.size();i++){
			DisplayFieldInfo obj = (DisplayFieldInfo )vec.get(i);
			if (except!=null&&obj!=except)
				sum += obj.getWidth()>0?obj.getWidth():6000;
		}
		return sum;
	}

	/**
	 * Same as sumWidthsExcept but over heights, with 1037 for heights of 0 or less.
	 */
	private int sumHeightsExcept(Vector vec,DisplayFieldInfo except){
		int sum = 0;
		for (int i=0;i<vec.size();i++){
			DisplayFieldInfo obj = (DisplayFieldInfo )vec.get(i);
			if (except!=null&&obj!=except)
				sum += obj.getHeight()>0?obj.getHeight():1037;
		}
		return sum;
	}

	private void setFieldBounds(DisplayFieldInfo fieldInfo,int x,int y,int width,int height){
		fieldInfo.setX(x);
		fieldInfo.setY(y);
		fieldInfo.setWidth(width);
		fieldInfo.setHeight(height);
	}

	@Override
	public IntVector getBlankClmIndex(JetRptNewTable table) {
		IntVector blankClmIndex = new IntVector();
		for (int i = 0; i < table.getColumNum(); i++) {
			Vector cells = getCellsStartingInColumn(table.getTableColumn(i));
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
			Vector cells = getCellChildren(getTableRow(table, i));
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
		JetRptTableRowObject rowObj = getParentRow(obj);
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
				if (isAvailableForCondition(refDataSet, field, rowObj, groupField)) {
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
					if (!isAvailableForCondition(refDataSet, field, rowObj, groupField)) {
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
				if (!isAvailableForCondition(refDataSet,ObjectLogicFactory.getDataSetLogic().getResourceEntity(refDataSet.getCurrentUniverse(), report, refDataSet.getDataSourceName(), refDataSet.getQueryName(),refDataSet.getBlName(), refDataSet.getDataResourceType(), formlua),rowObj, groupField)) {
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

	private boolean isAvailableForCondition(DataSet refDataSet,JetUResourceEntity field, JetRptTableRowObject rowObj, String groupField) {
		// Types that cannot be compared are rejected before the kind of resource is checked.
		if (!DataTypeUtils.isCompareAble(field.getColDesc().getSqlType()))
			return false;
		if (field instanceof JetUDBField)
			return true;
		else if (field instanceof JetUParameter)
			return false;
		else if (field instanceof JetUSummary) {
			if (isSummaryAvailable((JetUSummary) field, rowObj, groupField))
				return true;
		} else if (field instanceof JetUFormula) {
			if (isFormulaAvailable(refDataSet,(JetUFormula) field, rowObj,groupField))
				return true;
		}
		return false;
	}

	private boolean isSummaryAvailable(JetUSummary field, JetRptTableRowObject rowObj,String groupField) {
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

	private boolean isFormulaAvailable(DataSet refDataSet,JetUFormula field, JetRptTableRowObject rowObj,String groupField) {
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
					if (!isSummaryAvailable((JetUSummary) formlua, rowObj,groupField))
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
	private JetRptTableRowObject getParentRow(JetRptObject obj) {
		if (obj == null)
			return null;
		JetRptObject parent = (JetRptObject) obj.getParent();
		if (parent instanceof JetRptTableRowObject)
			return (JetRptTableRowObject) parent;
		return getParentRow(parent);
	}

	@Override
	public JetRptTableGroup getGroupPanelBelongsto(JetRptObject obj) {
		if (obj instanceof JetRptSystemField) {
			return getSystemFieldGroup((JetRptSystemField) obj);
		} else
			return getParentGroup(obj);
	}

	/**
	 * Returns the nearest ancestor group, or null when there is none.
	 */
	private JetRptTableGroup getParentGroup(JetRptObject obj) {
		if (obj == null)
			return null;
		JetRptObject parent = (JetRptObject) obj.getParent();
		if (parent instanceof JetRptTableGroup)
			return (JetRptTableGroup) parent;
		return getParentGroup(parent);
	}

	private JetRptTableGroup getSystemFieldGroup(JetRptSystemField field) {
		// Only system fields of type 9 with DataEvaluationSetting 0 take their group from the
		// column they sit in. A non-group column there yields null.
		if (((Integer) field.fieldType.get()).intValue() != 9)
			return getParentGroup(field);
		JetRptNewTable table = getTable(field);
		if (table == null)
			return null;
		JetRptTableCell tableCell = getEnclosingCell(field);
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
			return getParentGroup(field);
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
			offset += processGroupPanel(table, div, offset);
		}
	}

	private int processGroupPanel(JetRptNewTable table, JetRptTableGroup div,
			int offset) {
		Vector headers = div.getInLineHeaders();
		// A group with no in-line headers gets a new group column, and the returned 1 moves every
		// later column index by one.
		if (headers.size() == 0) {
			appendGroupColumn(table, div);
			return 1;
		}
		Vector columns = table.getTableColumns();
		for (int i = 0; i < headers.size(); i++) {
			JetRptTableGroupHeader header = (JetRptTableGroupHeader) headers
					.elementAt(i);
			JetRptTableColumn column = table.getTableColumn(header.getRefXIndex() + offset);
			JetRptTableGroup div1 = (JetRptTableGroup) header.getParent();
			replaceWithGroupColumn(table, column, div1, header, columns);
		}
		return 0;
	}

	private void appendGroupColumn(JetRptNewTable table, JetRptTableGroup div) {
		JetRptTableColGroup group = table.getTableGrid().getTableColGroup();
		JetRptTableGroupColumn column = new JetRptTableGroupColumn(div);
		setHiddenAndSuppressed(column, "true", false);
		column.colWidth.setUnitValue(table.getDefaultColumnWidth());

		// The new column goes right after the existing group columns, and the grid column is
		// inserted at the same index so cells stay aligned with the column group.
		int index = table.getTableGroupColumns().size();
		// the new group column goes to the column group, then the grid gets a matching column
		ObjectLogicFactory.getBasicComponentLogic().add(group, column, index);
		table.getTabular().insertGridColumn(index, true);
		syncTableCells(table, null);

		Vector colCells = table.getTableCells(column);
		JetRptTableHeader header = table.getTableHeader();
		// A column added to a table without a header gets no label field.
		if (header != null) {
			JetRptTableCell cell = getTableCell(table, table.getRowIndex(header),
					index);
			SimpleComponentLogic logic = this.simpleComponentLogic;
			JetRptField field = logic.createSimpleField("", "" ,9, 0);
			String str = getBoundFieldName(getUsedDataSet(table), ((JetColumnName)div.groupBy).getDispName(), div.blColumnName.get());
			((JetRptTextField)field).text.set(str);
			addField(cell, field);
			// The label field joins the column's cells so applyTableStyle also handles it.
			colCells.add(field);
		}
		applyTableStyle(table, colCells);
		updateTableWidth(table, true);
	}


	// 用分组列替换原来的列，并在分组头所在行插入一行放置分组单元格。
	private JetRptTableColumn replaceWithGroupColumn(JetRptNewTable table, JetRptTableColumn column, JetRptTableGroup group,
			JetRptTableGroupHeader header, Vector columns) {
		JetRptTableGroupColumn groupColumn = new JetRptTableGroupColumn(group);
		JetContainable parent = column.getParent();
		copyColumnProperties(groupColumn, column);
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
		setPropertyUnitValue(header.nameToProperty("inline"), "false", true);
		setHiddenAndSuppressed(header, "true", true);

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
		syncTableCells(table, null);
		JetRptTableCell groupCell = table.getTableCell(mergeGroupColumnCells(table, group, rowIndex, groupColumn));
		Vector rowCells = getTableCells(header);
		// The group cell is taken out, so only the other cells of the header row are passed to
		// applyTableStyle.
		rowCells.remove(groupCell);
		applyTableStyle(table, rowCells);
		if (firstCell != null) {
			Hashtable properties = getLayoutProperties(firstCell);
			// JoiningMerge is dropped from the copied first-cell properties, so the copy cannot
			// override the true value set below.
			properties.remove("JoiningMerge");
			applyCellProperties(groupCell, properties);
		}
		setPropertyUnitValue(groupCell.nameToProperty("JoiningMerge"), "true", false);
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
				// Rows for which isHiddenOrSuppressed returns true add no height.
				if (isHiddenOrSuppressed(row)) {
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
	

	private TableContents prepareTableContents(TableInfo tableInfo) {
		TableContents parent = collectTableContents(tableInfo);
		// 加入表头的所有字段。
		parent.mergeables.addAll(getHeaderFields(tableInfo.getHeaderInfos()));
		// 加入表尾的所有字段。
		parent.mergeables.addAll(getFooterFields(tableInfo.getFooterInfos(), false));
		// 取出布局方式
		parent.layoutType = getLayoutType(tableInfo, parent);
		// 确定分组名字所在的容器。
		chooseGroupNameContainers(parent);
		// 将分组字段放入表头
		parent.inherited = createGroupTitleFields(tableInfo, parent.groups);
		return parent;
	}

	private TableContents collectTableContents(TableInfo tableInfo) {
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
				collectGroupContents((GroupInfo) obj, parent);
			}
		}
		
		parent.headers.addAll(tableInfo.getHeaderInfos());
		parent.footers.addAll(tableInfo.getFooterInfos());
		return parent;
	}
 
	private Vector createGroupTitleFields(TableInfo doc, Vector groups) {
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
				copyInfo.setProperties(copyFontAndAlignment(groupNameField));
				// Title j uses column index j, the same index getLayoutType gives group j, so
				// group columns take indices 0 to groups-1.
				copyInfo.setRefClmIndex(j);
				copyInfo.setTitle(true);
				topHeader.addDisplayInfo(copyInfo);
				inheritedField.add(copyInfo);
			}
		}
		return inheritedField;
	}

	private void chooseGroupNameContainers(TableContents parent) {
		Vector groups = parent.groups;
		HeaderInfo nameField = null;
		// 从最里层的分组开始处理。
		for (int i = groups.size() - 1; i >= 0; i--) {
			
			// The loop runs innermost first because nameField is set only by the last group and
			// the outer groups reuse it. If the last group skips that branch, nameField stays
			// null, and moveGroupNameField ignores a null container.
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
						setFootersHidden(group.getFooterInfos(), true);
					} else { // 其余层分组隐藏表头
						setHeadersHidden(group.getHeaderInfos(), true);
					}
					if (group.doseCreateWithGroupName()) {
						group.setGroupNameContainer(nameField);
					}
				} else {
					setHeadersHidden(group.getHeaderInfos(), true);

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

	private void moveGroupNameFields(TableContents parent) {
		Vector groups = parent.groups;
		Object groupContainer = null;

		// 将分组字段移到分组名字所在的容器中。
		for (int i = groups.size() - 1; i >= 0; i--) {
			// Groups are handled innermost first and each name field is inserted at position 0, so
			// in a shared container the outermost group's field ends up first.
			GroupInfo group = (GroupInfo) groups.elementAt(i);
			if (group.doseCreateWithGroupName()) {
				group.getGroupFieldInfo().setFieldType(37);
				moveGroupNameField(group, group.getGroupNameContainer());
			}
		}
	}

	private void moveGroupNameField(GroupInfo group, Object contianer) {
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
	private Vector getHeaderFields(Vector headers) {
		Vector mergables = new Vector();
		for (int i = 0; i < headers.size(); i++) {
			HeaderInfo header = (HeaderInfo) headers.elementAt(i);
			mergables.addAll(header.getDisplayInfos());
		}
		return mergables;
	}

	// 获取所有footer的字段。
	private Vector getFooterFields(Vector footers, boolean greatSummaryJustUse) {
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
	private int getLayoutType(TableInfo document, TableContents parent) {
		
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
				Vector groupFields = getHeaderFields(info.getHeaderInfos());
				groupFields.addAll(getFooterFields(info.getFooterInfos(), true));
					
				Vector sumamrys = getSummaryFields(groupFields);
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
							removeFromParentInfo(containerTitle.getParent(), containerTitle);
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
							removeFromParentInfo(title.getParent(), title);
							info.setTitle(null);
						}
						// 在表头创建该汇总列的标题字段
						DisplayFieldInfo copyInfo = new DisplayFieldInfo(null, null, info.getDisplayName(), null,
								info.getWidth(), info.getHeight(), info.getX(), info.getY());
						copyInfo.setFieldType(9);
						copyInfo.setProperties(copyFontAndAlignment(info));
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
			setFootersHidden(latest.getFooterInfos(), true);
		}
		return result;
	}

	// 返回其中的汇总字段。
	private Vector getSummaryFields(Vector fields) {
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
	private void setHeadersHidden(Vector headers, boolean simpleOK) {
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
	private void setFootersHidden(Vector footers, boolean simpleOK) {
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
	private void collectGroupContents(GroupInfo group, TableContents parents) {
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
		parents.mergeables.addAll(getHeaderFields(group.getHeaderInfos()));
		parents.mergeables.addAll(getFooterFields(group.getFooterInfos(), true));

		Vector childs = group.getChildren();
		for (int i = 0; i < childs.size(); i++) {
			Object obj = childs.elementAt(i);
			if (obj instanceof DetailInfo) {
				parents.details.add(obj);
				if (((DetailInfo) obj).getDisplayInfos().size() > parents.maxDetailFields) {
					parents.maxDetailFields = ((DetailInfo) obj).getDisplayInfos().size();
				}
			} else if (obj instanceof GroupInfo) {
				collectGroupContents((GroupInfo) obj, parents);
			}
		}
	}
	
	// 将表头中的汇总字段及其标题移到新建的表头中
	private HeaderInfo moveSummariesToNewHeader(TableInfo tableInfo, HeaderInfo header){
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
					removeFromParentInfo(title.getParent(), title);
					h.addDisplayInfo(title);
				}
			}
		}
		return h;
	}

    /**
     * Templates held by the paragraph's replace elements, in order.
     */
    private Vector getParagraphTemplates(JetRptParagraph paragraph) {
        return getReplaceTemplates(paragraph);
    }

    /**
     * Sets the header cell scope to the table's current orientation.
     */
    private void updateHeaderCellScope(JetRptNewTable table) {
        setHeaderCellScope(table);
    }

    /**
     * Makes the table hold a column for every non-summary field's column index, and records those
     * columns in the contents, so that an index below the recorded count addresses a row cell.
     */
    private void ensureColumnsForFields(JetRptNewTable table, Vector displayInfos, TableContents contents) {
        int needed = contents.columnInfos.size();
        for (int i = 0; i < displayInfos.size(); i++) {
            DisplayFieldInfo info = (DisplayFieldInfo) displayInfos.elementAt(i);
            if (info.getShowSummaryColumn() != 0 && info.getRefClmIndex() + 1 > needed) {
                needed = info.getRefClmIndex() + 1;
            }
        }
        while (table.getColumNum() < needed) {
            insertColumn(table, -1, false, 3, null, false);
        }
        for (int i = contents.columnInfos.size(); i < needed; i++) {
            contents.columnInfos.add(table.getTableColumn(i));
        }
    }

    /**
     * Counts of group, detail, summary and other columns: the offsets of the summary cells.
     */
    private int[] getColumnTypeCounts(JetRptNewTable table) {
        return countColumnTypes(table);
    }

    /**
     * Buckets the display fields by their y coordinate, as the vertical layout places them.
     */
    private IntKeyHashtable groupFieldsByY(Vector displayInfos) {
        return groupByY(displayInfos);
    }

    /**
     * The group name field (type 37), bound to the table's data.
     */
    private JetRptField createBoundField(TableRelatedData data, DisplayFieldInfo info) {
        return createBoundSystemField(data, info);
    }

    /**
     * Renames the header and footer rows of count groups, starting at the given group's level,
     * after the groups have moved.
     */
    private void relabelGroupRows(JetRptNewTable table, JetRptTableGroup group, int count) {
        int level = group.getGroupLevel();
        for (int i = 0; i < count; i++) {
            JetRptTableGroup g = table.getTableGroup(level + i);
            if (g == null) {
                break;
            }
            Vector children = g.getChildren();
            for (int j = 0; j < children.size(); j++) {
                Object child = children.elementAt(j);
                if (child instanceof JetRptTableGroupHeader) {
                    ((JetRptTableGroupHeader) child).label.set(getRowLabel(g, 3));
                } else if (child instanceof JetRptTableGroupFooter) {
                    ((JetRptTableGroupFooter) child).label.set(getRowLabel(g, 4));
                }
            }
        }
    }

    /**
     * The table cells of a row, in child order.
     */
    private Vector getRowCells(JetRptTableRowObject row) {
        return getCellChildren(row);
    }

    /**
     * Borders, colours and orientation of the table from the info.
     */
    private void applyInfoLayout(JetRptNewTable table, TableInfo info) {
        applyInfoProperties(table, info);
    }

    /**
     * The table's data set and whether it inherits its container's data set.
     */
    private void applyInfoSettings(JetRptNewTable table, TableInfo info) {
        applyInfoDataSet(table, info);
    }

    /**
     * The table's filter, when the info gives one.
     */
    private void applyInfoGeometry(JetRptNewTable table, TableInfo info) {
        applyInfoFilter(table, info);
    }

    /**
     * The table header rows, built before the body.
     */
    private void applyRelatedData(TableRelatedData data, JetRptNewTable table, TableInfo info, TableContents contents) {
        createTableHeaderRows(data, table, info, contents);
    }

    /**
     * The table footer rows, built after the body.
     */
    private void applyRelatedContents(TableRelatedData data, JetRptNewTable table, TableInfo info, TableContents contents) {
        createTableFooterRows(data, table, info, contents);
    }

    /**
     * The table's sort fields and orders.
     */
    private void setSortInfos(JetRptNewTable table, Vector sortInfos) {
        applyTableSortInfos(table, sortInfos);
    }

    /**
     * Scales the finished table down to the size the info gives.
     */
    private void applyTableInfo(TableInfo info, JetRptNewTable table) {
        shrinkToInfoSize(info, table);
    }

    /** The data container the object is bound to: the object itself when it is one, else the nearest above it. */
    private JetRptDataContainer getBindDataContainer(JetObject obj) {
        return getDataContainer(obj, true);
    }

    /** A dynamic summary is grouped by a level number (0, or -n for n levels up) rather than by a field. */
    private boolean isDynamicSummary(JetUSummary summary) {
        String groupBy = summary.getGroupByFld();
        return groupBy != null && groupBy.trim().matches("-?\\d+");
    }

    /** The cells of a row, in order. */
    private Vector getCellList(JetRptTableRowObject row) {
        return getCellChildren(row);
    }

    /** Replaces the table's filter (its filter expression child) by the expression. */
    private void setIExpression(JetRptNewTable table, IExpression expression) {
        JetFilterExpression old = findFilterExpression(table);
        if (old != null) {
            table.remove(old);
        }
        try {
            table.add(new CvIExpression().cvIExpresstion(expression));
        } catch (ConditionException e) {
            JRLog.error(3, e);
        }
    }

    /** The table's filter as an expression, or null when it has none. */
    private IExpression getIExpression(JetRptNewTable table) throws ConditionException {
        JetFilterExpression filter = findFilterExpression(table);
        return filter == null ? null : new CvJetExpression().cvExpression(filter);
    }
}
