/*
 * Holds one clickable area of a JetRptMap: its shape type and coordinate string, fill and boundary
 * look, accessibility attributes, and link or sub-report jump settings, each created as a named
 * Jet property in initProperties. A map may hold a base area (type 0) whose settings the other
 * areas can take when their UseDefault flag is on. getDefaultProperties finds that base area among
 * the parent map's children, and getAreaDefSettings collects the values named by
 * getUseDefaultCtrlPropNames. afterInit makes those same properties read-only on areas that use
 * the defaults. Editor property groups and the property-name index are built lazily into static
 * caches shared by all instances, and getSubLinkContainers turns the stored targets and condition
 * strings into JetRptSubLinkContainer objects.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBigString;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetMappingTable;
import jet.controls.JetMultiValue;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.JStringToolKit;
import jet.util.LinkPar;
import jet.util.MapUtil;

/** 
 *<p> 地图（JetRptMap）中的区域控件。坐标以单位保存，parseShape 会将其转换为像素 </p>
 */
public  class JetRptArea extends JetRptDataContainer {
	
	/**
	 * Shape codes kept in type, which starts as RECTANGLE; parseShapeInUnit hands the code to
	 * MapUtil to read the coordinate string.
	 */
	public static final int RECTANGLE = 1;
	public static final int CIRCLE = 2;
	public static final int POLYGON = 3;

	/**
	 * Compared with type in getBasedArea and getPropGrpsDesc, so it is the same value
	 * isDefaultTypeArea tests: 0 marks the base area of a map.
	 */
	public static final int EDIT_CANRECOORD = 0;

	public JetString name;
	public JetString alt;
	public JetColor fillColor;
	public JetEnumeration type;
	public JetBigString coords;
	
	// 边框宽度，颜色，样式
	public JetRptLineWidth boundaryWidth;
	public JetColor boundaryColor;
	public JetRptBorderStyle boundaryStyle;
	
	//外部访问相关的4个属性：访问键，语言，次序号以及文字提示
	private JetString accessKey;
	private JetString hrefLang;
	private JetNumber tabIndex;
	private JetString externalTitle;
	

	
	//跳转
	protected JetLink link;
	protected JetVector linkTargetCompInst;
	public JetVector detailTargetCompInst;
	public JetBoolean transferStyle;
	//多个目标组件及其对应的链接条件
	private JetMappingTable addItem;
	/**
	 * Returned by getDefaultTargetCompInst and reset to "" by clearLinkToReportRelative.
	 */
	private JetString addTargetComponetInstName;
	public JetEnumeration linkURLTargetFrame;
	public JetBoolean sameEnc;		//whether the same encoding be used when receive jump's parameters
	public JetString detailJoin;	//parameter for sub linking 
	public JetString joinOp;
	public JetColumnName masterJoin;
	public JetString detailRpt;
	public JetVector detailCols;
	public JetVector ops;
	public JetVector logics;
	public JetVector paraInDetail;
	public JetColumnVector masterCols;
	public JetColumnVector paraValInMaster;
	
	/**
	 * On a non-base area, true makes forbidenEditOnProps set every property from
	 * getUseDefaultCtrlPropNames read-only; the flag itself cannot be changed by BL, formatting or
	 * others.
	 */
	private JetBoolean useDefault;
	public JetString cusTargetFrame;
	
	/**
	 * Passed with coords to MapUtil when the shape is parsed; defaults to "0" and is locked
	 * against all changes.
	 */
	public JetString coordParts;
	//各控点是否可编辑，按序号查询
	private JetMultiValue coordEditable;
	/**
	 * 	构建函数
	 */
	public JetRptArea(){
		// Every property field is created here, so they are non-null once construction ends; the
		// edit locks that depend on UseDefault are applied later in afterInit.
		initProperties();
		this.setObjectType(41);
	}
	
