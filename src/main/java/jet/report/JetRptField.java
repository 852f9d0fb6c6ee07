/*
 * Abstract base for report fields that builds and defaults the field's style, link and HTML-export
 * properties and keeps two RTF character objects in step with them. The inst object holds the
 * field header with its rtfId and the rslt object holds the Format text; both are styled by
 * copying mapped properties through the static jetToTxtProps and txtToJetProps tables.
 * propsUpdated and refreshField rebuild or patch these objects and then tell the owning text
 * object, so setTxtOwner must come first. Property indices and group descriptions are built once
 * into static caches, and filterPropGrps trims a copy of the groups by parent object type and
 * current render type. Link settings are turned into sub-link containers from the target instance
 * list and its condition mapping.
 */
package jet.report;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.datastream.TextobjFieldable;
import jet.lc.LCConfiguration;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.textobj.ChrObj;
import jet.textobj.ExtGraphics;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Obj;
import jet.textobj.RtfDest;
import jet.util.CharBuf;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.JStringToolKit;
import jet.util.LinkPar;

/**
 * 字段对象的抽象（基类）父类。
 */
public abstract class JetRptField extends JetRptBox implements Renderable, Field, TextobjFieldable
{
    /**
     * 常量，联接运算符
     */
    public static final String[] JOINOP = { "=", ">", ">=", "<", "<=", "<>" };
    /**
     * 常量，用于多参联接中，取值"AND"、"OR"、"END"
     */
    public static final String[] LOGIC = { "AND", "OR","END" };
    /**
     * 联接目标报表标记 0：相关性报表
     */
    public static final int REPORTDES_REPORSET = 0;
    /**
     * 联接目标报表标记 1：一般报表
     */
    public static final int REPORTDES_REPORT = 1;

    /**
     * Link target flag 2, beside the 0 and 1 values above.
     */
    public static final int REPORTDES_VIEW = 2;
    /**
     * 过滤选项的标志值，0:默认 即全部记录    1：前N条    2： 后N条    3：更多...
     */
    public static final int FILTEROPTIONS_ALL = 0;
    /**
     * Filter options value 1 (top N); 4 is a further value with no comment of its own.
     */
    public static final int FILTEROPTIONS_TOPN = 1;
    public static final int FILTEROPTIONS_BOTTOMN = 2;
    public static final int FILTEROPTIONS_MORE = 3;
    public static final int FILTEROPTIONS_DEFAULT = 4;

    /**
     * Each int value names the key at the same index of EnumerationConstant.POPUP_WINDOW: 0
     * default, 1 true, 2 false.
     */
    public static final int POPUP_WINDOW_VALUE_DEFAULT = 0;
    public static final int POPUP_WINDOW_VALUE_TRUE = 1;
    public static final int POPUP_WINDOW_VALUE_FALSE = 2;
    public static final String POPUP_WINDOW_KEY_DEFAULT = EnumerationConstant.POPUP_WINDOW[0];
    public static final String POPUP_WINDOW_KEY_TRUE = EnumerationConstant.POPUP_WINDOW[1];
    public static final String POPUP_WINDOW_KEY_FALSE = EnumerationConstant.POPUP_WINDOW[2];

    /** 填充色 */
    public JetColor patternColor;
    /** 字体色 */
    public JetColor fontColor;
    /** 字体名 */
    public JetFont fontName;
    /** 字体大小 */
    public JetUnitNumber fontSize;
    /** 是否粗体 */
    public JetBoolean bold;
    /** 是否斜体 */
    public JetBoolean italic;
    /** 是否删除线 */
    public JetBoolean strikeout;
    /** 是否下划线 */
    public JetBoolean underline;
    /** 对齐方式 */
    public JetEnumeration align;
    /** 填充模式 */
    public JetEnumeration patternStyle;
    /** 字段的格式定义 */
    public JetStringList format;
    /** 字段的最大宽度值, 如果超出最大宽度就会自动折行
     JetUnitNumber */
    public JetUnitNumber maxWidth;
    /** 是否自适用字段以显示所有内容 */
    public JetBoolean autoFit;
    /** 是否允许自动换行 "WordWrap" */
    public JetBoolean wordWrap;
    /**
     * Flag named TransWhileToHtml, default true; listed in the TextFormat group and removed from
     * it under some parents.
     */
    public JetBoolean transWhileToHtml;
    /** 是否开启导到PDF时的联接 */
    public JetBoolean enableHyperlinkOnPDF;
    /**
     * Link switch for Excel export, default true, listed in the Others group with the PDF and HTML
     * switches.
     */
    public JetBoolean enableHyperlinkOnExcel;
    /** 是否开启导到HTML时的联接 */
    public JetBoolean enableHyperlinkOnHTML;

    /**
     * Whole link property; it is transient and isLinkable reports whether it is non-empty.
     */
    protected JetLink link;						//Link
    public JetString detailRpt;				//DetailReport
    public JetString detailJoin;				//DetailJoin
    public JetString joinOp;                   //JoinOp
    public JetColumnName masterJoin;				//MasterJoin
    /**
     * Parallel lists for multi-parameter links: detail columns, operators, master columns and
     * logic words from LOGIC.
     */
    public JetVector detailCols;			//DetailCols
    public JetVector ops; //join operators
    public JetVector logics;
    public JetVector paraInDetail;
    public JetColumnVector masterCols;			//MasterCols
    public JetColumnVector paraValInMaster;
    public JetBoolean sameEnc;			//SameEncode
    private JetString linkCatalog;			//LinkCatalog
    public JetBoolean gotoDetail;			//GotoDetail
    /**
     * Target frame choice; afterInit decides whether it can be edited from GotoDetail.
     */
    private JetStringList targetFrame;			//DetailTargetFrame
    //{"", "_self", "_top", "_blank", "_parent"}
    public JetBLColumnName blDetailJoin;  //BLDetailJoin
    public JetBLColumnName blMasterJoin; //BLMasterJoin
    public JetBLColumnVector blDetailCols;  //BLDetailCols
    public JetBLColumnVector blMasterCols;  //BLMasterCols

    /**
     * Horizontal and vertical alignment, created under names looked up by property IDs 979 and
     * 1760.
     */
    public JetEnumeration HAlignment;
    public JetEnumeration VAlignment;  //VerticalAlignment

    /**
     * One entry per target component group, each holding ';'-separated instance names;
     * getSubLinkContainers turns each entry into a container.
     */
    protected JetVector linkTargetCompInst;
    public JetVector detailTargetCompInst;

    //Link_URL_Target_Frame

    public JetEnumeration linkURLTargetFrame;  //LinkURLTargetFrame
    /**
     * Custom frame name kept beside the LinkURLTargetFrame choice.
     */
    public JetString cusTargetFrame; // CusTargetFrame
    //Pop_up_New_Window

    private JetEnumeration popUpNewWindow;

    public JetBoolean transferStyle;  //TransferStyle

    /**
     * Maps the index of a linkTargetCompInst entry, as a string, to that entry's list of condition
     * strings.
     */
    private JetMappingTable linkTargetCondition; //LinkTargetCompCondition
    private JetString defaultTargetCompInst;  //LinkDefTargetCompInst

