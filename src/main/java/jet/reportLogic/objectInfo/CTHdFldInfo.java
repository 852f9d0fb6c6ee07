/*
 * Holds the settings of one crosstab header database field in detached form. These are its name,
 * sort order, background color, axis, title, BL column and dimension names, instance name and
 * conditional formats, plus three property tables: one for the field, one for its total field and
 * one for its title field. The crosstab constructor reads all of these from the report model,
 * finding the total and title fields among the crosstab's children by matching depth and axis. The
 * other constructors build a fresh info from plain values. set_fldname and setProperties consult
 * the inherited isNew flag, so an info taken from an existing field flags renames and refuses
 * wholesale property replacement.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdTextField;
import jet.reportLogic.objectLogic.ConditionalFormattingLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class CTHdFldInfo extends CTInfo
{
	
	/**
	 * To support the case about Total Field of CrossTab can be suppressed: 
	 */
	//value can be define as boolean or string, 
	private Object suppressAggregateValue = new Boolean(false);
	/**
	 * 
	 * @return suppress value of the Total Field, a Boolean or a String
	 */
	public Object getTotalFieldSuppressAggValue(){
		return suppressAggregateValue;
	}
	/**
	 * Add to support Total Field of CT can be suppressed
	 * @param obj
	 */
	public void setTotalFieldSuppressAggValue(Object obj) {
		// Boolean and String values are stored as they are and anything else as its toString(); a
		// null argument reaches obj.toString() and throws NullPointerException.
		if(obj instanceof Boolean || obj instanceof String)
			 suppressAggregateValue = obj;
		else suppressAggregateValue = obj.toString();
	}
	
	/**
	 * JRC Properties
	 */
	private Hashtable properties = new Hashtable();

	/**
	 * JRC Column Title Properties
	 */
	private Hashtable titleFieldProperties = new Hashtable();
	  
	
	/**
	 * JRC Total Filed(Aggregate field) Properties
	 */
	private Hashtable totalFieldProperties = new Hashtable();

	/**
	 *@InstName on model
	 */
	public void set_cthdfildInstname(String _instName){
		instName = _instName;
	}
	public String get_cthdfildInstname(){
		return instName;
	}
	/**
	 *@Dimension name
	 */
	public void set_dimensionName(String _dimensionName){
		dimensionName =_dimensionName ;
	}
	public String get_dimensionName(){
		return dimensionName;
	}
	
	/**
	 *@BL column name
	 */
	public void set_blColumnName(String _blColumnName){
		blColumnName =_blColumnName ;
	}
	public String get_blColumnName(){
		return blColumnName;
	}
	
	private Vector conditionalFormatInfos = new Vector(0);
	public Vector getConditionalFormatInfoVector(){
		return this.conditionalFormatInfos;
	}
	
	/**
	 *@Column Title
	 */
	public void set_title(String _title){
		title = _title;
	}
	public String get_title(){
		return title;
	}

	/**
	 *@CrossTab IsXHeadders
	 */
	public void set_isXheader(boolean _isXheader){
		xHeader =_isXheader ;
	}
	public boolean get_isXheader(){
		return xHeader;
	}
    /**
	 *@Color
	 */
	public void set_bgColor(Color _bgColor){
		bgColor = _bgColor;
	}
	public Color get_bgColor(){
		return bgColor;
	}  

	public void set_sortOrder(int _sortOrder){
		sortOrder = _sortOrder;
	}
	public int get_sortOrder(){
		return sortOrder;
	}
	public void set_fldname(String _fldName){
		// Setting the first name only stores it; a later, different name also sets isReplaced
		// unless the info is new, and setting the same name again changes nothing.
		if(fldName == null){
			fldName = _fldName;
		}else if(!fldName.equals(_fldName)){//Change column field name
			fldName = _fldName;
			if(!isNew)isReplaced = true;
		}
	}
	public String get_fldname(){
		return fldName;
	}	
	/**
	 * CrossTab Title Field Properties
	 * @return
	 */
	public Hashtable getTitleFieldProperties() {
		// Returns a copy, so callers editing the table cannot alter the stored title-field
		// properties; getTotalFieldProperties does the same.
		Hashtable prop = new Hashtable();
		prop.putAll(this.titleFieldProperties);
		return prop;
	}
	
	/**
	 * CrossTab Total Field Properties
	 * @return
	 */
	public Hashtable getTotalFieldProperties() {
		Hashtable prop = new Hashtable();
		prop.putAll(this.totalFieldProperties);
		return prop;
	}
	
	private String runtimeColumnName = "";
	public String getRuntimeColumnName(){
		return runtimeColumnName;
	}
	public CTHdFldInfo(JetRptCTCrossTab ct,JetRptCTHdDBField field)
	{
		// When the field has no runtime column name, runtimeColumnName keeps its initial empty
		// string.
		if(field.runtimeColumnName!=null)
			runtimeColumnName = field.runtimeColumnName.get();
		// isNew is cleared before set_fldname, but fldName is still null at that point, so this
		// first call only stores the name and never sets isReplaced.
		this.isNew=false;
		set_fldname(((JetString)field.nameToProperty("ColumnName")).toUnitString());
		int sortOrder = field.sortOrder.get();
		set_sortOrder(sortOrder);
		set_bgColor(field.bgColor.get());
		set_isXheader(field.isXheader.get());
		set_blColumnName(field.blColumnName.get());
		dimensionName = field.dimensionName.get();
		this.instName = field.getInstName();
		/**
		 *  add set field properties
		 */
		
		properties.put("RENDERER_PROPERTY_NAME", ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(field));
		properties.put("RENDERER_REFMODE_NAME", field.getJetRptMode());
		copyAllJetProperties(field.getProperties(), properties);
		
		// findTextField throws an Error when no total field matches, so this constructor needs
		// every header field to have a total field at the same depth and axis.
		JetRptCTHdTextField totalField = findTextField(ct, field);
		// When the suppress setting is driven from outside, the external object is stored cast to
		// String; otherwise its current boolean is stored as a Boolean.
		if(totalField.suppressAggreate.isChangeByOther()) 
			this.suppressAggregateValue = (String)totalField.suppressAggreate.getChangeByObject();
		else 
			this.suppressAggregateValue = new Boolean(totalField.suppressAggreate.booleanValue());
		
		this.totalFieldProperties.put("RENDERER_PROPERTY_NAME", ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(totalField));
		this.totalFieldProperties.put("RENDERER_REFMODE_NAME", totalField.getJetRptMode());		
		copyAllJetProperties(totalField.getProperties(), totalFieldProperties);
		
		JetRptCTHdDBTitleField titleField = findTitleField(ct, field);
		// The title field is optional; without one the title stays "" and titleFieldProperties
		// stays empty.
		if(titleField != null){
			this.titleFieldProperties.put("RENDERER_PROPERTY_NAME", ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(titleField));
			this.titleFieldProperties.put("RENDERER_REFMODE_NAME", titleField.getJetRptMode());
			set_title(titleField.text.get());
			copyAllJetProperties(titleField.getProperties(), titleFieldProperties);
		}
		JetRptCTHdDBField cthdField = field;
		ConditionalFormattingLogic logic = ObjectLogicFactory
				.getConditionalFormattingLogic();
		// A ConditionException is only logged, leaving conditionalFormatInfos as the empty Vector
		// it was initialised with.
		try {
			this.conditionalFormatInfos = logic.getConditionalFormatting(cthdField);
		} catch (ConditionException e) {
			JRLog.error(2, e);
		}
		
	}
	
	
	/**
	 * Returns the first child, in the crosstab's child order, with the same depth and axis as the
	 * field, or null when there is none.
	 */
	private JetRptCTHdDBTitleField findTitleField(JetRptCTCrossTab ct, JetRptCTHdDBField field){
		int  depth = field.depth.get();
		boolean isXheader = field.isXheader.get();
		Vector children = ct.getChildren();
		for(int i=0;i < children.size();i++){
			Object child = children.get(i);
			if ( child instanceof JetRptCTHdDBTitleField){
				JetRptCTHdDBTitleField titleField = (JetRptCTHdDBTitleField)child;
				if( titleField.depth.get() == depth 
					&& titleField.isXheader.get() == isXheader ){
					return titleField;
				}
			}
		}
		return null;
	}
	
	private JetRptCTHdTextField findTextField(JetRptCTCrossTab ct, JetRptCTHdDBField field){
		int  depth = field.depth.get();
		boolean isXheader = field.isXheader.get();
		Vector children = ct.getChildren();
		for(int i=0;i < children.size();i++){
			Object child = children.get(i);
			// The title-field exclusion keeps a title field from being picked as the total field
			// even if it passes the JetRptCTHdTextField test.
			if ( (!(child instanceof JetRptCTHdDBTitleField))
					&&    (child instanceof JetRptCTHdTextField )
					){
				JetRptCTHdTextField titleField = (JetRptCTHdTextField)child;
				if( titleField.depth.get() == depth 
					&& titleField.isXheader.get() == isXheader ){
					return titleField;
				}
			}
		}
		throw new Error("A DbField MUST have a corresponding 'Total' Field! ");
	}
	
	/**
	 * Used by duplicate()
	 */
	private CTHdFldInfo(){
	}
	
	public CTHdFldInfo(String fldName,boolean isXHeader){
		set_fldname(fldName);
		set_isXheader(isXHeader);
	}

	public CTHdFldInfo(String fldName, boolean isXHeader, String title){
		this(fldName,isXHeader);
	    set_title(title);
	}
	
	public CTHdFldInfo(String fldName, boolean isXHeader, Color bgColor){
		this(fldName, isXHeader);
		set_bgColor(bgColor);
	}

	public CTHdFldInfo(String fldName, boolean isXHeader, Color bgColor, int sortOrder){
		this(fldName, isXHeader,bgColor);
		set_sortOrder(sortOrder);
	}
	
	public CTHdFldInfo duplicate(){
		// The private constructor runs only the field initialisers, so each table below is then
		// replaced by a fresh copy of this info's table.
		CTHdFldInfo rs = new CTHdFldInfo();
		rs.set_bgColor(get_bgColor());
		rs.set_blColumnName(blColumnName);
		rs.instName = this.instName;
		rs.dimensionName = this.dimensionName;
		// rs is fresh with a null name, so this set_fldname just stores the name and isReplaced is
		// never set on the copy.
		rs.set_fldname(fldName);
		rs.uuid = this.uuid;
		rs.isNew = this.isNew;
		rs.set_isXheader(get_isXheader());
		// Duplicate hashtable property
		rs.properties = new Hashtable();
		rs.properties.putAll(properties);
		rs.set_sortOrder(sortOrder);
		rs.set_title(title);
		// Duplicate hashtable property
		rs.titleFieldProperties = new Hashtable();
		rs.titleFieldProperties.putAll(this.titleFieldProperties);
		// Duplicate hashtable property
		rs.totalFieldProperties = new Hashtable();
		rs.totalFieldProperties.putAll(this.totalFieldProperties);
		
		// The Vector is new but the conditional-format entries themselves are shared with this
		// info.
		rs.conditionalFormatInfos = new Vector(0);
		rs.conditionalFormatInfos.addAll(this.conditionalFormatInfos);
		return rs;
	}
	public String toString(){
		
		String className = this.getClass().getName();		
		String desc = className+",Field:"+get_fldname()+", Sort:"+get_sortOrder()+
			", isXheader:"+get_isXheader()+
			", Color:"+get_bgColor()+
			 "IsNew="+isNew+"; IsReplaced="+isReplaced;
		return desc;	
	}
	
	public Hashtable getProperties(){
		Hashtable tb = new Hashtable();
		// Normally returns a copy; if properties is null, the empty table is installed as
		// properties and returned, so in that case the caller holds the live table.
		if(properties == null){
			properties = tb;
		}else{
			tb.putAll(properties);
		}
		return tb;
	}
	
	public Object setProperty(String key, String value){
		if(properties == null){
			properties = new Hashtable();
		}
		return properties.put(key,value);
	}
	
	public Object getProperty(String key){
		return properties.get(key);
	}
	
	/**
	 * Ignored unless the info is new; otherwise the whole property table is replaced by a copy of
	 * newProperties.
	 */
	public void setProperties(Hashtable newProperties){
		if(!isNew)return;
		properties = new Hashtable();
		properties.putAll(newProperties);//for full property
		String key = PropertyNameConstant.getNameByID(1823);
        if(newProperties.get(key)!=null)
          setProperty(key, (String)newProperties.get(key));
        key = PropertyNameConstant.getNameByID(912);
        if(newProperties.get(key)!=null)
          setProperty(key, (String)newProperties.get(key));
        // A positive DisplayWidth is moved to the property named by ID 1823: "120" sets that
        // property to "120" and removes DisplayWidth, while "0" leaves both as given. A
        // non-numeric value throws NumberFormatException.
        key = "DisplayWidth";
        int displayWidth = 0;
        if((String)newProperties.get(key)!=null){
        	displayWidth = Integer.parseInt((String)newProperties.get(key));
        }
        if(newProperties.get(key)!=null&&displayWidth>0){
          setProperty(PropertyNameConstant.getNameByID(1823), (String)newProperties.get(key));
          properties.remove(key);
        }
	}
	
	/**
	 * fldName stays null until a name is set, which set_fldname relies on to tell a first
	 * assignment from a rename.
	 */
	private String fldName;
	private int sortOrder=0;
	private Color bgColor = null;
	private boolean xHeader;
	private String title="";
	private String blColumnName;
	private String dimensionName;
	private String instName="";
}
