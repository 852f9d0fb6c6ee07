package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.LocInfo;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageCell;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;

/**
 * Every PDI hashes to 0, so a Hashtable keyed by PDI tells keys apart by equals alone. Two keys
 * match only when both p and d are equal.
 */
class ColumnedXls extends ExportToXls1{
    
    // pair of integers used as hashtable key and as grid position
    class PDI{
        int p,d;
        
        public PDI(int p,int d){
            this.p = p;
            this.d = d;
        }
        
        public boolean equals(Object o){
            if(o instanceof PDI){
                PDI cmp = (PDI) o;
                if(cmp.p == p && cmp.d == d)
                    return true;
                else
                    return false;
            }
            return false;
        }
        
        public int hashCode(){
            return 0;
        }
    }    
    
    private short[] Z;
    private int SEDU;
    private boolean cell = true;
    
	/**
	 * Places the grids of all cells of a row side by side. Each cell's column offset is looked up
	 * in h under the cell's x and width. An unmapped cell makes the unboxing throw a
	 * NullPointerException.
	 */
	private Object[][] clear(DSTableRow row,Hashtable h){
        List rowChildren = row.getChildren();
        Object[][] ret = null;
        short pos;
		for(int j = 0;j < rowChildren.size();j++){
            DSTableCell cell = (DSTableCell) rowChildren.get(j);
            pos = ((Short) h.get(new PDI(cell.getX(),cell.getWidth()))).shortValue();
            ret = col(ret,contains(cell),pos);
        }
        return ret;
    }
    
    /**
     * Copies cg2 into a new grid, shifted right by pos columns. A null on either side returns the
     * other grid as it is. Where both grids use the same slot, cg2 wins.
     */
    private Object[][] col(Object[][] cg1,Object[][] cg2,short pos){
        if(cg1 == null)
            return cg2;
        else if(cg2 == null)
            return cg1;
        int maxSize = 0;
        for(int i = 0;i < cg2.length;i++){
            if(cg2[i].length > maxSize)
                maxSize = cg2[i].length;
        }
        // The width comes from the widest cg2 row plus pos. Example: cg1 is 2x3, cg2 is 1x2 and
        // pos is 3, so tmp is 2x5 and cg2 lands in columns 3 and 4.
        Object[][] tmp = new Object[cg1.length > cg2.length ? cg1.length : cg2.length][maxSize + pos];
        for(int i = 0;i < cg1.length;i++){
            for (int j = 0; j < cg1[i].length; j++) {
                tmp[i][j] = cg1[i][j];
            }
        }
        int index;
        for(int i = 0;i < cg2.length;i++){
            for (int j = 0; j < cg2[i].length; j++) {
                index = j + pos;
                tmp[i][index] = cg2[i][j];
            }
        }
        return tmp;
    }
    
    /**
	 * Builds the grid of the objects contained in a table cell.
	 * @param cell DSTableCell
	 * @return the object grid, or null if the cell holds nothing to place
	 */
	private Object[][] contains(DSTableCell cell){
        List children = cell.getChildren();
        if(children.size() == 0)
            return null;
        int maxColumn = -1,maxRow = -1,start,size;
		Hashtable hs = new Hashtable();
        // Each child resets start and size to 0. Any child therefore raises maxRow and maxColumn
        // to at least 0, so a non-empty cell yields at least a 1x1 grid.
        for(int k = 0;k < children.size();k++){ 
            JRObjectResult jro = (JRObjectResult) children.get(k);
            int objectType = jro.getObjectType();
			size = 0;
			start = 0;
			if ((objectType & 0x100) == 256) {
				size = getExcelBufSize(jro);
				start = getExcelSheetName(jro);
				hs.put(jro,new PDI(start,size));
            }
			else if ((objectType & 0x80) == 128 || objectType == 71) {
				size = getExcelBufSize(jro);
				start = getExcelSheetName(jro);
                hs.put(jro,new PDI(start,size));
				size += factory(jro);
				start += excelFormular(jro);
			}
			if(start > maxRow)
				maxRow = start;
			if(size > maxColumn)
                maxColumn = size;
        }
        // This is reached only when every placed child reports a negative position.
        if(maxRow == -1 || maxColumn == -1)
            return null;
        Object[][] ret = new Object[maxRow + 1][maxColumn + 1];
        Enumeration en = hs.keys();
        // Hashtable order is unspecified. Two children at the same slot leave whichever is
        // enumerated last.
        while(en.hasMoreElements()){
            Object object = en.nextElement();
			PDI pdi = (PDI) hs.get(object);
			ret[pdi.p][pdi.d] = object;
        }
        return ret;
    }   
    