    /**
     * HTML accessibility settings, listed in the Accessibility property group.
     */
    private JetString hrefLang;
    private JetString externalAccessKey;
    private JetString externalDir;
    private JetString longDesc;
    private JetString externalTitle;
    private JetNumber externalTabIndex;

    /** 前景色 */
    private Color foreColor;
    /**
     * Font, format and foreground values and their ByOther flags are only read by the getters
     * below.
     */
    private String formatText;
    private Font font;
    private boolean fontByOther;
    private boolean formatByOther;
    private boolean foreByOther;
    /**
     * Whether the field can be turned into a text-object field; starts false.
     */
    boolean textobjFieldable = false;

    /**
     * ExportToPDF, default true; filterPropGrps shows it only for render types outside 0 to 3.
     */
    public JetBoolean exportToPDF ;	    //ExportToPDF

    /**
     * Logical column, limited to the choices 1 and 2 and locked against change by others, BL and
     * Fmtt.
     */
    private JetNumber logicColumn;	    //LogicColumn

    /** 包含当前字段的文本对象 */
    private FieldDest txtOwner;

    /**构造函数   */
    public JetRptField()
    {
        // Link properties are created before style properties; both set defaults on padding and
        // geometry fields from the superclass, which its constructor has already created.
        initLinkProps();
        initStyleProps();
        // Object type code for fields, set after every property object exists.
        this.setObjectType(256);
    }

    public void afterInit()
    {
        super.afterInit();
        // GotoDetail set true, or changed by another object, makes the target frame editable with
        // flag 2; otherwise flag 0.
        if (gotoDetail.isChangeByOther() || gotoDetail.booleanValue() == true)
        {
            targetFrame.setEditFlag(2);
        }
        else
        {
            targetFrame.setEditFlag(0);
        }
    }

    /**
     * Private and only read by isFixedField, so that method returns its initial false.
     */
    private boolean fieldUpdated = false;

    private RtfDest rtf;

    /**
    * FIELD的RTF定义值
    */
    private ChrObj inst;

    /**
    * FIELD的RTF显示值
    */
    private ChrObj rslt;

    /**
     * Prefix of the inst text, followed by the rtfId value and " \* "; getJetRtfId relies on this
     * layout.
     */
    public static final String JET_FIELD_INST_HEADER = "JetField_";

    /**
    * 设置对应的包含当前字段的文本对象
    * @param owner 拥有者
    */
    public void setTxtOwner(FieldDest owner)
    {
        txtOwner = owner;
    }

    /**
    * 返回对应的包含当前字段的文本对象
    * @return txtOwner
    */
    public FieldDest getTxtOwner()
    {
        return txtOwner;
    }

    /**
    * 设置RTF
    * @param rtf
    */
    public void setRtf(RtfDest rtf)
    {
        this.rtf = rtf;
    }

    /**
    * 返回RTF
    * @return
    */
    public RtfDest getRtf()
    {
        return rtf;
    }

    /**
     * 方法待实现　当文本对象更新时调用该方法
     */
    public void ownerUpdated()
    {

    }


    public boolean isFixedField()
    {
        return fieldUpdated;
    }

    /**
    * 方法待实现  用于显示字段的RTF结果
     * @param g ExtGraphics
    */
    public void paint(ExtGraphics g){

    }

    public Dimension getSize()
    {
        return null;
    }

    public void setSize(Dimension d)
    {
        ;
    }


    /**
    * @dm			返回给定的ChrObj表达串中所包含的字段ID值
    * @param s	要处理的给定串
    * @return           返回给定的ChrObj表达串中所包含的字段ID值
    */
    public static int getJetRtfId(String s)
    {
        int i0 = s.indexOf(" \\*");
        int i1 = s.indexOf(JET_FIELD_INST_HEADER);
        // The number lies between the prefix, 9 characters long, and " \*": for "JetField_42 \* "
        // i1 is 0, i0 is 11 and substring(9,11) gives 42. A string lacking either marker makes
        // substring or valueOf throw.
        return Integer.valueOf(s.substring(i1+9,i0)).intValue();
    }

    public ChrObj getInst()
    {
        // Built on first use only; later calls return the same object until createInst or
        // propsUpdated replaces it.
        if(this.inst == null)
        {
            createInst();
            if(inst.hasProp("chrfmt.fs"))
            {
                // The font size read back is halved as a double and stored as text: a value of 24
                // becomes "12.0". This happens only on the lazy first build here, not when
                // createInst is called directly.
                java.lang.String sFontSize = "" + (double)inst.getIntValue("chrfmt.fs")/2;
                inst.setPropValue("chrfmt.fs", sFontSize, rtf);
            }
        }
        return inst;
    }

    void createInst()
    {
        // The text is JetField_ plus the current rtfId and " \* ", and the mapped style properties
        // are copied onto it afterwards.
        inst = ChrObj.newChrObj(null
                , new CharBuf(JET_FIELD_INST_HEADER + rtfId.get() + " \\* "));
        this.copyJetPropsToTxt(this,inst,rtf);
    }


    public ChrObj getRslt()
    {
        if(rslt == null)
        {
            createRslt();
            if(rslt.hasProp("chrfmt.fs"))
            {
                // Same halving of the font size as in getInst, done once when the result object is
                // first built.
                java.lang.String sFontSize = "" + (double)rslt.getIntValue("chrfmt.fs")/2;
                rslt.setPropValue("chrfmt.fs", sFontSize, rtf);
            }

        }
        return rslt;
    }
    void createRslt()
    {
        String s;
        s = format.get();
        // A null or empty Format gives the placeholder text "[Null Field]", so the shown result is
        // never empty.
        if(s == null || s.length() == 0)
            s = "[Null Field]";
        rslt = ChrObj.newChrObj(null, new CharBuf(s));
        this.copyJetPropsToTxt(this,rslt,rtf);
    }



    /**
     * Handles a batch of changed property names and notifies the owner at most once, after the
     * whole batch.
     */
    public void propsUpdated(java.util.Vector propNames)
    {
        if(txtOwner == null)
        {
            return;
        }
        boolean rtn = false;
        boolean formatChanged = false;
        for(int i = 0; i < propNames.size(); i++)
        {
            String propName = (String)propNames.elementAt(i);
            // A mapped style property is copied onto both objects; an object not built yet is
            // created whole, which copies every mapped property.
            if(jetToTxtProps.get(propName) != null)
            { //JetProp to TxtProp
                rtn = true;
                if(inst == null)
                    createInst();
                else
                    copyJetPropToTxt(this,propName,inst,rtf);
                if(rslt == null)
                    createRslt();
                else
                    copyJetPropToTxt(this,propName,rslt,rtf);
            }
            else if(propName.equalsIgnoreCase("Format"))
            {
                // A Format change rebuilds only the result text and is passed to the owner as
                // formatChanged, so the owner can tell text changes from style changes.
                formatChanged = true;
                createRslt();
                rtn = true;
            }
            else if(propName.equalsIgnoreCase("RTFID"))
            {
                // A new RTFID needs a new inst text, since the id is part of it.
                createInst();
                rtn = true;
            }
        }
        // Names that match none of the cases leave rtn false and send no notice.
        if(rtn)
            txtOwner.fieldUpdated(formatChanged);
        
    }

