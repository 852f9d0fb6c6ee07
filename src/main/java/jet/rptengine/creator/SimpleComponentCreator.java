/*
 * Lays out one simple report object. init stores the layout manager and sets up formula value
 * storage for this creator; doLayout then builds a result from the template, using that manager's
 * current record and current result, and fills in its formula values.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public class SimpleComponentCreator extends AbstractCreator {
	private jet.report.JRObjectTemplate template;
	private JRVisiableResult createJRObjectResult = null;
	private LayoutManager currentResult;
private boolean deIndent = true;	
public SimpleComponentCreator(jet.report.JRObjectTemplate aTemplate, ExecuteEnv env) {
	super();
	template = aTemplate;
	this.env = env;
}
/**
 * Requires init first, because currentResult is the layout manager read here. A null result from
 * JRObjectResultCreater returns null with the log indent closed; otherwise the result gets its
 * template and template index, and formula values are computed against the current record.
 */
public jet.datastream.JRVisiableResult doLayout(boolean needResult) throws UserException, JRScheduleException, DSException, JRStopEngineException{
	JRLog.indent("simpleComponentCreator");
	if (JRLog.isTrace(6)) JRLog.trace(6,6300048, this.template);
		createJRObjectResult = (JRVisiableResult)JRObjectResultCreater.createJRObjectResult(this.env.engine, template, currentResult.getCurrentRecord(), currentResult.currentResult, currentResult);
		if (createJRObjectResult == null){
			JRLog.deIndent("simpleComponentCreator");
			return null;
		} 
		createJRObjectResult.setTemplate(template);		
		createJRObjectResult.setTemplateIndex((short)template.getTemplateIndex());
		
		env.prepareFormulaValue(this, createJRObjectResult, currentResult.getCurrentRecord());
		
        JRLog.deIndent("simpleComponentCreator");
		// link objects get their linked report attached
		if(template.getObjectType() == 128){
			setLinkReport(createJRObjectResult, env, currentResult.getCurrentRecord());
     }
		return createJRObjectResult;
}


   /**
    * Must run before doLayout; the manager passed here supplies the current record and result for
    * every later layout call.
    */
   public void init(LayoutManager layoutManager) throws JRScheduleException, JRStopEngineException{
   	   currentResult = layoutManager;
	   env.initialFormulaValueStorage(this, layoutManager);
   }
   public JRObjectTemplate getTemplate(){
   	return template;
   }



	

}
