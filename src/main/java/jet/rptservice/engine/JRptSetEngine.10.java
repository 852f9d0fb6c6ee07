package jet.rptservice.engine;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import jet.bean.JREngine;
import jet.dataservice.api.JDataService;
import jet.datasource.InputStreamFactory;
import jet.report.JetRptObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.EngineListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.DashboardEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.PartialData;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.EngineEnvImpl;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;
import jet.util.CPUToken;
import jet.util.DataEngineInfo;
import jet.util.IntVector;
import jet.util.ReportEngineInfo;
import jet.util.ReportsetEngineInfo;
import jet.util.RuntimeInfo;

/**
 * A common reportset engine for report, dataset, parameter engine management.
 *
 */
public class JRptSetEngine implements EngineListener {

    // variables
    protected Hashtable htReportEngine = new Hashtable();// hashtable of all the report engines

    protected ReportSetCenter rptSetCenter = null;

    private String LOCAL_LANGUAGE;

    private TimeZone ThreadException;

    protected JetUUniverse universe;// the settings of the universe objects

    private Hashtable asyncronizedSetPriority;

    protected JDataService dataService = null;

    private CPUToken clear;

    private MasterDetailInfo clearMem = null;

    /**
     * Hash codes of registered reports. Created on the first registration, so it stays null until
     * then.
     */
    private IntVector clone;

    /**
     * Lock shared by requestRunReport() and free(), so a run request can never interleave with a
     * full stop-and-clear of this engine.
     */
    private Object closeAllRawDatas = new Object();

    private JdbcDriversConfig closeRawData = null;

    private boolean closeRawDatas = false;

    private boolean closeUnusedRawQuery = false;

    /**
     * Lock for priority changes. Engines of type 0 and 2 lock on their own instance of it; type 1
     * engines lock on the root engine's instance instead.
     */
    public final Object priorityLocker = new Object();

    /**
     * Last priority passed to asyncronizedSetPriority(); starts at the normal thread priority
     * until it is first set.
     */
    private int columnName = Thread.NORM_PRIORITY;

    private boolean compareTo = false;

    private boolean contains = false;

    private EngineEnvImpl deepDupWithName;
    
    private boolean denyAllColumns = false;
	
	/**
	 * Report name mapped to a Vector of the view names that were requested; get() reads it this
	 * way.
	 */
	private Hashtable doCLS;
	
	private DashboardEnv doRequestRunReport = null;

