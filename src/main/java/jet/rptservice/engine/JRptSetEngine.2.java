package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.report.JReportUtil;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.DashboardEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.EngineEnvImpl;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.util.Tools;
import jet.security.PageACL;
import jet.server.api.ServerInfo;
import jet.util.ParameterValueDesc;

/**
 * Coordinates the engines of one report set. It keeps one JRSReportEngine per report name and
 * registers that same engine with the report set center, so both lookups resolve to one object.
 */
public class JRptSetEngine implements EngineListener
{
    protected Hashtable htReportEngine = new Hashtable();//key: report name, value: JRSReportEngine
    protected ReportSetCenter rptSetCenter = null;
    
    private String localLanguage;
    private String paramVisible;
    private String reportName = null;
    private String secondaryName = null;
    
    protected boolean singleThread;
        
    private boolean rsdInfoPrepared = false;
    private RSDInfo currentRsdInfo = null;
    protected RSDInfoForSingleRptSet rsdInforForRptSet = null;
    protected JetRptReportSet rptSet;
    
    protected JDataService dataService = null;
    
    private ParameterManager parameterManager = null;
    private ServerInfo serverInfo = null;

    private RSDBurstingProvidor burstingProvidor;
    private ReportSetProvider reportSetProvider;
    private EngineEnvImpl engineEnv;

    private int displayStructureLevel = 1;

    private DashboardEnv dashboardEnv = null;

