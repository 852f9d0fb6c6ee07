/*
 * Creates, inserts and removes simple report objects, and supports undo and redo of inserts and
 * removes. A caller first runs one of the prepareTo methods, which sets actionType to 1 (create),
 * 2 (insert) or 3 (remove) and stores the target; doAtomicAction then dispatches on that type.
 * Insert and remove record the container's path from root so refresh can find the container again
 * before undo or redo. A template and its bound title object are added and removed together. Style
 * values applied on insert are saved in savedProps and written back on remove, and each operation
 * fills rstInfo with result entries.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.editor.JetGuideline;
import jet.css.JCSSException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptBarcode;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGTBox;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptLine;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPicture;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptTextBox;
import jet.report.JetRptTitleTextField;
import jet.report.chart.JetRptChartLabel;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 处理出APP之外的类型对象相关的Action。这些不需要特殊处理的对象一般很容易创建，根据一定的相对规则构建对象。
 *
 */
public class OtherObjectAction extends AtomicAction implements Creatable, Insertable, Removable, UndoRedoable{
    
    /** logic. */
    private BasicComponentLogic logic;
       
    /** root. */
    private JetObject root;
    
    /** container. */
    private JetContainable container;
    
    /** path. */
    private int[] path;
    
    /** object. */
    private JetObject object;    
    
    /** check pos */
    private int checkPos;
    
    /** index. */
    private int index;
    
    /** keep old style or not. */
    private boolean keepOldStyle= false;
    
    /** undoable. */
    private boolean undoable;
    
    /** redoable. */
    private boolean redoable;
    
    /** title object's parent before remove */
    private JetContainable titleParent = null;
    
    /** title object's position in its parent before remove */
    private int titleIndex = -1;
    
    /** 应用样式前的属性值,删除时还原 */
    private Hashtable savedProps = new Hashtable();

    /**
     * Starts with action type -1, which matches no case in doAtomicAction, until a prepareTo
     * method calls setUp.
     */
    public OtherObjectAction() {
        super(-1);
    }

    /**
     * Initializes the action state.
     * 
     * @param actionType the action type
     * @param pos the check pos
     */
    private void setUp(int actionType, int pos){
        this.actionType = actionType;
        this.checkPos = pos;
        // Only insert and remove use logic, so create (type 1) leaves it unset; both undo flags
        // are reset, so a freshly set up action is neither undoable nor redoable.
        if (actionType == 2 || actionType == 3) {
            this.logic = ObjectLogicFactory.getBasicComponentLogic();
        }
        //初始状态。
        redoable= false;
        undoable= false;
    }
    
    /* (non-Javadoc)
     * @see jet.reportLogic.action.Creatable#prepareToCreate(int)
     */
    public void prepareToCreate(int pos){
    	// Only the position code is stored; create later maps it to an object class.
    	setUp(1, pos);
    }
    
    /* (non-Javadoc)
     * @see jet.reportLogic.action.Insertable#prepareToInsert(int, java.lang.Object, java.lang.Object, java.lang.Object, int)
     */
    public void prepareToInsert(int pos, Object doc, Object parent, Object child, int index){
        setUp(2, pos);
        // root and the path computed from it let refresh rebuild container later; index is the
        // requested insert position.
        this.root = getCheckPosRoot((JetObject)parent);
        this.container = (JetContainable) parent;
        this.object = (JetObject) child;
        this.index= index;
    }
    
    /* (non-Javadoc)
     * @see jet.reportLogic.action.Insertable#prepareToInsert(int, java.lang.Object, java.lang.Object, java.lang.Object, int)
     */
    public void prepareToInsert(int pos, Object doc, Object parent, Object child, int index, boolean keepOldStyle){
        // Same as the overload above, but it also sets keepOldStyle; the other overload leaves it
        // at its current value, false for a new action.
        setUp(2, pos);
        this.root = getCheckPosRoot((JetObject)parent);
        this.container = (JetContainable) parent;
        this.object = (JetObject) child;
        this.index= index;
        this.keepOldStyle = keepOldStyle;
    }
    