	public void afterInit() {
		super.afterInit();
		// The bAfterInited guard makes the edit locking run once per instance even if afterInit is
		// called again; the parent's afterInit always runs first.
		if(!bAfterInited){
			forbidenEditOnProps();
			bAfterInited = true;
		}
	}
	
	public String getInstancePrefix(){
		// name defaults to "", so a fresh area falls back to the prefix "Area".
		if(name.get().length()>0){
			return name.get();
		}else
			return "Area";
	}

	public String getPrefix() {
		return JResource.getMessage("Area");
	}
	

	/** convert the coordinate to int array*/
	public int[][] parseShape(){
		// Conversion happens in place: each value in the arrays from parseShapeInUnit is
		// overwritten with its pixel value and the same arrays are returned.
		int[][] result = parseShapeInUnit();
		for(int i=0;i<result.length;i++){
			int[] arr = result[i];
			for(int j=0;j<arr.length;j++){
				arr[j] = Unit.convertUnitToPixel(arr[j]);
			}
		}
		return result;
	}
	
	public int[][] parseShapeInUnit(){
		// The shape code, the raw coordinate string and coordParts together decide how MapUtil
		// splits the coordinates.
		return MapUtil.parseAreaShapeCoordinate(type.intValue(),coords.get(),coordParts.get());
	}
	
	public boolean getCoordinateEditable(int idx){
		return this.coordEditable.isSelected(idx);
	}
	
	/** 是否设置了链接 */
	public boolean isLinkable(){
		// Only the link property counts here; detail report and target component settings do not
		// make the area linkable.
		return !link.isEmpty();
	}
	
	public JetLink getLinkProperty(){
		return this.link;
	}
	
	/** 判断其是否为基本类型的Area */
	public boolean isDefaultTypeArea(){
		return this.type.intValue()==0;
	}
	

	
	/** 获得同一个JetRptMap下基本类型的JetRptArea，找不到时返回null */
	public DSTemplatible getBasedArea(){
		// The search runs only when the parent is a JetRptMap; any other parent, including null,
		// yields null.
		JetObject map = (JetObject)this.getParent();
		
		if( map instanceof JetRptMap ){
			Vector chs = map.getChildren();
			for(int i=0;i<chs.size();i++){
				if( chs.elementAt(i) instanceof JetRptArea ){
					JetRptArea area = (JetRptArea)chs.elementAt(i);
					// The first matching child wins, which is this area itself when it is the base
					// area.
					if( area.type.intValue()==EDIT_CANRECOORD ){
						return area;
					}
				}
			}
		}
		return null;
	}
	
	/** 
	 *  获得当前模板的默认Area属性设置。<BR>
	 */
	public Hashtable getDefaultProperties(){
		JetRptArea area = null;
		// A base area reports its own settings; any other area delegates to the map's base area.
		if( this.isDefaultTypeArea() ){
			area = this;
		}else{
			area = (JetRptArea)this.getBasedArea();
		}
		// Null when the area is not in a map or the map has no base area.
		if( area==null ) return null;
		return area.getAreaDefSettings();
	}
	
	/**
	 * 获得当前Area的属性设置
	 */
	public Hashtable getAreaDefSettings(){
		// Only a base area may report the default settings; other types throw IllegalAccessError,
		// which is why getDefaultProperties always calls this on the base area.
		if( !this.isDefaultTypeArea() )
			throw new IllegalAccessError();
		Hashtable ht = new Hashtable( getProperties().size() );
		java.util.List names= getUseDefaultCtrlPropNames();
		for(java.util.Iterator itr=names.iterator();itr.hasNext();){
			String name = (String)itr.next();
			// Each controlled name maps to what nameToProperty returns for it on this base area.
			ht.put(name, nameToProperty( name ));
		}
		
		return ht;
	}
	
