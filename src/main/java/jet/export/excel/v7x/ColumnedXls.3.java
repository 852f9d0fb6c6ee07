package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.ReadyTextCell;
import jet.export.excel.v7x.xlsAffix.TableCol;
import jet.export.excel.v7x.xlsAffix.TableRow;
import jet.export.util.CCUtil;

class ColumnedXls extends ExportToXls1
{
private boolean	FALSE   = false;
private		boolean		J[][] = null;
private int[]		TRUE;
private short[]		Z;
private Object[][]	add = null;
private Object[][]	addCell = null;
private Hashtable          adjustString = null;    //表示一个子报表的内容

private Stack				addElement ;
private Stack 				addChart ;
private Vector				addObject = new Vector(2);
private boolean				asNotOneObject = false;
private boolean				cell = true;
private	boolean	append = true ;

class PargarphValue
{
	int		x, y, w, h;
	StringBuffer
			SEDU;
	boolean	I;
	Object	Z;

	public PargarphValue (int x, int y, int w, int h, String value, Object obj)
	{
		this.set(x, y, w, h);
		this.SEDU = new StringBuffer (value);
		this.Z = obj;
	}

	public PargarphValue (int x, int y, int w, int h, Object o)
	{
		this.set(x, y, w, h);
		this.I = true;
		this.Z = o;
	}