    @SuppressWarnings("unchecked")
	public PageACL getPageACL(String rptName, String viewName)
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.getPageACL()..., rptName: " + rptName + " viewName: " + viewName);
        PageACL acl = null;
        JReportEngine engine = getReportViewEngine(rptName, viewName);
        if(engine != null)
            acl = engine.getPageACL();
        else
            Tools.logTrace(6, "report view engine is null, return null.");
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.getPageACL(). return: " + acl);
        return acl;
    }
    
    /**
     * Throws 220049 when no view engine exists. Otherwise returns true as soon as one data
     * container is a section object or new table marked secure. Other object types, and a null or
     * empty name list, count as not secure.
     */
    public boolean hasSecurity(String rptName, String viewName) throws JRScheduleException
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.hasSecurity()..., rptName: " + rptName + " viewName: " + viewName);
        JReportEngine engine = getReportViewEngine(rptName, viewName);
        if(engine == null)
            throw new JRScheduleException(220049, new String[] {rptName, viewName}, null);
        ReportViewCenter rptViewCenter = engine.getReportViewCenter();
        String[] dataContainerNames = rptViewCenter.getAllDataContainerNames();
        boolean hasSecurity = false;
        if(dataContainerNames != null && dataContainerNames.length > 0)
        {
            JetRptReport rptView = rptViewCenter.getReportView();
            for(int i = 0; i < dataContainerNames.length; i++)
            {
                JetObject object = rptView.nameToObject(dataContainerNames[i]);
                boolean bSecurity = false;
                if(object instanceof JetRptSectionObject)
                    bSecurity = ((JetRptSectionObject)object).isSecurity();
                else if(object instanceof JetRptNewTable)
                    bSecurity = ((JetRptNewTable)object).isSecurity();
                if(bSecurity)
                {
                    hasSecurity = true;
                    break;
                }
            }
        }         
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.hasSecurity(). return: " + hasSecurity);
        return hasSecurity;
    }
    
    /**
     * Uses status 1, the opened reports.
     */
    public boolean prepareReportEngines()
    {      
        Tools.logTrace(6, "JRptSetEngine.prepareReportEngines()...");
        boolean result = prepareReportEngines(1);
        Tools.logTrace(6, "End of JRptSetEngine.prepareReportEngines().");
        return result;
    }
    
    @SuppressWarnings("unchecked")
	public boolean prepareReportEngines(String rptName, String viewName)
    {      
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.prepareReportEngines()..., rptName: " + rptName + " viewName: " + viewName);
        Vector vViewNames = new Vector();
        vViewNames.addElement(viewName);
        boolean result = prepareReportEngines(new String[]{rptName}, new Vector[]{vViewNames});
        Tools.logTrace(6, "End of JRptSetEngine.prepareReportEngines().");
        return result;
    }
    
    /**
     * 
     * @param rptStatus
     *      the report status: 0 for the current report, 1 for the opened reports, 2 for all reports.
     * @return
     *      false when bursting or when the report status is invalid.
     */
    public boolean prepareReportEngines(int rptStatus)
    {      
        // startTime is only set when level 6 tracing is on. The elapsed time is only logged under
        // the same check, so the zero is never reported.
        long startTime = 0;        
        if(JRLog.isTrace(6))
        {
            startTime = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.prepareReportEngines()..., rptStatus = " + rptStatus);
        }
        
        if(isBursting())
        {
            if(JRLog.isTrace(4))
                JRLog.trace(4, new JRScheduleException(220075));
            return false;
        }
        
        boolean result = true;
        // A non-null lock serializes engine creation among callers that share it. When it is null,
        // engines are created without synchronization.
        Object lock = getAllAvailableGroupFieldName();
        if(lock == null)
        {
            result = prepareEnginesByStatus(rptStatus);
        }
        else
        {
            synchronized(lock)
            {
                result = prepareEnginesByStatus(rptStatus);
            }
        }
        if(JRLog.isTrace(6))
        {
            displayStructure();
            JRLog.trace(6, "prepare report engines, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines()...");
        }
        return result;
    }
    
    /**
     * rptNames[i] pairs with vRptViews[i], so vRptViews needs at least rptNames.length entries,
     * none null. Once the null and bursting checks pass, this always returns true.
     */
    public boolean prepareReportEngines(String[] rptNames, Vector[] vRptViews)
    {            
        long startTime = 0;
        if(JRLog.isTrace(6)) 
        {
            startTime = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.prepareReportEngines()...,rptNames = " + Tools.toString( rptNames) + " vRptViews = " + Tools.toString(vRptViews));
        }
        
        // Null input is treated as nothing to prepare and reported as success.
        if(rptNames == null || vRptViews == null) {
            Tools.logTrace(5, "warning: rptNames or vRptViews is null!");
            return true;
        }
        //for burst
        if(isBursting()) {
            // A bursting run accepts exactly one report holding exactly one view; anything else
            // returns false without creating engines.
            if(rptNames.length != 1 || vRptViews.length != 1 || vRptViews[0].size() != 1) {
                Tools.logTrace(5, "error: only support one bursting report!");
                return false;
            }
        }
                                
        Object lock = getAllAvailableGroupFieldName();
        if(lock == null)
        {
            createViewEngines(rptNames, vRptViews);
        }
        else
        {
            synchronized(lock)
            {
                createViewEngines(rptNames, vRptViews);
            }
        }
        if(JRLog.isTrace(6))
        {
            displayStructure();
            JRLog.trace(6, "prepare report engines, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines()...");
        }
        return true;
    }
    
    
    @SuppressWarnings("unchecked")
	private void createViewEngines(String[] rptNames, Vector[] vRptViews)
    {
        for (int i = 0; i < rptNames.length; i++)
        {     
            JetRptReport rpt = rptSet.getReport(rptNames[i]);
            Vector vViewNames = vRptViews[i];
            // Every element of the vector must be a String, or toArray throws ArrayStoreException.
            String[] viewNames = (String[]) vViewNames.toArray(new String[0]);
                        
            // An existing report engine is reused and only gets the extra views. A new one is
            // created once, put in htReportEngine and registered in rptSetCenter under the same
            // name. Both maps stay in step only if creation happens here.
            JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine.get(rptNames[i]);
            if (rptEngine == null)
            {
                rptEngine = new JRSReportEngine(rpt, JRptSetEngine.this);
                rptEngine.setSingleThread(singleThread);
                htReportEngine.put(rptNames[i], rptEngine);
                ReportCenter rptCenter = new ReportCenter(rptEngine, rptNames[i]);
                rptSetCenter.setReportCenter(rptNames[i], rptCenter);
            }
            rptEngine.createViewEngine(rpt, viewNames);
        }
    }
    
    /**
     * Status 0 is the current report, 1 the opened reports and 2 all reports. Any other value
     * returns false without creating anything. A null name list returns true with nothing created.
     */
    private boolean prepareEnginesByStatus(int rptStatus)
    {      
        String[] rptNames = null;
        switch (rptStatus)
        {
          case 0:
            rptNames = new String[] { rptSet.getCurReportId() };
            break;
          case 1:
            rptNames = rptSet.getOpenedRptNames();
            break;
          case 2:
            rptNames = rptSet.getAllReportsName();
            break;
          default:
              if(JRLog.isTrace(6))
                JRLog.trace(6, "JRptSetEngine.prepareReportEngines()...,invalid rpt status: " + rptStatus);
            return false;
        }
        if(rptNames != null)
            for (int i = 0; i < rptNames.length; i++)
            {
                JetRptReport rpt = rptSet.getReport(rptNames[i]);
                
                JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine.get(rptNames[i]);
                if (rptEngine == null)
                {
                    if(JRLog.isTrace(6))
                        JRLog.trace(6, "create report engine for report: " + rptNames[i]);
                    rptEngine = new JRSReportEngine(rpt, JRptSetEngine.this);
                    rptEngine.setSingleThread(singleThread);
                    htReportEngine.put(rptNames[i], rptEngine);
                    ReportCenter rptCenter = new ReportCenter(rptEngine, rptNames[i]);
                    rptSetCenter.setReportCenter(rptNames[i], rptCenter);
                }
                // The status is passed on so the report engine chooses which views to build.
                rptEngine.createViewEngine(rpt, rptStatus);
            }   
        return true;
    }
    
    /**
     * rsdInfo must not be null. Bursting runs are refused.
     */
    public boolean prepareReportEngines(RSDInfo rsdInfo)
    {            
        long startTime = 0;
        if(JRLog.isTrace(6)) 
        {
            startTime = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.prepareReportEngines()...,rsdInfo = " + rsdInfo);
        }
        
        if(isBursting()) {
            if(JRLog.isTrace(4))
                JRLog.trace(4, new JRScheduleException(220075));
            return false;
        }
        
        // These are set before any later step runs. A failure further down still leaves
        // rsdInfoPrepared true.
        currentRsdInfo = rsdInfo;
        rsdInfoPrepared = true;
        
        int rptSetIndex = getRSDIndex();
        rsdInfo.getMainRptSetName();
        rsdInforForRptSet = rsdInfo.getRSDInfoForRptSet(rptSetIndex);
        
        // Null parameters stay null; see convertParamValues.
        parameterManager.setValidParamValues(convertParamValues(rsdInfo.getParameter()));
        
        rptSetCenter.setDeniedBLColumns(1, rsdInfo.getDeniedBLNames(1));
        
        Map mapRptViews = rsdInfo.getReportInfos(0);
        String[] rptNames = new String[mapRptViews.size()];
        Vector[] vRptViews = new Vector[mapRptViews.size()];
        int k = 0;
        // Names and view vectors are filled in the same pass, so index k of both arrays refers to
        // the same report whatever order the map iterates in. Each map value must be a Vector.
        for(Iterator it = mapRptViews.keySet().iterator(); it.hasNext(); k++) {
            rptNames[k] = (String)it.next();
            vRptViews[k] = (Vector)mapRptViews.get(rptNames[k]);
        }
        
        boolean result = prepareReportEngines(rptNames, vRptViews);
        
        // Image mapping is applied after engines are prepared, to every report set in rsdInfo, and
        // only when a mapping table is present.
        JetRptReportSet[] rptSets = new JetRptReportSet[rsdInfo.getRptSetNames().length];
        for(int j = 0; j < rptSets.length; j++) {
            rptSets[j] = rsdInfo.getRptSet(j);
        }
        Hashtable htImgMapping = rsdInfo.getImgMappingTable();
        if(htImgMapping != null)
            JReportUtil.setImgMappingtable(rptSets, htImgMapping);
        
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "prepare report engines, total cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines(rsdInfo).");
        }
        return result;
    }
    
    /**
     * Only the report set env at index 0 supplies report and view names.
     */
    public boolean prepareReportEngines(RSDBurstingProvidor providor)
    {            
        long startTime = 0;
        if(JRLog.isTrace(6)) 
        {
            startTime = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.prepareReportEngines(burstingRSDProvidor)...,providor = " + providor);
        }
        
        if(isBursting()) {
            if(JRLog.isTrace(4))
                JRLog.trace(4, new JRScheduleException(220075));
            return false;
        }
        
        // The provider is stored before the delegate call, and that call does its own isBursting()
        // check.
        this.burstingProvidor = providor;
        parameterManager.setValidParamValues(convertParamValues(this.burstingProvidor.getParamerValues()));
        ReportSetEnv rptSetEnv = burstingProvidor.getReportSetEnv(0);
        String[] rptNames = rptSetEnv.getReportNames();
        Vector[] vRptViews = new Vector[rptNames.length];
        for(int i = 0; i < rptNames.length; i++) {
            // Copying into a new Vector gives a growable list; Arrays.asList alone is fixed-size.
            vRptViews[i] = new Vector(Arrays.asList(rptSetEnv.getReportViewNames(rptNames[i])));
        }
        boolean result = prepareReportEngines(rptNames, vRptViews);

        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "prepare report engines, total cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines(burstingRSDProvidor).");
        }
        return result;
    }
    
    @SuppressWarnings("unchecked")
	private Map convertParamValues(Map paramManagerValues) {
        if(paramManagerValues == null)
            return null;
        Map paramValues = new HashMap();
        Set keySet = paramManagerValues.keySet();
        Iterator it = keySet.iterator();
        while(it.hasNext()) {
            String paramName = (String)it.next();
            Object paramValue = paramManagerValues.get(paramName);
            if(paramValue instanceof ParameterValueDesc) {
                paramValues.put(paramName, (ParameterValueDesc)paramValue);
                continue;
            }
            ParameterValueDesc pvDesc = null;
            if(paramValue instanceof ParameterValueDesc) 
                pvDesc = (ParameterValueDesc)paramValue;
            else if(paramValue instanceof String) 
                pvDesc = new ParameterValueDescImpl((String)paramValue);
            else if(paramValue instanceof String[]) 
                pvDesc = new ParameterValueDescImpl((String[])paramValue);
            if(pvDesc != null)
                paramValues.put(paramName, pvDesc);
        }
        return paramValues;
    }
    
    public void runReport(String rptName, String viewName)
    {          
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.runReport()..., rptName: " + rptName + " viewName: " + viewName);
        runReport(rptName, viewName, true);
        Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }
    
    public void runReport(String rptName, String viewName, boolean applyStyleNls)
    {  
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.runReport()..., rptName: " + rptName + " viewName: " + viewName + " applyStyleNls: " + applyStyleNls);
        String[] rptNames = new String[] {rptName};
        Vector[] vViewNames = new Vector[] {new Vector()};
        vViewNames[0].addElement(viewName);
        runReport(rptNames, vViewNames, applyStyleNls);
        Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }
    
    /**
     * Returns false, without running anything, when the view was never requested or no engine
     * exists for the report.
     */
    public boolean relayout(String rptName, String viewName)
    {        
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.relayout()..., rptName: " + rptName + " viewName: " + viewName);
        if(htReportEngine == null)
        {
            Tools.logTrace(6, "End of JRptSetEngine.relayout(), no any report engines, return false.");
            return false;
        }
        if(!get(rptName, viewName))
        {
            Tools.logTrace(6, "End of JRptSetEngine.relayout(), report view don't be requested to run, return false.");
            return false;
        }
        JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptName);
        if(rptEngine == null)
        {
            Tools.logTrace(6, "End of JRptSetEngine.relayout(), report engine don't exist, return false.");
            return false;
        }
        ReportViewNames rvNames = new ReportViewNames();
        rvNames.I(rptName, viewName);
        doRequestRunReport(rvNames);
        boolean result = rptEngine.I(viewName);
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.relayout(), return " + result);
        return result;
    }
    
    private boolean denyAllColumns = false;
    
    /**
     * @param rptNames
     *      array of report names
     * @param vViewNames
     *      array of collection of report view names of related report
     */
    public void runReport(String[] rptNames, Vector[] vViewNames)
    {  
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.runReport()..., rptNames: " + Tools.toString(rptNames) + " vViewNames: " + Tools.toString(vViewNames));
        runReport(rptNames, vViewNames, true);
        Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }
    
    /**
     * 
     * @param rptNames
     *      array of report names
     * @param vViewNames
     *      array of collection of report view names of related report
     * @param applyStyleNls
     *      whether to apply the style NLS when running each report view
     */
    public void runReport(String[] rptNames, Vector[] vViewNames, boolean applyStyleNls)
    {  
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.runReport()..., rptNames: " + Tools.toString(rptNames) + " vViewNames: " + Tools.toString(vViewNames)
                + " applyStyleNls: " + applyStyleNls);
        // Stops quietly when the request is not accepted; nothing runs.
        if(!requestRunReport(rptNames, vViewNames))
        {
            return;
        }
        LOCAL_LANGUAGE(7);
        // Views run one at a time in array order. vViewNames needs an entry for every report name.
        for(int i = 0; i < rptNames.length; i++)
        {
            String rptName = rptNames[i];
            String[] viewNames = (String[])vViewNames[i].toArray(new String[vViewNames[i].size()]);
            for(int j = 0; j < viewNames.length; j++)
                doRequestRunReport(rptName, viewNames[j], applyStyleNls);
        }
        Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }
    
    /**
     * Null when there is no engine env, no provider, or no info for the dataset.
     */
    protected IDynamicQueryInfo getUsedDynamicQueryInfo(String datasetName)
    {
        IDynamicQueryInfoProvider provider = engineEnv == null ?
                null 
                :
                engineEnv.getDynamicQueryInfoProvider();
        return provider == null ? 
                null 
                : 
                    provider.getDynamicQueryInfo(datasetName);
    }
    
    /**
     * Sends at most one raw data query and one cube query per refresh. Datasets that are unknown,
     * have mapping list source 3, or have no database field, pass-1 formula or constant global
     * formula return without querying.
     */
    public void runDataSet(String dataSetName, boolean forceRefresh) throws JRScheduleException
    {  
        if(JRLog.isTrace(6)) 
            JRLog.trace(6, "JRptSetEngine.runDataSet()..., rptSetEngine: " + this + " dataSetName: " + dataSetName + " refreshData: " + forceRefresh);
        DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
        if(dataSetCenter == null)
        {
            if(JRLog.isTrace(6))
                JRLog.trace(6, "data set center is null, dataSetName: " + dataSetName);
            return;
        }
        if(dataSetCenter.getDataSet().getMappingListSrc() == 3)
        {
            if(JRLog.isTrace(6))
                JRLog.trace(6, "data set is hds, can't run data set, dataSetName: " + dataSetName);
            return;
        }
        if(!dataSetCenter.hasDbFieldOrPass1Formula() && !dataSetCenter.hasConstantGlobalFormula())
        {
            if(JRLog.isTrace(6))
            {
                JRLog.trace(6, "run data set: no db fields and formula. ");
                JRLog.trace(6, "hasUsed():" + dataSetCenter.hasUsed());
            }
            return;
        }
        // Locking the center makes flag checks, query sends and the flag reset atomic per dataset.
        // A second caller waiting here then sees needRefresh already false and returns.
        synchronized(dataSetCenter)
        {            
            // All four flags are forced only on an explicit refresh. Otherwise the flags already
            // set on the center decide what runs.
            if(forceRefresh)//only set flag to true when execute report explicitly
            {
                dataSetCenter.setNeedInitQuery(true);
                dataSetCenter.setNeedRefresh(true);
                dataSetCenter.setNeedInitCubeQuery(true);
                dataSetCenter.setNeedRefreshCube(true);
            }
            if(!dataSetCenter.needRefresh() && !dataSetCenter.needRefreshCube())
            {
                if(JRLog.isTrace(6))
                {
                    JRLog.trace(6, "run data set: it is not need to refresh data. ");
                    JRLog.trace(6, "hasUsed():" + dataSetCenter.hasUsed());
                }
                return;
            }
            try
            {
                Tools.logTrace(6, "init raw data query.");
                initRawDataQuery(dataSetCenter);
            }
            catch(JRScheduleException e)
            {
                // When catchError handles the error, the method returns before needRefresh is
                // cleared, so a later call tries the dataset again. Otherwise the exception
                // propagates.
                if(!catchError(dataSetName, e))
                    throw e;
                return;
            }
            // Each query is fetched only when its own flag is set, so either one may be null.
            JRawDataQuery query = dataSetCenter.needRefresh() ? dataSetCenter.getRawDataQuery() : null;
            JCubeQuery cubeQuery = dataSetCenter.needRefreshCube() ? dataSetCenter.getCubeQuery() : null;
            if(JRLog.isTrace(6))
                JRLog.trace(6, "begin run raw data query..., rawDataQueryId: " + dataSetCenter.getRawDataId() + " query: " + query);
            if(query == null && cubeQuery == null)
            {
                Tools.logTrace(6, "raw data query and cube query are all null.");
            }
            else
            {
                //run data query            
                Tools.logTrace(6, "begin run data set..., " + dataSetName);
                Tools.logTrace(6, "dashboard env: " + getDashboardEnv());
                long start = System.currentTimeMillis();
                Tools.logTrace(6, "rptSetName: " + rptSetCenter.getRptSetName());
                try
                {
                    JDataService dataService = getDataService();
                    if(query != null) {
                        // With a dashboard env the raw query goes through sendRawDataQuery with
                        // share info built for this dataset. Cube queries always use plain
                        // sendQuery.
                        if(getDashboardEnv() == null)
                            dataService.sendQuery(query);
                        else {
                            dataService.sendRawDataQuery(generateShareInfo(dataSetName), query);
                        }
                        // The id is read after sending and stored on the center.
                        int rawdataId = query.getRawDataId();
                        dataSetCenter.setRawDataId(rawdataId);
                        Tools.logTrace(6, "execute raw data query, id: " + rawdataId);
                    }
                    if(cubeQuery != null) {
                        dataService.sendQuery(cubeQuery);
                        int cubeId = cubeQuery.getCubeQueryId();
                        dataSetCenter.setCubeQueryId(cubeId);
                        Tools.logTrace(6, "execute cubeId query, id: " + cubeId);
                    }
                }
                catch (DSException e)
                {
                    // DSException and JRStopEngineException both become error 220002 naming the
                    // dataset, and follow the same catchError rule.
                    JRScheduleException exception = new JRScheduleException(220002, new String[] { dataSetName }, e);
                    if(!catchError(dataSetName, exception))
                        throw exception;
                    return;
                }
                catch(JRStopEngineException e)
                {
                    JRScheduleException exception = new JRScheduleException(220002, new String[] { dataSetName }, e);
                    if(!catchError(dataSetName, exception))
                        throw exception;
                    return;
                }
                
                DataSetListener listener = dataSetCenter.getRawDataListener();
                listener.disable();
                if(listener.getError() != null)
                {
                    // the listener's error is wrapped but neither thrown nor reported
                    new JRScheduleException(220002, new String[] { dataSetName }, listener.getError());
                }
                long end = System.currentTimeMillis();
                if(JRLog.isTrace(6))
                {
                    JRLog.trace(6, "prepare raw data query of data set " + dataSetName);
                    JRLog.trace(6, "SCHEDULE_PRDQ, [ELAPSED]: " + (end - start));
                }
            }
            // Reached even when both queries were null, so the dataset is marked used and
            // refreshed either way. Only the raw data refresh flag is cleared here.
            dataSetCenter.setNeedRefresh(false);
            dataSetCenter.setHasUsed(true);
            Tools.logTrace(6, "End of JRptSetEngine.runDataSet().");            
        }
    }
    
}