	/** 
	 * 非基本类型且使用默认设置时，禁止编辑由默认Area控制的属性.<BR>
	 */
	public void forbidenEditOnProps(){
		// The base area and areas with UseDefault false keep their properties editable.
		if( !this.isDefaultTypeArea() ){
			if(useDefault.booleanValue()){
				java.util.List names= getUseDefaultCtrlPropNames();
				for(java.util.Iterator itr=names.iterator();itr.hasNext();){
					String name = (String)itr.next();
					nameToProperty( name ).setEditFlag( 0 );
				}
			}
			
		}
	}
	
	
	/**
	 * Names that stay under each area's own control even when they appear inside a defaulted
	 * group.
	 */
	private static HashSet blMainColumn = new HashSet();
	static{
		blMainColumn.add( "Name" );
		blMainColumn.add( "Coordinates" );
		blMainColumn.add( "UseDefault" );
		blMainColumn.add( "Type" );
	}
	
	/**
	 * 	获得由默认Area控制的属性名称（已排序）。<BR>
	 * @return
	 */
	public static List getUseDefaultCtrlPropNames(){
		List names = new Vector();
		// The static cache is filled as a side effect of building groups on a throwaway area;
		// setEditable is needed because buildPropGroups returns null otherwise, and the area is
		// destroyed afterwards.
		if( useDefaultGroups==null ){
			JetRptArea area = new JetRptArea();
			area.setEditable();
			area.buildPropGroups();
			area.fullDestory();
		}
		// The code reads get(i) as a group name and get(name) as that group's list of property
		// names.
		for(int i=0;i<useDefaultGroups.size();i++){
			String name = (String)useDefaultGroups.get(i);
			// Shape and General are skipped whole, so Type, Coordinates and UseDefault never
			// become defaulted properties.
			if( name.equals("Shape") || name.equals("General") ) continue;
			
			List lst = (List)useDefaultGroups.get(name);
			for(int j=0;j<lst.size();j++){
				String nName = (String)lst.get(j);
				if(blMainColumn.contains(nName))//属性是类中的主要属性，用户是不可以更改的
					continue;
				names.add( nName );
			}
		}
		
		//排序
		Collections.sort( names );
		return names;
	}
	
	public JetRptAreaText getAreaText(){
		// Only the first JetRptAreaText child is returned; null when there is none.
		Vector chs = this.getChildren();
		for(int i=0;i<chs.size();i++){
			if( chs.elementAt(i) instanceof JetRptAreaText ){
				return (JetRptAreaText)chs.elementAt(i);
			}
		}
		return null;
	}
	
	public JetRptAreaDBText[] getAllAreaDBTexts(){
		Vector lst = new Vector();
		// Child order is kept; the result is an empty array when no JetRptAreaDBText child exists.
		Vector chs = this.getChildren();
		for(int i=0;i<chs.size();i++){
			if( chs.elementAt( i ) instanceof JetRptAreaDBText ){
				lst.add( chs.elementAt(i) );
			}
		}
		return (JetRptAreaDBText[])lst.toArray( new JetRptAreaDBText[0] );
	}
	
