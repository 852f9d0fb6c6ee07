package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import jet.bean.JRCatalog;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.report.JetRptSystemVariable;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.impl.EngineEnvImpl;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.Converter;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.IntVector;
import jet.util.JFieldValueNLSManager;
import jet.util.nls.NLSApplyParam;

public class JRptSetEngine implements EngineListener {

    public static final int LEVEL_PARAMETER = 0;
    public static final int LEVEL_RUN_REPORT = 1;

    public static final int ENGINE_TYPE_NORMAL = 0;
    public static final int ENGINE_TYPE_LINK = 1;
    public static final int ENGINE_TYPE_DETAIL = 2;

    public static final int ENGINE_TYPE_GOTODETAIL = 3;
    public static final String JAVA_FORMULA = "java_formula";
    public static final String IS_FAST_PASS = "is_fast_pass";
    public static final String PARAMETERS = "parameters";
    public static final String MAPPING_NAMES = "mapping_names";
    public static final String RPT_FORMULAS = "rpt_formulas";
    public static final String FILTER = "filter";
    public static final int PAINT = 0;

    public static final int RECREATE_DATASTREAM = 1;

    public static final int RELOAD_DATASOURCE = 2;

    public static final int DATASOURCE_ERROR = 4;


    public static final int REPORT_MODIFIED = 5;
    public static final int CATALOG_MODIFIED = 6;
    public static final int DATASET_MODIFIED = 32;
    public static final int QUERY_MODIFIED = 64;

    public static final String PARAM_ALL_VALUE = "\u0007";

    protected Hashtable htReportEngine = new Hashtable();
    // report set center.
    protected ReportSetCenter rptSetCenter = null;


    private String LOCAL_LANGUAGE;
    private String P_VISIBLE;

    private String REPORT_NAME = null;
    private String SEDU = null;

    protected boolean singleThread;


    private TimeZone ThreadException;

    private boolean UNKNOWN = false;
    private RSDInfo __sys__USERNAME = null;

    // incremented each time an RSD index is handed out
    private int add = 0;

    protected RSDInfoForSingleRptSet rsdInforForRptSet = null;

    protected JetRptReportSet rptSet;
    protected JetUUniverse universe;

    private int addAll = 0;

    private JRCatalog addElement;

    private String addIndexOfParentIndex;

    // keyed by data source name
    private Hashtable addParameterValue = new Hashtable();

    private int addRefreshListener = Converter.UNKNOWN;
    private int afterInit = Converter.UNKNOWN;

    private String afterInitParameter = null;
    private String append = null;
    private Map applyNLSorDynamicStyle = null;

    private Hashtable asList;

    private Hashtable asyncronizedSetPriority;

    protected JDataService dataService = null;

    private CatalogKey backupDataStatus;
    private boolean beforeRun = false;
    private boolean buildCubeQuery = false;
    private boolean buildRawQuery = false;

    /**
     * Flag if the engine is ready for producing a report or not.
     */
    private boolean canApplyNLS = false;

    private ParameterManager canSummary = null;

    private ServerInfo catchError = null;

    private boolean changeParamValues = false;

    private boolean checkSubReportLoop = false;

    private CPUToken clear;

    protected JReportEngine parentReportEngine;
    private JSubLinkContainer clearCubeId;
    private LinkInfo clearDataSetCenters = null;
    private List clearEngine = null;

    private MasterDetailInfo clearMem = null;

    private JetRptSystemVariable clearRawDataId = new JetRptSystemVariable();

    private Vector clearSubEngines;
    private int clearSubRptInfoMap = 0;
    private IntVector clone;

    private boolean closeAllGroupDatas;
    private boolean closeAllGroups = false;

    private Object closeAllRawDatas = new Object();

    private EngineExecuter closeQuery = null;

    private JdbcDriversConfig closeRawData = null;

    private boolean closeRawDatas = false;

    private ScheduleListener closeRelatedDataInstance = null;

    private boolean closeUnusedRawQuery = false;

    public final Object priorityLocker = new Object();

    private int columnName = 5;

    private boolean compareTo = false;