    public void refreshField()
    {
    	// Rebuilds both objects with the current properties and notifies the owner with
    	// formatChanged false; txtOwner must not be null.
    	createInst();
        createRslt();
        txtOwner.fieldUpdated(false);
    }
    /**
    * <p>描述: 将指定属性名对应的JetProperty所包含的值存储到指定的ChrObj中
    * @param ds DSTemplatible 实现了该接口的类实例
    * @param pName String 属性名 JetProperty对应的属性名
    * @param ochr Obj 一般将转换值存储到此ChrObj中
    * @param rtf RtfDest
    */
    public final static void copyJetPropToTxt(DSTemplatible ds,String pName,Obj ochr,RtfDest rtf)
    {
    	// pName must be a key of jetToTxtProps, since the name it maps to is used without a null
    	// check.
    	String txtPname = (String)jetToTxtProps.get(pName);
        String txtPval = null;
        if(txtPname.equals("chrfmt.fs"))
        {
             // Font size is the unit value divided by 80 in integer division: 960 gives "12" and
             // 1000 also gives "12".
             txtPval = Integer.toString(((JetUnitNumber)ds.getPropertyByName(pName)).getUnit() / 80);
        }
        else
        {
            txtPval = ds.getPropertyByName(pName).toString();
         }
        // Only properties the target object already has are written; others are skipped.
        if(txtPval != null && ochr.hasProp(txtPname))
            ochr.setPropValue(txtPname, txtPval, rtf);
    }
    /**
    * <p>描述: 将给定的ChrObj中的指定属性名所对应的值存储到指定的JetObject在指定属性名所对应的关联属性中
    * @param ochr Obj
    * @param txtPname String
    * @param op JetObject
    * @param rtf RtfDest
    */
    public final static void copyTxtPropToJet(Obj ochr,String txtPname,JetObject op,RtfDest rtf)
    {
    	// Reverse of copyJetPropToTxt: the text property name is mapped back and the value is
    	// stored only if the JetObject has that property.
    	String jetPname = (String)txtToJetProps.get(txtPname);
        JetProperty jp = op.nameToProperty(jetPname);
        if(jp != null)
        {
            if(ochr.hasProp(txtPname))
            {
                String sval = ochr.getPropValue(txtPname, rtf);
                if(sval != null && sval.length() > 0)
                {
                    if (txtPname.equals("chrfmt.fs"))
                    {
                        try
                        {
                            // A numeric size is multiplied by 80: "12" becomes unit value 960;
                            // text such as "12.5" fails to parse and is stored as given.
                            int val = Integer.parseInt(sval);
                            ( (JetUnitNumber) jp).setUnitValue(val * 80);
                        }catch(NumberFormatException e){
                            jp.set(sval);
                        }

                    }

                    else
                        jp.set(sval);
                }
                else if(txtPname.endsWith("cb"))
                {
                    // An empty value for a name ending in "cb" (among the mapped names only
                    // chrfmt.cb) sets the property to "Transparent" instead of leaving it
                    // unchanged.
                    jp.set("Transparent");
                }
            }
        }
    }
    /**
    * <p>描述: 转换JetProp到txtProp
    * @param ds  DSTemplatible
    * @param ochr Obj
    * @param rtf RtfDest
    */
    public static void copyJetPropsToTxt(DSTemplatible ds, Obj ochr,RtfDest rtf)
    {
        // Copies every mapped property; the Hashtable gives no fixed order, so each copy must not
        // depend on another.
        Enumeration enume = jetToTxtProps.keys();
        String jetPname;
        while(enume.hasMoreElements())
        {

            jetPname = (String)enume.nextElement();
            copyJetPropToTxt(ds, jetPname, ochr, rtf);

        }
    }
    /**
    * <p>描述: 转换txtProp到JetProp
    * @param ochr Obj
    * @param op JetObject
    * @param rtf RtfDest
    */
    public static void copyTxtPropsToJet(Obj ochr,JetObject op,RtfDest rtf)
    {
        // Copies every mapped text property back, skipping those the JetObject or text object
        // lacks.
        Enumeration enume = txtToJetProps.keys();
        String txtPname;
        while(enume.hasMoreElements())
        {
            txtPname = (String)enume.nextElement();
            copyTxtPropToJet(ochr,txtPname,op,rtf);
        }
    }
    /**用于jet和txt属性名的映射表*/
    static Hashtable jetToTxtProps = new Hashtable();
    /**用于txt和jet属性名的映射表*/
    static Hashtable txtToJetProps = new Hashtable();
    /**
     * <p>描述: 用于初始化jetToTxtProps和txtToJetProps两个映射表
     * @param jetProp String jet属性名
     * @param txtProp String 文本属性名
     */
    static void addPropMapping(String jetProp, String txtProp)
    {
        // Putting the pair into both tables keeps them inverse; a second mapping for a name would
        // overwrite it in one table only.
        jetToTxtProps.put(jetProp, txtProp);
        txtToJetProps.put(txtProp, jetProp);
    }


    static
    {
        // Eight style properties map to RTF character-format names; propsUpdated treats exactly
        // these names as style changes.
        addPropMapping("Background", "chrfmt.cb");
        addPropMapping("Foreground", "chrfmt.cf");
        addPropMapping("FontFace", "chrfmt.f");
        addPropMapping("FontSize", "chrfmt.fs");
        addPropMapping("Bold", "chrfmt.b");
        addPropMapping("Italic", "chrfmt.i");
        addPropMapping("StrikeOut", "chrfmt.strike");
        addPropMapping("Underline", "chrfmt.ul");
    }

    /**
    * <p>描述: 通过文本属性得到对应的jet属性名
    * @param txtProp String
    * @return String
    */
    public static String getJetPropName(String txtProp)
    {
        return (String)txtToJetProps.get(txtProp);
    }
    /**
    * <p>描述: 通过jet属性名得到对应的文本属性名
    * @param jetProp String
    * @return String
    */
    public static String getTxtPropName(String jetProp)
    {
        return (String)jetToTxtProps.get(jetProp);
    }
    /**
     * Cloning goes through dup().
     */
    public Object clone()
    {
        return dup();
    }
    /**用于标识当前对象是否是TextobjFieldable,TRUE则可以转换成TEXTOBJ*/
    public boolean isTextobjFieldable()
    {
        return this.textobjFieldable;
    }
    /**设置当前对象是否是TextobjFieldable
     @param h boolean*/
    public void setTextobjFieldable(boolean h)
    {
        this.textobjFieldable = h;
    }
    /**是否可以联接 true是，false否*/
    public boolean isLinkable()
    {
        // Linkable means the link property holds a value.
        return !link.isEmpty();
    }
    /**返回整体联接(JetLink)属性值
     * @return JetLink*/
    public JetLink getLinkProperty()
    {
        return link;
    }
    /** 返回前景颜色
    * @return java.awt.Color
    */
    public Color getForeColor()
    {
        return foreColor;
    }
    /**返回当前对象的格式化数据
     * @return String*/
    public String getFormat()
    {
        return formatText;
    }