    /**
     * refresh PartialData information for report set.
     * 
     * @param rptNames
     * @param vViewNames
     */
    private void free(String[] rptNames, Vector[] vViewNames)
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.refreshPartialData(), this: "
                    + this);

        // Refreshes PartialData for each subreport. Only data sets reachable through valid
        // sublinks (see genRSDInfo) get an entry.
        Vector vEngines = getReportViewEngines(rptNames, vViewNames);
        if (vEngines == null || vEngines.isEmpty())
        {
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "view engines is "
                        + (vEngines == null ? "null." : "empty."));
                JRLog.trace(6,
                        "End of JRptSetEngine.refreshPartialData()!");
            }
            return;
        }

        JSubReportEngine[] subEngines = null;
        JetRptSubReport[] subReports = null;
        for (int i = 0; i < vEngines.size(); i++)
        {
            subEngines = ((JReportEngine) vEngines.elementAt(i))
                    .getReportViewCenter().getAllSubReportEngine();
            
            if (JRLog.isTrace(6))
                JRLog.trace(6, "subEngins: " + Tools.toString(subEngines));

            if (subEngines == null)
                continue;

            for (int j = 0; j < subEngines.length; j++)
            {
                ReportViewCenter viewCenter = subEngines[j].getReportViewCenter();
                subReports = subEngines[j].getReportViewCenter().getSubReportsOfSubEngine();
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "subReports: " + Tools.toString(subReports));
                if (subReports == null) continue;
                
                // This is the report set center reached from the subreport's view center. It
                // shadows the field of the same name and can be a different center from this
                // engine's own.
                ReportSetCenter rptSetCenter = viewCenter.getRptCenter()
                        .getRptSetCenter();
                for (int k = 0; k < subReports.length; k++)
                {
                    if (JRLog.isTrace(6))
                        JRLog.trace(6, "for viewEngine: " + i + " subEngine: " + j + " subReport: " + k);
                    
                    JetRptSubReport subRpt = subReports[k];
                    // get all valid value of dataset
                    String[] subRptDataSetNames = genRSDInfo(viewCenter, subRpt);
                    for (int l = 0; l < subRptDataSetNames.length; l++)
                    {
                        DataSet ds = viewCenter.getDataSet(subRptDataSetNames[l]);
                        ds.getDataSourceName();
                        ds.getQueryName();
                        PartialData partialData = new PartialData(subRptDataSetNames[l], viewCenter.getOriReportView(), subRpt);
                        if (JRLog.isTrace(6))
                        {
                            JRLog.trace(6, "put PartialData for data set: "+subRptDataSetNames[l]);
                            JRLog.trace(6, "PartialData: "+partialData);
                        }
                        rptSetCenter.getDataSetCenter(subRptDataSetNames[l]).putPartialData(partialData, universe);
                    }

                    if (JRLog.isTrace(6))
                        JRLog.trace(6, "end for viewEngine: " + i + " subEngine: " + j + " subReport: " + k);
                }
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.refreshPartialData()!");
    }

    /**
     * Returns the distinct names of the data sets behind the sublinks of subReport, in order of
     * first appearance. The result is empty, not null, when there are no links. A link counts only
     * if its first target name resolves in the original report view and is also a data-container
     * instance name of the view.
     */
    private String[] genRSDInfo(ReportViewCenter viewCenter, JetRptSubReport subReport)
    {
        Vector dataSetNames = new Vector();
        List allSubLinks = subReport.getSubLinkContainers();
        if (allSubLinks == null || allSubLinks.isEmpty())
            return (String[])dataSetNames.toArray(new String[dataSetNames.size()]);

        List validContainInstName = genValidValues(viewCenter);
        for (int i = 0; i < allSubLinks.size(); i++)
        {
            JetRptSubLinkContainer subLink = (JetRptSubLinkContainer)allSubLinks.get(i);
            if (subLink.targetCompInst == null) continue;
            Vector nameVec = (Vector)subLink.targetCompInst.get();
            if (nameVec == null || nameVec.isEmpty()) continue;
            String name = (String)nameVec.elementAt(0);
            JetRptObject target = (JetRptObject)viewCenter.getOriReportView().nameToObject(name);
            if (target == null) continue;
            if (!validContainInstName.contains(name)) continue;

            // this is valid link, dataset in the target must be available
            DataSet ds = ReportTools.getDataSet(target);
            if (ds == null) continue;
            String fullDsName = ds.getName();
            if (!dataSetNames.contains(fullDsName))
                dataSetNames.addElement(fullDsName);
        }

        return (String[])dataSetNames.toArray(new String[dataSetNames.size()]);
    }

    /**
     * Flat list of all data-container instance names across the view's container infos. It may
     * hold duplicates and is empty when there are no container infos.
     */
    private List genValidValues(ReportViewCenter viewCenter)
    {
        List rtn = new ArrayList();
        ContainerInfo[] cInfos = viewCenter.getContainerInfos();
        if (cInfos == null)
            return rtn;
        
        for (int i = 0; i < cInfos.length; i++)
        {
            String[] names = cInfos[i].getAllDataContainerInstNames();
            if (names != null && names.length > 0)
                rtn.addAll(Arrays.asList(names));
        }
        return rtn;
    }

    /**
     * request run the reports.
     * 
     * @param rptNames
     * @param vViewNames 
     * @return
     */
    public boolean requestRunReport(String[] rptNames, Vector[] vViewNames)
    {
        long t0 = 0L;
        if (JRLog.isTrace(6))
        {
            t0 = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.requestRunReport()..., rptNames: "+
            		Tools.toString(rptNames)+" vViewNames: "+Tools.toString(vViewNames)+ " this: "+this);
        }

        // Everything in this block runs under the same lock as free(). In pipeline or on-demand
        // mode the wait for stream engines happens while the lock is held, so a concurrent free()
        // blocks until those engines finish.
        synchronized (closeAllRawDatas)
        {
            // In DHTML pipeline or on-demand mode, a busy view is waited for rather than refused.
            // In every other mode, a running or stopping engine makes the request fail with false.
            if (isDHTML()
                    && (isDhtmlPipeline() || isOnDemandReport()))
            {
                // rptNames and vViewNames are parallel arrays: vViewNames[i] holds the views of
                // rptNames[i], so vViewNames must be at least as long as rptNames. Views without
                // an engine are skipped.
                for (int i = 0; i < rptNames.length; ++i) {
                    for (int j = 0; j < vViewNames[i].size(); ++j) {
                        String viewName = (String) vViewNames[i].elementAt(j);
                        JReportEngine viewEngine = getReportViewEngine(rptNames[i], viewName);
                        if (viewEngine != null) {
                            JCommunicator cmer = (JCommunicator) viewEngine.getCommunicator();
                            if(cmer != null && !cmer.isEngineFinished()){
                            	// on-demand report: stop the layout before waiting
                            	if(isOnDemandReport())
                            		viewEngine.stopLayoutOnly();
                            	cmer.waitStreamEngineFinished();//block
                            }
                        }
                    }
                }
            }
            else
            {
                if (isRunning())
                {
                    ThreadException(Thread.currentThread(), new JRScheduleException(220038));
                    Tools.logTrace(6, "End of JRptSetEngine.requestRunReport(), isRunning, return false!");
                    return false;
                }

                if (isStopping())
                {
                    ThreadException(Thread.currentThread(), new JRScheduleException(220040));
                    Tools.logTrace(6, "End of JRptSetEngine.requestRunReport(), isStopping, return false!");
                    return false;
                }
            }
	        // The flag is set before the raw-data calls that follow, and on every path that
	        // reaches here.
	        denyAllColumns =true;
	        closeRawData();

	        closeUnusedRawQuery(rptNames, vViewNames);

	        LOCAL_LANGUAGE(6);
        }

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "requestRunReport, cost time: "
                    + (System.currentTimeMillis() - t0) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.requestRunReport(), return true!");
        }

        return true;
    }

    /**
     * Set the error flag on the view engines of the given views.
     */
    private void generateShareInfo(String[] rptNames, Vector[] vViewNames) {
		for (int i = 0; i < rptNames.length; i++)
			for (int j = 0; j < vViewNames[i].size(); j++) {
				String vname = (String) vViewNames[i].elementAt(j);
				JReportEngine engine = getReportViewEngine(rptNames[i], vname);
				if(engine!=null)
					engine.setErrorFlag();
			}
	}

	/**
     * ignore the requested rptName / viewName to run.
     * @param rptName
     * @param viewName
     */
	public void ignoreRequestRunReport(String rptName, String viewName) {
		if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.ignoreRequestRunReport()..., rptName: "+rptName+" viewName: "+viewName+ " this: "+this);
        }
		this.I(rptName, viewName);
		
		// Wraps the single view into the parallel-array form that generateShareInfo() expects.
		Vector[] vViewNames ={new Vector()};
		vViewNames[0].addElement(viewName);
		
        generateShareInfo(new String[]{rptName}, vViewNames);
        Tools.logTrace(6, "End of JRptSetEngine.ignoreRequestRunReport().");
	}

    /**
     * run report for the specified rptName and viewName
     * @param rptName
     * @param viewName
     * @param applyStyle
     */
    public void doRequestRunReport(String rptName, String viewName, boolean applyStyle) 
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.doRequestRunReport()..., this: "
                    + this + " rptName: " + rptName + " viewName: " + viewName+ " applyStyleNls: "+applyStyle);
        }

        if (htReportEngine == null)
            return;

        // Runs only views that were recorded as requested; any other view is silently ignored.
        if (!get(rptName, viewName))
        {
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "report view don't be requested to run.");
                JRLog.trace(6, "End of JRptSetEngine.doRequestRunReport().");
            }
            return;
        }
        
        ((JRSReportEngine)htReportEngine.get(rptName)).runReportView(new String[]{viewName}, applyStyle);

        Tools.logTrace(6, "End of JRptSetEngine.doRequestRunReport().");
    }
	/**
	 * Same as the three-argument form with applyStyle set to true.
	 */
	public void doRequestRunReport(String rptName, String viewName) {
		if (JRLog.isTrace(6))
        {   JRLog.trace(6, "JRptSetEngine.doRequestRunReport()..., this: "+this+" rptName: "+rptName+" viewName: "+viewName);
        }
		doRequestRunReport(rptName, viewName, true);

        Tools.logTrace(6, "End of JRptSetEngine.doRequestRunReport().");
	}

    /**
     * return whether this rptName and viewName is requested
     * @param rptName
     * @param viewName
     * @return
     */
    private boolean get(String rptName, String viewName) {
    	boolean res = false;
		// A null map, an unknown report, or a view missing from the report's list all give false.
		if(this.doCLS!=null && 
			doCLS.containsKey(rptName) && 
			((Vector)doCLS.get(rptName)).contains(viewName))
			res = true;
		
		return res;
	}

	/**
     * stop the running threads and free all resources
     * 
     * @param rptName
     * @param viewName
     */
    public void free(String rptName, String viewName)
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.free()..., rptName: "
                    + rptName + " viewName: " + viewName);
        
		// Only requested views are freed. Each view is stopped first, then waited for, then
		// cleared, so clear() never runs on a view that is still running.
		if (!get(rptName, viewName))
            return;
        if (htReportEngine == null)
            return;

        JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine
                .get(rptName);
        
        // stop reportview before clear it
        rptEngine.stop(viewName);
        
        // waitRunFinished() takes report name mapped to a Vector of view names; here the map holds
        // a single entry.
        Map map = new HashMap();
        Vector vView= new Vector();
        vView.addElement(viewName);
        map.put(rptName, vView);

        this.waitRunFinished(map);
        
        // clear the specified report and view
        rptEngine.clear(viewName);
        
        this.I(rptName, viewName);

        Tools.logTrace(6, "End of JRptSetEngine.free().");
    }

    /**
     * stop all the running threads and free all resources
     * 
     * 
     */
    public void free()
    {
        Tools.logTrace(6, "JRptSetEngine.free()...");

        if (htReportEngine == null)
            return;

        // stop() and clear() run under the run-request lock. clearMem() runs after the lock is
        // released.
        synchronized (closeAllRawDatas)
        {
            stop();

            clear();
        }

        clearMem();

        Tools.logTrace(6, "End of JRptSetEngine.free().");
    }

    public void fillRptSetEngineInfo(ReportsetEngineInfo info)
    {
        if (info == null)
            throw new NullPointerException();
        
        // Only an engine that is not a JSubRptSetEngine reports data engine info. The info object
        // is attached even when dataService is null, in which case it is left unfilled.
        if (!(this instanceof JSubRptSetEngine))
        {
            DataEngineInfo dataInfo = new DataEngineInfo();
            info.setDataEngineInfo(dataInfo);

            if (dataService != null)
                dataService.getEngineInfo(dataInfo);
        }

        // With no report engines, the method returns before the user and running report names are
        // set.
        if (htReportEngine == null || htReportEngine.isEmpty())
            return;

        String[] rNames = getReportNames();
        info.setUser(getUserName());
        info.setRunningReportName(rNames);

        ReportEngineInfo rInfo = null;
		Vector vViewNames = null;
		JRSReportEngine rptEngine = null;
		JReportEngine viewEngine = null;
		Vector vResult = new Vector();

        if (htReportEngine != null)
        {
            for (int i = 0; i < rNames.length; i++)
            {
            	rptEngine = (JRSReportEngine) getReportEngine(rNames[i]);
                if (rptEngine == null) continue;
                
				vViewNames = rptEngine.I();
				if (vViewNames == null) continue;
                // One entry is produced per view that has an engine, so the array can be shorter
                // than the total number of view names.
                for (int j = 0; j < vViewNames.size(); j++)
                {
                    viewEngine = (JReportEngine)rptEngine.getViewEngine((String)vViewNames.elementAt(j));
                    if(viewEngine!=null){
	                    rInfo = new ReportEngineInfo();
	                    vResult.addElement(rInfo);
	                    viewEngine.getReportEngineInfo(rInfo);
	                    rInfo.setEngineName(rNames[i]);
                    }
                }
            }
        }
        info.setReportEngineInfo((ReportEngineInfo[])vResult.toArray(new ReportEngineInfo[0]));
    }

    public void setRuntimeInfo(String reportName, String viewName,
            RuntimeInfo info)
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.setRuntimeInfo()..., rptName: "
                    + reportName + " viewName: " + viewName + " runtimeInfo: " + info);
        
        // Without an environment the runtime info is dropped without notice.
        if (deepDupWithName != null)
        {
            deepDupWithName.setRuntimeInfo(reportName, info);
        }
    }

    /**
     * viewName is not used; runtime info is keyed by report name only.
     */
    public RuntimeInfo getRuntimeInfo(String reportName, String viewName)
    {
        return deepDupWithName.getRuntimeInfo(reportName);
    }

    public void setStreamFactory(String dsName, InputStreamFactory streamFactory)
            throws JRScheduleException
    {
        // The checks run in this order: the database must exist (220058), it must have a
        // connection (220059), and that connection must be XML (220060). Only XML connections
        // accept a stream factory.
        JetUDatabase dataDBSetting = (JetUDatabase) universe.getDatabase(dsName);
        if (dataDBSetting == null)
        {
            throw new JRScheduleException(220058, new String[]{dsName}, null);
        }
        JetUConnection conn = dataDBSetting.getConnection();
        if (conn == null)
        {
            throw new JRScheduleException(220059, new String[]{dsName}, null);
        }
        if (!(conn instanceof JetUXMLConnection))
        {
            throw new JRScheduleException(220060, new String[]{dsName}, null);
        }
        rptSetCenter.getDataSourceInfo(dsName).setStreamFactory(streamFactory);
    }
    
    protected InputStreamFactory getStreamFactory(String dsName)
    {
        return rptSetCenter.getDataSourceInfo(dsName).getStreamFactory();
    }

    public void setStreamFactory(String dsName, String qName,
            InputStreamFactory streamFactory) throws JRScheduleException
    {
        // Only hierarchical data sources accept a per-query stream factory; a missing queriable
        // gives 220061 and a queriable of another kind gives 220062.
        JetUQueriable q = universe.getQueriableByResourceName(dsName, qName);
        if (q == null)
        {
            throw new JRScheduleException(220061, new String[]{dsName, qName}, null);
        }
        if (!(q instanceof JetUHierDataSource))
        {
            throw new JRScheduleException(220062, new String[]{dsName, qName}, null);
        }
        rptSetCenter.getQueryInfo(dsName, qName).setStreamFactory(streamFactory);
    }

    public InputStreamFactory getStreamFactory(String dsName, String qName)
    {
        return rptSetCenter.getQueryInfo(dsName, qName).getStreamFactory();
    }

    public JdbcDriversConfig getJdbcDriversCfg()
    {
        return closeRawData;
    }
    
    public void applyStyleNls(String rptName, String viewName)
    {
        JRSReportEngine rEngine = getReportEngine(rptName);
        if (rEngine != null)
        {
            rEngine.I(viewName, true);
        }
    }

    public void registReportView(JetRptReport rpt)
    {
        if (rpt == null)
            throw new NullPointerException();
        // Registration is keyed by hashCode, so two distinct reports with equal hash codes count
        // as the same view. A repeated registration is logged at trace level 5 and otherwise
        // ignored.
        int code = rpt.hashCode();
        if (clone == null)
            clone = new IntVector();
        else if (clone.contains(code))
        {
            if (JRLog.isTrace(5))
                JRLog.trace(5, "schedule error, can't regist same view multi times, detail info:\n"
                        + new Exception());
            return;
        }
        clone.addElement(code);
    }

    public boolean hasRegisted(JetRptReport rpt)
    {
        return clone != null && clone.contains(rpt.hashCode());
    }

    public static final String getFixedAlias(JetRptReport rpt)
    {
        // Uses the same hashCode key as registration; for example, a hash code of 12345 gives
        // "alias_12345".
        return "alias_" + rpt.hashCode();
    }

    public AccessController getAccessController()
    {
        Object target = null;
        AccessController ctrler;
        if (isRsd())
            ctrler = AccessControllerFactory.createAccessController(getRSDInfo().getDeniedBLNames(1));
        else
        {
            String dataOwer = getUserName();
            JetUUniverse uUni = getUniverse();
            // The access target falls back in order: the universe file name, then the file name of
            // a bundled report set, then for types 1, 2 and 3 the report set's file name. For any
            // other type the target can remain null.
            target = uUni.getFullFileName();// might be null
            if (target == null) {
                JetRptReportSet rs = getReportSet();
                if (rs.isBoundled())
                    target = ((JetRptReportSet)rs).getFullFileName();
            }
            if (target == null) {
                int type = getType();
                if (type == 1) {
                    target = getReportSet().getFullFileName();
                } else if (type == 2) {
                    target = getReportSet().getFullFileName();
                } else if (type == 3) {
                    target = getReportSet().getFullFileName();
                }
            }
            ctrler = AccessControllerFactory.createAccessController(dataOwer,
                    (String) target);
        }

        return ctrler;
    }

    public void setIsDhtmlPipeline(boolean pip)
    {
        closeRawDatas = pip;
    }

    public boolean isDhtmlPipeline()
    {
        return closeRawDatas;
    }

    private Object getAllAvailableGroupFieldName()
    {
        // filter Request-Response mode
        if (isDhtmlInteract())
            return null;

        // engines of type 1 and 2 set the priority without a lock
        int type = getType();
        // A null result tells setThreadPriority() to set the priority without locking. Any other
        // type uses getPriorityLocker(), which itself returns null for types other than 0, 1 and
        // 2.
        if (type == 2
                || type == 1)
            return null;
        return getPriorityLocker();
    }

    public void setThreadPriority(int priority)
    {
        // there can't have concurrent issue because of priority if
        // in Request-Response model
        Object targetLock = getAllAvailableGroupFieldName();
        if (targetLock == null)
        {
            asyncronizedSetPriority(priority);
        }
        else
        {
            synchronized (targetLock)
            {
                asyncronizedSetPriority(priority);
            }
        }
    }

    protected void asyncronizedSetPriority(int priority)
    {
        // The value is stored before propagation. It is then pushed recursively into every view
        // engine, each sub reportset engine and each link engine's reportset engine.
        this.columnName = priority;
        Vector vViewEngines = getAllReportViewEngines();
        for (int i = 0; vViewEngines != null && i < vViewEngines.size(); i++)
        {
            JReportEngine rptViewEngine = (JReportEngine) vViewEngines.elementAt(i);
            rptViewEngine.setThreadPriority(priority);

            ReportViewCenter viewCenter = rptViewEngine.getReportViewCenter();
            JSubRptSetEngine[] subEngines = viewCenter.getAllSubRptSetEngine();
            for (int j = 0; j < subEngines.length; j++)
                subEngines[j].asyncronizedSetPriority(priority);

            JREngine[] linkEngines = viewCenter.getAllLinkReportEngine();
            for (int j = 0; j < linkEngines.length; j++)
            {
                JRptSetEngine linkRptSetEngine = linkEngines[j].getRptSetEngine();
                if (linkRptSetEngine != null)
                    linkRptSetEngine.asyncronizedSetPriority(priority);
            }
        }
    }

    public int getPriority()
    {
        return columnName;
    }

    public void setDhtmlInteract(boolean dhtmlInteract)
    {
        this.compareTo = dhtmlInteract;
    }

    public boolean isDhtmlInteract()
    {
        return compareTo;
    }

    public Object getPriorityLocker()
    {
        Object target = null;
        switch (getType())
        {
	        case 0:
	        {
	            target = priorityLocker;
	            break;
	        }
	        // If the parent chain breaks before reaching a root, there is no lock to use and null
	        // is returned.
	        case 1:
	        {
	            // sub's priority target is root's locker
	            JRptSetEngine rootEngine = getRootRptSetEngine();
	            target = (rootEngine == null) ? null
	                    : rootEngine.priorityLocker;
	            break;
	        }
	        case 2:
	        {
	            target = priorityLocker;
	            break;
	        }
        }
    
        return target;
    }

    protected JRptSetEngine getRootRptSetEngine()
    {
        JRptSetEngine rslt = this;
        JReportEngine parentRptViewEngine;
        // Walks up through the parent view engines while the type is 1 or 2. An engine of any
        // other type returns itself, and a missing parent gives null.
        while (rslt != null
                && (rslt.getType() == 1 || rslt.getType() == 2))
        {
            parentRptViewEngine = rslt.getParentEngine();
            rslt = (parentRptViewEngine == null) ? null
                    : parentRptViewEngine.getRptSetEngine();
        }
    
        return rslt;
    }

	public void getAllReports(Map reportMap) {
		Vector allReportEngines = this.getAllReportEngines();
		JRSReportEngine[] rptEngines = (JRSReportEngine[])allReportEngines.toArray(new JRSReportEngine[allReportEngines.size()]);
		for (int i = 0; i < rptEngines.length; i++) {
			// The map is keyed by report object with the display name as value. Subreports are
			// added as well, and a report reached twice simply overwrites its own entry.
			reportMap.put(rptEngines[i].getReport(), rptEngines[i].getReport().getDisplayName());
			Vector rptViewEngines = rptEngines[i].getViewEngines();
			JReportEngine[] rptViewEnginesArray = rptViewEngines==null?new JReportEngine[0]:(JReportEngine[])rptViewEngines.toArray(new JReportEngine[rptViewEngines.size()]);
			for (int j = 0; j < rptViewEnginesArray.length; j++) {
				JSubReportEngine[] subEngines = rptViewEnginesArray[j].getReportViewCenter().getAllSubReportEngine();
				if(subEngines!=null) {
					for (int j2 = 0; j2 < subEngines.length; j2++) {
						JetRptReport subRpt = subEngines[j2].getReportCenter().getReport();
						reportMap.put(subRpt, subRpt.getDisplayName());
					}
				}
			}
		}
		
	}
	
	protected boolean isBursting() {
		return contains;
	}
    
}
