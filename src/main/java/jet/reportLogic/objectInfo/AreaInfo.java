package jet.reportLogic.objectInfo;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.naming.EnumerationConstant;
import jet.util.MapUtil;
import jet.util.MiscTools;

/**
 * Area information (XML mode Map data)
 */
public class AreaInfo implements FormattedInfo {
	/**
	 * no area (default area)
	 */
	public static int AREATYPE_DEFAULT = 0;

	/**
	 * Round area
	 */
	public static int AREATYPE_CIRCLE = 2;

	/**
	 * Polygon type area
	 */
	public static int AREATYPE_POLYGON = 3;

	/**
	 * Rectangle type
	 */
	public static int AREATYPE_RECTANGLE = 1;

	/**
	 * Composite type
	 */
	public static int AREATYPE_POLYGONS = 4;

	/**
	 * Name of the default area type
	 */
	public final static String AREATYPE_DEFAULT_STR = EnumerationConstant.AREATYPE_STR_NAMES[AREATYPE_DEFAULT]; // Default
	
	public static final String DEFAULT_NAME = "Area";
	
    public static final int EDIT_CANRECOORD = 0;       /*coordinate can be reorganized*/
    
    /**
     * Both tables use the property name as key. marks holds a Boolean per key that is true when
     * the value came from outside.
     */
    private Hashtable properties = new Hashtable(); /*area properties*/
    private Hashtable marks = new Hashtable();  /* whether property changed by something outside*/
    
    /**
     * Installs copies, so later changes to the given tables do not reach this area. Null tables
     * throw NullPointerException.
     */
    public void resetAllProperties(Hashtable props, Hashtable marks){
    	properties = new Hashtable(props.size());
    	properties.putAll(props);
    	this.marks = new Hashtable(marks.size());
    	this.marks.putAll(marks);
    }
    /**
     * Builds new tables instead of writing into the old ones, so tables handed out earlier by
     * getProperties or getMarks keep their previous content.
     */
    public void appendProperties(Hashtable props, Hashtable marks){
    	properties = new Hashtable(properties);
    	properties.putAll(props);
    	this.marks = new Hashtable(this.marks);
    	this.marks.putAll(marks);
    }

    public void setProperty(String key, String value, boolean isChangeByOther){
    	properties.put(key,value);
    	marks.put(key,new Boolean(isChangeByOther));
    }
    
    /**
     * A key that was never set counts as not changed by others.
     */
    public boolean isPropertyChangeBy(String key){
    	Boolean b = (Boolean) marks.get(key);
    	return b==null? false: b.booleanValue();
    }
    
    public String getPropertyVal(String key){
    	return (String) properties.get(key);
    }

    public Hashtable getProperties(){return properties;}
    public Hashtable getMarks(){return marks;}
    
    /**
	 * Construct with default value
	 */
	public AreaInfo(int areaType,String coord) {
		this(areaType,coord,"0",31);
	}
	
	/**
	 * Constructing with given value
	 * @param areaType one of AREATYPE_XXX
	 * @param coordinate the coordinate of shape, or null if <code>isDefaultArea()==true</code>
	 * @param coordParts the coordinate parts
	 * @param coordEditability editable bit mask of the coordinate parts
	 */	
	public AreaInfo(int areaType, String coordinate, String coordParts, int coordEditability) {
		super();
		// A default area stores only its Type. Coordinates, parts and editability are left unset,
		// so their getters return null.
		if(areaType==AREATYPE_DEFAULT || coordinate==null) /* Default won't have real coordinate*/
			setProperty("Type",AREATYPE_DEFAULT_STR,false);
		else {
			setProperty("Type",EnumerationConstant.AREATYPE_STR_NAMES[areaType],false);
			setProperty("Coordinates",coordinate,false);
			setProperty("CoordEditable",String.valueOf(coordEditability),false);
			setProperty("CoordParts",coordParts,false);
		}
	}

	/**
	 * Whether the type is the default area type
	 */
	public boolean isDefaultArea() {
		String t = getPropertyVal("Type");
		return t!=null && t.equals(AREATYPE_DEFAULT_STR);
	}
		
	/**
	 * Relies on AREATYPE_STR_NAMES being indexed by the AREATYPE_ constants from 0 to 4. Returns
	 * -1 when Type is missing or unknown.
	 */
	public int getAreaType() {
		String typeStr = getPropertyVal("Type");
		for(int i=AREATYPE_DEFAULT; i<=AREATYPE_POLYGONS; i++)
			if(EnumerationConstant.AREATYPE_STR_NAMES[i].equals(typeStr))
				return i;
		return -1;
	}

	public String getCoordinates() {
		return getPropertyVal("Coordinates");
	}