    public Font getFont()
    {
        return font;
    }

    public boolean getForeByOther()
    {
        return foreByOther;
    }

    public boolean getFormatByOther()
    {
        return formatByOther;
    }

    public boolean getFontByOther()
    {
        return fontByOther;
    }

    /**
    * 分解报表名, 将文件名与位置、ID号分开
    * @pararm rptNameAll 报表名
    * @return 返回名称数组 0:报表路径名+文件名
    *         1:位置ID
    *         2:报表ID
    * 如果[0]值为空，代表无效的报表名
    */
    public static final String[] parseRptName(String rptNameAll)
    {
        String[] returnValue;
        returnValue = new String[3];
        // Pieces beyond the third are ignored; slots with no piece stay null. Index 0 holds the
        // report path, 1 the position ID and 2 the report ID.
        String[] s = JStringToolKit.splitString(rptNameAll, "~'@~");
        for(int i = 0; i < s.length && i != 3; i++)
            returnValue[i] = s[i];

        return returnValue;
    }

    /**
     * 将报表路径名，位置ID、报表ID组装成特定格式，区别于普通报表名
     * @param rptName String
     * @param rptPositionID String
     * @param rptLinkID String
     * @return String
     */
    public static final String assembleRptName(String rptName, String rptPositionID, String rptLinkID)
    {
        // Null parts become empty strings, so the result always has two "~'@~" separators, e.g.
        // ("a.cls", "p1", null) gives "a.cls~'@~p1~'@~".
        String returnValue = "";
        if(rptName == null) rptName = "";
        returnValue += rptName;

        returnValue += "~'@~";

        if(rptPositionID == null) rptPositionID = "";
        returnValue += rptPositionID;

        returnValue += "~'@~";

        if(rptLinkID == null) rptLinkID = "";
        returnValue += rptLinkID;

        return returnValue;
    }