    /*
     * process the DSTableObject
     * @param DSTableObject,the object to be processed
     */
    private Object[][] containsKey(DSTableObject container) throws JRStopEngineException {
        // The whole table starts at offset 0,0.
        return checkStop(container,0,0,0);
    }

    
    private void convertUnitToInch(DSBody body) throws IOException, JRStopEngineException, DocumentException {
        Object[][] objs = SEDU(body);
        equals(objs);
    }
    
    private void convertUnitToPixel(JRObjectResult obj) throws IOException{
        excelFormular.getSummary(obj,F);
    }
    
    private void createChartInfo(JRObjectResult obj){
        excelFormular.getSubRSum(obj);
    }
    /**
     * <p>
     * translate Shape objet into ExcelShapeInfo.
     * </p>
     * @param shape Shape to be translated into ExcelShapeInfo
     */
    private void createFormularObj (DSShape shape ,int rowHeight) throws DocumentException {
    	LocInfo locInfo = createLocInfo(shape);
        if(locInfo != null){
        	ExcelShapeInfo shapeInfo = getShapeProp(shape,locInfo);
        	c.addShape(shapeInfo,locInfo);
        }
    }

    private LocInfo createLocInfo (DSShape shape) {
        // The attach properties are 1-based and become 0-based here. A stored 0 turns negative,
        // and the shape is then dropped below.
        int c1NR = 0, r1NR = 0, c2NR = 0, r2NR = 0; //int values named for relative column number and row number
        try {
        	c1NR = ((Integer)shape.getPropertyByName("TopAttachCol").getObject()).intValue() - 1;
        	r1NR = ((Integer)shape.getPropertyByName("TopAttachRow").getObject()).intValue() - 1;
        	c2NR = ((Integer)shape.getPropertyByName("BottomAttachCol").getObject()).intValue() - 1;
        	r2NR = ((Integer)shape.getPropertyByName("BottomAttachRow").getObject()).intValue() - 1;
        } catch (ArrayIndexOutOfBoundsException e){
                c1NR = 0;
                r1NR = 0;
                c2NR = 0;
                r2NR = 0;
        }
        
        if (c1NR < 0 || c2NR < 0 || r1NR < 0 || r2NR < 0)
            return null;
        
        Vector headerAndFooter = null;
        
        JRVisiableResult topObject = null, bottomObject = null;

        int topAttachIndex = shape.getTopAttachIndex(),
            bottomAttachIndex = shape.getBottomAttachIndex();
        
        // When a header/footer layout is on top of stack R, the attach indexes select int[] {row,
        // column} entries in it. Rows are shifted by SEDU.
        headerAndFooter = R == null || R.empty() ? null : (Vector)R.peek();
        if (headerAndFooter != null && !headerAndFooter.isEmpty()) {
            int[] topLoc = topAttachIndex == -1 ? null : (int[])headerAndFooter.elementAt(topAttachIndex);
            int[] bottomLoc = bottomAttachIndex == -1 ? null : (int[])headerAndFooter.elementAt(bottomAttachIndex);
            if (topLoc != null) { 
                c1NR += topLoc[1];
                r1NR += topLoc[0] + SEDU;
            }
            if (bottomLoc != null) {
                c2NR += bottomLoc[1];
                r2NR += bottomLoc[0] + SEDU;
            }
            return factory.createLocInfo(c1NR, r1NR, c2NR, r2NR);
        }
        if (topAttachIndex == -1 && bottomAttachIndex == -1) {
            topObject = null;
            bottomObject = null;
        }
        else {
            Containable container = shape.getParent();
            // The walk assumes a DSPage ancestor. Without one, the cast of a non-JRObjectResult
            // parent throws.
            while (!(container instanceof DSPage)) {
                container = ((JRObjectResult)container).getParent();
            }
            topObject = topAttachIndex == -1 ? null : (JRVisiableResult)((DSPage)container).getObject(topAttachIndex);
            bottomObject = bottomAttachIndex == -1 ? null : (JRVisiableResult)((DSPage)container).getObject(bottomAttachIndex);
        }

        if (topObject != null) {
            // A hidden anchor hides the shape too.
            if (getInvisible (topObject))
                return null;
            if (topObject instanceof DSSection) {
                r1NR += ((Integer)O.get(topObject)).intValue();
            }
        }
        else 
        	r1NR = S;
        if (bottomObject != null) {
            if (getInvisible (bottomObject))
                return null;
            if (bottomObject instanceof DSSection) {
                r2NR += ((Integer)O.get(bottomObject)).intValue();
            }
        }
        else
        	r2NR = A;
        return factory.createLocInfo(c1NR, r1NR, c2NR, r2NR);
    }

