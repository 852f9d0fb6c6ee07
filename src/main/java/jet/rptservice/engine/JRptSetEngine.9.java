package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import jet.datastream.Communicator;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.DashboardEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.EngineEnvImpl;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.ParameterAdapter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;

/**
 * 报表集的处理元素。
 */
public class JRptSetEngine implements EngineListener
{
	private ParameterManager canSummary = null;
    protected JetRptReportSet rptSet;
    protected JetUUniverse universe;
    protected ReportSetCenter rptSetCenter = null;
    private Hashtable doConvertDataContainerInReportSet;
    private boolean closeAllGroupDatas;
    private boolean closeRawDatas = false;
    // 子报表集缓存，键为子报表集全路径名
    private HashMap cvIExpresstion = new HashMap();
    
    private EngineEnvImpl deepDupWithName;
    
    private boolean denyAllColumns = false;
    
    private boolean disable = false;
    
    private Hashtable doCLS;
    
    private int displayStructure = 1;
    
    private DashboardEnv doRequestRunReport = null;
    
    /**
     * 运行指定的报表视图。
     * @param rptNames 报表名
     * @param vViewNames 报表视图名
     * @param refreshDataSource 刷新级别
     * @param mParams 参数
     * @throws JRScheduleException 刷新级别不被支持
     */
    public void runReport(String[] rptNames, Vector[] vViewNames, int refreshDataSource, Map mParams) throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.runReport()..., rptNames: "
                + Tools.toString(rptNames) + " vViewNames: "
                + Tools.toString(vViewNames) + " level: " + refreshDataSource + " mParams: " + mParams);
            JRLog.trace(6, "parameter buffer: " + getParameterManager().getParamBuff());
        }
        String[] dataSetNames = error(rptNames, vViewNames);
        Vector modifiedDataSets = new Vector();
        
        if (JRLog.isTrace(6))
            JRLog.trace(6, "used data set: " + Tools.toString(dataSetNames));
        
        // A data set whose status has never been backed up is backed up now and counted as
        // modified. The first run of such a data set therefore goes through the close-and-reload
        // path below.
        for (int i = 0; dataSetNames != null && i < dataSetNames.length; i++)
        {
            DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetNames[i]);
            if(!dataSetCenter.hasBackupedDataStatus()){
                dataSetCenter.backupDataStatus(rptSetCenter);
                if(!modifiedDataSets.contains(dataSetNames[i]))
                    modifiedDataSets.addElement(dataSetNames[i]);
            }
        }
        
        switch(refreshDataSource)
        {
        case 0:
            // Levels 0 and 1 are promoted to level 5 when a requested view or one of its data sets
            // uses parameters. The return keeps the rest of this call from running a second time.
            if(elementAt(rptNames, vViewNames)){
                runReport(rptNames, vViewNames, 5, mParams);
                return;
            }
            break;
        case 1:
            if(elementAt(rptNames, vViewNames)){
                runReport(rptNames, vViewNames, 5, mParams);
                return;
            }
            break;
        // Levels 2 and 6 always close the requested groups and back up every used data set. They
        // also close the groups of all views sharing those data sets and release their raw data.
        // They then run directly, skipping the status comparison below.
        case 2:
        case 6:
            equals(rptNames, vViewNames);
            for (int i = 0; dataSetNames != null && i < dataSetNames.length; i++)
            {
                DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetNames[i]);
                dataSetCenter.backupDataStatus(rptSetCenter);
            }
            equalsForRawData(dataSetNames);

            closeRawDatas(dataSetNames);
            
            runReport(rptNames, vViewNames);
            JRLog.trace(6, "after run report with reload_datasource level.");
            JRLog.trace(6, "End of JRptSetEngine.runReport().");
            return;
        case 5:
            // Level 5 only closes the groups of the requested views here. It relies on the
            // data-set comparison below to decide what else to close.
            equals(rptNames, vViewNames);
            break;
        default:
            // Any other level is rejected, with the level value passed in the exception's argument
            // array.
            throw new JRScheduleException(0,
                new String[]{String.valueOf(refreshDataSource)}, null);
        }
      
        JRLog.trace(6, "check data sets...");
        // Only levels 0, 1 and 5 reach this loop. A data set whose stored status no longer equals
        // its current raw data is backed up again and marked modified.
        for (int i = 0; dataSetNames != null && i < dataSetNames.length; i++)
        {
            DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetNames[i]);
            
            if (!dataSetCenter.equalsForRawData(rptSetCenter)){
                dataSetCenter.backupDataStatus(rptSetCenter);
                if(!modifiedDataSets.contains(dataSetNames[i]))
                    modifiedDataSets.addElement(dataSetNames[i]);
            }
        }
        
        if(JRLog.isTrace(6))
            JRLog.trace(6, "modified data sets: " + modifiedDataSets);
        
        // 数据集有变化，需要关闭分组和真实数据
        if(!modifiedDataSets.isEmpty()){
            // Every data set that was backed up for the first time or whose raw-data status
            // changed ends up here. The groups of each view in the set that uses it are closed and
            // its raw data is released. For level 0 the data set is also rebuilt against the
            // requested views. Execution then goes on to the NLS step and the run below.
            String[] modifiedDataSetNames = (String[])modifiedDataSets.toArray(new String[0]);
            
            equalsForRawData(modifiedDataSetNames);
            
            closeRawDatas(modifiedDataSetNames);
        
            if(refreshDataSource == 0)
                deepDupWithName(modifiedDataSetNames, rptNames, vViewNames);
        }else if(refreshDataSource == 0){
            ReportViewNames exceptRptViewNames = denyAllColumns(rptNames, vViewNames);
            
            if (JRLog.isTrace(6))
      		JRLog.trace(6, "runReportViewNames: " + exceptRptViewNames);
            
            ReportViewNames resetRptViewNames = disable(rptNames, vViewNames, exceptRptViewNames);
            
            if (JRLog.isTrace(6))
                JRLog.trace(6, "resetRptViewNames: " + resetRptViewNames);
            
            if(!resetRptViewNames.C()){
            	doRequestRunReport(resetRptViewNames);
            }    
            
            // 需要重新打印       
            if(!exceptRptViewNames.C()){
                String[] runRptNames = exceptRptViewNames.I();
                Vector[] runViewNames = exceptRptViewNames.Z();
                // Re-entering with level 1 cannot come back into this branch, because it is taken
                // only for level 0. The recursion therefore ends after one step.
                runReport(runRptNames, runViewNames, 1, mParams); 
                return;
            }else{
                if (JRLog.isTrace(6))
                {
                    JRLog.trace(6, "paint level and not use params, " +
                                "no equals dataDriver and record security, don't need apply nls, so don't need re-run");
                    JRLog.trace(6, "End of JRptSetEngine.runReport().");
                }
            
                // Nothing changed and no view needs a re-run, so the views are left as they are
                // and nothing is run.
                return;
            }
        }

        // rptNames and vViewNames are parallel arrays of equal length. Every named view must
        // already have an engine, since the result is used without a check.
        for (int i = 0; i < rptNames.length; i++)
        {
            String rptName = rptNames[i];
            Vector vViewName = vViewNames[i];
            
            for (int j = 0; j < vViewName.size(); j++)
            {
                String viewName = (String) vViewName.elementAt(j);
                JReportEngine viewEngine = getReportViewEngine(rptName, viewName);
                
                JSubReportEngine[] allSubReportEngines = 
                    viewEngine.getReportViewCenter().getAllSubReportEngine();
                
                for (int k = 0; k < allSubReportEngines.length; k++)
                {
                    ReportViewCenter rptViewCenter = allSubReportEngines[k].getReportViewCenter();
                    if (JRLog.isTrace(6))
                    {
                        JRLog.trace(6,
                            "apply nls for sub report: rptSetName: "
                            + rptViewCenter.getRptCenter().getRptSetCenter().getRptSetName()
                            + " rptName: " + rptViewCenter.getRptCenter().getRptName()
                            + " viewName: " + rptViewCenter.getViewName()
                            );
                    }
                        
                    // Each subreport of a requested view gets NLS or dynamic style applied before
                    // the views are run.
                    allSubReportEngines[k].getReportViewCenter().applyNLSorDynamicStyle();
                }
            }
        }
        
		runReport(rptNames, vViewNames);
        
		Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }
   
    private void deepDupWithName(String[] dataSetNames, String[] rptNames, Vector[] vViewNames){
        // Each data set is cleared before it is refreshed against the universe. It is then
        // refreshed once for every requested view.
        for(int i = 0; i < dataSetNames.length; i++)
        {
            DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetNames[i]);
            dataSetCenter.clear();
            dataSetCenter.refresh(universe);
            for (int j = 0; j < rptNames.length; j++)
            {
                ReportCenter rptCenter = rptSetCenter.getReportCenter(rptNames[j]);
                for (int k = 0; k < vViewNames[j].size(); k++)
                {
                    String viewName = (String)vViewNames[j].elementAt(k);
                    ReportViewCenter viewCenter = rptCenter.getReportViewCenter(viewName);
                    dataSetCenter.refresh(viewCenter);
            
                }
            }
        }
    }
   
    private ReportViewNames denyAllColumns(String[] rptNames, Vector[] vViewNames){
        // 需要重新打印的报表名与视图名
        ReportViewNames exceptRptViewNames = new ReportViewNames();
        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
        // A view is listed when displayStructure reports that it needs a re-run, including the
        // case where it has no engine yet.
        for (int i = 0; i < rptNames.length; i++)
        {
            for (int j = 0; j < vViewNames[i].size(); j++)
            {
                String viewName = (String)vViewNames[i].elementAt(j);
                
                if (JRLog.isTrace(6))
            		JRLog.trace(6, "get report view names to run, rptName: " + rptNames[i]
                        + " viewName: " + viewName);
                
                if (displayStructure(getReportViewEngine(rptNames[i], viewName), viewLogic))
                    exceptRptViewNames.I(rptNames[i], viewName);
            }
        }
		return exceptRptViewNames;
    }
    
    private ReportViewNames disable(String[] rptNames, Vector[] vViewNames, ReportViewNames exceptRptViewNames){
        // 需要重新设置标志的报表名与视图名
        ReportViewNames resetRptViewNames = new ReportViewNames();       
        // A view is listed only if it is not already in exceptRptViewNames and its engine uses a
        // JCommunicator.
        for (int i = 0; i < rptNames.length; i++)
        {
            for (int j = 0; j < vViewNames[i].size(); j++)
            {
                String viewName = (String)vViewNames[i].elementAt(j);
                JReportEngine viewEngine = getReportViewEngine(rptNames[i], viewName);
                        
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "get report view names to reset flag, rptName: " + rptNames[i]
                        + " viewName: " + viewName + " exceptRptViewNames: " + exceptRptViewNames);
                              
                if (!exceptRptViewNames.Z(rptNames[i], viewName) 
                    && doConvertDataContainerInReportSet(viewEngine))
                    resetRptViewNames.I(rptNames[i], viewName);
            }
        }  
		return resetRptViewNames;
    }
    /**
     * 判断报表视图是否需要重新执行。
     * @param viewEngine 视图使用的引擎
     * @param logic 对象逻辑
     * @return 是否需要重新执行
     */
    private boolean displayStructure(JReportEngine viewEngine, ViewLogic logic)
    {
        // The checks run in a fixed order and stop at the first one that asks for a re-run. The
        // order is: missing engine, missing communicator, a JCommunicator that failed or has not
        // finished, pending NLS, pending style group, and finally a report view that is no longer
        // the original object. Communicators other than JCommunicator skip the success check.
        Tools.logTrace(6, "JRptSetEngine.needReRun()...");
        
        boolean needReRun = false;
        
        if (viewEngine == null)
        {
            // 当前没有关联报表视图引擎，需要重新执行
            needReRun = true;
            Tools.logTrace(6, "End of JRptSetEngine.needReRun(), view engine is null, return true.");
            return needReRun;
        }
            
        Communicator communicator = viewEngine.getCommunicator();
        if (communicator == null)
        {
            // 当前没有关联通信器，需要重新执行
            needReRun = true;
            Tools.logTrace(6, "End of JRptSetEngine.needReRun(), communicator is null, return true.");
            return needReRun;
        }
        
        if (communicator instanceof JCommunicator)
        {
            JCommunicator jCommunicator = (JCommunicator)communicator;
            
            // 操作未成功或未结束，需要重新执行
            if (!jCommunicator.isSuccess() || !jCommunicator.isEngineFinished())
            {
                needReRun = true;
                Tools.logTrace(6, "End of JRptSetEngine.needRun(), communicator is not sucess or not finished, return true.");
                return needReRun;
            }
        }
        
        // 当前报表需要经过国际化处理
        Tools.logTrace(6, "check nls.");
        if (logic.canApplyNLS(viewEngine.getReportViewCenter().getOriReportView(), getNLSParam()))
        {
            needReRun = true;
            Tools.logTrace(6, "End of JRptSetEngine.needReRun(), need apply nls, return true.");
            return needReRun;
        }
        
        // 当前报表需要经过样式组处理
        Tools.logTrace(6, "check style group.");
        ReportViewCenter viewCenter = viewEngine.getReportViewCenter();
        ReportCenter rptCenter = viewCenter.getRptCenter();
        if (logic.isCanApplyDynamicStyle(viewCenter.getOriReportView(), doCLS(rptCenter.getRptName(), viewCenter.getViewName())))
        {
            needReRun = true;
            Tools.logTrace(6, "End of JRptSetEngine.needReRun(), need apply style group, return true.");
            return needReRun;
        }
        
        // This is a reference comparison. A view whose current report view is a different object
        // from the original runs again even if the content is the same.
        needReRun = viewCenter.getReportView() != viewCenter.getOriReportView();
        
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.needReRun(), return " + needReRun);
        
        return needReRun;
    }
    
    private String doCLS(String rptName, String viewName)
    {
    	// With no EngineEnvImpl there is no style group, and null is handed to the style check.
    	if(deepDupWithName == null)
    		return null;
    	else
            return deepDupWithName.getStyleGroup(rptName);
    }
    
    /**
     * 判断报表视图打印的数据容器转换标志是否需要重新设置。
     * @param viewEngine 视图使用的引擎
     * @return 是否需要重新设置
     */
    private boolean doConvertDataContainerInReportSet(JReportEngine viewEngine)
    {
        // A view qualifies only when it is driven by a JCommunicator. A missing engine, a missing
        // communicator or any other communicator type gives false.
        Tools.logTrace(6, "JRptSetEngine.needResetFlag()...");
        
        boolean needResetFlag = false;
        
        if (viewEngine == null)
        {
            // 当前没有关联报表视图引擎，不需要重新设置
            needResetFlag = false;
            Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), view engine is null, return false.");
            return needResetFlag;
        }
            
        Communicator communicator = viewEngine.getCommunicator();
        if (communicator == null)
        {
            // 当前没有关联通信器，不需要重新设置
            needResetFlag = false;
            Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), communicator is null, return false.");
            return needResetFlag;
        }
        
        if (communicator instanceof JCommunicator)
        {
            needResetFlag = true;
            Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), is JCommunicator, return true.");
            return needResetFlag;
        }
        
        needResetFlag = false;
        
        Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), return false.");
        
        return needResetFlag;
    }
    
    /**
     * 重置需要重新执行报表的操作停止标志。
     * @param resetRptViewNames
     */
    private void doRequestRunReport(ReportViewNames resetRptViewNames)
    {
        if (resetRptViewNames.C())
            return;
        
        String[] rptNames = resetRptViewNames.I();
        for (int i = 0; i < rptNames.length; i++)
        {
            String[] viewNames = resetRptViewNames.I(rptNames[i]);
            for (int j = 0; j < viewNames.length; j++)
            {
                JReportEngine reportEngine = getReportViewEngine(rptNames[i], viewNames[j]);
                // The cast relies on disable adding only views whose communicator is a
                // JCommunicator.
                JCommunicator communicator = (JCommunicator)reportEngine.getCommunicator();
                communicator.setBeStopping(false);
            }
        }
    }
    
    /**
     * 判断指定报表视图或其使用的数据集是否使用了参数。
     * @param rptNames
     * @param vViewNames
     * @return 是否使用了参数
     */
    private boolean elementAt(String[] rptNames, Vector[] vViewNames){
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.hasUsedParameters()..., rptNames: "
                + Tools.toString(rptNames) + " vViewNames: "
                + Tools.toString(vViewNames));
            
        // A view counts as using parameters when its mapping fields of kind 1 are non-empty. The
        // first hit ends both loops.
        boolean used = false;
        
        for (int i = 0; i < rptNames.length; i++)
        {
            for (int j = 0; j < vViewNames[i].size(); j++)
            {
                String viewName = (String) vViewNames[i].elementAt(j);
                ReportViewCenter rptViewCenter = rptSetCenter.getReportViewCenter(rptNames[i], viewName);
                Vector mappingParameterNames = rptViewCenter.getMappingFields(1);
                used = mappingParameterNames != null && !mappingParameterNames.isEmpty();
                if (used) break;
            }
            if (used) break;
        }
        
        if (used) return used;
        
        // Data sets are consulted only when no requested view maps a parameter.
        String[] dataSetNames = error(rptNames, vViewNames);
        if (dataSetNames != null)
            for (int i = 0; i < dataSetNames.length; i++)
            {
                DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetNames[i]);
                JetRptDataSet dataSet = dataSetCenter.getDataSet();
                Vector usedParameterNames = ObjectLogicFactory.getDataSetLogic().getUsedParameterNames(dataSet);
                if (usedParameterNames != null && !usedParameterNames.isEmpty())
                {
                    used = true;
                    break;
                }
            }
        
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.hasUsedParameters(). return: " + used);
        
        return used;
    }
    
    /**
     * 关闭指定报表视图的所有分组。
     * @param rptNames 报表名
     * @param vViewNames 报表视图名
     */
    private void equals(String[] rptNames, Vector[] vViewNames){
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                "JRptSetEngine.closeGroupDatas()..., rptNames: " + Tools.toString(rptNames)
                    + " vViewNames: " + Tools.toString(vViewNames));

        for (int i = 0; i < rptNames.length; i++)
        {
            for (int j = 0; j < vViewNames[i].size(); j++)
            {
                String viewName = (String) vViewNames[i].elementAt(j);
                JReportEngine viewEngine = getReportViewEngine(rptNames[i], viewName);
                // Every requested view must already have an engine here.
                viewEngine.closeAllGroups();
            }
        }
        
        Tools.logTrace(6, "End of JRptSetEngine.closeGroupDatas().");
    }
    
    /**
     * 关闭所有的分组。
     */
    protected void closeAllGroupDatas()
    {
        Tools.logTrace(6, "JRptSetEngine.closeAllGroupDatas()...");
        
        Vector viewEngines = getAllReportViewEngines();
        // A null or empty engine list does nothing.
        if (viewEngines != null && !viewEngines.isEmpty())
        {
            for (int i = 0; i < viewEngines.size(); i++)
            {
                JReportEngine viewEngine = (JReportEngine)viewEngines.elementAt(i);
                viewEngine.closeAllGroups();
            }
        }
        
        Tools.logTrace(6, "End of JRptSetEngine.closeAllGroupDatas().");
    }
    
    /**
     * 关闭指定的数据集真实数据。
     * @param dataSetNames
     */
    protected void closeRawDatas(String[] dataSetNames){
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.closeRawDatas()..., dataSetNames: "
                + Tools.toString(dataSetNames));
        }
            
        // A null or empty list does nothing.
        if (dataSetNames == null || dataSetNames.length == 0)
        {
            return;
        }
        
        for (int i = 0; i < dataSetNames.length; i++)
        {
            DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetNames[i]);
            dataSetCenter.closeRawData(getDataService());
        }
        
        Tools.logTrace(6, "End of JRptSetEngine.closeRawDatas().");
    }
    
    /**
     * 关闭未使用的数据集真实数据。
     */
    public void closeUnusedRawQueries()
    {
        // Only a top-level engine of type 1 may close unused raw queries. Sub report set engines
        // and other types throw UnsupportedOperationException.
        if (this instanceof JSubRptSetEngine || getType() != 1)
        {
            String msg = "engine: " + this + " type: "
                + getType();
            throw new UnsupportedOperationException(msg);
        }
        
        String[] dataSetNames = rptSetCenter.getDataSetNames();
        if (dataSetNames != null && dataSetNames.length > 0)
        {
            for (int i = 0; i < dataSetNames.length; i++)
            {
                DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetNames[i]);
                dataSetCenter.closeUnusedRawQuery(getDataService());
            }
        }
    }
    
    private void equalsForRawData(String[] dataSetNames){
        if(dataSetNames == null || dataSetNames.length == 0)
            return;
        
        // Every report and view in the set is scanned, not only the requested ones. Groups are
        // closed wherever one of the given data sets is used.
        HashMap reportViewMap = new HashMap();
        String[] rptNames = getReportNames();
        if (rptNames != null && rptNames.length > 0)
        {
            for (int i = 0; i < rptNames.length; i++)
            {
                String[] viewNames = getReportEngine(rptNames[i]).getViewNames();
                if (viewNames != null && viewNames.length > 0)
                {
                    for (int j = 0; j < viewNames.length; j++)
                    {
                        ReportViewCenter rptViewCenter = 
                            rptSetCenter.getReportViewCenter(rptNames[i], viewNames[j]);
                        Vector usedDataSetNames = rptViewCenter.getUsedDataSet();
                        for(int k = 0; k < dataSetNames.length; k++){
                            if(usedDataSetNames != null && usedDataSetNames.contains(dataSetNames[k])){
                                Vector viewName;
                                if (reportViewMap.containsKey(rptNames[i]))
                                    viewName = (Vector) reportViewMap.get(rptNames[i]);
                                else
                                    viewName = new Vector();
                                
                                viewName.addElement(viewNames[j]);
                                reportViewMap.put(rptNames[i], viewName);
                                // The break stops after the first matching data set, so a view is
                                // added at most once per report.
                                break;
                            }
                        }
                    }
                }
            }
        }
        
        if(!reportViewMap.isEmpty()){
            String[] reportNames = new String[reportViewMap.size()];
            Vector[] viewNames = new Vector[reportViewMap.size()];
                         
            // HashMap order is arbitrary. reportNames and viewNames are filled at the same index,
            // so each report stays paired with its views.
            Iterator it = reportViewMap.keySet().iterator();
            int i = 0;
            while (it.hasNext())
            {
                reportNames[i] = (String) it.next();
                viewNames[i] = (Vector) reportViewMap.get(reportNames[i]);
                i++;
            }
                                
            equals(reportNames, viewNames);
        }   
    }
    /**
     * 获取指定报表视图使用的数据集名。
     * @param rptNames 报表名
     * @param vViewNames 报表视图名
     */
    private String[] error(String[] rptNames, Vector[] vViewNames){
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.getUsedDataSetNames()..., rptNames: "
                + Tools.toString(rptNames) + " vViewNames: "
                + Tools.toString(vViewNames));
        }

        // Each name is kept once, in first-use order. For example, views using [A, B] and [B, C]
        // give [A, B, C]. With no views the result is an empty array, not null.
        Vector usedDataSetNames = new Vector();
        
        for (int j = 0; j < rptNames.length; j++)
        {
            for (int k = 0; k < vViewNames[j].size(); k++)
            {
                String viewName = (String) vViewNames[j].elementAt(k);
                ReportViewCenter rptViewCenter = rptSetCenter.getReportViewCenter(rptNames[j], viewName);
                Vector tmp = rptViewCenter.getUsedDataSet();
                for (int t = 0; t < tmp.size(); t++)
                {
                    String dataSetName = (String) tmp.elementAt(t);
                    if (!usedDataSetNames.contains(dataSetName))
                        usedDataSetNames.addElement(dataSetName);
                }
            }
        }
    
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of JRptSetEngine.getUsedDataSetNames(). return: "
                + usedDataSetNames);
        }
    
        return (String[]) usedDataSetNames.toArray(new String[usedDataSetNames.size()]);
    }
    
    protected ParameterManager getParameterManager(){
        return this.canSummary;
    }
    
    /**
     * 获取用于参数声明的参数适配器。
     * @return 参数适配器
     */
    public ParameterAdapter getParamAdapter()
    {
        // Returns null when no parameter manager is set.
        return canSummary == null ? null : canSummary.getParamAdapter();
    }
    
    /**
     * 刷新参数。
     * @param htParam 参数
     */
    public void refreshParameter(Hashtable htParam){
        // A parameter manager must be set before this is called.
        getParameterManager().refreshParameters(htParam);
    }
    
    /**
     * 创建子报表集。
     * @param subFullRptSetName 子报表集全路径名
     * @return 子报表集
     * @throws ReadFailureException
     */
    public JetRptReportSet createSubReportSet(String subFullRptSetName) throws ReadFailureException
    {
        // Sub report sets are cached by full path. A repeated request returns the same object
        // until removeSubRptSet drops it.
        JetRptReportSet subRptSet = (JetRptReportSet) cvIExpresstion.get(subFullRptSetName);
        if (subRptSet != null) return subRptSet;
        
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.createSubReportSet()..., subFullRptSetName: "
                + subFullRptSetName);
            JRLog.trace(6, "main full rpt set name: " + rptSet.getFullFileName());
        }
        
        // A report set that calls itself as a subreport gets a deep copy of the main set rather
        // than the main set itself. This branch skips the data container conversion.
        if (subFullRptSetName.equals(rptSet.getFullFileName()))
        {
            Tools.logTrace(6, "clone from main report set.");
            // 本报表集作为子表被调用
            subRptSet = (JetRptReportSet) finished(rptSet);
        }
        else
        {
            Tools.logTrace(6, "load from file system.");
            // Outside DHTML the loaded set is duplicated and the loaded instance is freed right
            // after. In DHTML the loaded set is used directly.
            boolean cloneFromMainRptSet = !isDHTML();
            JetRptReportSet loadedRptSet = (JetRptReportSet) ReportTools.loadReportSet(subFullRptSetName, "", 
                cloneFromMainRptSet, universe);
            
            if (cloneFromMainRptSet)
            {
                subRptSet = finished(loadedRptSet);
                loadedRptSet.free();
            }
            else
            {
                subRptSet = loadedRptSet;
            }
            
            // Both DHTML and interactive DHTML need the data containers converted before the set
            // is cached.
            if (isDHTML() || isDhtmlInteract())
                DataContainerConvertor.getConvertInstant().doConvertDataContainerInReportSet(subRptSet); 
        }
        
        cvIExpresstion.put(subFullRptSetName, subRptSet);
        
        Tools.logTrace(6, "End of JRptSetEngine.createSubReportSet()!");
        
        return subRptSet;
    }
    
    /**
     * 移除子报表集。
     * @param subFullRptSetName 子报表集全路径名
     * @return 子报表集
     */
    public JetRptReportSet removeSubRptSet(String subFullRptSetName)
    {
        return (JetRptReportSet) cvIExpresstion.remove(subFullRptSetName);
    }
    
    private JetRptReportSet finished(JetRptReportSet mainRptSet) 
    {
        // 复制报表集并重新初始化
        JetRptReportSet subRptSet = (JetRptReportSet) mainRptSet.deepDupWithName();
        subRptSet.setPath(mainRptSet.getPath());
        subRptSet.setFullFileName(mainRptSet.getFullFileName());
        subRptSet.createNamingSystem();
        subRptSet.afterInit();
        return subRptSet;
    }
    
    public void addEngineRefreshListner(String rptName, String viewName, EngineRefreshListener l)
    {
        getReportEngine(rptName).getViewEngine(viewName).addRefreshListener(l);
    }
    
    /**
     * 初始化参数运行环境。
     */
    public void initParamRuntimeEnv(ParamDesc param)
    {
    	// A parameter manager must be set before this is called.
    	canSummary.initParamRuntimeEnv(param);
    }
    
    public void initParamRuntimeEnv(Hashtable complexs)
    {
    	canSummary.initParamRuntimeEnv(complexs);
    }
}