    /**
     * 返回对象保存属性组索引用的哈希表
     * @return HashMap
     */
    public HashMap getIndecialMap()
    {
        //double-checked locking
        if (indecialMapCache == null)
        {
            // Built once under a lock on the runtime class and then held in a static field.
            synchronized (getClass())
            {
                if (indecialMapCache == null)
                {
                    HashMap hmThis = new HashMap();
                    HashMap hmSuper = super.getIndecialMap();
                    hmThis.putAll(hmSuper);
                    // This class's indices continue after the superclass entries: with 40
                    // superclass entries EnableHyperlinkOnPDF gets 40 and Link gets 43. Inserting
                    // a name in the middle shifts every index after it.
                    int i = hmSuper.size();
                    hmThis.put("EnableHyperlinkOnPDF", i++);
                    hmThis.put("EnableHyperlinkOnExcel", i++);
                    hmThis.put("EnableHyperlinkOnHTML", i++);

                    hmThis.put("Link", i++);
                    hmThis.put("DetailReport", i++);
                    hmThis.put("DetailJoin", i++);
                    hmThis.put("JoinOP", i++);
                    hmThis.put("MasterJoin", i++);
                    hmThis.put("DetailCols", i++);
                    hmThis.put("Operators", i++);
                    hmThis.put("MasterCols", i++);
                    hmThis.put("Logics", i++);
                    hmThis.put("SameEncode", i++);

                    hmThis.put("ParaInDetail", i++);
                    hmThis.put("ParaValueInMaster", i++);
                    hmThis.put("LinkCatalog", i++);
                    hmThis.put("GotoDetail", i++);

                    hmThis.put("BLDetailJoin", i++);
                    hmThis.put("BLMasterJoin", i++);
                    hmThis.put("BLDetailCols", i++);
                    hmThis.put("BLMasterCols", i++);

                    hmThis.put("HorizontalAlignment", i++);
                    hmThis.put("VerticalAlignment", i++);
                    hmThis.put("LinkTargetComponent", i++);
                    hmThis.put("DetailTargetComponent", i++);
                    hmThis.put("LinkURLTargetFrame", i++);
                    hmThis.put("PopUpNewWindow", i++);

                    hmThis.put("TransferStyle", i++);

                    hmThis.put("HrefLang", i++);
                    hmThis.put("ExternalAccessKey", i++);
                    hmThis.put("ExternalDir", i++);
                    hmThis.put("ExternalTabIndex", i++);
                    hmThis.put("LongDesc", i++);
                    hmThis.put("ExternalTitle", i++);
                    hmThis.put("ExportToPDF", i++);

                    hmThis.put("PatternColor", i++);
                    hmThis.put("Foreground", i++);
                    hmThis.put("FontFace", i++);
                    hmThis.put("FontSize", i++);
                    hmThis.put("Bold", i++);
                    hmThis.put("Italic", i++);
                    hmThis.put("StrikeOut", i++);
                    hmThis.put("Underline", i++);

                    hmThis.put("Alignment", i++);
                    hmThis.put("PatternStyle", i++);
                    hmThis.put("Format", i++);

                    hmThis.put("MaxWidth", i++);
                    hmThis.put("AutoFit", i++);
                    hmThis.put("WordWrap", i++);
                    hmThis.put("TransWhileToHtml", i++);

                    hmThis.put("CusTargetFrame", i++);
                    hmThis.put("DetailTargetFrame", i++);
                    hmThis.put("LogicColumn", i++);
                    // Explicit Integer boxing here gives the same value type as the autoboxed
                    // entries above.
                    hmThis.put("LinkTargetCompCondition", new Integer(i++));
                    hmThis.put("LinkDefTargetCompInst", new Integer(i++));
                    indecialMapCache = hmThis;
                }
            }
        }
        return indecialMapCache;
    }
    /**
     * Static, so one map is shared by every instance once it is built.
     */
    private static HashMap indecialMapCache = null; //索引表的缓存
    /**
     * 初始化与设置联接属性相关的成员
     */
    private void initLinkProps()
    {
        // Each property registers itself with this object under the name given, and these names
        // match the keys of getIndecialMap.
        enableHyperlinkOnPDF = new JetBoolean(this, "EnableHyperlinkOnPDF", true);
        enableHyperlinkOnExcel = new JetBoolean(this, "EnableHyperlinkOnExcel", true);
        enableHyperlinkOnHTML = new JetBoolean(this, "EnableHyperlinkOnHTML", true);
        link = new JetLink(this, "Link");
        detailRpt = new JetString(this, "DetailReport");

        detailJoin = new JetString(this, "DetailJoin");
        joinOp = new JetString(this, "JoinOP");
        masterJoin = new JetColumnName(this, "MasterJoin");

        detailCols = new JetVector(this, "DetailCols");
        ops = new JetVector(this, "Operators");
        masterCols = new JetColumnVector(this, "MasterCols");
        logics = new JetVector(this, "Logics");
        sameEnc = new JetBoolean(this, "SameEncode", true);

        paraInDetail = new JetVector(this, "ParaInDetail");
        paraValInMaster = new JetColumnVector(this, "ParaValueInMaster");

        linkCatalog = new JetString(this, "LinkCatalog");
        gotoDetail = new JetBoolean(this, "GotoDetail", true);
        // Target frame list is set below with the choices "", "_self", "_top", "_blank" and
        // "_parent", and the default is "_self".
        targetFrame = new JetStringList(this, "DetailTargetFrame", "");
        blDetailJoin = new JetBLColumnName(this, "BLDetailJoin");

        blMasterJoin = new JetBLColumnName(this, "BLMasterJoin");
        blDetailCols = new JetBLColumnVector(this, "BLDetailCols");
        blMasterCols = new JetBLColumnVector(this, "BLMasterCols");

        // Alignment defaults come from the set calls below: horizontal 2 and vertical 0.
        HAlignment = new JetEnumeration(this, PropertyNameConstant.getNameByID(979), 2);
        VAlignment = new JetEnumeration(this, PropertyNameConstant.getNameByID(1760), 6);

        linkTargetCompInst = new JetVector(this, "LinkTargetComponent");
        detailTargetCompInst = new JetVector(this, "DetailTargetComponent");
        linkURLTargetFrame = new JetEnumeration(this, "LinkURLTargetFrame", 65);
        cusTargetFrame = new JetString(this, "CusTargetFrame");
        popUpNewWindow = new JetEnumeration(this, "PopUpNewWindow", 79);

        transferStyle = new JetBoolean(this, "TransferStyle");

        detailRpt.setEditorType(JetProperty.DETAIL_REPORT_EDITOR);
        // Link is transient, unlike the detail and join properties that hold its parts.
        link.setTransient(true);
        //目标组件实例的联接条件映射
        linkTargetCondition = new JetMappingTable(this, "LinkTargetCompCondition");

        defaultTargetCompInst = new JetString(this, "LinkDefTargetCompInst");

        // Fields default to a padding of 2 on every side.
        topPadding.set(2);
        bottomPadding.set(2);
        leftPadding.set(2);
        rightPadding.set(2);
        // Frame choice and pop-up choice both start at index 0.
        linkURLTargetFrame.set(new Integer(0));
        popUpNewWindow.set(new Integer(0));
        HAlignment.set(new Integer(2));
        VAlignment.set(new Integer(0));
        hrefLang = new JetString(this, "HrefLang");
        externalAccessKey = new JetString(this, "ExternalAccessKey");
        externalDir = new JetString(this, "ExternalDir");
        externalTabIndex = new JetNumber(this, "ExternalTabIndex");
        longDesc = new JetString(this, "LongDesc");
        externalTitle = new JetString(this, "ExternalTitle");

        exportToPDF = new JetBoolean(this, "ExportToPDF", true);

        Vector targetFrameList = new Vector();
        targetFrameList.add(new String(""));
        targetFrameList.add("_self");
        targetFrameList.add("_top");
        targetFrameList.add("_blank");
        targetFrameList.add("_parent");

        targetFrame.setList(targetFrameList);

        // Only direct edits can change the target frame.
        targetFrame.setCanChangeByOthers(false);
        targetFrame.setCanChangeByBL(false);
        targetFrame.setCanChangeByFmtt(false);
        targetFrame.set("_self");

        // The choice editor offers the strings "1" and "2", with 1 as the default.
        logicColumn = new JetNumber(this, "LogicColumn", 1);
        logicColumn.setEditorType(JetNumber.CHOICE_EDITOR);
        Vector column = new Vector();
        column.add(String.valueOf(1));
        column.add(String.valueOf(2));
        logicColumn.setPropertyChoice(column);
        logicColumn.setCanChangeByBL(false);
        logicColumn.setCanChangeByFmtt(false);
        logicColumn.setCanChangeByOthers(false);
    }
    /**
     * 初始化、设置与字段输出相关的属性
     */
    private void initStyleProps()
    {
        // Pattern colour and foreground both default to black.
        patternColor = new JetColor(this, "PatternColor", Color.black, false);
        fontColor = new JetColor(this, "Foreground", Color.black);
        fontName = new JetFont(this, "FontFace");
        fontSize = new JetUnitNumber(this, "FontSize");
        bold = new JetBoolean(this, "Bold", false);
        italic = new JetBoolean(this, "Italic", false);
        strikeout = new JetBoolean(this, "StrikeOut", false);
        underline = new JetBoolean(this, "Underline", false);
        align = new JetEnumeration(this, "Alignment", 0);
        patternStyle = new JetEnumeration(this, "PatternStyle", 78);
        format = new JetStringList(this, "Format");
        maxWidth = new JetUnitNumber(this, "MaxWidth", 0);
        autoFit = new JetBoolean(this, "AutoFit", false);
        wordWrap = new JetBoolean(this, "WordWrap", false);
        transWhileToHtml = new JetBoolean(this, "TransWhileToHtml", true);

        // Pattern style starts at 0 and all four border sides at 0.
        patternStyle.set(new Integer(0));
        top.set(new Integer(0));
        bottom.set(new Integer(0));
        left.set(new Integer(0));
        right.set(new Integer(0));
        // DEFAULT_FONTSIZE is applied as a unit value, the same scale copyJetPropToTxt divides by
        // 80.
        fontSize.setUnitValue(DEFAULT_FONTSIZE);
        // Alignment starts at 5.
        align.set(new Integer(5));
        // AutoFit and MaxWidth are transient.
        autoFit.setTransient(true);
        maxWidth.setTransient(true);

        // Geometry may be changed by other objects.
        x.setCanChangeByOthers(true);
        y.setCanChangeByOthers(true);
        width.setCanChangeByOthers(true);
        height.setCanChangeByOthers(true);

    }
    /**
    * 返回缓存的属性组描述
    * @return HashVector
    */
    public HashVector getPropGrpsDescDirectly()
    {
        // A field that cannot be edited has no groups.
        if(!this.bEditable)
        {
            return null;

        }
        // The cache is static and built from the first editable instance; later calls return the
        // same object, so callers that change groups must copy it first, as filterPropGrps does.
        if (propGrpsCache != null)
            return propGrpsCache;
        synchronized (JetRptField.class)
        {
        if (propGrpsCache != null)
            return propGrpsCache;
        // The superclass groups are copied so that adding names here leaves the superclass
        // description unchanged.
        HashVector propGrpsCache = (HashVector) duplicatePropGrpsDesc(super.getPropGrpsDesc());

        if(propGrpsCache == null)
        {
            propGrpsCache = new HashVector();
        }

        String skey;
        List hm;
        //Pattern
        skey = "Pattern";
	// New Pattern group with the fill colour and fill style.
	hm = new Vector(2);
        hm.add("PatternColor");
        hm.add("PatternStyle");
        propGrpsCache.put(skey, hm);

        skey = "TextFormat";
	// New TextFormat group with font, format and layout properties, ending with the two alignment
	// properties looked up by ID.
	hm = new Vector(13);
        hm.add("FontFace");
        hm.add("FontSize");
        hm.add("Bold");
        hm.add("Italic");
        hm.add("StrikeOut");
        hm.add("Underline");
        hm.add("Format");
        hm.add("AutoFit");
        hm.add("MaxWidth");
        hm.add("WordWrap");
        hm.add("TransWhileToHtml");
        hm.add(PropertyNameConstant.getNameByID(1760));
        hm.add(PropertyNameConstant.getNameByID(979));
        propGrpsCache.put(skey, hm);

        skey = "Others";
        // The superclass must supply an Others group, or hm is null here; link and export
        // properties are appended to it.
        hm = (List) propGrpsCache.get(skey);
        hm.add("Link");
        hm.add("EnableHyperlinkOnPDF");
        hm.add("EnableHyperlinkOnExcel");
        hm.add("EnableHyperlinkOnHTML");
        hm.add("DetailReport");
        hm.add("TransferStyle");
        hm.add("GotoDetail");
        hm.add("DetailTargetFrame");
        hm.add("ExportToPDF");

        // Removing and putting back re-inserts the Others key after the groups added above.
        propGrpsCache.remove(skey);
        propGrpsCache.put(skey, hm);

        hm = (List) propGrpsCache.get("Color");
        hm.add("Foreground");
        hm = (List) propGrpsCache.get("CSS");
        // Inserts "id" just before "class"; the CSS group must hold "class", since indexOf returns
        // -1 otherwise and add at -1 throws IndexOutOfBoundsException.
        hm.add(hm.indexOf("class"), "id");

        skey = "Accessibility";
        // The Accessibility group must already exist; the six HTML attributes are appended and the
        // key is re-inserted like Others.
        hm = (List) propGrpsCache.get(skey);
        /** 导出HTML时的设置 */
        hm.add("ExternalAccessKey");
        hm.add("ExternalDir");
        hm.add("ExternalTabIndex");
        hm.add("ExternalTitle");
        hm.add("LongDesc");
        hm.add("HrefLang");

        propGrpsCache.remove(skey);
        propGrpsCache.put(skey, hm);

        JetRptField.propGrpsCache = propGrpsCache;
        return propGrpsCache;
        }
    }
    private static volatile HashVector propGrpsCache = null;

