/*
 * Base for actions that save a report view's navigator state and put it back later.
 * backupNavigatorInfo records the navigator stack for the NORMAL (0) or BUILD_IN (1) navigator; if
 * that navigator is missing, it records the other navigator's current values instead.
 * restoreNavigatorInfo replays the recorded stack, or clears filter-control values if none was
 * recorded, then pushes any recorded current values to the opposite navigator. viewCenter must be
 * set before either call, since both dereference it.
 */
package jet.reportLogic.action;

import java.util.HashMap;
import java.util.List;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.rptservice.api.infocenter.IReportViewCenter;

public abstract class NavigationInfoAction extends AtomicAction{

    protected IReportViewCenter viewCenter = null;
    protected JetObject root = null;
    protected IReport view = null;
    
    public static final int NORMAL = 0;
    public static final int BUILD_IN = 1; 
    

    protected abstract void prepare(IReportViewCenter viewCenter, JetObject root);
    protected NavigationInfoAction(int actionType){
        super(actionType);
     }
    
    /**
     * stackInfo0 and stackInfo1 hold the stacks recorded for type 0 and type 1; currentValues
     * holds values taken from the opposite navigator and stays set across later calls.
     */
    private List stackInfo0 = null;
    private List stackInfo1 = null;
    private HashMap currentValues = null;

    
    /**备份导航信息
     * @param type 
     * NORMAL 或 BUILD_IN
     */
    protected void backupNavigatorInfo(int type){
        NavigatorInfo info = viewCenter.getNavigatorInfo(type);
        // The cases use the literals 0 and 1, matching NORMAL and BUILD_IN; any other type still
        // calls getNavigatorInfo but records nothing.
        switch(type){
            case 0:
                if(info == null){
	                NavigatorInfo buildInNavigatorInfo = viewCenter.getNavigatorInfo(1);
	                if (buildInNavigatorInfo != null) {
	                	this.currentValues = buildInNavigatorInfo.getCurrentValues();
					}
                }else{
                	this.stackInfo0 = info.getNavigatorStackInfo();    	
                }
                break;
            case 1:
                if(info == null){
	                NavigatorInfo buildInNavigatorInfo = viewCenter.getNavigatorInfo(0);
	                if (buildInNavigatorInfo != null) {
	                	this.currentValues = buildInNavigatorInfo.getCurrentValues();
					}
                }else{
                	this.stackInfo1 = info.getNavigatorStackInfo();
                }
                break;
        }
    }

    /**
     * 还原导航信息
     * @param type 
     * NORMAL 或 BUILD_IN
     */
    protected void restoreNavigatorInfo(int type){
        List tempList = null;
        switch(type){
            case 0:
               tempList = this.stackInfo0;
               break;
            case 1:
               tempList = this.stackInfo1;
               break;
            default:
            	return;	
        }
        NavigatorInfo info = viewCenter.getNavigatorInfo(type);
        // A null recorded stack means backup found no navigator of this type, so the live one, if
        // present, has its filter-control values cleared rather than refreshed.
        if(tempList != null){        
        	if(info != null){
	            info.refreshNavigatorStackInfo(tempList);
        	}
        }else{
        	if(info != null) info.clearFilterCtrlValue();
        }
        // Values captured from the opposite navigator go back to that same navigator: type 0
        // refreshes navigator 1, and type 1 refreshes navigator 0.
        if(this.currentValues!=null){
        	NavigatorInfo buildInNavigatorInfo = null;
    		switch(type){
    			case 0: 
    				buildInNavigatorInfo = viewCenter.getNavigatorInfo(1); 
    				break;
    			case 1: 
    				buildInNavigatorInfo = viewCenter.getNavigatorInfo(0); 
    				break;
    			default:	
    		}
    		if(buildInNavigatorInfo != null) {
    				buildInNavigatorInfo.refreshCurrentValues(this.currentValues);
    		}
        }
    }
 
}