	/**
	 * One index map for all JetRptArea instances, built once under double-checked locking.
	 */
	private static volatile HashMap indexMap = null;
	public HashMap getIndecialMap(){
		if( indexMap == null ){
			synchronized ( this.getClass() ) {
				if( indexMap == null ){
					HashMap ht = new HashMap();
					HashMap parentHash = super.getIndecialMap();
					ht.putAll( parentHash );
					// New keys are numbered on from the parent's entry count, e.g. a parent map of
					// 20 entries gives Name 20, Alt 21 and Link 22; the order of these puts fixes
					// every index, so inserting a key shifts all later ones.
					int offset = parentHash.size();
					
					ht.put( "Name", new Integer( offset++ ));
					ht.put( "Alt", new Integer( offset++ ));
					ht.put( "Link", new Integer( offset++ ));
					ht.put( "FillColor", new Integer( offset++ ));
					ht.put( "Type", new Integer( offset++ ));
					ht.put( "Coordinates", new Integer( offset++ ));
					ht.put( "BoundaryWidth", new Integer( offset++ ));
					ht.put( "BoundaryColor", new Integer( offset++ ));
					ht.put( "BoundaryStyle", new Integer( offset++ ));
					
					ht.put( "ExternalAccessKey", new Integer( offset++ ));
					ht.put( "HrefLang", new Integer( offset++ ));
					ht.put( "ExternalTabIndex", new Integer( offset++ ));
					ht.put( "ExternalTitle", new Integer( offset++ ) );
					
					//子报表相关联接设置
					ht.put( "DetailReport", new Integer( offset++ ) );
					ht.put( "DetailJoin", new Integer( offset++ ) );
					ht.put( "JoinOP", new Integer( offset++ ) );
					ht.put( "MasterJoin", new Integer( offset++ ) );
					ht.put( "DetailCols", new Integer( offset++ ) );
					ht.put( "Operators", new Integer( offset++ ) );
					ht.put( "MasterCols", new Integer( offset++ ) );
					ht.put( "Logics", new Integer( offset++ ) );
					ht.put( "ParaValueInMaster", new Integer( offset++ ) );
					ht.put( "SameEncode", new Integer( offset++ ) );
					ht.put( "ParaInDetail", new Integer( offset++ ) );
					ht.put( "LinkTargetComponent", new Integer( offset++ ) );
					ht.put( "DetailTargetComponent", new Integer( offset++ ) );
					//打开链接的方式（即是在当前窗口还是其它指定窗口打开链接）
					ht.put("LinkURLTargetFrame",new Integer(offset++));
					ht.put("TransferStyle",new Integer( offset++ ));
					ht.put("CusTargetFrame",new Integer( offset++ ));
					ht.put("CoordParts",new Integer( offset++ ));
					ht.put("CoordEditable",new Integer( offset++ ));
					ht.put( "LinkTargetCompCondition",new Integer( offset++ ));
					ht.put( "LinkDefTargetCompInst",new Integer( offset++ ));
					indexMap = ht;
				}
			}
		}
		
		return indexMap;

	}

	private void initProperties() {
		name = new JetString( this, "Name", "" );
		alt = new JetString( this, "Alt" );
		fillColor = new JetColor( this, "FillColor", null, true );
		type = new JetEnumeration( this, "Type", 8 );
		coords = new JetBigString( this, "Coordinates" );
		
		boundaryWidth = new JetRptLineWidth( this, "BoundaryWidth" );
		boundaryColor = new JetColor( this, "BoundaryColor", Color.black );
		boundaryStyle = new JetRptBorderStyle( this, "BoundaryStyle" );

		//外部访问相关的几个属性
		accessKey = new JetString( this, "ExternalAccessKey" );
		hrefLang = new JetString( this, "HrefLang" );
		tabIndex = new JetNumber( this, "ExternalTabIndex" );
		externalTitle = new JetString( this, "ExternalTitle" );
		
		// Defaults: rectangular shape and boundary style 1; width and style may be changed by
		// others.
		type.set( new Integer( RECTANGLE ) );
		boundaryStyle.set( new Integer( 1 ) );
		
		boundaryWidth.setCanChangeByOthers(true);
		boundaryStyle.setCanChangeByOthers(true);
		
		//坐标只读
		coords.setEditFlag( 0 );
		
		//初始化链接、子报表相关属性
		link = new JetLink(this,"Link");
		detailRpt = new JetString( this, "DetailReport" );
		detailJoin = new JetString( this, "DetailJoin" );
		joinOp = new JetString( this, "JoinOP" );
		masterJoin = new JetColumnName( this, "MasterJoin" );
		detailCols = new JetVector( this, "DetailCols" );
		ops = new JetVector( this, "Operators" );
		masterCols = new JetColumnVector( this, "MasterCols" );
		logics = new JetVector( this, "Logics" );
		paraValInMaster = new JetColumnVector( this, "ParaValueInMaster" );
		sameEnc = new JetBoolean( this, "SameEncode", true );
		paraInDetail = new JetVector( this, "ParaInDetail" );
		linkTargetCompInst = new JetVector( this, "LinkTargetComponent" );
		detailTargetCompInst = new JetVector( this, "DetailTargetComponent" );
		//打开链接的方式（即是在当前窗口还是其它指定窗口打开链接）
		linkURLTargetFrame = new JetEnumeration(this,"LinkURLTargetFrame",65 );
		transferStyle = new JetBoolean( this, "TransferStyle" );
		detailRpt.setEditorType( JetString.DETAIL_REPORT_EDITOR );
		linkURLTargetFrame.set(new Integer( 4 ));
		
		//add mapping hash for multi-targets componet and their corresponding link conditions.
		addItem = new JetMappingTable(this,"LinkTargetCompCondition");
		addTargetComponetInstName = new JetString(this,"LinkDefTargetCompInst");
		// Type is read-only in the editor, like Coordinates, so the shape kind cannot be switched
		// by property editing.
		type.setEditFlag(0);
		this.useDefault = new JetBoolean( this, "UseDefault" );
		this.useDefault.setCanChangeByBL( false );
		this.useDefault.setCanChangeByFmtt( false );
		this.useDefault.setCanChangeByOthers( false );
		
		this.cusTargetFrame = new JetString( this, "CusTargetFrame" );
		this.coordParts = new JetString( this, "CoordParts", "0" );
		this.coordParts.setCanChangeByBL( false );
		this.coordParts.setCanChangeByFmtt( false );
		this.coordParts.setCanChangeByOthers( false );
		this.coordParts.setEditFlag( 0 );
		
		//默认所有控点都可编辑
		this.coordEditable = new JetMultiValue( this, "CoordEditable" );
		this.coordEditable.addItem( 0, true );
		this.coordEditable.addItem( 1, true );
		this.coordEditable.addItem( 2, true );
		this.coordEditable.addItem( 3, true );
		this.coordEditable.addItem( 4, true );
		this.coordEditable.setCanChangeByBL( false );
		this.coordEditable.setCanChangeByFmtt( false );
		this.coordEditable.setCanChangeByOthers( false );
		this.coordEditable.setEditFlag( 0 );
	}
	
