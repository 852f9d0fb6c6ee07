package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.MergeFieldInfor;
import jet.export.relayout.table.exp.ExcelTable;
import jet.export.relayout.table.exp.ExportLayoutFactory;
import jet.util.Propertiable;

class ColumnedXls extends ExportToXls1 {
	
	private boolean I;
	private int SEDU;
	private int[] TRUE;
	private short[] Z;
	private Object[][] add=null;
 	private ExportColumnedTool addSheet=null; 
	private ExcelTable addValue;

	private Object addWidth=null;
	
      private void getChartInfoKey(DSField field , String kw,int i , int K , boolean isModifyContent )  throws JRStopEngineException,DocumentException{
		if(kw==null){
			return;
		}
		Color[] fontAndBackColor= excelCache.getFieldColor(field); 
		Column column=new Column(K,kw,fontAndBackColor,field,curBaseComm,b,imageEngine,isColumned,excelCache);
		column.setIsTextField(isModifyContent);
		
		if(field!=null)
		{
			Object obj=column.getField(i,factory);
			
			getDB+=column.getDbValue;
			if(obj instanceof ExcelCell){
				ExcelCell cell = (ExcelCell)obj;
				HyperLink h = cell.getHyperLink();
				// Type-8 hyperlink cells are held in links with F and not added to the sheet here.
				if(h!=null && h.getType()==8)
					links.put(cell, Integer.valueOf(F));
				else
					c.addCell(cell);
			}else if( obj instanceof ImageLink ) {
				
				// The image is anchored to the single cell at column K, row i.
				int row = i;
				int col = K ;
				int row1 = i + 1;
				int col1 = K + 1;
				int dx1  = 0;
				int dy1  = 0;		
				
				//Set Row Height 
				setRowHeight( row, (short)( ( (ImageLink)obj ).height /3 ));
				
				LocInfo am = factory.createLocInfo(col, row, col1, row1);
				am.setRightOffset( dx1 );
				( (ImageLink)obj ).setLoc( am );	
				if(U==null)
					U=new Stack<>();
				U.push(obj);
			}
		}else{
			c.addCell(  (ExcelCell)column.getField(i,factory) );
		}
			
	}

	private void getChildren(JRObjectResult r){
		int  vo=r.getObjectType();

		// Bit tests are tried in order, so a type is handled by the first group whose bit it
		// carries.
		if((vo&0x0020)==0x0020){
			switch(vo){
				case 33:
					getField(); 
					if( addSheet!=null )
						addSheet.setSubCor((DSSubReport)r);
					// falls through to the children of the sub report
				case 37:
				case 45:
					getColorPropertyByName((DSSubReport)r);break;
				case 36:
					getCurrentCommunicator((DSTextObj)r);
					return;
				//These are nodes don't need process
				case 40:
				case 33554465:
					return;
				case 262178:
					registParagrphColor((DSParagraph)r); break;
				case 262179:
					getCommu((DSTableObject)r);
					return;
				default:
					getCurrentCommunicator((DSContainer)r);	break;
			}
		}else if((vo&0x0040)==0x0040){
			if(vo==71){
				getDB((DSChartPlatform)r);
			}
		}else if((vo&0x0080)==0x0080){
			if(vo==129){
				getMediaField((DSPicture)r);
			}
		}else if((vo&0x0100)==0x0100 && ((DSField) r).getStartLine() != -1){
			registerFieldColor((DSField) r);
		}else if((vo&0x0200)==0x0200){
			getCurrentCommunicator((DSSection)r);
		}else if(vo==4096){
			getColWidths((JRVisiableResult)r);
		}else if(JRLog.isAd()){
			JRLog.print("Now, Can not treat this object : "+r+" type is : "+vo+ " When export to excel");
		}
		
	}
	
	private boolean cell = true;
	/**
	 * The flag limits creation to one attempt; if loading fails addSheet stays null and is not
	 * retried.
	 */
	private void getField() {
		if (cell) {
			Object obj = new ClassLoad().createTool();
			addSheet = (ExportColumnedTool)obj;
			cell = false;
		} 
	}
	
	private class ClassLoad extends ClassLoader {
  
		/**
		 * Any failure to load or instantiate is logged and gives null, never an exception.
		 */
		Object createTool() {
			Object obj = null;
			try {
				Class cl = loadClass("jet.export.excel.ColumnedRptTool");
				obj = cl.newInstance();
			} catch (Exception e) {
			 
				if (JRLog.isError(2)) {
					JRLog.error(2, 2402110);
				}
			} 
			return obj;
		} 
		} 
		