    private void createXlsFactory(int c, String str, int width, int sizeInPt) {
    	currentThread(c,getWidth(str,width,sizeInPt));
    }

    private void createXlsxFactory(int c, String str, JRObjectResult obj) {
		int width = obj instanceof DSParagraph ? 
				((DSParagraph)obj).getWidth() : getIntPropertyByName(obj, "Width");
        createXlsFactory(c, str, width, getIntPropertyByName(obj, "FontSize"));
    }

    /**
     * Report units go to inches, times 3898.8. Example: 1 inch gives 3898. Results that are zero,
     * negative or over the short range become 32767.
     */
    private void curBaseComm (int column, int width) {
        double dwidth = Unit.convertUnitToInch(width);
        int _width = (int)(dwidth * 3898.8);
        if(_width > 32767 || _width <= 0) _width=32767;
        
        currentThread(column,(short)_width);
    }

    /**
     * Keeps the widest width seen per column. When Z is null, no widths are tracked. c must be
     * inside Z.
     */
    private void currentThread(int c,short width){
        if(Z != null){
            if(Z[c] < width){
                Z[c] = width;
            }
        }
    }
    
    
    // writes one report object at the given grid position
    private void currentTimeMillis(JRObjectResult source, int column, int row) throws IOException, JRStopEngineException, DocumentException{
        // The branches test single bits, so their order decides which one handles a type with
        // several bits set.
        int objectType = source.getObjectType();
        if(objectType == 4096){
        	Color[] colors = new Color[3];
        	// Explicit colors apply only to a hyperlink drawn as text. colors[2] always stays
        	// null.
        	if ((source instanceof JHyperLinkRslt) && getImagePropertyByName(source, "displayImage") == null) {
        		Color foregroundColor = getColorPropertyByName(source, "foreground");
        		Color backgroundColor = getColorPropertyByName(source, "background");
        		colors[0] = foregroundColor;
        		colors[1] = backgroundColor;
        	}
            deIndent(new Column(row,source.toString(),
                        colors,
                    source,_locale, imageEngine, isColumned, excelCache).getField(column + SEDU,factory),
                    source,column,row);
        }
        else if((objectType & 0x100) == 256){
                getChartInfo(((DSField) source),column + SEDU,row);
        }
        else if ( objectType == 262183 ) {
        	elementAt((DSMultiValueContainer)source, column + SEDU, row);
        }
        else if((objectType & 0x40) == 64){
            String imageId = null;
            imageId = getChartInfoKey ( (DSChartPlatform) source );
            int startColumn = column + SEDU;
            int startRow = row;
            // Both ends add a span to the other axis's start: factory(source) to row, and
            // excelFormular(source) to column + SEDU.
            int endColumn = startRow + factory(source);
            int endRow = startColumn + excelFormular(source);
            LocInfo loc = factory.createLocInfo(startRow,startColumn,endColumn,endRow);
            // A cached image wins over chart data. Both caches drop the entry, so one id is
            // written once.
            if (M.get(imageId) != null) {
            	if (U == null)
            		U = new Stack ();
            	Image theImage = (Image)M.remove(imageId);
            	U.push(new ImageCell(loc, theImage));
            }
            else {
            	ChartInfoStore cis = (ChartInfoStore)L.remove(imageId);
            	if (cis != null) {
            		Y = cis.I;
            		c.addChart(Y, loc);
            	}
            }      
        }
        else if((objectType & 0x80) == 128){
            int startColumn = column + SEDU;
            int stepSize = factory(source);
            // A missing column span counts as one column, and that column is widened to the
            // picture: inch * 72 * 256 / 5. Example: 1 inch gives 3686, capped at 32767.
            if(stepSize <= 0){
                stepSize = 1;
                if(Z != null){
                    double dwidth = Unit.convertUnitToInch(((DSPicture)source).getWidth());
                    int _width = (int)(dwidth*72.0*256.0/5.0);
                    if(_width > 32767) _width=32767;
                    if(Z[row] < _width)
                        Z[row] = (short)_width;
                }
            }
            int endColumn = row + stepSize;
            int startRow = row;
            stepSize = excelFormular(source);
            // A missing row span counts as one row, sized inch * 72 * 20. Example: 1 inch gives
            // 1440.
            if(stepSize <= 0){
                stepSize = 1;
                double dHeight = Unit.convertUnitToInch(((DSPicture)source).getHeight());
                int _height = (int)(dHeight*72.0*20.0);
                if(_height>32767) _height=32767;
            	setRowHeight(startColumn,(short)_height);
            }
            
            int endRow = startColumn + stepSize;
            
            LocInfo loc = factory.createLocInfo(startRow,startColumn,endColumn,endRow);
            
            if(U == null){
                U = new Stack();
            }
            PictureInfo t = (PictureInfo) new Column(0,"",null,source,curBaseComm,b, imageEngine,isColumned,excelCache).getField(0,factory);
            t.setLoc(loc);
            U.push(t);
        }
        // add field of text picture style
        else if(source instanceof DSTextObj){
            String content = "";
            Vector v = ((DSTextObj)source).getChildren();
            DSField field = null;
            JRObjectResult obr;        
            for (int m = 0; m < v.size(); m++){
                obr = (JRObjectResult)v.elementAt(m);
                int jreResultType = obr.getObjectType();
                // The test is on source, not on the child, so it holds the same for every child.
                if (isExport((JRObjectResult)source)){
                    if ((jreResultType & 0x80) == 128) {
                                // add picture to the text ;
                                int startColumn = column + SEDU;
                                int endColumn = row + factory(obr); 
                                int startRow = row;
                                int endRow = startColumn + excelFormular(obr);

                                LocInfo loc = factory.createLocInfo(startRow,startColumn,endColumn,endRow);
                                if(U == null){
                                    U = new Stack();
                                }
                                U.push(new ImageCell(loc, (DSPicture) obr));
                    }
                    else if ((jreResultType & 0x100) == 256) {
                        content += obr.toString();
						// The first field that is not a DSDBField provides the cell's format for
						// the joined text.
						if (field == null && !(obr instanceof DSDBField))
                            field = (DSField) obr;
                    }
                }
            }
            createXlsxFactory(row, content, source);
            getChartInfoKey(field,content,column+SEDU,row, false);
        }
        else if(objectType == 262178){//paragraph
			DSParagraph ele = (DSParagraph) source;
			String paraContent = getParagraphValue(ele);
			createXlsxFactory(row,paraContent,ele);
			delete(ele,paraContent,column + SEDU,row);
        }
        else if (objectType == 40) {
    		int startColumn = column + SEDU;
    		int endColumn = row + 1;
    		int startRow = row;
    		int endRow = startColumn + 1;
    		LocInfo loc = factory.createLocInfo(startRow,startColumn,endColumn,endRow);
			if(U == null){
				U = new Stack ();
				
			}
			DSMap mapObj = (DSMap)source; 
			Image image = new JReportMap().getMapImage(mapObj);
			if(image != null){
				int intwidth = getIntPropertyByName(mapObj,"Width");
	    		double dHeight = Unit.convertUnitToInch(getIntPropertyByName(mapObj,"Height"));
	    		// Height is inch * 1440 and width is inch * 3686 / 1.42. Example: a 1 x 1 inch map
	    		// gives height 1440 and width 2595, both capped at 32767.
	    		int _height = (int)(dHeight*72.0*100.0/5.0);
	            double dwidth = Unit.convertUnitToInch(intwidth);
	            int _width = (int)((int)(dwidth*72.0*256.0/5.0)/1.42);
	            if(_width > 32767) _width = 32767;
	            if(_height > 32767) _height = 32767;
	            // The column width only grows, never shrinks.
	            if(Z != null && Z[row] < (short)_width){
	                Z[row] = (short)_width;
	            }
	    		setRowHeight(startColumn,(short)_height);

				U.push (new ImageCell(loc, image));
			}
        }
        else if (objectType == 33554465) {
            
    		int startColumn = column + SEDU;
    		int endColumn = row + 1;
    		int startRow = row;
    		int endRow = startColumn + 1;
    		LocInfo loc = factory.createLocInfo(startRow,startColumn,endColumn,endRow);
			if(U == null){
				U = new Stack ();
				
			}
			DSGMap mapObj = (DSGMap)source; 
			Image image = new JReportGoogleMap().getMapImage(mapObj);
			if(image != null){
				int intwidth = getIntPropertyByName(mapObj,"Width");
	    		double dHeight = Unit.convertUnitToInch(getIntPropertyByName(mapObj,"Height"));
	    		// Same sizing as the map branch above: 1 inch gives height 1440 and width 2595.
	    		int _height = (int)(dHeight*72.0*100.0/5.0);
	            double dwidth = Unit.convertUnitToInch(intwidth);
	            int _width = (int)((int)(dwidth*72.0*256.0/5.0)/1.42);
	            if(_width > 32767) _width = 32767;
	            if(_height > 32767) _height = 32767;
	            if(Z != null && Z[row] < (short)_width){
	                Z[row] = (short)_width;
	            }
	    		setRowHeight(startColumn,(short)_height);

				U.push (new ImageCell(loc, image));
			}
        }
        else if(objectType == 65540){//filter control
            DSFilterControl ele = (DSFilterControl) source;
            deIndent(new Column(row,null,null,ele.getRender(),_locale, imageEngine, isColumned, excelCache).getField(column + SEDU, factory),
                    ele,column,row);
        }
        else if(objectType == 65541){//parameter navigate button
            DSNavigateButton ele = (DSNavigateButton) source;
            deIndent(new Column(row,null,null,ele.getRender(),_locale, imageEngine, isColumned, excelCache).getField(column + SEDU, factory),
                    ele,column,row);
        }
        else if(objectType == 65542){//parameter slider
            DSSlider ele = (DSSlider) source;
            deIndent(new Column(row,null,null,ele.getRender(),_locale, imageEngine, isColumned, excelCache).getField(column + SEDU, factory),
                    ele,column,row);
        }
        else{
        	if (JRLog.isAd())
				JRLog.print("now can not treat this object : " + source + " when exporting line 1730 ");
        }
    }