	/**
	 * Shared by every area; the base-area path in getPropGrpsDesc copies it before trimming.
	 */
	private static HashVector useDefaultGroups = null;
	
	public HashVector getPropGrpsDesc(){
		if( this.bEditable ){
			//返回的应该是一个复制体，修改复制体不影响共享的属性组
			if( this.type.intValue()==EDIT_CANRECOORD ){//基本类型：去掉Name以及General、Shape属性组
				// A copy is trimmed because removing Name, General and Shape from the shared cache
				// would also hide them from non-base areas and from getUseDefaultCtrlPropNames.
				HashVector hv = duplicatePropGrpsDesc( this.buildPropGroups() );
				((List)hv.get("Area")).remove("Name");
				hv.remove("General");
				hv.remove("Shape");
				return hv;
			}
			// Non-base areas get the shared cache itself, so callers must not modify the returned
			// groups; a non-editable area gets null.
			return this.buildPropGroups();
		}
		return null;
	}
	
	private HashVector buildPropGroups(){
		if( this.bEditable ){
			if( useDefaultGroups!=null ){
				return useDefaultGroups;
			}
			
			// The parent's groups are duplicated so the removals below do not alter the parent's
			// own cached groups.
			useDefaultGroups = duplicatePropGrpsDesc( super.getPropGrpsDesc() );
			if( useDefaultGroups==null )
				useDefaultGroups = new HashVector();
			
			//移除Area不需要的父类属性组
			useDefaultGroups.remove("CSS");
			useDefaultGroups.remove("Others");
			useDefaultGroups.remove("Geometry");
			useDefaultGroups.remove("Color");
			useDefaultGroups.remove("Excel");
			useDefaultGroups.remove("Border");
			
			//组合已有属性
			String name = "Area";
			List l = new Vector( 4 );
			
			l.add( "Name" );
			l.add( "Alt" );
			l.add( "DetailReport" );
			l.add( "Link" );
			l.add( "FillColor" );
			useDefaultGroups.put( name, l );
			
			name = "Shape";
			l = new Vector( 2 );
			
			l.add( "Type" );
			l.add( "Coordinates" );
			useDefaultGroups.put( name, l );
			
			name = "Boundary";
			l = new Vector( 3 );
			l.add( "BoundaryWidth" );
			l.add( "BoundaryColor" );
			l.add( "BoundaryStyle" );
			useDefaultGroups.put( name, l );
			
			//在父类的Accessibility组中追加属性，并移到最后
			name = "Accessibility";
			// This relies on the parent groups containing an Accessibility list; if it were
			// missing l would be null and the add calls would throw.
			l = (List)useDefaultGroups.get(name);
			l.add( "ExternalAccessKey" );
			l.add( "HrefLang" );
			l.add( "ExternalTabIndex" );
			l.add( "ExternalTitle" );
			useDefaultGroups.remove( name );
			useDefaultGroups.put( name, l );
			
			// General holds only UseDefault, and getUseDefaultCtrlPropNames skips this group.
			name = "General";
			l = new Vector( 1 );
			l.add( "UseDefault" );
			useDefaultGroups.put( name, l  );
			
			return useDefaultGroups;
		}
		
		return null;
	}
	