	private void getColWidths(JRVisiableResult base) {
		registerUDOColor(base);
	}
	
	private void getColorPropertyByName(DSSubReport d) {
		List cls = d.getChildren();
		for(int i = 0 ; i <cls.size();i++){
			JRObjectResult r = (JRObjectResult)cls.get(i);
				
			r = getRealObject(r);
			
			int objectLogic = r.getObjectType();
			
			if ((objectLogic&0x0200) == 0x0200) {	
				if (isExport(r)) {
					getCurrentCommunicator((DSSection)r);
				} else if (r.getObjectType() == 2563 && visible(r)) {
					boolean value = false;
					Propertiable p = r.getPropertyByName("RepeatInDetailPanel");
					
					if (p != null)
						value = ((Boolean)p.getObject()).booleanValue();
					
					if (value)
						getCurrentCommunicator((DSSection) r);						
				}
			} else if (isExport(r)) {
				if((objectLogic&0x0010)==0x0010){
					Color fc = null,bk = null;
			     	// Type 22 registers only its line color; other types register border and
			     	// background.
			     	switch (objectLogic) {
						case 22:
							fc = getColorPropertyByName(r, "LineColor");
							break;
						default :	
							fc=getColorPropertyByName(r,"BorderColor");
							bk = getColorPropertyByName(r, "Background");
					}
					
			    	if(bk!=null)
						z.registerColor(bk);
					
					if(fc!=null)
			    		z.registerColor(fc);
			    } else if (objectLogic == 262177) {
			    	getCurrentCommunicator((DSBody)r);
			    } else 
			    	getChildren(r);
			}
		}
	}
	
	private Hashtable black;
	private Hashtable booleanValue;
								
	private void getCommu(DSTableObject t){
		// table objects are registered with the relayout table
		if (true) {
			// One relayout table is created lazily and shared by all tables; current info is set
			// again before each register.
			if (addValue == null)
				addValue = ExportLayoutFactory.getInstance(excelFormular, z, factory.getChartFactory(), C, excelCache);
			
			addValue.setCurrentInfo(H, K, N, M, L);
			
			addValue.register(t);
			return;
		}
		List comm = t.getChildren();
		DSTemplatible combo=t.getTemplate();
		Hashtable key; 	
		ArrayList ty;
		if (black == null) {
			black=new Hashtable();
			booleanValue=new Hashtable();
		}
		if (black.containsKey(combo)) {
			key = (Hashtable)black.get(combo);
			ty = (ArrayList)booleanValue.get(combo);
		} else {
			key=new Hashtable();
			ty = new ArrayList();
		} 
		int size = comm.size();
		for (int i = 0; i < size; i ++) {
			JRObjectResult result = (JRObjectResult)comm.get(i);
			if (isGroup(result)) {
				continue;
			} 
			DSTableRow re = (DSTableRow)result;
			DSTemplatible drr = re.getTemplate();
			List l = re.getChildren();
			if (!ty.contains(drr)) {
				ty.add(drr);
				short rtu = 0;
				if (l.size() == 1) {
					DSTableCell o = (DSTableCell)l.get(0);
					key.put(new PDI(o.getX(), o.getWidth()), new Short((short)0));
				} else {
					for (int j = 0 ; j < l.size(); j++) {
						DSTableCell o = (DSTableCell)l.get(j);
						PDI zzz = new PDI(o.getX(), o.getWidth());
						if (key.containsKey(zzz)) {
							short p = ((Short)key.get(zzz)).shortValue();
							if (p > rtu)
								rtu = p;
							else
								key.put(zzz, new Short(rtu));
						} else {
							key.put(zzz, new Short(rtu));
						}
		     			rtu += getCurSheetName(o);
					}
				}
			}
		
			for (int k = 0; k < l.size(); k ++) {
				JRObjectResult res=getRealObject((JRObjectResult)l.get(k));
				if(isExport(res)) {
					getChildren(res);
				}
			}
		}
		
		
		black.put(combo, key);	
		booleanValue.put(combo, ty);
	}

	/**
	 * Returns the furthest column extent among the cell's children: ColumnIndex for fields,
	 * ColumnIndex-1 plus factory() for pictures and charts. Other children count 0, so an empty
	 * cell gives 0.
	 */
	private short getCurSheetName(DSTableCell o) {
		List l = o.getChildren();
		short size = 0;
		for(short i= 0 ;i<l.size();i++){
			JRObjectResult zzz = (JRObjectResult)l.get(i);
			
			int vo=zzz.getObjectType();
			int cCS = 0;
			if ((vo&0x0100) == 0x0100) {

				cCS = getExcelBufSize(zzz) + 1;
			} else if ((vo&0x0080) == 0x0080||vo==71) {
				cCS = getExcelBufSize(zzz)+factory(zzz);
			}
			
			size = (short)(cCS>size?cCS:size);
		}
		return size;
	}
	