    /* (non-Javadoc)
     * @see jet.reportLogic.action.Removable#prepareToRemove(int, java.lang.Object, java.lang.Object, java.lang.Object)
     */
    public void prepareToRemove(int pos, Object doc, Object parent, Object child){
        setUp(3, pos);
        this.root = getCheckPosRoot((JetObject)parent);
        this.container= (JetContainable) parent;
        this.object= (JetObject) child;
        // index is taken from the child's current slot, and keepOldStyle is forced true so that
        // undoing the remove reinserts the object without reapplying style.
        this.index= getChildrenIndex((JetObject)this.container, this.object);
        this.keepOldStyle = true;
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.action.AtomicAction#doAtomicAction()
     */
    protected Object doAtomicAction() {
        // For insert and remove, path is computed before the container changes; create never sets
        // undoable, so a created object has no undo.
        switch(this.actionType){
            case 1: create(); break;
            case 2: 
                path= checkPos((JetObject)root, (JetObject)container); 
                insert(); 
                undoable= true; break;
            case 3: 
                path= checkPos((JetObject)root, (JetObject)container);
                remove(); 
                undoable= true; break;
        }
        
        return object;
    }
    
    /**
     * Prepare result info.
     * @param rstType the rst type
     * @param rninfoList the rninfo list
     */
    private void prepareResultInfo(int rstType, List rninfoList){
        // rstInfo is rebuilt on each call; filter controls get action type 15, non-data-container
        // objects get 3, and data containers keep the default set by ActionResultInfo.
        rstInfo.clear();
        
        ActionResultInfo info= new ActionResultInfo(this.object);
        info.setParentcomponent((JetObject) this.container);
        if(object instanceof JetRptFilterControl){
            info.setActionType(15);
        }else if(!isDataContainer(this.object)){
            info.setActionType(3);
        }
        this.rstInfo.add(info);
        
        // rstType 2 (insert) marks entries with operation 1 and rstType 3 (remove) with operation
        // 2; a bound title object gets its own entry with the same operation.
        switch(rstType){
            case 2:
                info.setOperation(1);
                // if the object is binded title object
                if(this.object instanceof JRObjectTemplate){
                    JetRptTitleTextField titleObject = ((JRObjectTemplate)this.object).getTitleObject();
                    if(titleObject != null){
                        ActionResultInfo _info= new ActionResultInfo(titleObject);
                        _info.setOperation(1);
                        _info.setParentcomponent((JetObject) titleObject.getParent());
                        this.rstInfo.add(_info);
                    }
                }
                break;
            case 3:
                info.setOperation(2);

                // if the object is binded title object
                if(this.object instanceof JRObjectTemplate){
                    JetRptTitleTextField titleObject = ((JRObjectTemplate)this.object).getTitleObject();
                    if(titleObject != null){
                        ActionResultInfo _info= new ActionResultInfo(titleObject);
                        _info.setOperation(2);
                        
                        // On remove, the title's parent was recorded just before this call, so it
                        // is reported as the parent; the container is the fallback when none was
                        // recorded.
                        if(this.titleParent != null){
                            _info.setParentcomponent((JetObject) this.titleParent);
                        }else{
                            _info.setParentcomponent((JetObject) this.container);
                        }
                        this.rstInfo.add(_info);
                    }
                }
                break;
        }
        
        addDataSetResultInfo(rninfoList);

    }
 
    /**
     * @see jet.reportLogic.action.ActionResultHelper#getActionResultInfo()
     */
    protected Vector getActionResultInfo() {
        return this.rstInfo;
    }
    


	/* (non-Javadoc)
	 * @see jet.reportLogic.action.Creatable#create()
	 */
	public void create(){
		// checkPos selects the class; for example 41 builds a JetRptLine and 50 a JetRptTextBox.
		// The new object is then made editable before afterInit runs.
		switch(this.checkPos){
        case 38 :
            object= new JetRptChartLabel();
            break; 
        case 39 :
            object= new JetRptArcShape();
            break; 
        case 40 :
            object= new JetRptGTBox();
            break; 
        case 41 :
            object= new JetRptLine();
            break; 
        case 42 :
            object= new JetRptOvalShape();
            break; 
        case 43 :
            object= new JetRptRoundBoxShape();
            break;   
        case 45 :
            object= new JetRptPicture();
            break;  
        case 46 :
        	object = new JetRptMap();
        	break;
        case 48 :
            object= new JetRptBarcode();
            break;  
        case 49 :
            //设计模式新增辅助线
        	object = new JetGuideline();
        	break;   
        case 50 :
        	object = new JetRptTextBox();
            break;
        case 53 :
            object= new JetRptGroupControlImg();
            break;
        case 54 :
			object= new JetRptDHTMLView();
			break;
		case 55 :
			object= new JetRptCategoryNode();
			break;
		case 56 :
			object= new JetRptBLNameNode();
			break;
        }
        
        this.object.setEditable();
        this.object.afterInit();
    }

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.Creatable#getCreation()
	 */
	public Object getCreation(){
		return object;
	}
	
	/* (non-Javadoc)
	 * @see jet.reportLogic.action.Insertable#insert()
	 */
	public void insert() {
		// Delegates to doInsert, the same routine undo and redo use.
		doInsert(true);
	}
	
	/**
	 * 把对象加入容器
	 * @param flag
	 * true: 用于insert
	 * false:用于undo/redo
	 */
    private void doInsert(boolean flag){
    	// A title field bound to a template is rebound to it with setTitleObject before being
    	// added, so both sides point at each other again.
    	if (this.object instanceof JetRptTitleTextField) {
    		JRObjectTemplate bindedObject = ((JetRptTitleTextField)this.object).getBelongedTo();
			if (bindedObject == null) {
				logic.add(this.container, this.object, this.index);
			}else {
				bindedObject.setTitleObject((JetRptTitleTextField)this.object);
				logic.add(this.container, this.object, this.index);
			}
		} else if(this.object instanceof JRObjectTemplate){
	        JetRptTitleTextField titleObject = ((JRObjectTemplate)this.object).getTitleObject();
	        // A template whose title has no parent needs both objects added. titleParent is null
	        // on a first insert; it is set only after a remove.
	        if (titleObject != null && titleObject.getParent() == null) {
	        	if (this.titleParent == null) {
	                // With index -1 the title is added before the object; otherwise the object
	                // goes in at index, the title is added at the same index, and index is raised
	                // by one. index is recomputed from the object's real position further down
	                // anyway.
	                if(this.index == -1){
	                    logic.add(this.container, titleObject, this.index);
	                    logic.add(this.container, this.object, this.index);
	                }else{
	                    logic.add(this.container, this.object, this.index);
	                    logic.add(this.container, titleObject, this.index);
	                    this.index += 1;
	                }
				}else {
					// When a removed template is reinserted, its title goes back to its recorded
					// slot if that slot is still within the parent's child count. Otherwise it is
					// added with -1 and titleIndex is reset to -1.
					if (this.titleIndex < this.titleParent.getChildren().size()) {
						logic.add(this.titleParent, titleObject, this.titleIndex);
					}else {
						logic.add(this.titleParent, titleObject, -1);
						this.titleIndex = -1;
					}
					logic.add(this.container, this.object, this.index);
				}
			}else {
				logic.add(this.container, this.object, this.index);
			}
	    }else {
	    	logic.add(this.container, this.object, this.index);
		}

		
        JRLog.trace(6, "apply style on:" + this.object + "keep old style:" + this.keepOldStyle);
        // Style is applied only when keepOldStyle is false. The current values are captured into
        // savedProps before applyProperties overwrites them, so remove can put them back.
        if(!this.keepOldStyle){
            // apply style sheet
            if (this.object instanceof JetRptObject ){
                Hashtable table = getStyleTable((JetRptObject)this.object);

                this.savedProps =captureValues(table);
                applyProperties(table);
            }
        }
        // index now holds the object's actual position; undo of an insert and redo of a remove
        // fetch the object from container's children at this index.
        if( this.object instanceof JetRptObject )
        	this.index= ((JetRptObject) this.object).getIndexInChildren();
        else
        	this.index= getChildrenIndex((JetObject)this.container, this.object);
        
        prepareResultInfo(2, getUsedDataSets(this.object));
        mergeActionResult(this.rstInfo, processUsedDataSetAfterAdd(this.object));
	}

    /**
     * Gets the style properties to apply on the object.
     * 
     * @param object the object
     * 
     * @return the hashtable
     */
    private Hashtable getStyleTable(JetRptObject object) {
        // Looks up the object that supplies the style, its CSS file name and its inheritance flag,
        // then reads the style properties. If a JCSSException occurs, it is traced at level 6 and
        // an empty table is returned, so no style is applied.
        JetRptObject rptObject = ObjectLogicFactory.getViewLogic().getApplyStyleObject(object);
        String styleItem = ObjectLogicFactory.getViewLogic().getCSSFileName(rptObject);
        boolean bInherit = ObjectLogicFactory.getViewLogic().isStyleInherit(object);
        JRLog.trace(6, "apply style on:" + object + "style:" + styleItem + "inherit style:" + bInherit);
        
        Hashtable table = new Hashtable();
        try{
            table = getStyleProps(ObjectLogicFactory.getBasicComponentLogic().getIReportOf(object), object,styleItem, bInherit, false);
        }catch(JCSSException ex){
            if(JRLog.isTrace(6)) JRLog.trace(6, ex);
        }
        return table;
	}    
    
    /**
     * 记录属性当前值,属性删除时使用 ;
     * @param table
     * @return
     */
    private Hashtable captureValues(Hashtable table){
        // Records each property's current value, not the style's value: as a unit string when the
        // style value is a String, otherwise as an object. Properties whose current value is null
        // are skipped, so remove does not reset them.
        Hashtable newTable = new Hashtable();
        for(Enumeration enumeration = table.keys(); enumeration.hasMoreElements();){
            JetProperty prop = (JetProperty) enumeration.nextElement();
            Object obj = table.get(prop);
            if(obj instanceof String){
                obj = prop.toUnitString();
            }else{
                obj = prop.getObject();
            } 
            if(obj ==null) continue;
            newTable.put(prop, obj);
        }
        return newTable;
    }
    
    /**
     * Serves both for applying a style and for restoring savedProps. String values go through
     * setUnitValue and others through setObject, and each change is pushed to the view logic when
     * the property belongs to a JetRptObject.
     */
    private void applyProperties(Hashtable table) {
        for(Enumeration enumeration = table.keys(); enumeration.hasMoreElements();){
            JetProperty property= (JetProperty) enumeration.nextElement();
            Object obj = table.get(property);
            if(obj instanceof String){
                property.setUnitValue((String)obj);
            }else{
                property.setObject(obj);
            }
            if(property.getParent() instanceof JetRptObject){
                ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)property.getParent(), property);
            }
        }
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.action.Removable#remove()
     */
    public void remove() {
        // For report objects, index is re-read from the object's real position, and the values
        // saved before styling are written back before the object leaves the container.
        if( this.object instanceof JetRptObject ){
        	this.index = ((JetRptObject)(this.object)).getIndexInChildren();

        	applyProperties(this.savedProps);
        }
        
        // The data sets are collected while the object is still in the container and are passed to
        // prepareResultInfo after the removal.
        List removedDataset = getUsedDataSets(this.object);
        
        // The removal targets whatever child sits at index, so index must point at this object at
        // this moment.
        this.logic.remove((JetObject)(this.container.getChildren().get(this.index)));

        // A removed title field is unbound from its template. For a removed template, the title's
        // parent and slot are recorded first, then the title is removed too, so doInsert can put
        // it back in place.
        if(this.object instanceof JetRptTitleTextField){
        	JRObjectTemplate bindedObject = ((JetRptTitleTextField)this.object).getBelongedTo();
        	if(bindedObject!=null){
				bindedObject.clearTitleObject();
        	}
			
		}
        else if(this.object instanceof JRObjectTemplate){
        	JetRptTitleTextField titleObject = ((JRObjectTemplate)this.object).getTitleObject();
        	if(titleObject != null){
        		this.titleParent = (JetContainable)(titleObject.getParent());
        		this.titleIndex = titleObject.getIndexInChildren();
        		logic.remove(titleObject);
        	}
        }
        
        prepareResultInfo(3, removedDataset);
        
        mergeActionResult(rstInfo, processUsedDataSetAfterRemove((JetObject)container, this.object));
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.action.UndoRedoable#undo()
     */
    public Object undo(){
        // refresh first re-resolves container from root and path. Undoing an insert takes the
        // object at index and removes it; undoing a remove inserts it again. Neither branch checks
        // isUndoable first.
        refresh();
        switch(actionType){
            //undo an insert action: remove the object from the path
            case 2: 
            	this.object= (JetObject)(this.container.getChildren().get(this.index));
                remove(); 
                break;
            //undo a remove action: insert it again
            case 3: 
                doInsert(false); 
                break;
        }
        undoable= false;
        redoable= true;
        
        return this.object;
    }    
 
    /* (non-Javadoc)
     * @see jet.reportLogic.action.UndoRedoable#redo()
     */
    public Object redo(){
        // Mirrors undo: redo repeats the insert or the remove on the refreshed container, then
        // makes the action undoable again.
        refresh();
        switch(actionType){
            case 2: 
                doInsert(false); 
                undoable= true; 
                break;
            case 3: 
            	this.object= (JetObject)(this.container.getChildren().get(this.index));
                remove(); 
                undoable= true; 
                break;
        }
        redoable= false;
        
        return this.object;        
    }    
    
    /* (non-Javadoc)
     * @see jet.reportLogic.action.UndoRedoable#getConverse()
     */
    public AtomicAction getConverse(){
        // Returns null; undo and redo run on this action itself rather than on a converse action.
        return null;
    }
    
    /* (non-Javadoc)
     * @see jet.reportLogic.action.UndoRedoable#isUndoable()
     */
    public boolean isUndoable(){
        return undoable;
    }
    
    /* (non-Javadoc)
     * @see jet.reportLogic.action.UndoRedoable#isRedoable()
     */
    public boolean isRedoable(){
        return redoable;
    }
    
    /**
     * Refresh.
     */
    private void refresh(){
        // root is set only by the insert and remove preparers, so for a created object container
        // is left unchanged; path comes from checkPos in doAtomicAction.
        if(this.root != null){
            container= (JetContainable)getObjAtPos(root, path);
        }
    }

}
