/*
 * Holds an on-screen filter control's settings as named properties: its filter entries, the scope
 * of containers it applies to, custom values, current selections, and text, title and border
 * styles. Each filter entry is kept across eight parallel string vectors, where index i in every
 * vector belongs to entry i. getFilterEntries turns them into OSFEntryInfo objects and
 * setFilterEntries flattens a list back into them, with null or empty strings stored as a marker.
 * Entries built by getFilterEntries keep a link to this control, so their setters find the
 * matching index and write the change back. The scope map links each container identifier to
 * either the single all-containers marker or a list of instance names, and applyToMapIdents
 * mirrors its keys.
 */
package jet.report;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.naming.PropertyNameConstant;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.HashVector;
import jet.util.ValueToUnit;

/**
 * On-screen filter control: holds the filter entries, the containers it applies to,
 * and its text, title and border styles.
 */
public class JetRptFilterControl extends JetRptTemplateContainer implements OnScreenFilter {
    /**
     * Slot indexes into sideColors and sideWidths; the constructor fills each slot with the
     * property for that side.
     */
    public static final int IDX_TOP = 0;
    public static final int IDX_RIGHT = 1;
    public static final int IDX_BOTTOM = 2;
    public static final int IDX_LEFT = 3;

    /**
     * This vector and the seven below it are parallel: setFilterEntries appends one element to
     * each per entry, and getFilterEntries reads them by the same index, taking the entry count
     * from dataSourceNames.
     */
    private JetVector           catalogNames;
    private JetVector			dataSourceNames; 	
    private JetVector			queryNames; 	
	private JetVector			dataResourceTypes; 	
	private JetVector			blNames; 	
	private JetColumnVector		columnNames; 	
	private JetBLColumnVector	blColumnNames; 
	/**
	 * May be shorter than the other entry vectors; getFilterEntries treats a missing position as
	 * null and updateRuntimeColumnName pads it before writing.
	 */
	public JetVector            runtimeColumnNames;

    private JetBoolean			applyToAll;
    private JetVector			applyToInsts;
    private JetVector			applyToMapIdents; // identifiers used as keys of applyToMap
    private JetMappingTable		applyToMap; // identifier -> instance names
    
    private JetBoolean			useCustomValue;
    private JetVector			customValueList;

    private JetVector           currentSelects;

    //Style Property
    private JetStringList       format;
    /**
     * The text style properties below are exposed through the get...Property methods and listed in
     * the TextFormat and Color groups of getPropGrpsDesc.
     */
    private JetBoolean          bold;
    private JetBoolean          italic;
    private JetFont             fontFace;
    private JetUnitNumber       fontSize;
    private JetColor            foreground;
    private JetBoolean          underline;
    
    //Title Property
    private JetBoolean          isShowTitle;
    /**
     * Editability is set from titleMapName, in the constructor and again in afterInit.
     */
    private JetString           titleText;
	private JetBoolean			titleMapName;			// Indicates whether the title is the alias of the mapping container.
    private JetBoolean          titleBold;
    private JetBoolean          titleItalic;
    private JetFont             titleFontFace;
    private JetUnitNumber       titleFontSize;
    private JetColor            titleForeground;
    private JetColor            titleBackground;
    private JetBoolean          titleUnderline;
    private JetEnumeration      titleHorizontalAlignment;

    //Border Property
    private JetColor	                borderColor;     // 全边框
    /**
     * borderColor and borderWidth are single properties; getBorderColorProperties and
     * getBorderWidthProperties return each one in all four slots.
     */
    private JetRptLineWidth             borderWidth;     // 全边框
    private JetRptBorderStyle           blBorderStyle;
    private JetRptBorderStyle           basicBorderStyle;
    private JetRptBorderStyle           catalogBorderStyle;
    private JetRptBorderStyle           childrenBorderStyle;
    /**
     * Both arrays have four slots, indexed by the IDX_ constants.
     */
    private JetColor                    sideColors[] = new JetColor[4];
    private JetRptLineWidth             sideWidths[] = new JetRptLineWidth[4];
    
    // 缺省的数据类型
   	private JetString 		    artificialDataType;
	/**
	 * Saved under the name "ExternalTitle" and added to the Accessibility group by
	 * getPropGrpsDesc.
	 */
	public JetString eTitle;
   	
	/**
	 * Read and written through isRunInFlash and setRunInFlash; it starts false.
	 */
	private JetBoolean runInFlash;