	/**
	 * Equality and hashing are inherited from PDI, so index plays no part in matching.
	 */
	class ColExp extends PDI {
		int index;
		
		public ColExp(int x,int w,int index) {
			super(x,w);
			this.index=index;
		}
	}

	private void getCurrentCommunicator(DSContainer ds) {
		List currentList = zOrder(ds.getChildren());
		int size = currentList.size();
		if (ds instanceof DSParameterForm) {
			DSParameterForm form = (DSParameterForm) ds;
			if (getNewBoolean(form, "IsShowTitle")) {
				Color titleBackColor = getNewColorProperty(form, "TitleBackground");
				Color titleForeColor = getNewColorProperty(form, "TitleForeground");
				if(D) {
					if(titleBackColor != null) {
						z.registerColor(titleBackColor);
					}
					z.registerColor(titleForeColor);
				}
			}
		}		
		for(int index = 0 ; index<size ;index ++){
			JRObjectResult uu = (JRObjectResult)currentList.get(index);
			uu=getRealObject(uu);
			if(isExport(uu)) {
				getChildren(uu); 
			}
		}
	}
	

	
	class PDI{
		
		int x,width;
		
		public PDI(int x1,int width1){
			this.x=x1;
			this.width=width1;
		}
		
		public boolean equals(Object o){
			if(o instanceof PDI){
				PDI p=(PDI)o;
				if(p.x==x&&p.width==width)
					return true;
				else
					return false;
			}else
				return false;
		}
		
		/**
		 * Every key hashes to the same bucket, so Hashtable lookups rest on equals alone (x and
		 * width); any change to equals must keep this hash consistent with it.
		 */
		public int hashCode() {
			return 0;
		}

	}
	
	/**
	 * Each chart key ends up in exactly one map: the error image in M, or the chart info in L.
	 */
	private void getDB(DSChartPlatform t) {
		ExcelChartWriter ex = new ExcelChartWriter(factory.getChartFactory(), excelCache);
		
		String gQ=getChartInfoKey(t);
		ex.createChartInfo(t);
		if(ex.isError()){
			M.put(gQ, ex.getErrorImage());
		}else{
			ChartInfoStore zz = new ChartInfoStore();
			zz.I=ex.getChartInfo();
			L.put(gQ,zz);
		}
	}
	
	/**
	 * Fields are nulled after release, so a second call skips the free calls.
	 */
	protected void free() 		
				throws IOException,  DocumentException {					  								
				super.free();
				TRUE=null;
				Z=null;
				if(excelFormular!=null){
					excelFormular.free();
					excelFormular=null;
				}
				
				if (addValue != null) {
					addValue.free();
					addValue = null;
				}
	}

	//moves the cells of b whose x lies between the left edge and the middle of cc
	//into a new column headed by cc, ordered by y
	private CellCol getDbValue(CellCol b,Cell cc){
		// With x=100 and width=40 this is 120, so cells with x from 100 to 120 inclusive are
		// moved.
		int middleW=cc.width/2+cc.x;
		CellCol rr=new CellCol(1024);
		rr.add(cc); 
		for(int i=0;i<b.length;i++){
			Cell cell=b.col[i];
			if(cell.x>=cc.x && cell.x<=middleW ){
				// Decrementing i keeps the loop on the element that slid into the removed slot.
				b.delete(i--);
				int count=0;
				// Inserts after every cell with y no greater, so cells with equal y keep their
				// arrival order.
				for(;count<rr.length;count++){
					Cell cc1=rr.col[count];
					if(! (cc1.y<=cell.y) )
						break;
				} 
				rr.insert(cell,count);
				rr.updateWidth(cell.width);	
			} 
			
		} 
		
		return rr;
	} 
	
	/**
	 * Negative widths are skipped; returns true only if at least one column width was set.
	 */
	private boolean getEndLine(ExcelWorkSheet c,int[] s){
		boolean sign=false;
		if(s!=null){
			for(short i=0;i<s.length;i++){
				if(s[i]>=0){
					sign=true;
					c.setColWidth(i,getErrorImage(s[i]));
				}
			}
		}
		return sign;
			
	} 