    public HashVector getPropGrpsDesc()
    {
       // Every call filters a fresh view based on the shared cache and this field's current parent
       // and render mode.
       return  filterPropGrps(getPropGrpsDescDirectly()) ;
    }
    /**
     * 根据父对象类型及当前渲染类型过滤属性组
     */
    private HashVector filterPropGrps(HashVector propGrpsDesc)
    {
        // Trims groups by parent type and render type. Every branch that removes entries first
        // copies the description, so the static cache stays whole.
        if(!this.bEditable)
        {
            return null;
        }
        // A parent that is not a JRObjectTemplate keeps the full list; the parent must be a
        // JetObject or the cast fails.
        JetObject jo = (JetObject)this.getParent();
        if( jo!=null&&jo instanceof JRObjectTemplate)
        {
            JRObjectTemplate parent = (JRObjectTemplate)jo;
            // Parent type 262180 is cast to JetRptTableCell; fields there gain LogicColumn and
            // lose the TOC group.
            if(parent.getObjectType()== 262180)
            {
                //表单元
                HashVector vector = (HashVector)duplicatePropGrpsDesc(propGrpsDesc);

                vector.remove("TOC");
                ( (List) vector.get("Others")).add("LogicColumn");
                // A system field with fieldType 9 also gains Repeat, and DataEvaluationSetting
                // when its table column has type 3.
                if ( (this instanceof JetRptSystemField) == true &&
                    ( ( (JetRptSystemField) this).fieldType.intValue() == 9))
                {
                    ( (List) vector.get("Others")).add("Repeat");
                    JetRptTableCell rptTableCell = (JetRptTableCell) parent;
                    JetRptTableColumn rptTableColumn ;
                    // The cell's column index is taken before walking up, and is then used to
                    // fetch the column from the enclosing table.
                    int colIndex = rptTableCell.getXIndex();

                    //向上查找所在的表
                    JetRptNewTable rptTable = null;
                    // Walks up until an ancestor of type 262179 is found and cast to
                    // JetRptNewTable, or the root is reached; with no table the evaluation setting
                    // is not added.
                    while (rptTable == null)
                    {
                        jo = (JetObject) jo.getParent();
                        if (jo == null)
                        {
                            break;
                        }
                        if(jo instanceof JRObjectTemplate)
                        {
                            parent = (JRObjectTemplate)jo;
                            if (parent.getObjectType() == 262179)
                            {
                                rptTable = (JetRptNewTable) parent;
                            }
                        }
                    }
                    if (rptTable != null)
                    {
                        rptTableColumn = (JetRptTableColumn)rptTable.
                                getColumn(colIndex);
                        if (rptTableColumn.getTableColumnType() == 3)
                        {
                            ( (List) vector.get("Others")).
                                add("DataEvaluationSetting");
                        }
                    }
                }
                // With no report mode there is no render type, so ExportToPDF stays.
                if(getJetRptMode()==null)
                {
                    return vector;
                }
                int type = getJetRptMode().getCurrentRender().getRenderType();
                // Render types 0 to 3 hide ExportToPDF in a table cell; any other type keeps it.
                if(type==0||type==2||type==3||type==1)
                {
                    ((List)vector.get("Others")).remove("ExportToPDF");
                }
                return vector;
            }
            if(parent.getObjectType() == 262183)
            {
                HashVector vector = (HashVector)duplicatePropGrpsDesc(propGrpsDesc);
                vector.remove("Border");
                vector.remove("Color");
                vector.remove("Pattern");
                vector.remove("Geometry");
                vector.remove("Excel");
                vector.remove("TOC");
                List list =(List) vector.get("TextFormat");
                if(this instanceof JetRptTextField && ((JetRptTextField) this).isMVSpecial.booleanValue())
                {
                    list.clear();
                }
                else
                {
                    list.remove("AutoFit");
                    list.remove("Bold");
                    list.remove("FontFace");
                    list.remove("FontSize");
                    list.remove("Italic");
                    list.remove("MaxWidth");
                    list.remove("StrikeOut");
                    list.remove("Underline");
                    list.remove("WordWrap");
                    list.remove("TransWhileToHtml");
                }
                List list1 = (List)vector.get("Others");
                // Names missing from Others are ignored by remove, so this list does not require
                // the superclass to define each one.
                list1.remove("clear");
                list1.remove("display");
                list1.remove("float");
                list1.remove("position");
                list1.remove("id");
                list1.remove("class");
                list1.remove("SuppressedIfNull");
                list1.remove("Invisible");
                list1.remove("ExportToPDF");

                return vector;
            }
            if(parent.getObjectType() == 524293)
            {
                HashVector vector  = (HashVector)duplicatePropGrpsDesc(propGrpsDesc);
                // For parent type 524293 the check looks two levels further up: grandparent, then
                // that object's parent.
                JetObject grandParent = (JetObject) parent.getParent();
                JetObject ancestor = grandParent == null ? null : (JetObject) grandParent.getParent();
                if (ancestor != null)
                {
                    if (ancestor instanceof JRObjectTemplate)
                    {
                        if (((JRObjectTemplate) ancestor).getObjectType() == 262180)
                        {
                            // Same rule as the table-cell branch: a system field of type 9 gains
                            // Repeat, and DataEvaluationSetting for a type-3 column.
                            if ( (this instanceof JetRptSystemField) == true &&
                                ( ( (JetRptSystemField) this).fieldType.intValue() == 9))
                            {
                                ( (List) vector.get("Others")).add("Repeat");
                                // Here the ancestor itself is the cell, so its column index is
                                // used.
                                int colIndex = ((JetRptTableCell) ancestor).getXIndex();
                                JetRptNewTable rptTable = null;
                                while (rptTable == null)
                                {
                                    ancestor = (JetObject) ancestor.getParent();
                                    if (ancestor == null)
                                    {
                                        break;
                                    }
                                    if (ancestor instanceof JRObjectTemplate
                                        && ((JRObjectTemplate) ancestor).getObjectType() == 262179)
                                    {
                                        rptTable = (JetRptNewTable) ancestor;
                                    }
                                }
                                if (rptTable != null
                                    && ((JetRptTableColumn) rptTable.getColumn(colIndex)).getTableColumnType() == 3)
                                {
                                    ( (List) vector.get("Others")).add("DataEvaluationSetting");
                                }
                            }
                            ( (List) vector.get("Others")).add("LogicColumn");
                        }
                    }
                    else if (ancestor instanceof LCConfiguration)
                    {
                        // An ancestor that is an LCConfiguration, with render type 11 and a
                        // non-zero SpecialID, removes binding, filter, sort, link and suppression
                        // entries from Others.
                        RptRenderer curRender = this.getCurrentUsedRenderer();
                        if (curRender != null && curRender.getRenderType() == 11)
                        {
                            JetNumber specialId = (JetNumber) curRender.getRenderPropertyByName(
                                "SpecialID");
                            if (specialId != null && specialId.intValue() != 0)
                            {
                                List lc = (List) vector.get("Others");
                                lc.remove("BindColumn");
                                lc.remove("DetailReport");
                                lc.remove("FilterOptions");
                                lc.remove("Filterable");
                                lc.remove("Sortable");
                                lc.remove("Invisible");
                                lc.remove("Link");
                                lc.remove("RecordLocation");
                                lc.remove("Suppressed");
                                lc.remove("Suppressed");
                                lc.remove("SuppressedIfNoRecords");
                            }
                        }
                    }
                }

                // Position 0 hides X, Y, TOC and WordWrap; render type 0 also hides size and
                // alignment entries; AutoFit stays only for render type 3 or when there is no
                // mode.
                if(position.intValue()==0)
                {
                    ( (List) vector.get("Geometry")).remove("X");
                    ( (List) vector.get("Geometry")).remove("Y");
                    vector.remove("TOC");
                    if(getJetRptMode()!=null && getJetRptMode().getCurrentRender().getRenderType()== 0)
                    {
                        ((List)vector.get("Geometry")).remove("Width");
                        ((List)vector.get("Geometry")).remove("Height");
                        ( (List) vector.get("TextFormat")).remove("HorizontalAlignment");
                        ( (List) vector.get("TextFormat")).remove("VerticalAlignment");
                    }
                    // Display 1, marked as line, also drops Border and Padding.
                    if(display.intValue()==1) //line
                    {
                        vector.remove("Border");
                        vector.remove("Padding");
                    }
                    ( (List) vector.get("TextFormat")).remove("WordWrap");
                    if(getJetRptMode()!=null && getJetRptMode().getCurrentRender().getRenderType()!= 3)
                    {
                    	( (List) vector.get("TextFormat")).remove("AutoFit");
                    }
                }else
                {
                    vector.remove("TOC");
                    // Padding stays only for render type 0 or when there is no mode.
                    if(getJetRptMode()!=null && getJetRptMode().getCurrentRender().getRenderType()!= 0)
                    {
                        vector.remove("Padding");
                    }
                    // For position 2, WordWrap and AutoFit stay only in render type 0; every other
                    // position drops both.
                    if(position.intValue()==2)
                    {
                        if(getJetRptMode()==null || getJetRptMode().getCurrentRender().getRenderType()!= 0)
                    { ( (List) vector.get("TextFormat")).remove("WordWrap");
                    	( (List) vector.get("TextFormat")).remove("AutoFit");
                    }}
                    else
                    {
                        ( (List) vector.get("TextFormat")).remove("WordWrap");
                        ( (List) vector.get("TextFormat")).remove("AutoFit");
                    }
                }
                if(getJetRptMode()==null)
                {
                    return vector;
                }
                // The mode was checked just above, so the renderer is non-null here as long as the
                // mode returns a current render.
                int type = getCurrentUsedRenderer().getRenderType();
                if(type==0||type==2||type==3||type==1)
                {
                    ((List)vector.get("Others")).remove("ExportToPDF");
                }
                return vector;
            }

            // Any other parent type uses the shared description unchanged when there is no mode,
            // unless the field is a system field, which gets a copy without Repeat and
            // DataEvaluationSetting.
            HashVector vector = propGrpsDesc;
            if(getJetRptMode()==null)
            {
                if(this instanceof JetRptSystemField)
                {
                    vector = (HashVector)duplicatePropGrpsDesc(propGrpsDesc);
                    ((List)vector.get("Others")).remove("Repeat");
                    ((List)vector.get("Others")).remove("DataEvaluationSetting");
                }
                return vector;
            }
            vector = (HashVector)duplicatePropGrpsDesc(propGrpsDesc);
            if(this instanceof JetRptSystemField)
            {
                ((List)vector.get("Others")).remove("Repeat");
                ((List)vector.get("Others")).remove("DataEvaluationSetting");
            }
            int type = getJetRptMode().getCurrentRender().getRenderType();
            // Any type other than 0 drops Padding and WordWrap, keeps AutoFit only for type 3 and
            // drops ExportToPDF for types 1 to 3; e.g. type 5 keeps ExportToPDF and loses AutoFit.
            if(type != 0)
            {
                vector.remove("Padding");
                List textFormat = (List) vector.get("TextFormat");
                textFormat.remove("WordWrap");
                if(type != 3)
                {
                    textFormat.remove("AutoFit");
                }
                if(type==2||type==3||type==1)
                {
                    ((List)vector.get("Others")).remove("ExportToPDF");
                }
                return vector;
            }
            ((List)vector.get("Others")).remove("ExportToPDF");
            return vector;
        }
        // A parent that is null or not a JRObjectTemplate gets the unfiltered shared description.
        return propGrpsDesc;
    }