    /**
     * ret is either an ImageLink, which is queued on U to be drawn later, or an ExcelCell, which
     * is added at once. Other results are ignored.
     */
    private void deIndent(Object ret,JRObjectResult ele,int col,int r) throws DocumentException{
        LocInfo loc = null;
        if(ret instanceof ImageLink){
            int startColumn,startRow;
            int endColumn,endRow;
            startRow = r;
            startColumn = col + SEDU;
            
            // Without both number properties, the link takes a single cell and its pixel width
            // widens the column.
            if(ele.getPropertyByName("ColumnNumber") == null || ele.getPropertyByName("RowNumber") == null){
                int width = ((ImageLink)ret).width;
                int height = ((ImageLink)ret).height;
                curBaseComm(r,width);
                endRow = startRow + 1;
                endColumn = startColumn + 1;
            }
            else{
                int colNumber = factory(ele);
                int rowNumber = excelFormular(ele);
                // Spans below 1 become 2.
                if(colNumber < 1)
                    colNumber = 2;
                if(excelFormular(ele) < 1)
                    rowNumber = 2;
                
                endRow = startRow + colNumber;
                endColumn = startColumn + rowNumber;
            }
            loc = factory.createLocInfo(r,col,endRow,endColumn);
            
            ((ImageLink)ret).setLoc(loc);
            if(U == null){
                U = new Stack();
            }
            U.push(ret);
        }
        else if(ret instanceof ExcelCell){
            c.addCell((ExcelCell) ret);
        }
    }