	/**
	 * Converts a column width to the value passed to setColWidth, e.g. ap=10 gives
	 * (2560+182)/48.75 = 56.25.
	 */
	private double getErrorImage (int ap){
		double  u=ap*256+182;
		return u/48.75;
	} 
	
	
	/**
	 * ColumnIndex is one-based; e.g. 3 becomes column 2.
	 */
	private int getExcelBufSize(JRObjectResult r){
		return ((Integer)r.getPropertyByName("ColumnIndex").getObject()).intValue()-1;
	} 
					
	private int getExcelSheetName(JRObjectResult jro){
		return((Integer)jro.getPropertyByName("RowIndex").getObject()).intValue()-1;
	} 
	
	/**
	 * Slots past count hold -2; contains reads only the first count slots, so the marker is never
	 * matched.
	 */
	class IntegerContainer{
		private int[] values;
		private int count=0;
		
		private IntegerContainer(){
		}
		
		public IntegerContainer(int size){
			this();
			values=new int[size];
			values=fill(values,size);
		}
		
		/**
		 * Duplicates are ignored; a full array doubles, e.g. 4 slots grow to 8.
		 */
		public void add(int v){
			if(contains(v))
				return;
			if(count<values.length){
				values[count]=v;
			}else{
				int[] grown=new int[values.length*2];
				int[] filled=fill(grown,grown.length);
				System.arraycopy(values,0,filled,0,count);
				values=filled;
				values[count]=v;
			}
			count++;
		}
		
		public boolean contains(int v){
			for(int i=0;i<count;i++){
				if(values[i]==v)
					return true;
			}
			return false;
		}
		
		void clear(){
			values=fill(values,count);
			count=0;
		}
		
		//marks the first n slots as empty (-2)
		private int[] fill(int[] arr,int n){
			for(int i=0;i<n;i++){
				arr[i]=-2;
			}
			return arr;
		}
	}
	
	class PargarphValue{
		//the position x of value
		int x;
		//the position y of value
		int y;
		//the width of value 
		int w;
		//the height of value
		int h;
		//the text of value
		StringBuffer buffer;
		//the attached object
		Object o;
		boolean onlyO;
		
		public PargarphValue(int x,int y,int w,int h,String intValues,Object o){
			set(x,y,w,h);
			this.buffer=new StringBuffer(intValues);
			this.o=o;
		}
		
		/**
		 * This constructor leaves buffer null: getValue returns null and addValue must not be
		 * called.
		 */
		public PargarphValue(int x,int y,int w,int h,Object o){
			set(x,y,w,h);
			onlyO=true;
			this.o=o;
		}
		
		private void set(int x,int y,int w,int h){
			this.x=x;
			this.y=y;
			this.w=w;
			this.h=h;
		}
		
		public void addWidth(int ww){
			
		}
		
		public void addValue(String ss){
			this.buffer.append(ss);
		}
		
		public String getValue(){
			return this.buffer==null?null:this.buffer.toString();
		}
		
		public void add(int h){
			this.w+=h;
		}
	}
	
	class PargarphValuePositionOb{
		int x;
		int y;
		int w;
		int h;
		Object o;
		boolean need;
		
		PargarphValuePositionOb(int x,int y,int w,int h,Object o,boolean need){
			this.x=x;
			this.y=y;
			this.w=w;
			this.h=h;
			this.o=o;
			this.need=need;
		}
	} 
	
	
	class FieldContainer{
			private Vector fields;
			private String intValues;
			private boolean init=true,isBasicStringValue=false;
			
			private Vector rows;
				//the field only is used to record font information
			private DSField f;
			private int w;
		
		public FieldContainer(DSField f,DSField vv){
			fields=new Vector(2);
			addObject(f);
			addObject(vv);
		}
		
		/**
		 * Built from text rather than fields: init is false so arrange never runs, and addObject
		 * refuses further fields.
		 */
		public FieldContainer(DSField f,String intValues,int towW){
			
			this.intValues=f.toString()+" "+intValues;
			 
			this.f=f;
			w=ColumnedXls.this.getIntPropertyByName(f,"Width")+towW;
			init=false;
			isBasicStringValue=true;
			
		}
		
		public int getWidth(){
			if(init){
				arrange();
			}
			return w;
		}
		
		public void addObject(DSField f){
			 
			if(isBasicStringValue)
				throw new RuntimeException("Can not invoke this method "
							+"if Create this object with Constructor "
							+"\"FieldContainer( DSField field, String v, int towW )\"");	
			fields.add(f);
		}
		
				public void addValue(String intValues,int y){
					this.intValues=getString()+" "+intValues;
					w+=y;
		}
		