    /**
     * Each property is created with this control as owner and with the name that getIndecialMap
     * and getPropGrpsDesc use for it. A new control starts with one filter entry and with the
     * current identifier applying to all containers, so isApplyToAllDataContainer() returns true
     * until the scope is changed.
     */
    public JetRptFilterControl() {
        super();
        setObjectType(65540);

        catalogNames = new JetVector(this, "CatalogName");
        dataSourceNames = new JetVector(this, "dsName");
        queryNames = new JetVector(this, "queryName");
        dataResourceTypes = new JetVector(this, "DataResourceType");
        blNames = new JetVector(this, "blName");
        columnNames = new JetColumnVector(this, "ColumnName");
        blColumnNames = new JetBLColumnVector(this, "BLColumnName");
        runtimeColumnNames = new JetVector(this, "RuntimeColumnName");

        catalogNames.enableAllChangeBys(false);
        dataSourceNames.enableAllChangeBys(false);
        queryNames.enableAllChangeBys(false);
        dataResourceTypes.enableAllChangeBys(false);
        blNames.enableAllChangeBys(false);
        columnNames.enableAllChangeBys(false);
        blColumnNames.enableAllChangeBys(false);
        runtimeColumnNames.enableAllChangeBys(false);

        // Seeds one default entry, so all eight vectors start at size 1. getFilterEntries then
        // yields one entry of data resource type 0 with data source "Data Source 1" and every
        // other text field "". That entry passes the OSFEntryInfo check because fromStored turns
        // the column marker into "" rather than null.
        catalogNames.add("~$EMPTY$~");
        dataSourceNames.add("Data Source 1");
        queryNames.add("~$EMPTY$~");
        dataResourceTypes.add(String.valueOf(0));
        blNames.add("~$EMPTY$~");
        columnNames.add("~$EMPTY$~");
        blColumnNames.add("~$EMPTY$~");
        runtimeColumnNames.add("~$EMPTY$~");

        applyToAll = new JetBoolean(this, "ApplyToAll", true);
        applyToInsts = new JetVector(this, "ApplyToInsts");
        applyToMapIdents = new JetVector(this, "ApplyToMapIdents");
        applyToMap = new JetMappingTable(this, "ApplyToMap");
        // The current identifier maps to a list holding only the all-containers marker. It is also
        // added to applyToMapIdents so the key list and the map stay in step.
        Vector vtemp = new Vector(1);
        vtemp.add("~@ALL@~");
        applyToMap.addMapping("~@IDCURRENT@~", vtemp);
        applyToMapIdents.add("~@IDCURRENT@~");
        applyToMap.enableAllChangeBys(false);
        applyToMapIdents.enableAllChangeBys(false);

        useCustomValue = new JetBoolean(this, "UseCustomValue", false);
        useCustomValue.enableAllChangeBys(false);
        customValueList = new JetVector(this, "CustomValueList");
        customValueList.enableAllChangeBys(false);
        currentSelects = new JetVector(this, "CurrentSelects");
        currentSelects.enableAllChangeBys(false);
        
        format = new JetStringList(this, "Format");
        bold = new JetBoolean(this, "Bold");
        italic = new JetBoolean(this, "Italic");
        fontFace = new JetFont(this, "FontFace");
        fontSize = new JetUnitNumber(this, "FontSize", DEFAULT_FONTSIZE);
        foreground = new JetColor(this, "Foreground", Color.BLACK);
        underline  = new JetBoolean(this, "Underline");

        isShowTitle = new JetBoolean(this, "IsShowTitle", true);
        titleText = new JetString(this, "TitleText");
        titleMapName = new JetBoolean(this, "TitleMapName", true);
        titleBold = new JetBoolean(this, "TitleBold", true);
        titleItalic = new JetBoolean(this, "TitleItalic");
        titleFontFace = new JetFont(this, "TitleFontFace");
        titleFontSize = new JetUnitNumber(this, "TitleFontSize", DEFAULT_FONTSIZE);
        titleForeground = new JetColor(this, "TitleForeground", Color.WHITE);
        titleUnderline  = new JetBoolean(this, "TitleUnderline");
        titleBackground = new JetColor(this, "TitleBackground", Color.GRAY, true);
        titleHorizontalAlignment = new JetEnumeration(this, "TitleHorizontalAlignment", 2);

        isShowTitle.enableAllChangeBys(false);
        titleText.enableAllChangeBys(false);
        // Edit flag 0 matches the default titleMapName of true; afterInit recomputes it from the
        // loaded value.
        titleText.setEditFlag(0);
        titleMapName.enableAllChangeBys(false);
        // The alignment value that getTitleHorAlignment reports starts at 0.
        titleHorizontalAlignment.set(new Integer(0));
        
        // These six names come from PropertyNameConstant lookups. The same lookups are used in
        // getIndecialMap and getPropGrpsDesc, so the names always agree.
        borderColor = new JetColor(this, PropertyNameConstant.getNameByID(522), Color.GRAY);
        borderWidth = new JetRptLineWidth(this, PropertyNameConstant.getNameByID(525));
        blBorderStyle = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(1718));
        basicBorderStyle = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(532));
        catalogBorderStyle = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(1198));
        childrenBorderStyle = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(1461));
        // Per-side properties use fixed CSS-style names, and each is stored at the IDX_ slot for
        // its side.
        sideColors[IDX_TOP]    = new JetColor(this, "border-top-color",    Color.GRAY);
        sideColors[IDX_RIGHT]  = new JetColor(this, "border-right-color",  Color.GRAY);
        sideColors[IDX_BOTTOM] = new JetColor(this, "border-bottom-color", Color.GRAY);
        sideColors[IDX_LEFT]   = new JetColor(this, "border-left-color",   Color.GRAY);
        sideWidths[IDX_TOP]    = new JetRptLineWidth(this, "border-top-width"   );
        sideWidths[IDX_RIGHT]  = new JetRptLineWidth(this, "border-right-width" );
        sideWidths[IDX_BOTTOM] = new JetRptLineWidth(this, "border-bottom-width");
        sideWidths[IDX_LEFT]   = new JetRptLineWidth(this, "border-left-width"  );
        // All four border style properties start at value 1.
        blBorderStyle.set(new Integer(1));
        basicBorderStyle.set(new Integer(1));
        catalogBorderStyle.set(new Integer(1));
        childrenBorderStyle.set(new Integer(1));
        eTitle = new JetString(this, "ExternalTitle");
        artificialDataType = new JetString(this, "ArtificialDataType", "String");
        artificialDataType.enableAllChangeBys(false);
        
        runInFlash = new JetBoolean(this, "RunInFlash", false);
		runInFlash.enableAllChangeBys(false);
		
        // The default size of 2.66 by 2.5 inches is converted into the unit that width and height
        // store.
        width.setUnitValue(ValueToUnit.convertInchToUnit (2.66));
		height.setUnitValue(ValueToUnit.convertInchToUnit (2.5));
    }
    
	/** 
	 * After initialization.
	 */
	public void afterInit() {
		// Runs after the superclass initialisation, once property values are in place.
		super.afterInit();
		
		// Ties title text editability to titleMapName, using the same flag values as the
		// constructor: 0 when the title is the mapped name, 2 otherwise.
		titleText.setEditFlag(titleMapName.booleanValue() ? 0 : 2);
	}
	
	public String getArtificialDataType() {
		return artificialDataType.get();
	}
	
    public void setArtificialDataType (String artificialDataType) {
    	this.artificialDataType.set(artificialDataType);
    }
    
	public boolean isRunInFlash() {
		return runInFlash.booleanValue();
	}

	public void setRunInFlash(boolean runInFlash) {
		this.runInFlash.set(runInFlash);
	}
	
	/**
	 * True only when the direct parent is a JetRptBnFilterCtrlContainer; grandparents are not
	 * checked.
	 */
	public boolean isBuildInFilterCtrl(){
		return this.getParent() instanceof JetRptBnFilterCtrlContainer;
	}

    /**
     * Builds one OSFEntryInfo per index, owned by this control, so calling setCatalogName or
     * setRuntimeColumnName on a returned entry also updates these vectors.
     */
    public List getFilterEntries() {
        Vector vtC = (Vector)catalogNames.get();
		Vector vtDSN = (Vector)dataSourceNames.get();
		Vector vtQN = (Vector)queryNames.get();
		Vector vtDRT = (Vector)dataResourceTypes.get();
		Vector vtBN = (Vector)blNames.get();
		Vector vtCN = (Vector)columnNames.get();
		Vector vtBC = (Vector)blColumnNames.get();
		Vector vtRC = (Vector)runtimeColumnNames.get();
		// The entry count comes from dataSourceNames; every other vector except runtimeColumnNames
		// is read at the same index and must be at least as long.
		int n = vtDSN.size();
		List fes = new Vector(n);
		for (int i=0; i<n; i++) {
			// The data resource type is stored as a string and parsed here, so a non-numeric
			// stored value throws NumberFormatException. Stored markers turn back into "" through
			// fromStored.
			fes.add(new OSFEntryInfo(this, (int)Integer.parseInt((String)vtDRT.get(i)),
		            					fromStored((String)vtC.get(i)), fromStored((String)vtDSN.get(i)), fromStored((String)vtQN.get(i)), 
		            					fromStored((String)vtBN.get(i)), fromStored((String)vtCN.get(i)), fromStored((String)vtBC.get(i)),
		            					(i<vtRC.size())?fromStored((String)vtRC.get(i)):null));
		}
		return fes;
    }

	/**
	 * Clears all eight vectors and then appends one element to each for every entry, which keeps
	 * them the same length. A null or empty list leaves no entries at all, not even the default
	 * one.
	 */
	public void setFilterEntries(List le) {
    	catalogNames.clear();
	    dataSourceNames.clear();
	    queryNames.clear();
	    blNames.clear();
	    dataResourceTypes.clear();
	    columnNames.clear();
	    blColumnNames.clear();
	    runtimeColumnNames.clear();
        // n is 0 for a null list, so the loop body never runs and le is never touched.
        for (int i=0, n=(le==null) ? 0 : le.size(); i<n; i++) {
            OSFEntry fei = (OSFEntry)le.get(i);
            catalogNames.add(toStored(fei.getCatalogName()));
		    dataSourceNames.add(toStored(fei.getDataSourceName()));
		    queryNames.add(toStored(fei.getQueryName()));
		    blNames.add(toStored(fei.getBLName()));
		    columnNames.add(toStored(fei.getColumnName()));
		    blColumnNames.add(toStored(fei.getBLColumnName()));
		    // The type is stored as its decimal string, and getFilterEntries parses it back.
		    dataResourceTypes.add(String.valueOf(fei.getDataResourceType()));
		    runtimeColumnNames.add(toStored(fei.getRuntimeColumnName()));
	    }
    }
    
    /**
     * Maps both null and "" to "~$EMPTY$~", so the stored vectors never hold an empty string.
     * After a round trip through fromStored, null comes back as "".
     */
    private String toStored(String value) {
		return ((value==null) || (value.length()==0)) ? "~$EMPTY$~" : value;
	}

	/**
	 * Turns the empty marker back into "". Null is returned unchanged and every other value passes
	 * through as it is.
	 */
	private String fromStored(String value) {
		return ((value==null) || ! value.equals("~$EMPTY$~")) ? value : "";
	}
    
    /**
     * Returns whether the current container identifier is the only one registered
     * and it applies to all containers.
     */
    public boolean isApplyToAllDataContainer() {
    	// True only when exactly one identifier is registered and the current identifier maps to
    	// the lone all-containers marker.
    	return this.applyToMapIdents.get().size() == 1  && isApplyToAllDataContainer("~@IDCURRENT@~");
    }

	/**
	 * 
	 *@param approvedName String
	 *@return boolean
	 */
	public boolean isApplyToAllDataContainer(String approvedName) {
		// True only when the identifier maps to a list of exactly one element that equals
		// "~@ALL@~". An unknown identifier gives false, and so does ["~@ALL@~", "b"].
		HashMap hmc = this.applyToMap.getMappingHash();
		List ltIn = (List)hmc.get(approvedName);
        boolean all = (ltIn != null && ltIn.size() == 1);
        return all ? ltIn.get(0).equals("~@ALL@~") : false;
    }

    /**
     * Returns the instance names registered for the identifier; the list is empty
     * when the identifier applies to all containers.
	 * @param approvedName String
	 * @return List
	 */
   public List getApplyToInstNames(String approvedName) {
        // Requires approvedName to be registered, since the looked-up list is used directly.
        List ltIn = (List)this.applyToMap.getMappingHash().get(approvedName);

        List btnames = new Vector(ltIn.size());
        // Names are copied in order, but once the all marker shows up at any position, the result
        // is emptied and the loop stops. For example, ["a", "~@ALL@~", "b"] gives an empty list.
        for(int i = 0; i <ltIn.size(); i ++){
            String name = (String)ltIn.get(i);
            if(name.equals("~@ALL@~")){
                btnames.clear();
                break;
            }else
                btnames.add(name);
        }

        return btnames;
    }

    public List getAllIdentifies(){
        // Identifiers in the order they were first registered through addApplyToInstName or the
        // constructor.
        return  this.applyToMapIdents.get();
    }

    public void delApplyToInstName(String approvedName){
        // Removes the identifier from both the map and the ident list, keeping the two consistent.
        // An unknown identifier changes nothing.
        this.applyToMap.getMappingHash().remove(approvedName);
        this.applyToMapIdents.remove(approvedName);
    }

    public void setApplyToAll(boolean b) {
		// Drops every registered identifier and then registers only the current one. With b true
		// it maps to the all marker; with b false it maps to an empty instance list.
		this.applyToMap.clearMapping();
		this.applyToMapIdents.clear();
		this.addApplyToInstName("~@IDCURRENT@~", b, new Vector());
    }

	/**
	 * 
	 *@param approvedName String
	 *@param instNames List
	 */
    public void addApplyToInstName(String approvedName, List instNames) {
    	// Delegates with isAll false, so instNames is stored as given; it must not be null.
    	addApplyToInstName(approvedName, false, instNames);
    }
    /**
     * 
     *@param approvedName  容器标识
     *@param isAll      true则应用于全部容器
     *@param instNames  isAll为false时应用的容器(band)对象名称
     */
    protected void addApplyToInstName(String approvedName, boolean isAll, List instNames) {
    	// For a new identifier, a fresh list (the all marker, or a copy of instNames) is mapped,
    	// and the identifier is appended to applyToMapIdents. For a known identifier, its existing
    	// list is cleared and refilled in place and the ident list is left alone, so identifiers
    	// are never duplicated. instNames must not be null when isAll is false.
    	List ji = (List)this.applyToMap.getMappingHash().get(approvedName);
    	if(ji == null){                      // 首次加入一个应用实例
			if(isAll){
				ji = new Vector(1);
				ji.add("~@ALL@~");
			}else{
			    ji = new Vector(instNames);
		    }
            this.applyToMap.addMapping(approvedName, ji);
            this.applyToMapIdents.add(approvedName);
		}else{
			ji.clear();
			if(isAll){
				ji.add("~@ALL@~");
			}else
			    ji.addAll(instNames);
		}
    }

	public boolean isUseCustomValue() {
		return useCustomValue.booleanValue();
	}   

	public List getCustomValueList() {
		return (List)customValueList.get();
	}

    /**
     * 
     *@param isUseCustom boolean
     *@param customValueList List
     */
	public void setCustomValue(boolean isUseCustom, List customValueList) {
		// Cleared first, so switching custom values off leaves an empty list. When switched on, a
		// new Vector built from the caller's list is stored, and that list must not be null.
		this.customValueList.clear();
		this.useCustomValue.set(isUseCustom);
		if(isUseCustom){ 
		    this.customValueList.set(new Vector(customValueList));
		}
	}

	public String[] getCurrentSelects() {
	    String[] values = this.currentSelects.toStringArray();
		// Reports the single all marker as null. setCurrentSelects(null) therefore reads back as
		// null, while an empty array reads back as an empty array.
		return (values.length == 1 && values[0].equals("~@ALL@~")) ? null : values;
	}

	public void setCurrentSelects(String[] names) {
		// Null is stored as the all marker so that getCurrentSelects can tell "no explicit
		// selection" apart from an empty selection.
		Vector v;
		if(names == null){
			v = new Vector(1);
			v.add("~@ALL@~");
		}else{
			v = new Vector(names.length);
			for(String s : names)
				v.add(s);
		}
		this.currentSelects.set(v);
	}

	public SpecialFunction getSpecialFunction() {
		// Scans the children in order and returns the first one that is a SpecialFunction, or null
		// if none is.
		Vector cv = this.getChildren();
		for(int i = 0; i < cv.size(); i ++)
			if(cv.elementAt(i) instanceof SpecialFunction){
				return (SpecialFunction)cv.elementAt(i);
			}
				
		return null;
	}

	/**
	 * 
	 *@param sf SpecialFunction
	 *@return SpecialFunction previous
	 */
	public SpecialFunction setSpecialFunction(SpecialFunction sf) {
		// Removes the current special function child, if there is one, through the basic component
		// logic. A non-null sf is then removed and added under this control. Passing null only
		// removes the current one. The return value is the child that was replaced, or null.
		SpecialFunction previous = this.getSpecialFunction();
		if(previous != null)
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)previous);
		if(sf !=  null){
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)sf);
			ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject)sf);
		}
		return previous;
	}

	public JetStringList getFormatProperty() {
	    return format;
    }
    
    public JetUnitNumber getFontSizeProperty(){
    	return fontSize;
    }
    
    public JetColor getForegroundProperty(){
    	return foreground;
    }
    
    public JetBoolean getIsBoldProperty() {
    	return bold;
    }
    
    public JetBoolean getIsItalicProperty() {
    	return italic;
    }
    
    public JetBoolean getIsUnderlineProperty() {
    	return underline;
    }
    
    public JetFont getFontFaceProperty() {
    	return fontFace;
    }
    
    public JetBoolean getIsShowTitleProperty() {
    	return isShowTitle;
    }
        
	/**
	 * Returns the <code>titleMapName</code> property to indicate whether
	 * the title is the alias of the mapping container.
	 *   
	 *@return JetBoolean the <code>titleMapName</code> property.
	 */
	public JetBoolean getIsTitleMappedName() {
		return titleMapName;
	}

    public JetString getTitleTextProperty() {
    	return titleText;
    }
    
    public JetBoolean getTitleIsBoldProperty() {
    	return titleBold;
    }
    
    public JetBoolean getTitleIsItalicProperty() {
    	return titleItalic;
    }
    
    public JetBoolean getTitleIsUnderlineProperty() {
    	return titleUnderline;
    }
    
    public JetFont getTitleFontFaceProperty() {
    	return titleFontFace;
    }
    
    public JetUnitNumber getTitleFontSizeProperty() {
    	return titleFontSize;
    }
    
    public JetColor getTitleFontColorProperty() {
    	return titleForeground;
    }
    
	public JetColor getTitleBackgroundClrProperty(){
        return titleBackground;
    }
	
	public int getTitleHorAlignment() {
		return titleHorizontalAlignment.intValue();
	}
	
	/**
	 * The order is bl, children, basic, catalog, which is not the order in which the fields are
	 * declared; callers that index the array depend on it.
	 */
	public JetRptBorderStyle[] getBorderStyleProperties() {
		return new JetRptBorderStyle[] {blBorderStyle, childrenBorderStyle, basicBorderStyle, catalogBorderStyle};
	}
	
	/**
	 * The same borderColor property fills all four slots, so the per-side sideColors properties
	 * are not part of this result.
	 */
	public JetColor[] getBorderColorProperties(){
		return new JetColor[] {borderColor, borderColor, borderColor, borderColor};
	}
	
	/**
	 * As with colours, the single borderWidth property fills all four slots instead of sideWidths.
	 */
	public JetRptLineWidth[] getBorderWidthProperties(){
		return new JetRptLineWidth[] {borderWidth, borderWidth, borderWidth, borderWidth};
	}
	
	public String getInstancePrefix() {
		return "FilterControl";
	}
    
    /**
     * cache JetVector Names-Pos Indecial Map from JetObject's property name to index,
     *  avoid build up map many many time
     */
	private static HashMap indecialMapCache = null;

    /**
     * The map is built once per JVM and shared by all instances through the static cache, using a
     * check, then a lock, then a second check. Indexes continue after the superclass map: with a
     * superclass size of N, "CatalogName" gets N, "dsName" gets N+1, and each later put adds one.
     * Adding a property means inserting its name here in sequence.
     */
    public HashMap getIndecialMap() {
        if(indecialMapCache == null)
			synchronized (this.getClass()){
		        if(indecialMapCache == null){
		        	HashMap indecialMap = new HashMap();

		            // The superclass entries are copied in first, so inherited names keep their
		            // indexes.
		            HashMap indecialSuperMap = super.getIndecialMap();
		            indecialMap.putAll(indecialSuperMap);
		
		            int index = indecialSuperMap.size();
		
            		indecialMap.put("CatalogName",     index ++);
					indecialMap.put("dsName",  index ++);
					indecialMap.put("queryName",       index ++);
					indecialMap.put("blName",          index ++);
					indecialMap.put("DataResourceType",index ++);
					indecialMap.put("ColumnName",      index ++);
					indecialMap.put("BLColumnName",    index ++);
                    indecialMap.put("RuntimeColumnName", index ++);
 		            indecialMap.put("ApplyToAll",   index ++);
		            indecialMap.put("ApplyToInsts",       index ++);
		            indecialMap.put("ApplyToMapIdents",       index ++);
		            indecialMap.put("ApplyToMap", index ++);
		            indecialMap.put("UseCustomValue", index ++);
		            indecialMap.put("CustomValueList",    index ++);
					indecialMap.put("CurrentSelects", index ++);
		
		
					indecialMap.put("Format",     index ++);
		            indecialMap.put("Bold",       index ++);
		            indecialMap.put("Italic",     index ++);
		            indecialMap.put("Foreground", index ++);
		            indecialMap.put("FontFace",  index ++);
		            indecialMap.put("FontSize",  index ++);
		            indecialMap.put("Underline",  index ++);

		            indecialMap.put("IsShowTitle",          index ++);
				    indecialMap.put("TitleText",             index ++);
					indecialMap.put("TitleMapName",          index ++);
		            indecialMap.put("TitleBold",             index ++);
		            indecialMap.put("TitleItalic",           index ++);
		            indecialMap.put("TitleFontFace",        index ++);
		            indecialMap.put("TitleFontSize",        index ++);
		            indecialMap.put("TitleForeground",       index ++);
		            indecialMap.put("TitleBackground",       index ++);
		            indecialMap.put("TitleUnderline",        index ++);
		            indecialMap.put("TitleHorizontalAlignment",        index ++);
		
		            indecialMap.put(PropertyNameConstant.getNameByID(522),                index ++);
		            indecialMap.put(PropertyNameConstant.getNameByID(525),                index ++);
		            indecialMap.put(PropertyNameConstant.getNameByID(1718),             index ++);
		            indecialMap.put(PropertyNameConstant.getNameByID(532),          index ++);
		            indecialMap.put(PropertyNameConstant.getNameByID(1198),        index ++);
		            indecialMap.put(PropertyNameConstant.getNameByID(1461),       index ++);
		            // Per-side names are numbered in top, bottom, left, right order, which is
		            // independent of the IDX_ slot order used for the arrays.
		            indecialMap.put("border-top-width",    index ++);
		            indecialMap.put("border-bottom-width", index ++);
		            indecialMap.put("border-left-width",   index ++);
		            indecialMap.put("border-right-width",  index ++);
		            indecialMap.put("border-top-color",    index ++);
		            indecialMap.put("border-bottom-color", index ++); 
		            indecialMap.put("border-left-color",   index ++);
		            indecialMap.put("border-right-color",  index ++);
					indecialMap.put("ExternalTitle",      index ++);
		
		            indecialMap.put("ArtificialDataType", index ++);
		            indecialMap.put("RunInFlash", index ++);
		            // The cache is assigned only after the map is complete, so another thread
		            // passing the outer check sees a finished map.
		            indecialMapCache = indecialMap;
		        }
			}
        return indecialMapCache;
    }	
	
 	private static HashVector propGrpsDescCache = null; // saves time for each call
	/**
	 * Returns null without building or reading the cache when bEditable is false. Otherwise the
	 * first call builds the description from duplicatePropGrpsDesc of the superclass groups and
	 * caches it in a static field, and later calls return that same cached object.
	 */
	public HashVector getPropGrpsDesc() {
		if(bEditable){
	        if(propGrpsDescCache != null)
	            return propGrpsDescCache;
	        propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if(propGrpsDescCache == null)
			    propGrpsDescCache = new HashVector();

	        //CSS
	        List styles = (List)propGrpsDescCache.get("CSS");
	        // The CSS, Color, Others and Accessibility groups are taken from the inherited
	        // description and must exist there, because their lists are used without a null check.
	        styles.add("id");
			
			List others = (List)propGrpsDescCache.get("Color");
			others.add("Foreground");
			
			others = (List)propGrpsDescCache.get("Others");
			// Removes three inherited properties from the Others group.
			others.remove("Suppressed");
			others.remove("SuppressedIfNoRecords");
			others.remove("RecordLocation");
	
	        // The Border, Title and TextFormat groups are put with fixed name lists. Border lists
	        // the six shared border properties but none of the per-side width or colour names.
	        String propGrpName = "Border";
			List borders = new Vector(6);
	        borders.add(PropertyNameConstant.getNameByID(522));
	        borders.add(PropertyNameConstant.getNameByID(525));
	        borders.add(PropertyNameConstant.getNameByID(1718));
	        borders.add(PropertyNameConstant.getNameByID(532));
	        borders.add(PropertyNameConstant.getNameByID(1198));
	        borders.add(PropertyNameConstant.getNameByID(1461));
	        propGrpsDescCache.put(propGrpName, borders);
	
			propGrpName = "Title";
	        List titles = new Vector(11);
	        titles.add("IsShowTitle");
	        titles.add("TitleText");
	        titles.add("TitleBold");
	        titles.add("TitleItalic");
	        titles.add("TitleFontFace");
	        titles.add("TitleFontSize");
	        titles.add("TitleForeground");
	        titles.add("TitleUnderline");
			titles.add("TitleBackground");
			titles.add("TitleMapName");
	        titles.add("TitleHorizontalAlignment");
	        propGrpsDescCache.put(propGrpName, titles);
	
	        propGrpName = "TextFormat";
			List formats = new Vector(5);
	        formats.add("Bold");
	        formats.add("Italic");
	        formats.add("FontFace");
	        formats.add("FontSize");
	        formats.add("Underline");
	        formats.add("Format");
	        propGrpsDescCache.put(propGrpName, formats);
			
	        //Accessibility
	        String accessibility = "Accessibility";
	        // ExternalTitle is appended to the inherited Accessibility list, which is removed and
	        // then put back under the same name.
	        List accessibilityGroup = (List)propGrpsDescCache.get(accessibility);
	        propGrpsDescCache.remove(accessibility);
	        accessibilityGroup.add("ExternalTitle");
	        propGrpsDescCache.put(accessibility, accessibilityGroup);
	     
	        return propGrpsDescCache;
		}else{
			return null;
		}
	}
	 
	/**
	 * The stored index is located by the old catalog name together with the entry's data source,
	 * type and query, compared exactly. Type 0 also compares the column name ignoring case; other
	 * types compare the bl name and bl column ignoring case. If nothing matches, the vectors are
	 * left as they are, while the entry object keeps its new value.
	 */
	private void updateCatalogName(OSFEntry fei, String oldValue, String newValue) {
	    // The entry is located by matching its stored values; the first match is updated.
	    Set idsC = matchingIndexes(catalogNames, oldValue, false);
        Set idsDS = matchingIndexes(dataSourceNames, String.valueOf(fei.getDataSourceName()), false);
        Set idsDR = matchingIndexes(dataResourceTypes, String.valueOf(fei.getDataResourceType()), false);
        Set idsQ = matchingIndexes(queryNames, String.valueOf(fei.getQueryName()), false);
        Set ids = intersect(intersect(intersect(idsC, idsDS), idsDR), idsQ);
		if(fei.getDataResourceType() == 0){
	        Set idsCol = matchingIndexes(columnNames, String.valueOf(fei.getColumnName()), true);
	        ids = intersect(ids, idsCol);
		} else {
	        Set idsBN = matchingIndexes(blNames, String.valueOf(fei.getBLName()), true);
	        Set idsBCol = matchingIndexes(blColumnNames, String.valueOf(fei.getBLColumnName()), true);
	        ids = intersect(intersect(ids, idsBN), idsBCol);
		}
        Vector idv = new Vector(ids);
        if(idv.size() == 0) return;
        // Sorting picks the lowest matching index. For example, if indexes 2 and 0 both match,
        // only index 0 is changed.
        Collections.sort(idv);
        int idx = ((Integer)idv.firstElement()).intValue();
        Vector vtC = (Vector)catalogNames.get();
        // The element is changed in the vector obtained from the property, and the vector is then
        // set back on the property.
        vtC.set(idx, toStored(newValue));
        catalogNames.set(vtC);
    }
    
    /**
     * Matching uses the entry's current catalog name and does not use the runtime column at all,
     * so oldValue plays no part in finding the index.
     */
    private void updateRuntimeColumnName(OSFEntry fei, String oldValue, String newValue) {
	    // The entry is located by matching its stored values; the last match is updated.
	    Set idsC = matchingIndexes(catalogNames, fei.getCatalogName(), false);
        Set idsDS = matchingIndexes(dataSourceNames, String.valueOf(fei.getDataSourceName()), false);
        Set idsDR = matchingIndexes(dataResourceTypes, String.valueOf(fei.getDataResourceType()), false);
        Set idsQ = matchingIndexes(queryNames, String.valueOf(fei.getQueryName()), false);
        Set ids = intersect(intersect(intersect(idsC, idsDS), idsDR), idsQ);
		if(fei.getDataResourceType() == 0){
	        Set idsCol = matchingIndexes(columnNames, String.valueOf(fei.getColumnName()), true);
	        ids = intersect(ids, idsCol);
		} else {
	        Set idsBN = matchingIndexes(blNames, String.valueOf(fei.getBLName()), true);
	        Set idsBCol = matchingIndexes(blColumnNames, String.valueOf(fei.getBLColumnName()), true);
	        ids = intersect(intersect(ids, idsBN), idsBCol);
		}
        Vector idv = new Vector(ids);
        if(idv.size() == 0) return;
        Collections.sort(idv);
        String sval = toStored(newValue);
        // Unlike updateCatalogName, the highest matching index is chosen here.
        int idx = ((Integer)idv.lastElement()).intValue();
        Vector vtC = (Vector)runtimeColumnNames.get();
        // Pads runtimeColumnNames with empty markers up to idx. For example, with size 1 and idx
        // 3, markers are added at 1, 2 and 3, and then 3 is overwritten.
        for(int i=vtC.size(); i<=idx; i++) vtC.add(toStored(""));
        vtC.set(idx, sval);
        runtimeColumnNames.set(vtC);
    }
    
    /**
     * Both arguments are copied, so neither is modified. The returned new set holds only the
     * indexes found in both.
     */
    private Set intersect(Set set, Set subset){
        HashSet hs = new HashSet(set);
        HashSet sub = new HashSet(subset);
        hs.retainAll(sub);
        sub.retainAll(hs); // For result
        return sub;
    }
    
    private Set matchingIndexes(JetVector vt, String value, boolean ignoreCase){
    	// A null or "" value is searched as the empty marker, matching how setFilterEntries stores
    	// empty fields. The result holds boxed Integer indexes.
    	value = toStored(value);
        Vector vtInfo = (Vector)vt.get();
        int size = vtInfo.size();
        Set result = new HashSet();
        if(ignoreCase){
            for(int i=0; i<size; i++){
                if(((String)vtInfo.get(i)).equalsIgnoreCase(value)){
                    result.add(i);
                }
            }
        } else {
            for(int i=0; i<size; i++){
	            if(((String)vtInfo.get(i)).equals(value)){
	                result.add(i);
	            }
            }
        }
        return result;
    }
    
    /**
     * One filter entry. When it has an owner, setCatalogName and setRuntimeColumnName write the
     * change back to the owner's vectors; entries without an owner only change their own fields.
     */
    public static class OSFEntryInfo implements OSFEntry {
    	private String catalogName;
		private String dataSourceName;
		private String queryName;
		private String blName;
		private int dataResourceType;
		private String columnName;
		private String blColumnName;
		private String runtimeColumnName;
		
		private JetRptFilterControl own;

	    /**
	     * Builds an entry with no owner and an empty runtime column name.
	     */
	    public OSFEntryInfo(int dataResourceType, String catalogName, String dataSourceName, String queryName,
		            String blName, String columnName, String blColumnName){
		    this(null, dataResourceType, catalogName, dataSourceName, queryName, blName, columnName, blColumnName, "");
	    }
        
	    /**
	     * Builds an entry with no owner and the given runtime column name.
	     */
	    public OSFEntryInfo(int dataResourceType, String catalogName, String dataSourceName, String queryName,
	            String blName, String columnName, String blColumnName, String rColumnName){
    	    this(null, dataResourceType, catalogName, dataSourceName, queryName, blName, columnName, blColumnName, rColumnName);
	    }

		/**
		 * Null catalog, bl, column, bl column and runtime names become "", but the data source and
		 * query names are kept as given, including null. The checks look at the original
		 * arguments: type 0 needs a non-null columnName, and any other type needs a non-null
		 * blColumnName, with the error message depending on whether columnName is also null.
		 */
		public OSFEntryInfo(JetRptFilterControl own,
				            int dataResourceType, String catalogName, String dataSourceName, String queryName,
				            String blName, String columnName, String blColumnName, String rColumnName) {
			this.own = own;
			this.dataResourceType = dataResourceType;
            this.catalogName = (catalogName == null) ? "" : catalogName;
		    this.dataSourceName = dataSourceName;
		    this.queryName = queryName;
			this.blName = (blName == null) ? "" : blName;
			this.columnName = (columnName == null) ? "" : columnName;
		    this.blColumnName = (blColumnName == null) ? "" : blColumnName;
            this.runtimeColumnName = (rColumnName == null) ? "" : rColumnName;
			if (dataResourceType == 0) {
				if (columnName == null) throw new IllegalArgumentException("ColumnName doesn't match DataResourceType");
			} else {
				if (blColumnName == null)
					if (columnName == null)
						throw new IllegalArgumentException("BLColumnName & ColumnName are null");
					else
						throw new IllegalArgumentException("BLColumnName doesn't match DataResourceType");
			}
		}
		
		/**
		 * Null becomes "". The previous value is passed to the owner so it can find the stored
		 * index.
		 */
		public void setCatalogName(String catalogName) {
		    if (catalogName == null) {
		        catalogName = "";
		    }
			String preCN = this.catalogName;
			this.catalogName = catalogName;
			if (own != null) own.updateCatalogName(this, preCN, catalogName);
		}

		public String getCatalogName(){
			return catalogName;
		}

		public String getDataSourceName() {
			return dataSourceName;
		}
		
		public String getQueryName() {
			return queryName;
		}

		public String getBLName() {
			return blName;
		}

		public String getColumnName(){
			return columnName;
		}

		public String getBLColumnName() {
			return blColumnName;
		}
		
		public int getDataResourceType(){
			return dataResourceType;
		}

        public String getRuntimeColumnName() {
            return runtimeColumnName;
        }

        /**
         * Null becomes "". The owner then writes the new value at the matching index, padding its
         * vector if needed.
         */
        public void setRuntimeColumnName(String rColName) {
		    if (rColName == null) {
		        rColName = "";
		    }
			String preCN = this.runtimeColumnName;
			this.runtimeColumnName = rColName;
			if (own != null) own.updateRuntimeColumnName(this, preCN, rColName);
		}
        
		/**
		 * Compares the type, catalog, data source and query exactly. Type 0 adds the column name
		 * ignoring case; other types add the bl column ignoring case and the bl name exactly. The
		 * runtime column is never compared, so two type-0 entries that differ only in "Amount" and
		 * "AMOUNT" count as equal.
		 */
		public boolean equalsAs(Object o) {
		    if (this == o) return true;
		    
			if (o instanceof OSFEntry) {
				OSFEntry ojo = (OSFEntry)o;
				boolean result = ojo.getDataResourceType() == dataResourceType;
				result = result && sameText(ojo.getCatalogName(), catalogName, false);
				result = result && sameText(ojo.getDataSourceName(), dataSourceName, false);
				result = result && sameText(ojo.getQueryName(), queryName, false);
				if(dataResourceType == 0){
					result = result && sameText(ojo.getColumnName(), columnName, true);
				} else {
					result = result && sameText(ojo.getBLColumnName(), blColumnName, true);
					result = result && sameText(ojo.getBLName(), blName, false);
				}
				return result;
			} else return false;
		}
		
		/**
		 * Two nulls are equal, and null is never equal to a non-null value in either order.
		 */
		private boolean sameText(String t1, String t2, boolean ignoreCase){
			if(t1 == null) return t2 == null;
			else {
				if(ignoreCase) return t1.equalsIgnoreCase(t2);
				else return t1.equals(t2);
			}
		}
    }


    
}