    private void delete(DSParagraph paragraph,String content, int col, int r) throws JRStopEngineException, DocumentException{
        Color[] retColor = getParagraphColor(paragraph);
        Column column = new Column(r,content,retColor,paragraph,curBaseComm,b,true, imageEngine, isColumned, excelCache);
        Object ret = column.getField(col,factory);
        // Anything other than a cell is only logged.
        if(ret instanceof ExcelCell){
            c.addCell((ExcelCell) ret);
        }
        else{
            if(JRLog.isAd())
                JRLog.print("Produce the multivalue container value error");
        }
    }    
    
    private void elementAt(DSMultiValueContainer source, int col, int r) throws JRStopEngineException, DocumentException{
        Render render = source.getRender();
        Color[] retColor = new Color[3];
        String content = getRenderValue(render,null);
        // A render with no value writes nothing, not even the column width.
        if(content != null){
            createXlsxFactory(r, content, source);
            Color background = getColorPropertyByName(source,"Background");
            // The text is always black. Only the background comes from the object.
            retColor[0] = Color.black;
            retColor[1] = background;
            Object ret = null;
            // A list render passes true to Column.
            if(render instanceof RenderList){
                ret = new Column(r,content,retColor,source,curBaseComm,b,true, imageEngine, isColumned, excelCache);
            }
            else{
                ret = new Column(r,content,retColor,source,curBaseComm,b,false, imageEngine, isColumned, excelCache);
            }
            
            ret = ((Column)ret).getField(col,factory);
            if(ret instanceof ExcelCell){
                c.addCell((ExcelCell) ret);
            }
            else{
                if(JRLog.isAd())
                    JRLog.print("Produce the multivalue container value error");
            }
        }
    }
    
    /**
     * Builds the section's object grid first, then writes it.
     */
    private void empty(DSSection section) throws IOException, JRStopEngineException, DocumentException{
        Object[][] objs = SEDU(section);
        equals(objs);
    }
    
}