		public MergeFieldInfor getMergeInfor(){
			if(init){
				arrange();
			}
			MergeFieldInfor f=new MergeFieldInfor(this.f);
			f.setWidth(w);
			return f;
		}
		
		
		public String getString(){
			if(init){
				arrange();
			}
			return intValues;
		}
		
		//groups the fields into lines by their vertical position and sorts each line by x
		private void arrange(){
			
			// Starting with one empty line lets the first field land there without a special case.
			rows=new Vector();
			Vector first = new Vector();
			rows.add(first);
			 
			for(int i=0;i<fields.size();i++){
 			 
				DSField f1 = (DSField)fields.get(i);
				int y=f1.getY();
				int h2 = y+f1.getHeight();
				//true while the field belongs to no existing line
				boolean addTo=true;
			
				// Each field is tested only against the first field of each existing line, and it
				// joins the first line that matches.
				out:for(int j=0;j<rows.size();j++){
					Vector current=(Vector)rows.get(j);
					if(current.isEmpty()){
						current.add(f1);
						addTo=false;
						break out;
					}
					
					DSField c1=(DSField)current.get(0);
					int j1 = c1.getY();
					int j2 = j1+c1.getHeight();
					if(y ==j1){
						current.add(f1);
						addTo=false;
						break out;
					}
					//inner 
					 if( y<j1 &&h2>=j2 ||j1<y &&j2>=h2){
						current.add(f1);
						addTo=false;
						break out;
					}
					
					if(!(j2<=y ||h2<=j1)){
						
						int h1=0,h22=0;
						if(y<j1){
							h1=h2-j1;
							h22=j2-y;
						}else{
							h1=j2-y;
							h22=h2-j1;
						} 
						
						// Joins an overlapping field only when the shared height h1 exceeds (h22 -
						// h1) + 0.4*h22. Line at 0..10, field at 2..11: h1=8, h22=11, 8 > 7.4, so
						// it joins. Field at 4..14: h1=6, h22=14, 6 < 13.6, so it starts a new
						// line.
						if( (h1>( h22-h1+ h22*0.4)) ){
							current.add(f1);
							addTo=false;
							break out;
						}
						
					}
					
					
				}
				
				
				if(addTo){
					Vector fn = new Vector(1);
					fn.add(f1);
					int inde=rows.size();
					int rows1=0;
					// A new line goes before the first line whose leading field starts lower,
					// which keeps the lines ordered by top y.
					outer1:for(;rows1<inde;rows1++){
						  Vector element = (Vector)rows.get(rows1);
						  int y1=((DSField)element.get(0)).getY();
						  if(y<y1){
							   rows.insertElementAt(fn, rows1);
							   break outer1;
						  }
					}
					if(rows1==inde)
						rows.add(fn);
			}
		}
		
		
		
		for(int i=0;i<rows.size();i++){
			Vector n = (Vector)rows.get(i);
			int zZ = n.size();
			Vector rr = new Vector(zZ);
			for(int j=0;j<zZ;j++){
				if(rr.isEmpty()){
					rr.add(n.get(j));
				}else{
			
				DSField f1 = (DSField)n.get(j);
				boolean xx=true;
				out:for(int k=0;k<rr.size();k++){
					DSField l = (DSField)rr.get(k);
					// Orders each line by x, and on equal x by the narrower width first; fully
					// equal fields keep their order.
					if(f1.getX()<l.getX()){
						rr.insertElementAt(f1,k);
						xx=false;
						break out;
					}else if(f1.getX()==l.getX() && f1.getWidth()<l.getWidth()){
						rr.insertElementAt(f1,k);
						xx=false;
						break out;
					}
					
				}
				if(xx)
					rr.add(f1);
			}
			}
			rows.set(i,rr);
		}
		
		// The first field of the top line becomes the font source; the text joins all fields with
		// single spaces and w is the sum of their Width properties.
		f=(DSField)((Vector)rows.get(0)).get(0);
		this.intValues="";
		w=0;
		for(int i=0;i<rows.size();i++){
			Vector elem = (Vector)rows.get(i);
			for(int j=0;j<elem.size();j++){
				if(i==0&&j==0){
					intValues=((DSField)elem.get(j)).toString();
				}else{
					intValues=intValues+" "+((DSField)elem.get(j)).toString();
				}
				w+=ColumnedXls.this.getIntPropertyByName(((DSField)elem.get(j)),"Width");
			}
		}
		
		// Clearing fields and setting init=false makes this run at most once per container.
		fields.clear();
		 
		rows.clear();
		
		init=false;
		}
	}

	class CRInfor{
	}

}