	private void set (int x, int y, int w, int h)
	{
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void addWidth (int w)
	{
	}

	public void addValue (String s)
	{
		this.SEDU.append(s);
	}

	public String getValue ()
	{
		return (SEDU!=null?this.SEDU.toString():null);
	}

	public void add (int i)
	{
		this.w += i;
	}
}

/**
 * Stores an explicit grid position. Fields pass -1 for both spans.
 */
class PargarphValuePositionOb
{
	int		I,Z;
	int		C,SEDU;
	Object	B;
	boolean	D;
	PargarphValuePositionOb (int row, int col, int rowSpan, int colSpan, Object obj, boolean isPicture)
	{
		this.I = row;
		this.Z = col;
		this.C = rowSpan;
		this.SEDU = colSpan;
		this.B = obj;
		this.D = isPicture;
	}
}

//================================================================	

private Object[][] TRUE (DSContainer ds) {
    // fixed row height used for every child cell
    int paragrathheight	= 13653;
    List ll = ds.getChildren();
    // An empty container yields null, not an empty grid.
    if (ll.size() == 0)		return null;

    CellRow row = new CellRow(1024);
    CellCol col = new CellCol(1024);
                    
    if (ds instanceof DSParameterForm) {
        DSParameterForm form = (DSParameterForm)ds;
        if (getNewBoolean(form,"IsShowTitle")) {
            Rectangle titleRec = form.getTitleRec();
            int		tx = titleRec.x;
            int		tw = titleRec.width;
            Color	bkcolor = getNewColorProperty(form,"TitleBackground");
            Color	fkcolor = getNewColorProperty(form,"TitleForeground");
            int		th 		= titleRec.height;
            int		tf		= titleRec.y;
            Font	titlefont = form.getTitleFont();
            String	text 	= getNewStringProperty(form,"TitleText");
            boolean	underline = getNewBoolean(form,"TitleUnderline");
            int		halignment = getNewIntProperty(form,"TitleHorizontalAlignment");
            ReadyTextCell text1 = new ReadyTextCell(text, titlefont, halignment, underline, bkcolor, fkcolor);
            // The title cell is inserted before the children, so it takes part in row and column
            // grouping like any child.
            Cell cell1 = new Cell(5, tx, tf, tw, th, text1);
            row.insert (cell1);
            col.insert (cell1);
        }
    }
                    
    for (int i = 0; i < ll.size(); i++) {
        JRObjectResult	result = (JRObjectResult)ll.get(i);
        if (result instanceof DSField) {
            DSField	field = (DSField)result;
            Cell cell = new Cell(0, field.getX(), field.getY(), field.getWidth(), paragrathheight, field);
            row.insert (cell);
            col.insert (cell);
        } else {
            JRVisiableResult visibleResult = (JRVisiableResult)result;
            // Paragraphs with no children are skipped; fields are always kept.
            if (!(visibleResult instanceof DSParagraph) || ((DSParagraph)visibleResult).getChildren().size() !=0 ) {
                Cell cell = new Cell(0, visibleResult.getX(), visibleResult.getY(), visibleResult.getWidth(), paragrathheight, visibleResult);
                row.insert (cell);
                col.insert (cell);
            }
        }
    }
                    
    E	= 0;
    TableRow	tablerow = new TableRow (1024);
    TableCol	tablecol = new TableCol (16);

    // Each pass deletes at least the first cell, so the loop ends.
    while (row.length > 0) {
        Cell cell = row.getCell (0);
        row.delete (0);
        tablerow.add (getRecord(row, cell));
    }
    row.removeAll ();
    row = null;

    /* 列*/
    while (col.length > 0) {
        Cell cell = col.col[0];
        col.delete (0);
        CellCol aCol = getDbValue(col, cell);
        tablecol.add (aCol);
    }
    col.removeAll ();
    col = null;

    Object[][]	result = new Object[tablerow.length][tablecol.length];

    for (int i = 0; i < tablerow.length; i++) {
        CellRow	cellrow = tablerow.row[i];
        int		k = 0;

        /* 列 */
        for (int j = 0; j < cellrow.length; j++) {
            Cell cell = cellrow.getCell(j);
            Cell aCell1 = V; 
            for (int t = 0; t < tablecol.length; t++) {
                CellCol cellcol = tablecol.cellcol[t];
                Cell aCell = V;
                for (int z = 0;z < cellcol.length; z++) {
                    Cell temp = cellcol.col[z];
                    if (cell.equals(temp)) {
                        // A column at or left of the next free slot k means the cell goes into
                        // slot k. Otherwise it lands in its own column t and k moves past it.
                        // Example: k=2, t=5 writes slot 5 and k becomes 6.
                        if (t <= k)	{
                            try {
                                if (k == result[i].length)	{
                                    // When the next free slot k reaches the row's end, the row
                                    // doubles, e.g. 4 slots become 8.
                                    Object[] o = new JRObjectResult [result[i].length + result[i].length];
                                    System.arraycopy(result[i], 0, o, 0, result[i].length);
                                    result[i] = o;
                                }
                                result[i][k++] = temp.obj;
                            } catch(Exception e) {
                                if(JRLog.isError(2))
                                JRLog.error(2,e);
                                if (listeners != null) {
                                    for (int tti = 0; tti < listeners.length; tti++) {
                                        listeners[tti].noteError(Thread.currentThread(), e,0,"");
                                    }
                                }
                            }
                        } else {
                            result[i][t] = temp.obj;
                            k = t; //每次只写一个格子,所以可用跟自增了。
                            ++k;
                        }
                        aCell = temp;
                        // The matched cell is removed from its column so that a later row cannot
                        // match it again.
                        tablecol.cellcol[t].delete (z);
                        break;
                    }
                }
                // A match changes aCell, which ends the column search, so each cell is written at
                // most once per row.
                if (!aCell.equals(V)) 	break;
            }
        }                     
        // E keeps the widest filled length seen over all rows.
        E = E > k ? E : k;
    }
                
    boolean	okay = true;
    // Rows may have grown by different amounts. All rows are padded to the widest, e.g. lengths 3
    // and 6 both become 6, with the extra slots null.
    int 	realLength = result[0].length;

    for (int i = 1; i < result.length; i++) {
        if (realLength != result[i].length) {
            okay = false;
            if (realLength < result[i].length)
                realLength = result[i].length;
        }
    }
                
    if (!okay) {
        Object[][]	fina = new Object[result.length][realLength];
        for (int i = 0; i < result.length; i++)
            System.arraycopy(result[i], 0, fina[i], 0, result[i].length);
        result = fina;
    }
    return result;   
}

/*
	返回值[0][x]的为单个对象
*/
private Object[][] Z (DSParagraph paragraph)
				throws JRStopEngineException
{
	Object[][]	result = null;

	// A paragraph that is not split is exported whole as the single cell [0][0].
	if (!this.asNotOneObject (paragraph)) {
		result = new Object [1][1];
		result[0][0] = paragraph;
	} else {
		List list = paragraph.getChildren ();
		int size = list.size ();
		// A single container child is expanded into its own grid; any other single child is placed
		// as is.
		if (size ==1) {
			JRVisiableResult v = (JRVisiableResult)list.get (0);
			if (v instanceof DSContainer) {
				result = this.TRUE ((DSContainer)v);
			} else {
				result = new Object [1][1];
				result[0][0] = list.get (0);
			}
		} else {
			PargarphValue cache = null;
			List			sortRowCol = new ArrayList ();			
			List			unSortList = new ArrayList ();

			for (int i = 0; i < size; ++i) {
				JRObjectResult or = (JRObjectResult)list.get (i);
				if (!this.isExport (or)) 				continue;
				if (or instanceof DSParagraphText) {
					DSParagraphText text = (DSParagraphText)or;
					String value = text.getText ();
					// Consecutive non-empty text pieces are joined into one pending value until a
					// non-text object ends the run.
					if(value != null && value.length() != 0) {
						if (cache == null) {
							cache = new PargarphValue (text.getX ()
								, text.getY (), text.getWidth (), text.getHeight (), value, paragraph);
						} else {
							cache.addValue (value);
							cache.addWidth (text.getWidth ());
						}
					}
					continue;
				}
				if (or instanceof DSField) {
					DSField	f = (DSField)or;
					// Fields with position 2 are placed at an explicit row and column. Any pending
					// text is flushed first so it keeps its order.
					if(CCUtil.getIntPropertyByName(f,"position")==2){
						int	row	= getExcelSheetName(f);
						int	col	= getExcelBufSize(f);
						sortRowCol.add(new PargarphValuePositionOb(row,col,-1,-1,f,false));
						if(cache!=null){
							unSortList.add(cache);
							cache = null;
						}
					}else if (this.isTextField (f)) {
						String value = f.toString ();
						if(value != null && value.length() != 0) {
							if (cache == null)
								cache = new PargarphValue (f.getX (), f.getY (), f.getWidth (), f.getHeight (), value, paragraph);
							else {
								cache.addValue (value);
								cache.addWidth (f.getWidth ());
							}
						}
					} else {
						if (cache != null) {
							unSortList.add (cache);
							cache = null;
						}
						unSortList.add (new PargarphValue (f.getX (), f.getY (), f.getWidth (), f.getHeight (), f));
						cache = null;
					}
				} else {
					if (cache != null) {
						unSortList.add (cache);
						cache = null;
					}					
					int ot 	= or.getObjectType();
					// With position 2, only type 128, handled as DSPicture, is kept with its
					// spans; other objects of this kind are dropped.
					if(CCUtil.getIntPropertyByName(or,"position") == 2){
						int row =-1;
						int	col	= -1;
						int rowSpan =-1;
						int colSpan = -1;
						if(ot==128){
							DSPicture	graph	= (DSPicture)or;
							row	= getExcelSheetName(graph);
							col	= getExcelBufSize(graph);
							rowSpan = excelFormular(graph);
							colSpan	= factory(graph);
							sortRowCol.add(new PargarphValuePositionOb(row,col,rowSpan,colSpan,or,true));
						}
						continue;
					}
					if(ot==128){
						DSPicture	graph	= (DSPicture)or;
						unSortList.add(new PargarphValue(graph.getX(), graph.getY(), graph.getWidth(), graph.getHeight(), graph));
						cache = null;
					}
				}
			}

			// Text still pending at the end of the children is flushed.
			if (cache != null) {
				unSortList.add (cache);
				cache = null;
			}
			result = null;
			int	unSortLength	= unSortList.size();
			if(unSortLength!=0){
				result = new Object[1][unSortLength];
				List list1 = new ArrayList();
				// insertion sort by x position
				for(int i=0;i<unSortLength;i++){
					PargarphValue value = (PargarphValue)unSortList.get(i);
					int index = 0;
					for(;index<list1.size();index++){
						PargarphValue cache1	= (PargarphValue)list1.get(index);
						if(value.x<cache1.x){
							break;
						}
					}
					list1.add(index,value);
				}
				for(int i=0;i<unSortLength;i++){
					result[0][i]	= list1.get(i);
				}
			}

			int sortRowColLength	= sortRowCol.size();
			if(sortRowColLength!=0){
				// The row count grows to the lowest row any positioned object reaches, e.g. row 2
				// with rowSpan 3 gives 4. col stays 1.
				int row	= 1;
				int col	= 1;
				PargarphValuePositionOb	positionObject;
				for(int i=0;i<sortRowColLength;i++){
					positionObject	= (PargarphValuePositionOb)sortRowCol.get(i);
					if(positionObject.I>-1){
						if(positionObject.C>0){
							if((positionObject.I+positionObject.C-1)>row)
							row	= positionObject.I+positionObject.C-1;
						}
						else if(positionObject.I>row)	row	= positionObject.I;
					}
				}
				if(result!=null){
					Object[][]	result2	= new Object[row][col];
					// The x-sorted unpositioned values stay in the first row.
					System.arraycopy(result[0],0,result2[0],0,result[0].length);
					result	= result2;
				}
				else{
					result	= new Object[row][col];
				}
				for(int i=0;i<sortRowColLength;i++){
					positionObject	= (PargarphValuePositionOb)sortRowCol.get(i);
					if(positionObject.I>-1&&positionObject.Z>-1){
						result[positionObject.I][positionObject.Z]	= positionObject;
					}
				}
			}
		}
	}
   return result;
}

	
private Object	addWidth = null;

/**
 * The grid state is swapped per subreport key. Leaving a key stores the state under the previous
 * key, and the new key's state is restored if it was seen. Otherwise stacks start fresh. With the
 * same key twice, nothing changes.
 */
private	void	_commu(DSSubReport subreport){
	Object	key	= excelCache.getKey(subreport,H);
	if(addWidth!=null){
		if(!key.equals(addWidth)){
			if(adjustString==null)	adjustString		= new Hashtable(2);
			// The add order here must match the index order used when restoring below.
			ArrayList list = new ArrayList (6);
			list.add(this.add);
			list.add(addCell);
			list.add(J);
			if(FALSE)	list.add(Boolean.TRUE);
			else	list.add(Boolean.FALSE);
			list.add(addChart);
			list.add(addElement);
			list.add(addObject);
			if(append)	list.add(Boolean.TRUE);
			else		list.add(Boolean.FALSE);
			adjustString.put(addWidth,list);
			if(adjustString.containsKey(key)){
				ArrayList newlist	= (ArrayList)adjustString.get(key);
				this.add				= (Object[][])newlist.get(0);
				addCell				= (Object[][])newlist.get(1);
				J				= (boolean[][])newlist.get(2);
				FALSE				= ((Boolean)newlist.get(3)).booleanValue();
				addChart			= (Stack)newlist.get(4);
				addElement			= (Stack)newlist.get(5);
				addObject			= (Vector)newlist.get(6);
				append			= ((Boolean)newlist.get(7)).booleanValue();
			}
			else	_commuList();
		}
	}
	else	_commuList();
	// Records the key whose state is now live.
	addWidth	= key;
}

/**
 * Only the stacks and append are reset; the other stored fields keep their current values. Each
 * stack starts with one empty entry.
 */
private	void	_commuList(){	
	addChart	= new Stack();
	addChart.push(new Object[0][]);
	addElement	= new Stack();
	addElement.push(new Vector());
	append	= true;
}

}