    private boolean contains = false;

    private int containsKey = -1;

    private boolean createAccessController = false;

    private String createNamingSystem = null;

    private BurstingSchema[] createViewEngine = null;

    private RSDBurstingProvidor currentThread;

    private ReportSetProvider currentTimeMillis;

    private HashMap cvIExpresstion = new HashMap();

    private EngineEnvImpl deepDupWithName;

    JRptSetEngine() {
    }

    public JRptSetEngine(String rptSetName, JetRptReportSet rptSet, JetUUniverse universe, JDataService dataService,
            CatalogKey backupDataStatus, EngineEnvImpl engineEnv)
            throws JRScheduleException {
        long lDummy = 0;
        if (JRLog.isTrace(6)) {
            lDummy = System.currentTimeMillis();
            JRLog.trace(6,
                    "JRptSetEngine()..., " + "rptSetName: " + rptSetName
                    + " rptSet: " + rptSet + " unv: " + universe
                    + " catKey: " + backupDataStatus
                    + " dataService: " + dataService
                    + " engineEnv: " + engineEnv);
        }
        if (engineEnv == null) {
            throw new IllegalArgumentException("engineEnv is null.");
        }
        this.rptSet = rptSet;
        this.universe = universe;
        this.backupDataStatus = backupDataStatus;
        this.dataService = dataService;
        this.deepDupWithName = engineEnv;
        rptSetCenter = new ReportSetCenter(this);
        rptSetCenter.setRptSetName(Tools.getFileNameWithoutPath(rptSetName));
        canSummary = new ParameterManager(rptSetCenter);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "create report set engine, cost time: "
                    + (System.currentTimeMillis() - lDummy) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine().");
        }
    }

    public JRptSetEngine(String rptSetName, JetRptReportSet rptSet, JetUUniverse universe, JDataService dataService,
            CatalogKey backupDataStatus, EngineEnvImpl engineEnv,
            boolean contains)
            throws JRScheduleException {
        this(rptSetName, rptSet, universe, dataService, backupDataStatus,
                engineEnv);
        this.contains = contains;
    }

    /**
     * Gets the report set engine env.
     * @return The report set engine env.
     */
    public EngineEnv getEngineEnv() {
        return deepDupWithName;
    }

    public void setParentEngine(JReportEngine parent) {
        parentReportEngine = parent;
    }

    public JReportEngine getParentEngine() {
        return parentReportEngine;
    }

    public void setSubLinkContainer(JSubLinkContainer subLinkContainer) {
        this.clearCubeId = subLinkContainer;
    }

    public JSubLinkContainer getSubLinkContainer() {
        return this.clearCubeId;
    }

    /**
     * Sets <code>LinkInfo</code>.
     */
    public void setLinkInfo(LinkInfo info) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setLinkInfo()..., " + "info: " + info);
        }
        clearDataSetCenters = info;
    }

    public void setLinkInfos(List infos) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setLinkInfos()..., " + "infos: " + infos);
        }
        clearEngine = infos;
    }

    /**
     * Gets link info.
     */
    public LinkInfo getLinkInfo() {
        return clearDataSetCenters;
    }

    public List getLinkInfos() {
        return clearEngine;
    }

    /**
     * @return the link info followed by the link infos, or null if neither is set.
     */
    public List getAllLinkInfos() {
        if (clearDataSetCenters == null && clearEngine == null) {
            return null;
        }
        ArrayList list = new ArrayList();
        if (clearDataSetCenters != null) {
            list.add(clearDataSetCenters);
        }
        if (clearEngine != null) {
            list.addAll(clearEngine);
        }
        return list;
    }

    public void setMasterDetailInfo(MasterDetailInfo info) {
        clearMem = info;
    }

    public MasterDetailInfo getMasterDetailInfo() {
        return clearMem;
    }

    public void setServerInfo(ServerInfo info) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setServerInfo()..., " + "info: " + info);
        }
        catchError = info;
    }

    public ServerInfo getServerInfo() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getServerInfo()..., " + "return: " + catchError);
        }
        return catchError;
    }

    public void setKey(String key) {
        this.P_VISIBLE = key;
    }

    public String getKey() {
        return P_VISIBLE;
    }

    public void setUID(String uid) {
        this.REPORT_NAME = uid;
    }

    public String getUID() {
        return REPORT_NAME;
    }

    public void setCallerId(String id) {
        this.SEDU = id;
    }

    public String getCallerId() {
        return this.SEDU;
    }

    public JRSReportEngine getReportEngine(String rptName) {
        if (htReportEngine == null || rptName == null) {
            return null;
        }
        return (JRSReportEngine) htReportEngine.get(rptName);
    }

    public JReportEngine getReportViewEngine(String rptName, String viewName) {
        if (htReportEngine == null) {
            return null;
        }
        if (rptName == null) {
            rptName = this.rptSet.getCurReportId();
        }
        JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine.get(rptName);
        if (rptEngine == null) {
            return null;
        }
        return rptEngine.getViewEngine(viewName);
    }

    public Vector getAllReportEngines() {
        Vector engines = new Vector();
        if (htReportEngine == null) {
            return engines;
        }
        String[] rptNames = this.rptSet.getAllReportsName();
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine.get(rptNames[i]);
            if (rptEngine != null) {
                engines.addElement(rptEngine);
            }
        }
        return engines;
    }

    /**
     * Get all the report view engines.
     */
    public Vector getAllReportViewEngines() {
        Vector allViews = new Vector();
        Vector reports = getAllReportEngines();
        for (int i = 0; i < reports.size(); i++) {
            JRSReportEngine e = (JRSReportEngine) reports.elementAt(i);
            allViews.addAll(e.getViewEngines());
        }
        return allViews;
    }

    /**
     * Gets the view engines of the given views of the given reports.
     *
     * @param rptNames the report names
     * @param viewNames the view names of each report, by report index
     * @return the view engines found
     */
    public Vector getReportViewEngines(String[] rptNames, Vector[] viewNames) {
        Vector allViews = new Vector();
        if (htReportEngine == null) {
            return allViews;
        }
        if (rptNames == null || rptNames.length == 0) {
            return allViews;
        }
        if (viewNames == null || viewNames.length == 0) {
            return allViews;
        }
        for (int i = 0; i < rptNames.length; i++) {
            for (int j = 0; j < viewNames[i].size(); j++) {
                String view = (String) viewNames[i].elementAt(j);
                JReportEngine engine = getReportViewEngine(rptNames[i], view);
                if (engine != null) {
                    allViews.addElement(engine);
                }
            }
        }
        return allViews;
    }

    public ReportSetCenter getReportSetCenter() {
        return rptSetCenter;
    }

    public void setReportSetCenter(ReportSetCenter center) {
        rptSetCenter = center;
    }

    public JRptSetEngine getMainRptSetEngine() {
        return this;
    }

    public void setCatalogBean(JRCatalog jrBean) {
        addElement = jrBean;
    }

    public void setConfigFile(String configFile) {
        this.addIndexOfParentIndex = configFile;
    }

    public String getUserName() {
        return deepDupWithName.getUserName();
    }

    public SecurityContext getSecurityContext() {
        return deepDupWithName.getSecurityContext();
    }

    public SecurityData getSecurityData() {
        return deepDupWithName.getSecurityData();
    }

    public void setDataDriver(String typeName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setDataDriver()..., " + "url: " + typeName);
        }
        rptSetCenter.setDataDriver(typeName);
    }

    public void setDataDriver(String dataSet, String typeName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setDataDriver()..., "
                    + "dataSetName: " + dataSet
                    + " url: " + typeName);
        }
        rptSetCenter.setDataDriver(dataSet, typeName);
    }

    public JetRptSystemVariable getSysVariable() {
        if (clearRawDataId != null) {
            clearRawDataId.setUserName(deepDupWithName.getUserName());
        }
        return clearRawDataId;
    }

    public void setSysVariable(JetRptSystemVariable variable) {
        clearRawDataId = variable;
    }

    public Date getModifyDate(){
        return getSysVariable().getModifiedDate();
    }

    public String[] getDataSourceNamesForDynamicInfo() {
        if (addParameterValue == null || addParameterValue.isEmpty()) {
            return null;
        }
        String[] retVal = (String[]) ((String[]) addParameterValue.keySet().toArray(new String[0]));
        return retVal;
    }

    public void setFromEncoding(int fromEncoding) {
        this.addRefreshListener = fromEncoding;
    }

    public int getFromEncoding() {
        return addRefreshListener;
    }

    public void setToEncoding(int toEncoding) {
        this.afterInit = toEncoding;
    }

    public int getToEncoding() {
        return afterInit;
    }

    public void setType(int type) {
        this.addAll = type;
    }

    public int getType() {
        return addAll;
    }

    public boolean isSingleThread() {
        return singleThread;
    }

    public void setSingleThread(boolean singleThread) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setSingleThread()..., "
                    + "singleThread: " + singleThread + " this: " + this);
        }
        this.singleThread = singleThread;
        if (htReportEngine != null) {
            for (Enumeration e = htReportEngine.keys(); e.hasMoreElements();) {
                JRSReportEngine eng = (JRSReportEngine) htReportEngine.get(e.nextElement());
                eng.setSingleThread(singleThread);
            }
        }
    }

    protected boolean isBatchRun() {
        return beforeRun;
    }

    public void setIsDHTML(boolean isDHTML) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setIsDHTML()..., "
                    + "isDHTML: " + isDHTML + " this: " + this);
        }
        this.buildCubeQuery = isDHTML;
    }

    public boolean isDHTML() {
        return buildCubeQuery;
    }

    public void setPipe(boolean pipe) {
        this.buildRawQuery = pipe;
    }

    public boolean isPipe() {
        return buildRawQuery;
    }

    public void setIsRsd(boolean isRsd) {
        this.UNKNOWN = isRsd;
    }

    public boolean isRsd() {
        return UNKNOWN;
    }

    public boolean isBurstingRsd() {
        return (currentThread != null);
    }

    public boolean isReady() {
        return canApplyNLS;
    }

    public int getRSDIndex() {
        return add++;
    }

    public void setIsReady(boolean flag) {
        canApplyNLS = flag;
    }

    public String getEncoding() {
        return deepDupWithName == null ? null : deepDupWithName.getEncoding();
    }

    public int getConvertFromEncoding() {
        return addRefreshListener;
    }

    public int getConvertToEncoding() {
        return afterInit;
    }

    public void setConvertEncoding(int from, int to) {
        addRefreshListener = from;
        afterInit = to;
    }

    public Locale getLocale() {
        return deepDupWithName.getLocale();
    }

    public void setTimeZone(TimeZone timeZone) {
        this.ThreadException = timeZone;
    }

    public TimeZone getTimeZone() {
        return this.ThreadException;
    }

    public void setClientName(String name) {
        this.LOCAL_LANGUAGE = name;
    }

    public String getClientName() {
        return LOCAL_LANGUAGE;
    }

    public void setAllowFFP(boolean bAFFP) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setAllowFFP()..., "
                    + "bAFFP: " + bAFFP);
        }
        checkSubReportLoop = bAFFP;
    }

    public boolean isAllowFFP() {
        return checkSubReportLoop;
    }

    public void setCPUToken(CPUToken cpuToken) {
        this.clear = cpuToken;
    }

    public CPUToken getCPUToken() {
        return clear;
    }

    public JDataService getDataService() {
        return dataService;
    }

    public CatalogKey getCatalogKey() {
        return backupDataStatus;
    }

    public void setRSDInfo(RSDInfo info) {
        this.__sys__USERNAME = info;
    }

    public RSDInfo getRSDInfo() {
        return __sys__USERNAME;
    }

    public RSDBurstingProvidor getBurstingRSDProvidor() {
        return this.currentThread;
    }

    public void setRSDInfoForRptSet(RSDInfoForSingleRptSet info) {
        this.rsdInforForRptSet = info;
    }

    public RSDInfoForSingleRptSet getRSDInfoForRptSet() {
        return rsdInforForRptSet;
    }

    public ReportSetEnv getReportSetEnv() {
        return this.isBurstingRsd() ? this.getBurstingRSDProvidor().getReportSetEnv(0) : null;
    }

    public NLSApplyParam getNLSParam() {
        return this.deepDupWithName.getNLSParam();
    }

    public void setEngineExecuter(EngineExecuter executer) {
        this.closeQuery = executer;
    }

    public EngineExecuter getEngineExecuter() {
        return closeQuery;
    }

    protected Vector getListeners() {
        return clearSubEngines;
    }

    protected void setListeners(Vector v) {
        this.clearSubEngines = v;
    }

    public Enumeration getAllDataSetName() {
        return rptSetCenter.getAllDataSetName();
    }

    public void addEngineListener(EngineErrorListener eel) {
        if (getListeners() == null) {
            setListeners(new Vector(3));
        }
        if (!getListeners().contains(eel)) {
            getListeners().addElement(eel);
        }
    }

    public void removeEngineListener(EngineErrorListener eel) {
        if (getListeners() == null) {
            return;
        }
        getListeners().removeElement(eel);
        if (getListeners().isEmpty()) {
            setListeners(null);
        }
    }

    public SpecialFields getSpecialFields(String dataSetName) {
        DataSetCenter dsc = rptSetCenter.getDataSetCenter(dataSetName);
        SpecialFields sf = null;
        if (dsc != null) {
            sf = dsc.getSpecialFields();
        }
        return sf;
    }

    public synchronized int genAliasNo() {
        return ++clearSubRptInfoMap;
    }

    public JFieldValueNLSManager getNLSManager(String rptName, String viewName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getNLSManager()..., "
                    + "rptName: " + rptName + " viewName: " + viewName);
        }
        JFieldValueNLSManager jfvnm = null;
        JRSReportEngine rptEngine = getReportEngine(rptName);
        if (rptEngine != null) {
            jfvnm = rptEngine.getNLSManager(viewName);
        } else {
            Tools.logTrace(6, "invalid report name, no such engine.");
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.getNLSManager(). "
                    + "return: " + jfvnm);
        }
        return jfvnm;
    }

    public void setPageNumbers(String rptName, String viewName, int currentPN[]) {
    }

    public int[] getPageNumbers(String rptName, String viewName) {
        return null;
    }

    public void setScheduleListener(ScheduleListener scheduleListener) {
        this.closeRelatedDataInstance = scheduleListener;
    }

    public boolean isCacheZip() {
        return closeUnusedRawQuery;
    }

    // forwards a progress message to the schedule listener, if any
    private void LOCAL_LANGUAGE(int percentage) {
        if (closeRelatedDataInstance != null) {
            closeRelatedDataInstance.notifyMessage(percentage);
        }
    }

    public void setStyleGroup(String rptName, String viewName, String styleGroup) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setStyleGroup()..., "
                    + "rptName: " + rptName
                    + " viewName: " + viewName
                    + " styleGroup: " + styleGroup);
        }
        if (deepDupWithName != null) {
            deepDupWithName.setStyleGroup(rptName, styleGroup);
        }
    }
    public String[] getReportNames() {
        String[] rptNames = this.rptSet.getAllReportsName();
        if (rptNames == null) {
            rptNames = new String[0];
        }
        Vector rptNameList = new Vector();
        for (int i = 0; i < rptNames.length; i++) {
            if (htReportEngine != null
                    && htReportEngine.containsKey(rptNames[i])) {
                rptNameList.addElement(rptNames[i]);
            }
        }
	return (String[]) (String[])(rptNameList.toArray(new String[0]));
    }

    public Vector[] getViewNames(String[] rptNames) {
        Vector[] viewNames = new Vector[rptNames.length];
        String[] views;
        for (int i = 0; i < rptNames.length; i++) {
            viewNames[i] = new Vector();
            views = getReportEngine(rptNames[i]).getViewNames();
            for (int j = 0; j < views.length; j++) {
                viewNames[i].addElement(views[j]);
            }
        }
        return viewNames;
    }
}
