package jet.reportLogic.objectLogic;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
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
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.util.IntVector;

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
    };

    /**
     * Collects what getTitle gathers from a TableInfo, including the env that can disable studio
     * group processing.
     */
    private class TableContents{
        Vector items=new Vector();
        Vector detailInfos =new Vector();
        Vector cells=new Vector();
        Vector groups=new Vector();
        Vector columns=new Vector();
        Vector rows=new Vector();
        int rowCount = 0;
        int colCount = 0;
        int tableEnv = 0;
        boolean hasTitle = false;
        boolean hasFooter = false;
    };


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
        this.getChangeByObject(table, 0, this.getBlName(null, 0),
                               table.getDefaultRowHeight());
        this.getChangeByObject(table, 2, this.getBlName(null, 2),
                               table.getDefaultRowHeight());
        this.getChangeByObject(table, 1, this.getBlName(null, 1),
                               table.getDefaultRowHeight());
        this.getMinX(table, false);
        this.getMinY(table, false);
        this.setHeaderCellScope(table);

        this.getBasicComponentLogic(table);
        return table;
    }

    public JetRptNewTable createTable(String[]titles,String[] fields){
        JetRptNewTable table=createTable(titles,fields,null);
        getBasicComponentLogic(table);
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
        detail_children = getRowCells(createSystemField(table));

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

        this.getMinX(table, false);
        this.getMinY(table, false);
        this.setHeaderCellScope(table);

        getBasicComponentLogic(table);
        return table;
    }

    public void addField(JetContainable in, JRObjectTemplate template) {
        addTemplate(in, template,true);
    }

    /**
     * In a cell the template goes into the cell's first paragraph, which is created when the cell
     * has none. Other containers take it directly. Templates for which getCountedTableContents is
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
        if (getCountedTableContents(template)) {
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

        Vector v=getIExpression(table2.getTableColumn(columnIndex));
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
        JetRptNewTable table = createTabular(rows, isHorizontalStacked);
        table.styleFile.set("None*.css");
        setColumnCount(table, height / 3);
        elements(table, width / rows);

        table.horizontal.set(isHorizontalStacked);

        setHeaderCellScope(table);

        getBasicComponentLogic(table);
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

        TableContents tableContents = getTitle( info );
        JetRptNewTable table = new JetRptNewTable( info.isHorizontal() );
        TableRelatedData data = getObject( table, info.getDataSet(), info.getDataSet() );

        table.setEditable();
        JetRptTableGrid root = this.createTableGrid();
        basicComponentLogic.add( table, root );

        this.applyInfoLayout( table, info );
        this.applyInfoSettings( table, info );
        this.applyInfoGeometry( table, info );
        this.applyRelatedData( data, table, info, tableContents );

        this.createField( data, table, table, info.getChildren(), tableContents );

        this.applyRelatedContents( data,  table,  info,  tableContents );
        this.columnName( table, info.getAdvOption() );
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
        this.getBasicComponentLogic( table );
        // Studio group processing runs only for table env 1 when the gathered contents env is not
        // 3.
        if ( info.getTableEnv() == 1 && tableContents.tableEnv != 3 ){
            this.processStudioTableGroups( table );
        }
        this.getMinX( table, false );
        this.getMinY( table, false );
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
     * getGroupName must not be empty.
     */
    public void processStudioTableGroup( JetRptNewTable table, JetRptTableGroup group ){
        Vector ret2 = table.getTableGroupColumns( group );
        Vector v = this.getGroupName( group, true );
        if(  ret2.size() > 0 ){
            JetRptTableCell cell = null;
            Vector cells = null;
            Vector mergedList = new Vector();
            int y1 = table.getRowIndex( (JetRptTableRowObject)v.elementAt( 0 ) ); //level of the first row object
            int y2 = table.getRowIndex( (JetRptTableRowObject)v.elementAt( v.size() - 1 ) ); //level of the last row object
            JetRptTableColumn col1 = (JetRptTableColumn)ret2.elementAt( 0 );
            Vector cols = this.getHeaders( col1 );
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
                        JetRptTableCell cell1 = this.getFieldType( table, cell, y1, true );
                        this.getFieldType( table, cell1, y2 + 1, true );
                        mergedList.add( cell1 );
                        // Children are taken last to first and each is inserted at index 0, so
                        // they keep their original order in the new piece.
                        for ( int k = cells.size() - 1; k >= 0; k-- ){
                            basicComponentLogic.add( cell1, basicComponentLogic.remove( (JetObject)cells.elementAt( k ) ), 0 );
                        }
                    }
                    else if ( cellY1 < y1 ){
                        cells = cell.getChildren();
                        cell = this.getFieldType( table, cell, y1, true );
                        mergedList.add( cell );
                        for ( int k = cells.size() - 1; k >= 0; k-- ){
                            basicComponentLogic.add( cell, basicComponentLogic.remove( (JetObject)cells.elementAt( k ) ), 0 );
                        }
                    }
                    else if ( cellY2 > y2 ){
                        // Splitting at y2 + 1 leaves the original cell covering only rows up to
                        // the group's last row.
                        this.getFieldType( table, cell, y2 + 1, true );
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
        Vector groupName1 = this.getGroupName( group, false );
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
                    Vector cells = this.getIExpression( col );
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
                        this.getGroupPanelBelongsto( col, "true", false );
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
}