	public String getCoordinateParts() {
		return getPropertyVal("CoordParts");
	}
	
	/**
	 * Test if a part of the coordinate can be edited
	 * @param partBitFlag bit mask of parts; returns true
	 *                    if any of these parts can be edited: (partBitFlag&editability)>0  
	 */
	public boolean isCoordinateEditable(int partBitFlag) {
		String ciStr = getPropertyVal("CoordEditable");
		if(ciStr==null) return true; /* Default editable */
		// A value that is not a number throws NumberFormatException. With stored mask 5, flag 4
		// gives true and flag 2 gives false.
		int cieFlag = Integer.parseInt(ciStr);
		return (cieFlag&partBitFlag)>0;
	}

	/**
	 * Area text info list
	 */
	List areaTextInfos = new Vector();

	/**
	 * Set area text info list
	 * @param areaTextInfos list
	 */
	public void setAreaTextInfo(List areaTextInfos) {
		this.areaTextInfos = areaTextInfos;
	}
	
	/**
	 * Get area text info list
	 * @return list
	 */
	public List getAreaTextInfos() {
		return this.areaTextInfos;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		if(isDefaultArea())
			sb.append("Default-").append("Area");
		else {
			sb.append("Area").append('[').append(getPropertyVal("Name")).append(']');
			sb.append(" type is ").append(getPropertyVal("Type"));
			sb.append(" with ").append(areaTextInfos.size()).append(" TextInfo(s)");
		}
		return sb.toString();
	}
	
	/**
	 * Returns a new table on each call, so callers may modify it.
	 */
	public static Hashtable getConditionDefault(){
    	Hashtable tb = new Hashtable();
		tb.put("FillColor","Transparent");
		tb.put("BoundaryColor",MiscTools.mapColorToString(Color.BLACK));
		tb.put("BoundaryStyle",EnumerationConstant.BORDERSTYLE_STR_NAMES[1]);
		tb.put("BoundaryWidth",String.valueOf(Unit.convertPixelToUnit(1)));
		return tb;
    }
	
	public boolean isFromDataBase() {
		return isPropertyChangeBy("Coordinates"); 
	}
	
	/**
	 * association instance name for info
	 */
	private String instName = null;
	public void setInstName(String name) {instName = name;}
	public String getInstName() {return instName;}
	public AreaInfo(){}
	/** 
	 * XML Factory Implementation
	 */
	public double getInfoVersion() {
		return 1.1;
	}
	public List getToXMLChildren() {
		return null;
	}
	public Hashtable getToXMLPropMarks() {
		return new Hashtable();
	}
	/**
	 * Values marked as changed from outside, such as conditional or database values, are left out
	 * of the XML.
	 */
	public Hashtable getToXMLProperties() {
		/*filter properties changed from outside*/
		Hashtable result = new Hashtable(properties.size());
		Iterator iter = properties.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if(marks.containsKey(entry.getKey()) && ((Boolean)marks.get(entry.getKey())).booleanValue()) 
				continue;
			result.put(entry.getKey(), entry.getValue()); 
		}
		return result;
	}
	public String getXMLTagName() {
		return "Area";
	}
	public void setXMLChildren(List children) {
	}
	public void setXMLProperty(String key, String value, boolean isChangeByOther) {
		// Values marked as coming from outside are never loaded from XML.
		if(isChangeByOther) return;
		setProperty(key, value, isChangeByOther);
	}
	
	public static int[][] parseAreaShapeCoordinate(int type, String coordinateStr, String partsStr){
		return MapUtil.parseAreaShapeCoordinate(type, coordinateStr, partsStr);
	}
	
	/**
	 * Supplied values are marked as from outside, so they are not saved. Defaults not named in the
	 * map are reset unmarked. A map holding only FillColor resets the other three boundary
	 * defaults.
	 */
	protected void resetConditionalSettings(Map conditionalSettings){
		Iterator iter = conditionalSettings.entrySet().iterator();
		Hashtable tb = AreaInfo.getConditionDefault();
		List keys = new Vector(tb.keySet());
		while(iter.hasNext()){
			Map.Entry entry = (Map.Entry) iter.next();
			this.setProperty((String)entry.getKey(),(String)entry.getValue(),true);
			keys.remove(entry.getKey());
		}
		for(int i=0;i<keys.size();i++){
			String key = (String) keys.get(i);
			this.setProperty(key,(String)tb.get(key),false);
		}
	}
	/**
	 * Writes the defaults unmarked, so they are saved to XML again.
	 */
	protected void restoreConditionalSettings() {
		Hashtable tb = getConditionDefault();
		Iterator iter = tb.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry entry = (Map.Entry) iter.next();
			this.setProperty((String)entry.getKey(),(String)entry.getValue(),false);
		}
    }
}