	public List getParameterLinks(){
		// The list held inside the link property is returned, so changes to it change the link
		// itself.
		return this.link.getLink().links;
	}
	
	public List getSubLinkContainers(){
		//获得目标组件的选择
		List tgts = this.linkTargetCompInst.get();
		//获得条件
		Map map = this.addItem.getMappingHash();
		
		List result = new Vector();
		
		// One container per target entry; its conditions come from the mapping key
		// String.valueOf(i), e.g. the third entry reads key "2", and a missing key gives a
		// container with targets but no conditions.
		for(int i=0;i<tgts.size();i++){
			JetRptSubLinkContainer con = new JetRptSubLinkContainer();
			con.setEditable();
			//填加所有目标名称，是一个以；分隔的字串
			addTargetNames( con, (String)tgts.get(i) );
			//填加条件
			addSubLinks( con,(List)map.get( String.valueOf(i) ) );
			
			result.add( con );
		}
		
		return result;
	}
	
	private void addTargetNames(JetRptSubLinkContainer con,String tgtNames){
		//mapping表中放入的数据，都是以;分隔的字串
		String[] ss = JStringToolKit.splitString(tgtNames,String.valueOf(';'));
		for(int i=0;i<ss.length;i++){
			con.addTargetComponetInstName( ss[i]  );
		}
	}
	
	private void addSubLinks(JetRptSubLinkContainer con,List links){
		if( links==null ) return;
		
		Iterator itr = links.listIterator();
		while(itr.hasNext()){
			String pattern = (String)itr.next() ;
			// Null or blank patterns are skipped, so empty rows in the mapping table create no
			// sub-link.
			if( pattern==null || pattern.trim().length()==0 ) continue;
			
			LinkPar par = new LinkPar( pattern );
			JetRptSubLink sl = new JetRptSubLink();
			sl.blMainColumn.set( par.blLeft );
			sl.blSubColumn.set( par.blRight );
			sl.mainColumn.set( par.left );
			sl.subColumn.set( par.right );
			// par.oper is used as an index into DbValueComparer.strOper to get the operator text.
			sl.operator.set( DbValueComparer.strOper[par.oper] );
			
			con.add( sl );
		}
	}
	
	public String getDefaultTargetCompInst() {
		return addTargetComponetInstName.get();
	}
	
	public void clearLinkToReportRelative(){
		// The link value is cleared only when its link type is 0; the target mapping, target list
		// and default target name are always cleared.
		if( link.getLinkType()==0 ){
			this.link.set( "" );
		}
		this.addItem.clearMapping();
		this.linkTargetCompInst.clear();
		this.addTargetComponetInstName.set( "" );
	}
}