    /**
     * 返回可使用的渲染类型
     * @return int[]
     */
    public int[] getCanUsedRenderTypes()
    {
        // A new array on each call; 8 and 9 are not in the list.
        return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13, 14};
    }
    /**
     * 返回当前模块所使用的渲染器
     * @return RptRenderer
     */
    public RptRenderer getCurrentUsedRenderer()
    {
        // Null when the field has no report mode.
        JetRptMode mode = getJetRptMode();
        if (mode == null)
        {
            return null;
        }
        else
        {
            return mode.getCurrentRender();
        }
    }
    /**
     * 获得用户设置类型 该类型可以拿来和ChangeType比较
     * @return short
     */
    public short getFontFaceChangeByType()
    {
        // Bit flags for font face: 1 changed by others, 2 by Fmtt, 4 by BL; e.g. others plus BL
        // gives 5. A missing property gives -1.
        if (fontName == null)
        {
            return -1;
        }
        short type = 0;
        if (fontName.isChangeByOther() == true)
        {
            type = 1;
        }
        if (fontName.isChagneByFmtt() == true)
        {
            type |= 2;
        }
        if (fontName.isChangeByBL() == true)
        {
            type |= 4;
        }
        return type;
    }
    /**
     * 获得用户设置类型 该类型可以拿来和ChangeType比较
     * @return short
     */
    public short getFontSizeChangeByType()
    {
        // Same flag layout as getFontFaceChangeByType, for font size.
        if (fontSize == null)
        {
            return -1;
        }
        short type = 0;
        if (fontSize.isChangeByOther() == true)
        {
            type = 1;
        }
        if (fontSize.isChagneByFmtt() == true)
        {
            type |= 2;
        }
        if (fontSize.isChangeByBL() == true)
        {
            type |= 4;
        }
        return type;
    }
    /**
     * 获得用户设置类型 该类型可以拿来和ChangeType比较
     * @return short
     */
    public short getBoldChangeByType()
    {
        // Same flag layout, for bold.
        if (bold == null)
        {
            return -1;
        }
        short type = 0;
        if (bold.isChangeByOther() == true)
        {
            type = 1;
        }
        if (bold.isChagneByFmtt() == true)
        {
            type |= 2;
        }
        if (bold.isChangeByBL() == true)
        {
            type |= 4;
        }
        return type;
    }
    /**
     * 获得用户设置类型 该类型可以拿来和ChangeType比较
     * @return short
     */
    public short getItalicChangeByType()
    {
        // Same flag layout, for italic.
        if (italic == null)
        {
            return -1;
        }
        short type = 0;
        if (italic.isChangeByOther() == true)
        {
            type = 1;
        }
        if (italic.isChagneByFmtt() == true)
        {
            type |= 2;
        }
        if (italic.isChangeByBL() == true)
        {
            type |= 4;
        }
        return type;
    }
    /**
     * 获得用户设置类型 该类型可以拿来和ChangeType比较
     * @return short
     */
    public short getUnderlineChangeByType()
    {
        // Same flag layout, for underline.
        if (underline == null)
        {
            return -1;
        }
        short type = 0;
        if (underline.isChangeByOther() == true)
        {
            type = 1;
        }
        if (underline.isChagneByFmtt() == true)
        {
            type |= 2;
        }
        if (underline.isChangeByBL() == true)
        {
            type |= 4;
        }
        return type;
    }
    /**
     * 获得用户设置类型 该类型可以拿来和ChangeType比较
     * @return short
     */
    public short getForegroundChangeByType()
    {
        // Same flag layout, for the foreground colour property.
        if (fontColor == null)
        {
            return -1;
        }
        short type = 0;
        if (fontColor.isChangeByOther() == true)
        {
            type = 1;
        }
        if (fontColor.isChagneByFmtt()  == true)
        {
            type |= 2;
        }
        if (fontColor.isChangeByBL() == true)
        {
            type |= 4;
        }
        return type;
    }
    /**
     * 获得参数设置联接中的联接
     * @return List
     */
    public List getParameterLinks()
    {
        // Reads the links list of the value inside the Link property.
        return link.getLink().links;
    }
    /**
     * 获取子联接容器
     * @return List
     */
    public List getSubLinkContainers()
    {
        // One container per target entry: the entry's names are split on ';' and its conditions
        // are found under the key String.valueOf(i), so entry 0 uses mapping key "0".
        List targetInstName = linkTargetCompInst.get();
        Map contentMapping = this.linkTargetCondition.getMappingHash();
        java.util.List list = new Vector();
        JetRptSubLinkContainer container;
        for (int i = 0; i < targetInstName.size(); i++)
        {
            container = new JetRptSubLinkContainer();
            container.setEditable();
            addTargetInstNames(container, (String) targetInstName.get(i));
            addSubLinks(container, (java.util.List) contentMapping.get(String.valueOf(i)));
            list.add(container);
        }
        return list;

    }
    /**
     * 获取多个用分号分开的组件实例名称
     * @param container JetRptSubLinkContainer
     * @param instNames String
     */
    private void addTargetInstNames(JetRptSubLinkContainer container, String instNames)
    {
        // "a;b" yields the two instance names a and b, in order.
        String[] splitCompNames =
            JStringToolKit.splitString(instNames, String.valueOf(';'));
        for (int i = 0; i < splitCompNames.length; i++)
        {
            container.addTargetComponetInstName(splitCompNames[i]);
        }
    }
    /**
     * 将子联接条件转换后添加到容器中
     * @param container JetRptSubLinkContainer
     * @param subLinks List
     */
    private void addSubLinks(JetRptSubLinkContainer container, java.util.List subLinks)
    {
        // An index with no conditions in the mapping leaves the container without sub-links.
        if (subLinks == null)
        {
            return;
        }
        Iterator iterator = subLinks.listIterator();
        String sublink;
        JetRptSubLink subLink;
        LinkPar link;
        while (iterator.hasNext())
        {
            sublink = (String) iterator.next();
            // Null or blank condition strings are skipped rather than parsed.
            if (sublink == null || sublink.trim().length() == 0)
            {
                continue;
            }
            // LinkPar parses the condition into both column pairs and an operator index, turned
            // back into text through DbValueComparer.strOper.
            link = new LinkPar(sublink);
            subLink = new JetRptSubLink();
            subLink.blMainColumn.set(link.blLeft);
            subLink.blSubColumn.set(link.blRight);
            subLink.mainColumn.set(link.left);
            subLink.subColumn.set(link.right);
            subLink.operator.set(DbValueComparer.strOper[link.oper]);
            container.add(subLink);
        }
    }
    /**
     * 获取默认组件实例名称
     * @return String
     */
    public String getDefaultTargetCompInst()
    {
        return this.defaultTargetCompInst.get();
    }
    /**
     * 清除与相关报表联接有关的属性值
     */
    public void clearLinkToReportRelative()
    {
        // The link value is cleared only for link type 0; the target condition mapping, instance
        // list and default instance are cleared for every type.
        if (this.link.getLinkType() == 0)
        {
            this.link.set("");
        }
        this.linkTargetCondition.clearMapping();

        this.linkTargetCompInst.clear();
        this.defaultTargetCompInst.set("");
    }

    /** The property of this name, or null. */
    public JetProperty getProperty(String name)
    {
        return getPropertyByName(name);
    }

    /** The field's display name ("DisplayName"), or null when the field has none. */
    public String getDisplayName()
    {
        JetProperty p = getPropertyByName("DisplayName");
        return p == null ? null : p.toUnitString();
    }

    /** Sets the field's display name ("DisplayName"), when the field has one. */
    public void setDisplayName(String name)
    {
        JetProperty p = getPropertyByName("DisplayName");
        if (p != null)
        {
            p.set(name);
        }
    }
}
