package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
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
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.report.JReportUtil;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.rptservice.api.DashboardEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.rptservice.listener.DataSetListener;
import jet.security.PageACL;
import jet.util.ParameterValueDesc;
import java.sql.Time;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.ShareInfo;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.tools.UniverseTools;
import jet.exception.EngingPreinitException;
import java.sql.ResultSet;
import jet.controls.JetColumnName;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportset.DataSet;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.SubReportCheckTool;
import jet.rptservice.util.SubRptLoader;
import jet.rptservice.util.SubRptShareTool;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.acl.NotOwnerException;
import jet.acl.ACLException;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.formula.fArray;
import jet.ie.CLSInfo;
import jet.jetc.ReadFailureException;
import jet.parameter.UserInput;
import jet.report.JetRptFilterControl;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.JSecurityEntryException;
import jet.rptengine.JCommunicator;
import jet.rptservice.pub.JColumnSecurityContainer;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.SubRptEngineLoader;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.RuntimeInfo;
import jet.util.ThreadErrorListener;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptSortContainer;
import jet.report.JetRptView;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.rptservice.util.ReportTools;
import jet.datastream.Communicator;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.rptengine.EngineRefreshListener;
import jet.rptservice.pub.ParameterAdapter;
import jet.bean.JREngine;
import jet.datasource.InputStreamFactory;
import jet.report.JetRptSubLinkContainer;
import jet.rptengine.ContainerInfo;
import jet.rptservice.engine.infocenter.PartialData;
import jet.rptservice.security.AccessControllerFactory;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUXMLConnection;
import jet.util.DataEngineInfo;
import jet.util.ReportEngineInfo;
import jet.util.ReportsetEngineInfo;
import jet.dataengine.api.DataBlock;
import jet.rptservice.api.IQueryBuilder;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportCenter;
import jet.rptservice.api.infocenter.IReportSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;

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


    private String clientName;
    private String key;

    private String uid = null;
    private String callerId = null;

    protected boolean singleThread;


    private TimeZone engineTimeZone;

    private boolean rsdMode = false;
    private RSDInfo engineRsdInfo = null;

    // incremented each time an RSD index is handed out
    private int nextRsdIndex = 0;

    protected RSDInfoForSingleRptSet rsdInforForRptSet = null;

    protected JetRptReportSet rptSet;
    protected JetUUniverse universe;

    private int engineType = 0;

    private JRCatalog catalogBean;

    private String configFile;

    // keyed by data source name
    private Hashtable dynamicInfoByDataSource = new Hashtable();

    // the filters each reset raw data query held before its first reset, keyed by the query itself
    IdentityHashMap builtFilters = new IdentityHashMap();

    private int fromEncoding = Converter.UNKNOWN;
    private int toEncoding = Converter.UNKNOWN;

    private String afterInitParameter = null;
    private String append = null;
    private Map applyNLSorDynamicStyle = null;

    private Hashtable asList;

    private Hashtable asyncronizedSetPriority;

    protected JDataService dataService = null;

    private CatalogKey catalogKey;
    private boolean batchRun = false;
    private boolean dhtml = false;
    private boolean pipe = false;

    /**
     * Flag if the engine is ready for producing a report or not.
     */
    private boolean ready = false;

    private ParameterManager paramManager = null;

    private ServerInfo serverInfo = null;

    private boolean changeParamValues = false;

    private boolean allowFFP = false;

    private CPUToken cpuToken;

    protected JReportEngine parentReportEngine;
    private JSubLinkContainer subLinkContainer;
    private LinkInfo linkInfo = null;
    private List linkInfos = null;

    private MasterDetailInfo masterDetailInfo = null;

    private JetRptSystemVariable sysVariable = new JetRptSystemVariable();

    private Vector listeners;
    private int aliasNo = 0;
    private IntVector registeredViewCodes;

    private boolean stopping;
    private boolean closeDataOnClear = false;

    private Object runRequestLock = new Object();

    private EngineExecuter engineExecuter = null;

    private JdbcDriversConfig jdbcDriversCfg = null;

    private boolean dhtmlPipeline = false;

    private ScheduleListener scheduleListener = null;

    private boolean cacheZip = false;

    public final Object priorityLocker = new Object();

    private int priority = 5;

    private boolean dhtmlInteract = false;

    private boolean bursting = false;

    private int containsKey = -1;

    private boolean createAccessController = false;

    private String createNamingSystem = null;

    private BurstingSchema[] createViewEngine = null;

    private RSDBurstingProvidor burstingRsdProvidor;

    private ReportSetProvider currentTimeMillis;

    private HashMap subRptSetCache = new HashMap();

    private EngineEnvImpl engineEnv;

    JRptSetEngine() {
    }

    public JRptSetEngine(String rptSetName, JetRptReportSet rptSet, JetUUniverse universe, JDataService dataService,
            CatalogKey catalogKey, EngineEnvImpl engineEnv)
            throws JRScheduleException {
        long lDummy = 0;
        if (JRLog.isTrace(6)) {
            lDummy = System.currentTimeMillis();
            JRLog.trace(6,
                    "JRptSetEngine()..., " + "rptSetName: " + rptSetName
                    + " rptSet: " + rptSet + " unv: " + universe
                    + " catKey: " + catalogKey
                    + " dataService: " + dataService
                    + " engineEnv: " + engineEnv);
        }
        if (engineEnv == null) {
            throw new IllegalArgumentException("engineEnv is null.");
        }
        this.rptSet = rptSet;
        this.universe = universe;
        this.catalogKey = catalogKey;
        this.dataService = dataService;
        this.engineEnv = engineEnv;
        rptSetCenter = new ReportSetCenter(this);
        rptSetCenter.setRptSetName(Tools.getFileNameWithoutPath(rptSetName));
        paramManager = new ParameterManager(rptSetCenter);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "create report set engine, cost time: "
                    + (System.currentTimeMillis() - lDummy) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine().");
        }
    }

    public JRptSetEngine(String rptSetName, JetRptReportSet rptSet, JetUUniverse universe, JDataService dataService,
            CatalogKey catalogKey, EngineEnvImpl engineEnv,
            boolean bursting)
            throws JRScheduleException {
        this(rptSetName, rptSet, universe, dataService, catalogKey,
                engineEnv);
        this.bursting = bursting;
    }

    /**
     * Gets the report set engine env.
     * @return The report set engine env.
     */
    public EngineEnv getEngineEnv() {
        return engineEnv;
    }

    public void setParentEngine(JReportEngine parent) {
        parentReportEngine = parent;
    }

    public JReportEngine getParentEngine() {
        return parentReportEngine;
    }

    public void setSubLinkContainer(JSubLinkContainer subLinkContainer) {
        this.subLinkContainer = subLinkContainer;
    }

    public JSubLinkContainer getSubLinkContainer() {
        return this.subLinkContainer;
    }

    /**
     * Sets <code>LinkInfo</code>.
     */
    public void setLinkInfo(LinkInfo info) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setLinkInfo()..., " + "info: " + info);
        }
        linkInfo = info;
    }

    public void setLinkInfos(List infos) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setLinkInfos()..., " + "infos: " + infos);
        }
        linkInfos = infos;
    }

    /**
     * Gets link info.
     */
    public LinkInfo getLinkInfo() {
        return linkInfo;
    }

    public List getLinkInfos() {
        return linkInfos;
    }

    /**
     * @return the link info followed by the link infos, or null if neither is set.
     */
    public List getAllLinkInfos() {
        if (linkInfo == null && linkInfos == null) {
            return null;
        }
        ArrayList list = new ArrayList();
        if (linkInfo != null) {
            list.add(linkInfo);
        }
        if (linkInfos != null) {
            list.addAll(linkInfos);
        }
        return list;
    }

    public void setMasterDetailInfo(MasterDetailInfo info) {
        masterDetailInfo = info;
    }

    public MasterDetailInfo getMasterDetailInfo() {
        return masterDetailInfo;
    }

    public void setServerInfo(ServerInfo info) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setServerInfo()..., " + "info: " + info);
        }
        serverInfo = info;
    }

    public ServerInfo getServerInfo() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getServerInfo()..., " + "return: " + serverInfo);
        }
        return serverInfo;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getUID() {
        return uid;
    }

    public void setCallerId(String id) {
        this.callerId = id;
    }

    public String getCallerId() {
        return this.callerId;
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
        catalogBean = jrBean;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public String getUserName() {
        return engineEnv.getUserName();
    }

    public SecurityContext getSecurityContext() {
        return engineEnv.getSecurityContext();
    }

    public SecurityData getSecurityData() {
        return engineEnv.getSecurityData();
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
        if (sysVariable != null) {
            sysVariable.setUserName(engineEnv.getUserName());
        }
        return sysVariable;
    }

    public void setSysVariable(JetRptSystemVariable variable) {
        sysVariable = variable;
    }

    public Date getModifyDate(){
        return getSysVariable().getModifiedDate();
    }

    public String[] getDataSourceNamesForDynamicInfo() {
        if (dynamicInfoByDataSource == null || dynamicInfoByDataSource.isEmpty()) {
            return null;
        }
        String[] retVal = (String[]) ((String[]) dynamicInfoByDataSource.keySet().toArray(new String[0]));
        return retVal;
    }

    public void setFromEncoding(int fromEncoding) {
        this.fromEncoding = fromEncoding;
    }

    public int getFromEncoding() {
        return fromEncoding;
    }

    public void setToEncoding(int toEncoding) {
        this.toEncoding = toEncoding;
    }

    public int getToEncoding() {
        return toEncoding;
    }

    public void setType(int type) {
        this.engineType = type;
    }

    public int getType() {
        return engineType;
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
        return batchRun;
    }

    public void setIsDHTML(boolean isDHTML) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setIsDHTML()..., "
                    + "isDHTML: " + isDHTML + " this: " + this);
        }
        this.dhtml = isDHTML;
    }

    public boolean isDHTML() {
        return dhtml;
    }

    public void setPipe(boolean pipe) {
        this.pipe = pipe;
    }

    public boolean isPipe() {
        return pipe;
    }

    public void setIsRsd(boolean isRsd) {
        this.rsdMode = isRsd;
    }

    public boolean isRsd() {
        return rsdMode;
    }

    public boolean isBurstingRsd() {
        return (burstingRsdProvidor != null);
    }

    public boolean isReady() {
        return ready;
    }

    public int getRSDIndex() {
        return nextRsdIndex++;
    }

    public void setIsReady(boolean flag) {
        ready = flag;
    }

    public String getEncoding() {
        return engineEnv == null ? null : engineEnv.getEncoding();
    }

    public int getConvertFromEncoding() {
        return fromEncoding;
    }

    public int getConvertToEncoding() {
        return toEncoding;
    }

    public void setConvertEncoding(int from, int to) {
        fromEncoding = from;
        toEncoding = to;
    }

    public Locale getLocale() {
        return engineEnv.getLocale();
    }

    public void setTimeZone(TimeZone timeZone) {
        this.engineTimeZone = timeZone;
    }

    public TimeZone getTimeZone() {
        return this.engineTimeZone;
    }

    public void setClientName(String name) {
        this.clientName = name;
    }

    public String getClientName() {
        return clientName;
    }

    public void setAllowFFP(boolean bAFFP) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setAllowFFP()..., "
                    + "bAFFP: " + bAFFP);
        }
        allowFFP = bAFFP;
    }

    public boolean isAllowFFP() {
        return allowFFP;
    }

    public void setCPUToken(CPUToken cpuToken) {
        this.cpuToken = cpuToken;
    }

    public CPUToken getCPUToken() {
        return cpuToken;
    }

    public JDataService getDataService() {
        return dataService;
    }

    public CatalogKey getCatalogKey() {
        return catalogKey;
    }

    public void setRSDInfo(RSDInfo info) {
        this.engineRsdInfo = info;
    }

    public RSDInfo getRSDInfo() {
        return engineRsdInfo;
    }

    public RSDBurstingProvidor getBurstingRSDProvidor() {
        return this.burstingRsdProvidor;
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
        return this.engineEnv.getNLSParam();
    }

    public void setEngineExecuter(EngineExecuter executer) {
        this.engineExecuter = executer;
    }

    public EngineExecuter getEngineExecuter() {
        return engineExecuter;
    }

    protected Vector getListeners() {
        return listeners;
    }

    protected void setListeners(Vector v) {
        this.listeners = v;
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
        return ++aliasNo;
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
        this.scheduleListener = scheduleListener;
    }

    public boolean isCacheZip() {
        return cacheZip;
    }

    // forwards a progress message to the schedule listener, if any
    private void notifyProgress(int percentage) {
        if (scheduleListener != null) {
            scheduleListener.notifyMessage(percentage);
        }
    }

    public void setStyleGroup(String rptName, String viewName, String styleGroup) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setStyleGroup()..., "
                    + "rptName: " + rptName
                    + " viewName: " + viewName
                    + " styleGroup: " + styleGroup);
        }
        if (engineEnv != null) {
            engineEnv.setStyleGroup(rptName, styleGroup);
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

    
    private String localLanguage;
    private String paramVisible;
    private String reportName = null;
    private String secondaryName = null;
        
    private boolean rsdInfoPrepared = false;

    private ReportSetProvider reportSetProvider;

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
        Object lock = getPriorityTargetLock();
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
                                
        Object lock = getPriorityTargetLock();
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
        engineRsdInfo = rsdInfo;
        rsdInfoPrepared = true;
        
        int rptSetIndex = getRSDIndex();
        rsdInfo.getMainRptSetName();
        rsdInforForRptSet = rsdInfo.getRSDInfoForRptSet(rptSetIndex);
        
        // Null parameters stay null; see convertParamValues.
        paramManager.setValidParamValues(convertParamValues(rsdInfo.getParameter()));
        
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
        this.burstingRsdProvidor = providor;
        paramManager.setValidParamValues(convertParamValues(this.burstingRsdProvidor.getParamerValues()));
        ReportSetEnv rptSetEnv = burstingRsdProvidor.getReportSetEnv(0);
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
        if(!isRequested(rptName, viewName))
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
        rvNames.add(rptName, viewName);
        resetStoppingFlags(rvNames);
        boolean result = rptEngine.relayout(viewName);
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.relayout(), return " + result);
        return result;
    }
    
    private boolean runRequested = false;
    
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
        notifyProgress(7);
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
                    // the listener's error is wrapped and handled like a query error
                    JRScheduleException exception = new JRScheduleException(220002, new String[] { dataSetName }, listener.getError());
                    if(!catchError(dataSetName, exception))
                        throw exception;
                    return;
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
	private TimeZone timeZone;
	private boolean rsd = false;
	private RSDInfo rsdInfo = null;
	private int engineState = 0;
	private int engineMode = 0;
	private String paramFile = null;
	private String paramValues = null;
	private Map paramValueDescs = null;
	private boolean onDemandReport = false;
	private int columnNameWidth = 5;


	/**
	 * Returns null when there is no dashboard environment or the data set name is unknown. The
	 * business view lookup must not return null.
	 */
	public ShareInfo generateShareInfo(String dataSetName) {
		DashboardEnv env = getDashboardEnv();
		if (env == null)
			return null;
		DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dataSetName);
		if (dsCenter == null)
			return null;
		JetRptDataSet dataSet = dsCenter.getDataSet();
		String dataSourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		String businessViewName = ObjectLogicFactory.getDataSetLogic().getBusinessView(getUniverse(),
				dataSourceName, queryName).getName();
		return new ShareInfo(getCatalogKey(), getUserName(), env.getSessionId(),
				env.getReportId(), businessViewName, dataSourceName, queryName);
	}

	/**
	 * Returns true only for a sub-report engine, after handing it the error. Otherwise the caller
	 * must handle jre itself.
	 */
	protected boolean catchError(String where, JRScheduleException jre) {
		if (this instanceof JSubRptSetEngine) {
			((JSubRptSetEngine) this).setThrowedError(where, jre);
			return true;
		}
		return false;
	}

	public void resetRawDataQuery(String datasetName, JRawDataQuery originalQuery, Hashtable params)
		throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.resetRawDataQuery()..., dataSetName: "
							+ datasetName + "params: " + params);
		}

		DataSetQueryBuilder dsQB = new DataSetQueryBuilder(this);
		dsQB.resetRawDataQuery(datasetName, originalQuery, params);

		Tools.logTrace(6, "End of JRptSetEngine.resetRawDataQuery().");
	}
	
	JRawDataQuery genRawDataQuery(JQueryFactory fc, CatalogKey catKey,
		DataSetCenter dsCenter, ISortExpression sort, boolean useDataBlock) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.genRawDataQuery()..., dataSetName: "
							+ dsCenter.getDataSetName() + " queryFactory: " + fc
							+ " catKey: " + catKey + " sort: " + sort + " useDataBlock: "
							+ useDataBlock);
		}

		JRawDataQuery rawQuery = null;
		String name = dsCenter.getDataSetName();
		rawQuery = getQueryBuilder().buildRawQuery(fc, catKey, name, sort, useDataBlock);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.genRawDataQuery(), return: "
							+ rawQuery);
		}
		return rawQuery;
	}

	/**
	 * Gathers one CF formula per view across all reports. Unknown data sets add nothing, and
	 * duplicates are not removed.
	 */
	void collectCFJavaFormulas(List collections, String dataSetName) {
		JetRptDataSet dataSet = getReportSet().getDataSet(dataSetName);
		if (dataSet == null)
			return;
		String businessView = dataSet.getDataSourceName();

		String rptNames[] = getReportNames();
		// Null name arrays are tolerated, but getReportEngine must return an engine for every
		// listed name.
		for (int i = 0; rptNames != null && i < rptNames.length; i++) {
			JRSReportEngine rptEngine = getReportEngine(rptNames[i]);
			String viewNames[] = rptEngine.getViewNames();
			for (int j = 0; viewNames != null && j < viewNames.length; j++) {
				JavaFormula jf = rptEngine.getViewEngine(viewNames[j]).getCFJavaFormula(businessView);
				if (jf != null)
					collections.add(jf);
			}
		}
	}

	/**
	 * Fly formulas are added last, so on a name clash the fly formula wins over the CF formula.
	 * Both tables must be non-null.
	 */
	Hashtable getAllFormulas(DataSetCenter dataSetCenter) {
		Hashtable allFormulas = new Hashtable();
		Hashtable globalFormulas = dataSetCenter.getCFFormulas();
		Hashtable flyFormulas = dataSetCenter.getFlyFormulas();

		allFormulas.putAll(globalFormulas);
		allFormulas.putAll(flyFormulas);
		return allFormulas;
	}

	/**
	 * Same walk as collectCFJavaFormulas, but a data set without business logic adds nothing.
	 */
	void collectFlyJavaFormulas(List collections, String dataSetName) {
		JetRptDataSet dataSet = getReportSet().getDataSet(dataSetName);
		if (dataSet == null)
			return;
		String businessView = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();

		ObjectLogicFactory.getDataContainerLogic();
		JBusinessLogic logic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
		if (logic == null)
			return;
		String uniqueIdentifier = logic.getName();

		String rptNames[] = getReportNames();
		for (int i = 0; rptNames != null && i < rptNames.length; i++) {
			JRSReportEngine rptEngine = getReportEngine(rptNames[i]);
			String viewNames[] = rptEngine.getViewNames();
			for (int j = 0; viewNames != null && j < viewNames.length; j++) {
				JavaFormula jf = rptEngine.getViewEngine(viewNames[j]).getFlyJavaFormula(businessView,
					queryName, uniqueIdentifier);
				if (jf != null)
					collections.add(jf);
			}
		}
	}

	/**
	 * Db-field/pass-1 mappings take priority over constant global formulas. When neither exists
	 * the result is an empty array rather than null. An unknown data set name throws.
	 */
	public String[] getMappingNamesInRawQuery(String dataSetName) throws JRScheduleException {
		DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dataSetName);
		if (dsCenter == null) {
			throw new JRScheduleException();
		}
		String filedNames[] = null;
		if (dsCenter.hasDbFieldOrPass1Formula()) {
			filedNames = rptSetCenter.getDbFieldFormulaMappingFields(dataSetName);
		} else if (dsCenter.hasConstantGlobalFormula()) {
			filedNames = dsCenter.getConstantGlobalFormulaNames();
		} else {
			Tools.logTrace(6, "no any mapping name used in data set " + dataSetName);
			filedNames = new String[0];
		}
		return filedNames;
	}

	ParameterValueList getParameterValueList(String dataSetName, Hashtable formulas)
			throws DSException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.getParameterValueList()..., dataSetName: "
							+ dataSetName + "params: " + formulas);
		}
		ParameterValueList paramList = new ParameterValueList();
		Hashtable paramBuff = getParamsBuffer();
		if (paramBuff != null && !paramBuff.isEmpty()) {
			Set keys = paramBuff.keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				String name = (String) it.next();
				ParamDesc param = findParamDesc(name, formulas, paramBuff);
				Tools.logTrace(6, "add to parameter list: " + param);
				paramList.addParameterValue(param);
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.getParameterValueList().");
		return paramList;
	}

	/**
	 * Lookup order is formulas, then the given buffer, then the universe. A descriptor found in
	 * the universe is cached in the parameter manager's buffer for later calls.
	 */
	private ParamDesc findParamDesc(String name, Hashtable formulas, Hashtable paramBuff) {
		ParamDesc paramDesc = null;
		if(formulas!=null)
			paramDesc = (ParamDesc) formulas.get(name);
		if (paramDesc == null)
			paramDesc = (ParamDesc) paramBuff.get(name);
		if (paramDesc == null) {
			paramDesc = UniverseTools.getParamDesc(name, getUniverse(), isRsd());
			getParameterManager().getParamBuff().put(name, paramDesc);
		}
		return paramDesc;
	}

	public void initRawDataQuery(DataSetCenter dsCenter) throws JRScheduleException {
		// The start time is taken only when trace is on, so the cost logged below is meaningful
		// only in that case.
		long s = 0;
		if (JRLog.isTrace(6)) {
			s = System.currentTimeMillis();
			JRLog.trace(6, "JRptSetEngine.initRawDataQuery()..., dataSetName: "
							+ dsCenter.getDataSetName());
		}

		String name = dsCenter.getDataSetName();
		// Data sets whose mapping list source is 3 get neither a raw nor a cube query here.
		if (rptSet.getDataSet(name).getMappingListSrc() == 3) {
			Tools.logTrace(6, "data set is hds.");
			return;
		}

		// If the raw query is already built, only the cube query may still need building.
		if (!dsCenter.needInitQuery()) {
			initCubeQuery(dsCenter);
			Tools.logTrace(6, "return needInitQuery: " + dsCenter.needInitQuery());
			return;
		}
		// The old cube query is closed before any early return, so no stale cube id survives a
		// rebuild. A new one is made at the end only if needInitCubeQuery is set.
		closeCubeQuery(dsCenter); // destroy cube query at first.

		// This early return and the ones below leave needInitQuery true, so the next call tries
		// again.
		if (!dsCenter.hasData()) {
			Tools.logTrace(6, "data set has not data, dataSetName: "
							+ dsCenter.getDataSetName());
			return;
		}

		if (!dsCenter.hasDbFieldOrPass1Formula() && !dsCenter.hasConstantGlobalFormula()) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "no db fields and formula. ");
				JRLog.trace(6, "hasUsed():" + dsCenter.hasUsed());
			}
			return;
		}
		
		JQueryFactory fc = getDataService().getQueryFactory();

		JRawDataQuery rawQuery = genRawDataQuery(fc, getCatalogKey(),
			dsCenter, null, true);
		// A null query leaves the previous raw query and its id in place.
		if (rawQuery == null)
			return;
		// Close the previous raw query on the data service and clear its id before installing the
		// new one, so the old id is never reused.
		Integer oldId = dsCenter.getRawDataId();
		if (oldId != null) {
			Tools.logTrace(6, "init raw data query, close raw data query, id: "
							+ oldId.intValue());
			getDataService().closeQuery(oldId.intValue());
		}
		dsCenter.clearRawDataId();

		dsCenter.setRawDataQuery(rawQuery);
		// Flags change only after the new query is stored, so a failure in genRawDataQuery leaves
		// the data set marked as still needing init.
		dsCenter.setNeedInitQuery(false);
		dsCenter.setNeedRefresh(true);

		initCubeQuery(dsCenter);

		if (JRLog.isTrace(6)) {
			long e = System.currentTimeMillis();
			JRLog.trace(6, "init raw data query, cost time(include init cube query): "
					+ (e - s) + "[ms]");
			JRLog.trace(6, "End of JRptSetEngine.initRawDataQuery().");
		}
	}

	public JRawDataQuery getRawDataQuery(String dataSetName, JetRptSubReport baseSub)
			throws JRScheduleException {
		DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dataSetName);
		if (dsCenter == null)
			return null;
		// Locks on the data set center so two callers cannot both close and rebuild the same data
		// set's queries.
		synchronized (dsCenter) {
			initRawDataQuery(dsCenter);
		}
		JRawDataQuery query = dsCenter.getRawDataQuery();
		return query;
	}

	public void initCubeQuery(DataSetCenter dsCenter)
			throws JRScheduleException {
		long s = 0;
		if (JRLog.isTrace(6)) {
			s = System.currentTimeMillis();
			JRLog.trace(6, "JRptSetEngine.initCubeQuery()..., dataSetName: " + dsCenter.getDataSetName());
		}

		if (!dsCenter.needInitCubeQuery()) {
			Tools.logTrace(6, "don't need init cube query, return!");
			Tools.logTrace(6, "End of JRptSetEngine.initCubeQuery()...");
			return;
		}

		closeCubeQuery(dsCenter); // destroy cube query at first.
		
		CubeModel cubeModel = dsCenter.getCubeModel();
		if (JRLog.isTrace(6))
			JRLog.trace(6, "cube model: " + cubeModel);

		// A cube is built only when the model has at least one dimension. The flag is cleared
		// either way, so a model with no dimensions is not retried.
		if (cubeModel != null && cubeModel.getDimensions() != null
				&& cubeModel.getDimensions().length > 0) {
			Tools.logTrace(6, "create cube., ");
			JQueryFactory fc = getDataService().getQueryFactory();
			dsCenter.setCubeQuery(getQueryBuilder().buildCubeQuery(fc, dsCenter.getDataSetName()));
			Tools.logTrace(6, "generated cube query.");
		} else {
			Tools.logTrace(6, "don't create cube. ");
		}
		dsCenter.setNeedInitCubeQuery(false);

		if (JRLog.isTrace(6)) {
			long e = System.currentTimeMillis();
			JRLog.trace(6, "init cube query, cost time: " + (e - s) + "[ms]");
			JRLog.trace(6, "End of JRptSetEngine.initCubeQuery().");
		}
	}

	/**
	 * Does nothing when no cube id is recorded. The query object and id are cleared only together
	 * with closing the query.
	 */
	private void closeCubeQuery(DataSetCenter dsCenter) {
		Integer oldId = dsCenter.getCubeQueryId();
		if (oldId != null) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, "close cube query, id: " + oldId);
			getDataService().closeQuery(oldId.intValue());
			dsCenter.setCubeQuery(null);
			dsCenter.clearCubeId();
		}
	}

	private String getWhereName(DataSetCenter dataSetCenter) {
		JetRptDataSet dataSet = dataSetCenter.getDataSet();
		String businessView = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		return rptSetCenter.getWhereName(businessView, queryName);
	}

	private String getWherePortion(DataSetCenter dataSetCenter) {
		JetRptDataSet dataSet = dataSetCenter.getDataSet();
		String businessView = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		return rptSetCenter.getWherePortion(businessView, queryName);
	}

	// Falls back to the universe's where portion named for the data set when no portion is set.
	String getWhereClause(DataSetCenter dataSetCenter) {
		String wherePortion = getWherePortion(dataSetCenter);
		// A whitespace-only portion counts as empty. The fallback may still yield null if the
		// universe has no portion under that name.
		if (wherePortion == null || wherePortion.trim().length() == 0) {
			String whereName = getWhereName(dataSetCenter);
			if (whereName != null) {
				wherePortion = universe.getWherePortion(whereName);
			}
		}
		return wherePortion;
	}



	/**
	 * All four date/time fields come from the same modified-date instant, so print date and time
	 * always equal modified date and time.
	 */
	public SpecialFields getSpecialFields() {
		SpecialFields specialFields = new SpecialFields();
		specialFields.setUserName(new DbChar(getUserName()));
		Date datetime = getSysVariable().getModifiedDate();
		specialFields.setModifiedDate(new DbDate(new java.sql.Date(datetime
				.getTime())));
		specialFields.setModifiedTime(new DbTime(
				new Time(datetime.getTime())));
		specialFields.setPrintDate(new DbDate(new java.sql.Date(datetime
				.getTime())));
		specialFields.setPrintTime(new DbTime(new Time(datetime
				.getTime())));
		return specialFields;
	}

	public int getEngineStatus(String rptName, String viewName) {
		return 0;
	}

	public void runReport(Hashtable params) {
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public void setParamFile(String paramFile) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setParamFile()..., paramFile: "
							+ paramFile);
		}
		this.paramFile = paramFile;
	}

	public String getParamFile() {
		return paramFile;
	}

	public void setParamValues(String paramValues) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setParamValues()..., paramValues: "
							+ paramValues);
		}
		this.paramValues = paramValues;
	}

	public String getParamValues() {
		return paramValues;
	}

	public void setParamValueDescs(Map descs) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setParamProperty()..., pParamValue: "
							+ descs);
		}
		this.paramValueDescs = descs;
	}

	public Map getParamValueDescs() {
		return paramValueDescs;
	}


	public Map getValidParamValues() {
		return paramManager.getValidParamValues();
	}


	public Hashtable getParamsBuffer() {
		return paramManager.getParamBuff();
	}

	public JetRptReportSet getReportSet() {
		return rptSet;
	}

	public void setOnDemandReport(boolean onDemandReport) {
		this.onDemandReport = onDemandReport;
	}

	public boolean isOnDemandReport() {
		return onDemandReport;
	}

	public void setReportSet(JetRptReportSet rptSet) {
	}


	/**
	 * Stops every view of every registered report. rptNames[i] pairs with viewNames[i], so both
	 * arrays must be filled in the same pass. With no report engines, stop(String[], Vector[]) is
	 * never called and the result is true.
	 */
	public boolean stop() {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.stop()...");
		boolean result = true;
		if (htReportEngine != null && !htReportEngine.isEmpty()) {
			closeDataOnClear = true;
			int rptCount = htReportEngine.size();
			String rptNames[] = new String[rptCount];
			Vector viewNames[] = new Vector[rptCount];
			int i = 0;
			for (Enumeration enReports = htReportEngine.keys(); enReports.hasMoreElements(); i ++) {
				String rptName = (String) enReports.nextElement();
				viewNames[i] = new Vector();
				rptNames[i] = rptName;
				String[] viewNams = ((JRSReportEngine)htReportEngine.get(rptName)).getViewNames();
				// Unlike the collect loops, this assumes getViewNames() never returns null.
				for(int j=0; j<viewNams.length; j++){
					viewNames[i].addElement(viewNams[j]);
				}
			}
			result = stop(rptNames, viewNames);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of JRptSetEngine.stop(), return: "
					+ result);
		return result;
	}
	
	/**
	 * Wraps a single report/view pair into one-element arrays for the bulk stop.
	 */
	public boolean stop(String rptNam, String viewNam) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.stop()..., rptName: " + rptNam+" viewName: "+viewNam);
		String[] rptNames = new String[1];
		Vector[] viewNames = new Vector[1];
		rptNames[0] = rptNam;
		viewNames[0] = new Vector();
		viewNames[0].addElement(viewNam);
		boolean result = stop(rptNames, viewNames);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of JRptSetEngine.stop(), return: "+ result);
		return result;
	}

	public boolean stop(String[] rptNames, Vector[] viewNames) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.stop()..., rptNames: "
							+ Tools.toString(rptNames) + " viewNames: "
							+ Tools.toString(viewNames));
		}
		// The order of these checks sets the result. An idle engine reports success, and a stop
		// that is already in progress makes this call return false without touching anything.
		boolean isRunning = isRunning();
		if(!isRunning){
			Tools.logTrace(5, "report set engine is not running, skip it, return true!");
			return true;
		}
		
		boolean isStopping = isStopping();
		if(isStopping){
			Tools.logTrace(5, "report set engine is stopping, skip it, return false!");
			return false;
		}
		
		Tools.logTrace(6, "internal set bStopping as true.");
		// These flags are set and the raw data is closed before any view engine is stopped.
		this.stopping = true;
		clearStoppingViews();
		putStoppingViews(rptNames, viewNames);
		
		HashMap map = getRealStopReports();
		
		if(map == null || map.isEmpty()){
			return true;
		}
		
		String reportName = null;
		for(Iterator iter = map.keySet().iterator(); iter.hasNext();){
			reportName = (String)iter.next();
			Vector viewNams=(Vector)map.get(reportName);
			if(viewNams==null||viewNams.isEmpty()){
				continue;
			}
			
			// Every report name in the map must have an engine in htReportEngine, or the loop
			// below dereferences null.
			JRSReportEngine reportEngine = (JRSReportEngine) htReportEngine.get(reportName);
			for(int i=0; i<viewNams.size(); i++){
				reportEngine.stop((String)viewNams.elementAt(i));
			}
		}
		
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "End of JRptSetEngine.stop(). return: "+true);
		}
		
		// Once past the stopping check, the result is always true, whatever the individual view
		// stops did.
		return true;
	}

	/**
	 * Returns, per report, the views that are both running and requested to stop.
	 */
	private HashMap getRealStopReports() {
		Tools.logTrace(6, "JRptSetEngine.getRealStopReports()...");
		// A null result means nothing to stop. The caller treats null and an empty map the same
		// way and returns true.
		if(runningReportViews==null || runningReportViews.isEmpty()){
			Tools.logTrace(6, "no any report is running, can't stop any report.");
			return null;
		}
		
		if(stoppingReportViews==null || stoppingReportViews.isEmpty()){
			Tools.logTrace(6, "no any report is stopping, can't stop any report.");
			return null;
		}
		
		Tools.logTrace(6, "running report: "+ runningReportViews + " stopping report: " + stoppingReportViews);
		
		HashMap map = new HashMap();
		for(Enumeration en = stoppingReportViews.keys(); en.hasMoreElements();){
			String report = (String)en.nextElement();
			if(!runningReportViews.containsKey(report))
				continue;
			// Clone first, so that retainAll trims a copy and the vector stored in runningReportViews
			// keeps every running view.
			Vector runningViews = (Vector)((Vector)runningReportViews.get(report)).clone();
			Vector stoppingViews = (Vector)stoppingReportViews.get(report);
			
			Tools.logTrace(6, "running: "+runningViews + " stoping: " +stoppingViews);
			
			// Keeps only views that are both running and asked to stop. For example, running [a,
			// b, c] and stopping [b, d] give [b]. A report that is stopping but not running was
			// already skipped above.
			runningViews.retainAll(stoppingViews);
			map.put(report, runningViews);
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of JRptSetEngine.getRealStopReports(), return: "+map);
		return map;
	}

  /**
   * 清除报表集: 等待运行结束后清除各报表的视图
   */
  public void clear() {

    Tools.logTrace(6, "JRptSetEngine.clear()...");
    // Maps each report name to a Vector of its view names; both casts below rely on this.
    HashMap map = this.getReportViewNameMap();
    // Waits for running views to finish before any view is cleared, so no view is torn down while
    // it still runs.
    this.waitRunFinished(map);
    if (map == null || map.isEmpty()) {
    }
    else {
      Set rptNames = map.keySet();
      Iterator iter = rptNames.iterator();
      while (iter.hasNext()) {
        String rptName = (String)iter.next();
        Vector views = (Vector)map.get(rptName);
        if (views == null || views.isEmpty()) {
          Tools.logTrace(6, "views is "
                         + ( (views == null) ? "null." : "empty."));
          continue;
        }
        // The report name from the map is assumed to have an engine in htReportEngine.
        JRSReportEngine engine = (JRSReportEngine) this.htReportEngine.get(
            rptName);
        for (int i = 0; i < views.size(); i++) {
          String viewName = (String)views.elementAt(i);
          engine.clear(viewName);
        }
      }
    }

    // Group and raw data are closed only when the flag is set; otherwise only the views are
    // cleared.
    if (this.closeDataOnClear) {
      Vector vEngines = this.getAllReportViewEngines();
      if (vEngines == null || vEngines.isEmpty())
        ;
      else {
        for (int i = 0; i < vEngines.size(); i++) {
          JReportEngine engine = (JReportEngine) vEngines.elementAt(i);
          JSubRptSetEngine[] subEngines = engine.getReportViewCenter().
              getAllSubRptSetEngine();
          if (subEngines != null && subEngines.length > 0) {
            // Each sub report set's group data is closed before its raw data, and all sub sets are
            // handled before the owning engine closes its own groups.
            for (int j = 0; j < subEngines.length; j++) {
              subEngines[j].closeAllGroupDatas();
              String[] names = subEngines[j].getReportSetCenter().getDataSetNames();
              subEngines[j].closeRawDatas(names);
            }
          }
          engine.closeAllGroups();
        }
      }
      // The set's own raw data is closed last, after every view engine and sub report set is done.
      String[] rawDataNames = this.rptSetCenter.getDataSetNames();
      for (int i = 0; i < rawDataNames.length; i++) {
        this.rptSetCenter.getDataSetCenter(rawDataNames[i]).closeRawData(this.getDataService());
      }
    }
    // Both flags are reset whether or not anything was closed.
    this.closeDataOnClear = false;
    Tools.logTrace(6, "internal set bStopping as false.");
    this.stopping = false;
    Tools.logTrace(6, "End of JRptSetEngine.clear().");
  }

  public Hashtable getReportParams(Vector vReportViewParamBuf) {
    return null;
  }

  public Hashtable getReportSetParams() {
    return null;
  }

  public void prepareMappingFields() {

  }

  /**
   * Re-initializes the given view of a report and runs it again.
   * If viewName is null, the current view of the report is used.
   */
  public void refreshReport(String rptName, String viewName) {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
          "JRptSetEngine.refreshReport()..., rptName: " + rptName
          + " viewName: " + viewName);
    }
    JRSReportEngine engine = (JRSReportEngine) this.htReportEngine.get(rptName);
    // A null view name means the current view of the report as held by the report set center.
    if (viewName == null) {
      JetRptReport report = this.rptSetCenter.getReportCenter(rptName).getReport();
      viewName = report.getCurViewName();
    }
    // The view is init-run first so the following run starts from a fresh state.
    engine.getViewEngine(viewName).initRun();
    this.runReport(rptName, viewName);
    Tools.logTrace(6, "End of JRptSetEngine.refreshReport()...");
  }

  /**
   * Get the views that are used in whole report set
   */
  public Hashtable getUseRptView(int indexOfRptType, String append) {
    return this.rptSetCenter.getUseRptView(indexOfRptType, append);
  }

  /**
   * Get the views that are used in whole report set
   */
  public Hashtable getUseRptView(String append) {
    return this.rptSetCenter.getUseRptView(append);
  }

  public JetRptReport getReport(String rptName) {
    return this.getReportEngine(rptName).getReport();
  }

  /**
   * The views of every report engine of the set, as a map from report name to the Vector of its
   * view names (what clear waits for and then clears).
   */
  private HashMap getReportViewNameMap() {
    HashMap map = new HashMap();
    if (this.htReportEngine == null)
      return map;
    for (Enumeration enu = this.htReportEngine.keys(); enu.hasMoreElements();) {
      String rptName = (String) enu.nextElement();
      String[] viewNames = ((JRSReportEngine) this.htReportEngine.get(rptName)).getViewNames();
      map.put(rptName, viewNames == null ? new Vector() : new Vector(Arrays.asList(viewNames)));
    }
    return map;
  }

  /**
   * Get the Names of all views  in Vector that is in the following format:
   * Vector for each of the report (reportName, viewname of the report)
   * @return Hashtable collection of all views' name in the forms
   */
  public Hashtable getReportViewNames() {
    Hashtable hashtable = new Hashtable();
    String rptName;
    Enumeration enu = this.htReportEngine.keys();
    while (enu.hasMoreElements()) {
      rptName = (String)enu.nextElement();
      String[] viewNames = ( (JRSReportEngine) this.htReportEngine.get(rptName)).
          getViewNames();
      Vector vTemp = new Vector();
      // A null view name array yields an empty Vector, so every report still gets a key in the
      // result.
      for (int i = 0; viewNames != null && i < viewNames.length; i++) {
        vTemp.addElement(viewNames[i]);
      }
      hashtable.put(rptName, vTemp);
    }
    return hashtable;
  }

  /**
   * Pre-initializes and init-runs the main engines of all reports in the set.
   * @param forceInit if true, the parameters are reset before pre-initializing.
   * @exception EngingPreinitException the exception in preinit the report.
   */
  public void preinitMainEngine(boolean forceInit) throws EngingPreinitException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "JRptSetEngine.preinitMainEngine()..., forceInit: "
                  + forceInit);
    }
    String[] rptNames = null;
    Vector vRptNames = new Vector();
    // Copies the keys into an array so that index i of rptNames and of vRptViewNames refer to the
    // same report.
    for (Enumeration enu = this.htReportEngine.keys(); enu.hasMoreElements(); ) {
      vRptNames.addElement(enu.nextElement());
    }
    rptNames = (String[]) vRptNames.toArray(new String[0]);
    Vector[] vRptViewNames = new Vector[rptNames.length];
    JRSReportEngine engine;
    for (int i = 0; i < rptNames.length; i++) {
      engine = (JRSReportEngine) this.htReportEngine.get(rptNames[i]);
      if (engine != null) {
        // A report without an engine keeps a null entry at its index.
        vRptViewNames[i] = engine.getViewNameList();
      }
    }
    this.preinitMainEngine(rptNames, vRptViewNames, forceInit);
    Tools.logTrace(6, "end of JRptSetEngine.preinitMainEngine()");
  }

  /**
   * Pre-initializes the main engines of the given report views without forced init.
   * @exception EngingPreinitException the exception in preinit the report.
   */
  public void preinitMainEngine(String[] rptNames, Vector[] vRptViewNames) throws EngingPreinitException {
    this.preinitMainEngine(rptNames, vRptViewNames, false);
  }

  /**
   * Pre-initializes and init-runs the main engines of the given report views.
   * @param forceInit if true, the parameters are reset before pre-initializing.
   * @exception EngingPreinitException the exception in preinit the report.
   */
  public void preinitMainEngine(String[] rptNames, Vector[] vRptViewNames,
                                boolean forceInit) throws EngingPreinitException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "JRptSetEngine.preinitMainEngine()..., rptNames = "
                  + Tools.toString(rptNames) + " vRptViews = " +
                  Tools.toString(vRptViewNames)
                  + " forceInit: " + forceInit);
    }
    // Called before the null and empty checks, so it runs even when there is nothing to
    // pre-initialize.
    this.notifyProgress(3);
    if (rptNames == null) {
      return;
    }
    if (this.htReportEngine == null || this.htReportEngine.isEmpty()) {

      return;
    }
    long time = System.currentTimeMillis();
    // With forceInit the parameter info of data sets and queries and the parameter summary are
    // reset before resetViewParameter() is applied to each view; paramManager must then be non-null.
    if (forceInit) {
      this.rptSetCenter.resetParameterInDataSetInfo(); //reset ParametersInDataSet
      this.rptSetCenter.resetParameterInQueryInfo();
      this.paramManager.reset(); //reset ParameterSummary

      for (int i = 0; i < rptNames.length; i++) {
        // vRptViewNames must have a non-null entry for every index of rptNames.
        for (int j = 0; j < vRptViewNames[i].size(); j++) {
          String viewName = (String) vRptViewNames[i].elementAt(j);
          resetViewParameter(rptNames[i], viewName);
        }

      }
    }
    for (int i = 0; i < rptNames.length; i++) {
      JRSReportEngine engine = (JRSReportEngine) this.htReportEngine.get(
          rptNames[i]);
      // A missing engine ends the whole method: later reports are not touched and no elapsed time
      // is logged.
      if (engine == null) {
        Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
        return;
      }

      String[] viewNames = (String[]) vRptViewNames[i].toArray(new String[0]);
      // Each engine is pre-initialized before it is init-run, report by report.
      engine.preinitEngine(viewNames, forceInit);
      engine.initRunEngine(viewNames, forceInit);
    }
    Tools.logTrace(6,
                   "pre init main report set ELAPSED: " +
                   (System.currentTimeMillis() - time) + " [ms]");
    Tools.logTrace(6, "end of JRptSetEngine.preinitMainEngine()...");
  }

  /**
   * Pre-initializes all reports in the set.
   * @param forceInit if true, the parameters are reset and the sub reports
   *                  are pre-initialized too.
   * @exception EngingPreinitException the exception in preinit the report.
   */
  public void preinitEngine(boolean forceInit) throws EngingPreinitException, JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "JRptSetEngine.preinitEngine()..., forceInit: " + forceInit);
    }
    String[] rptNames = null;
    Vector vRptNames = new Vector();
    for (Enumeration enu = this.htReportEngine.keys(); enu.hasMoreElements(); ) {
      vRptNames.addElement(enu.nextElement());
    }
    rptNames = (String[]) vRptNames.toArray(new String[0]);
    Vector[] vRptViewNames = new Vector[rptNames.length];
    JRSReportEngine engine;
    for (int i = 0; i < rptNames.length; i++) {
      engine = (JRSReportEngine) this.htReportEngine.get(rptNames[i]);
      if (engine != null) {
        vRptViewNames[i] = engine.getViewNameList();
      }
    }
    this.preinitEngine(rptNames, vRptViewNames, forceInit);
    Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()");
  }

  /**
   * Pre-initializes the given report views.
   * @param forceInit if true, the parameters are reset and the sub reports
   *                  are pre-initialized too.
   * @exception EngingPreinitException the exception in preinit the report.
   */
  public void preinitEngine(String[] rptNames, Vector[] vRptViewNames,
                            boolean forceInit) throws EngingPreinitException,
      JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "JRptSetEngine.preinitEngine()..., rptNames: "
                  + Tools.toString(rptNames) + " vRptViews: " +
                  Tools.toString(vRptViewNames)
                  + " forceInit: " + forceInit);
    }
    // Same guard order as preinitMainEngine: the call runs before the null and empty checks.
    this.notifyProgress(3);
    if (rptNames == null) {
      return;
    }
    if (this.htReportEngine == null || this.htReportEngine.isEmpty()) {
      return;
    }
    long time = System.currentTimeMillis();
    // With forceInit, resetView() runs for each requested view after the parameter info
    // and summary are reset.
    if (forceInit) {
      this.rptSetCenter.resetParameterInDataSetInfo(); //reset ParametersInDataSet
      this.rptSetCenter.resetParameterInQueryInfo();
      this.paramManager.reset(); //reset ParameterSummary
      for (int i = 0; i < rptNames.length; i++) {
        for (int j = 0; j < vRptViewNames[i].size(); j++) {
          String viewName = (String) vRptViewNames[i].elementAt(j);
          resetView(rptNames[i], viewName);
        }
      }
    }
    for (int i = 0; i < rptNames.length; i++) {
      JRSReportEngine engine = (JRSReportEngine) this.htReportEngine.get(
          rptNames[i]);
      // A missing engine ends the whole method, so the sub report step and the data set clearing
      // below are skipped too.
      if (engine == null) {
        Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
        return;
      }
      String[] viewNames = (String[]) vRptViewNames[i].toArray(new String[0]);
      engine.preinitEngine(viewNames, forceInit);
    }
    Tools.logTrace(6,
                   "pre init main report set ELAPSED: " +
                   (System.currentTimeMillis() - time) + " [ms]");
    // Sub reports are handled only after all main engines are pre-initialized, and only with
    // forceInit.
    if (forceInit) {
      long subTime = System.currentTimeMillis();
      try {
        initSubReportEngines(rptNames, vRptViewNames);
      } catch (EngingPreinitException e) {
        // An EngingPreinitException is wrapped with code 220013 so callers only see
        // JRScheduleException; both kinds are logged before being thrown.
        JRScheduleException jrs = new JRScheduleException(220013, e);
        JRLog.error(1, jrs);
        throw jrs;
      } catch (JRScheduleException jre) {
        JRLog.error(1, jre);
        throw jre;
      }

      Tools.logTrace(6,
                     "pre init sub reports ELAPSED: " +
                     (System.currentTimeMillis() - subTime) + " [ms]");
    }
    System.currentTimeMillis();
    if (this.isRsd()) {
    }
    // Data set centers are cleared only with forceInit, after the sub report step has used them.
    if (forceInit) {
      this.rptSetCenter.clearDataSetCenters();
    }

    Tools.logTrace(6,
                   "pre init whole report set ELAPSED: " +
                   (System.currentTimeMillis() - time) + " [ms]");
    Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()...");
  }

  /**
   * Pre-initializes the given report views and their sub reports.
   */
  public void preinitEngineAbsolute(String[] rptNames,
                                    Vector[] vRptViewNames) throws
      EngingPreinitException, JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "JRptSetEngine.preinitEngineAbsolute()..., rptNames: "
                  + Tools.toString(rptNames) + " vRptViews: " +
                  Tools.toString(vRptViewNames));
    }
    // Unlike preinitEngine there is no forceInit here: parameters are not reset and data set
    // centers are never cleared.
    this.notifyProgress(3);
    if (rptNames == null) {
      return;
    }
    if (this.htReportEngine == null || this.htReportEngine.isEmpty()) {
      return;
    }
    long time = System.currentTimeMillis();
    for (int i = 0; i < rptNames.length; i++) {
      JRSReportEngine engine = (JRSReportEngine) this.htReportEngine.get(
          rptNames[i]);
      if (engine == null) {
        Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
        return;
      }
      String[] viewNames = (String[]) vRptViewNames[i].toArray(new String[0]);
      engine.preinitEngineAbsolute(viewNames);
    }
    Tools.logTrace(6,
                   "pre init main report set ELAPSED: " +
                   (System.currentTimeMillis() - time) + " [ms]");
    long subTime = System.currentTimeMillis();
    try {
      // The sub report step always runs here, with the same exception wrapping as in
      // preinitEngine.
      initSubReportEngines(rptNames, vRptViewNames);
    } catch (EngingPreinitException e) {
      JRScheduleException jrs = new JRScheduleException(220013, e);
      JRLog.error(1, jrs);
      throw jrs;
    } catch (JRScheduleException jre) {
      JRLog.error(1, jre);
      throw jre;
    }
    Tools.logTrace(6,
                   "pre init sub reports ELAPSED: " +
                   (System.currentTimeMillis() - subTime) + " [ms]");
    System.currentTimeMillis();
    if (this.isRsd()) {
    }
    Tools.logTrace(6,
                   "pre init whole report set ELAPSED: " +
                   (System.currentTimeMillis() - time) + " [ms]");
    Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()...");
  }

  /**
   * Init-runs all reports in the set.
   */
  public void initRunEngine(boolean forceInit) {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "JRptSetEngine.initRunEngine()..., forceInit: " + forceInit);
    }
    String[] rptNames = null;
    Vector vRptNames = new Vector();
    for (Enumeration enu = this.htReportEngine.keys(); enu.hasMoreElements(); ) {
      vRptNames.addElement(enu.nextElement());
    }
    rptNames = (String[]) vRptNames.toArray(new String[0]);
    Vector[] vRptViewNames = new Vector[rptNames.length];
    JRSReportEngine engine;
    for (int i = 0; i < rptNames.length; i++) {
      engine = (JRSReportEngine) this.htReportEngine.get(rptNames[i]);
      if (engine != null) {
        vRptViewNames[i] = engine.getViewNameList();
      }
    }
    this.initRunEngine(rptNames, vRptViewNames, forceInit);
    Tools.logTrace(6, "end of JRptSetEngine.initRunEngine()");
  }

  public void initRunEngine(String[] rptNames, Vector[] vRptViewNames,
                            boolean forceInit) {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "JRptSetEngine.initRunEngine()..., rptNames: "
                  + Tools.toString(rptNames) + " viewNames: " +
                  Tools.toString(vRptViewNames)
                  + " forceInit: " + forceInit);
      // getParamsBuffer() is only read while tracing is on.
      JRLog.trace(6,
                  "initRun..., parameter buf: "
                  + this.getParamsBuffer().toString());
    }
    // Called before the null and empty checks, so it runs even when there is nothing to init-run.
    this.notifyProgress(5);
    if (rptNames == null) {
      return;
    }
    if (this.htReportEngine == null || this.htReportEngine.isEmpty()) {
      return;
    }
    long time = System.currentTimeMillis();
    for (int i = 0; i < rptNames.length; i++) {
      JRSReportEngine engine = (JRSReportEngine) this.htReportEngine.get(
          rptNames[i]);
      if (engine == null) {
        Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
        return;
      }
      engine.initRunEngine( (String[]) vRptViewNames[i].toArray(new String[0]),
                           forceInit);
    }
    Tools.logTrace(6,
                   "init run main report set ELAPSED: " +
                   (System.currentTimeMillis() - time) + " [ms]");
    long subTime = System.currentTimeMillis();
    // Sub reports are handled after every main engine has been init-run.
    this.initRunSubReportEngines(rptNames, vRptViewNames);
    Tools.logTrace(6,
                   "init run sub reports ELAPSED: " +
                   (System.currentTimeMillis() - subTime) + " [ms]");
    // Only with forceInit are record securities refreshed for the whole set with the current user
    // name, security data and security context.
    if (forceInit) {
      this.rptSetCenter.refreshAllRecSecurities(this.getUserName(),
                                                this.getSecurityData(),
                                                this.getSecurityContext());
      this.refreshPartialData(rptNames, vRptViewNames);
      //所有子报表
      //每个子报表清除组及原始数据, 刷新记录安全并重新初始化原始数据查询.
      JSubRptSetEngine[] subRptSetEngine = this.rptSetCenter.
          getAllSubRptSetEngines();
      if (subRptSetEngine != null && subRptSetEngine.length > 0) {
        for (int i = 0; i < subRptSetEngine.length; i++) {
          ReportSetCenter elemRptSetCenter = subRptSetEngine[i].
              getReportSetCenter();
          // Order per sub set: close groups, close raw data, refresh record securities, then init
          // the raw data queries, so the queries are built under the refreshed securities.
          elemRptSetCenter.getRptSetEngine().closeAllGroupDatas();
          elemRptSetCenter.closeAllRawDatas();
          elemRptSetCenter.refreshAllRecSecurities(this.getUserName(),
              this.getSecurityData(),
              this.getSecurityContext());
          subRptSetEngine[i].initAllRawDataQuery();
        }
      }
    }
    Tools.logTrace(6,
                   "init run whole report set ELAPSED: " +
                   (System.currentTimeMillis() - time) + " [ms]");
    Tools.logTrace(6, "end of JRptSetEngine.initRunEngine()");
  }

  /**
   * Init-runs the given report views and reinitializes their sub reports.
   */
  public void initRunEngineAbsolute(String[] rptNames, Vector[] vRptViewNames) {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "JRptSetEngine.initRunEngineAbsolute()..., rptNames: "
                  + Tools.toString(rptNames) + " viewNames: " +
                  Tools.toString(vRptViewNames));
      JRLog.trace(6,
                  "initRun..., parameter buf: "
                  + this.getParamsBuffer().toString());
    }
    this.notifyProgress(5);
    if (rptNames == null) {
      return;
    }
    if (this.htReportEngine == null || this.htReportEngine.isEmpty()) {
      return;
    }
    long time = System.currentTimeMillis();
    for (int i = 0; i < rptNames.length; i++) {
      JRSReportEngine engine = (JRSReportEngine) this.htReportEngine.get(
          rptNames[i]);
      if (engine == null) {
        Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
        return;
      }
      engine.initRunEngineAbsolute( (String[]) vRptViewNames[i].toArray(new String[0]));
    }
    Tools.logTrace(6,
                   "init run main report set ELAPSED: " +
                   (System.currentTimeMillis() - time) + " [ms]");
    long subTime = System.currentTimeMillis();
    this.initRunSubReportEngines(rptNames, vRptViewNames);
    Tools.logTrace(6,
                   "init run sub reports ELAPSED: " +
                   (System.currentTimeMillis() - subTime) + " [ms]");
    // Runs on every call, unlike initRunEngine where it needs forceInit.
    this.refreshPartialData(rptNames, vRptViewNames);

    // Only the sub report sets of the given reports and views are reinitialized, in the same order
    // as in initRunEngine.
    JSubRptSetEngine[] subRptSetEngine = this.rptSetCenter.
        getAllSubRptSetEngines(rptNames, vRptViewNames);
    if (subRptSetEngine != null && subRptSetEngine.length > 0) {
      for (int i = 0; i < subRptSetEngine.length; i++) {
        ReportSetCenter elemRptSetCenter = subRptSetEngine[i].
            getReportSetCenter();
        elemRptSetCenter.getRptSetEngine().closeAllGroupDatas();
        elemRptSetCenter.closeAllRawDatas();
        elemRptSetCenter.refreshAllRecSecurities(this.getUserName(),
            this.getSecurityData(),
            this.getSecurityContext());
        subRptSetEngine[i].initAllRawDataQuery();
      }
    }
    Tools.logTrace(6,
                   "init run whole report set ELAPSED: " +
                   (System.currentTimeMillis() - time) + " [ms]");
    Tools.logTrace(6, "end of JRptSetEngine.initRunEngineAbsolute()");
  }

  /**
   * Set once parameter values have been imported; later imports are skipped unless a rerun is
   * requested.
   */
  private boolean paramValuesImported = false;

  /**
   * copy the param values from paramBuf valid value to the paramValue.
   */
  public void importParamValues(boolean needRerun, String[] rptNames,
                                Vector[] vRptViews) throws JRScheduleException {
    Tools.logTrace(6,
                   "JRptSetEngine.importParamValues()..., forceInit: " +
                   needRerun
                   + " rptNames: " + Tools.toString(rptNames) +
                   " viewNames: " + Tools.toString(vRptViews));
    // Imports only on the first call or when needRerun is true; with no parameter manager nothing
    // happens and the flag stays false.
    if (this.paramManager != null && (needRerun || !this.paramValuesImported)) {
      this.paramManager.initParamBuff(rptNames, vRptViews); //this method must be called.
      this.paramManager.importParamValues(rptNames, vRptViews);
      this.paramValuesImported = true;
    }
    Tools.logTrace(6, "End of JRptSetEngine.importParamValues().");
  }

  public void prepareRunningEnv(String[] rptNames,
                                Vector[] reportViewNames) throws
      JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "JRptSetEngine.prepareRunningEnv()..., rptNames: "
                  + Tools.toString(rptNames) + " viewNames: " +
                  Tools.toString(reportViewNames));
    }
    // No parameter descriptors are passed on this path.
    this.prepareRunningEnv(null, rptNames, reportViewNames);
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of JRptSetEngine.prepareRunningEnv().");
    }
  }

  /**
   * init the report when report runs, must init the param buffer
   * for all of the parameters that are defined in this form,because
   * a parameter may be used in many of reports.
   */
  public void prepareRunningEnv(ParamDesc[] paramDescs, String[] rptNames,
                                Vector[] rptViewNames) throws
      JRScheduleException {
    // Stays 0 unless tracing is on; each "cost time" below is counted from the start of the
    // method, not from the previous step.
    long time = 0;
    if (JRLog.isTrace(6)) {
      time = System.currentTimeMillis();
      JRLog.trace(6,
                  "JRptSetEngine.prepareRunningEnv()..., pds: "
                  + Tools.toString(paramDescs)
                  + " rptNames: " + Tools.toString(rptNames) +
                  " viewNames: " + Tools.toString(rptViewNames));
    }
    // Called before the null check on the parameter manager, so it runs even when no parameters
    // are handled.
    this.notifyProgress(4);
    if (this.paramManager == null) {
      return;
    }
    //init the param buff for calculating param values first.
    this.paramManager.initParamBuff(paramDescs, rptNames, rptViewNames);
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "init param buff, cost time: "
                  + (System.currentTimeMillis() - time) + "[ms]");
    }
    //import param values
    this.paramManager.importParamValues();
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "import param values values, cost time: "
                  + (System.currentTimeMillis() - time) + "[ms]");
    }
    // Valid values are generated from the parameter values, parameter file and value descriptors
    // only when isRsd() is false; setValidValues() runs in both cases.
    if (!this.isRsd()) {
      this.paramManager.genValidValues(this.getParamValues(), this.getParamFile(),
                                     this.getParamValueDescs());
      if (JRLog.isTrace(6)) {
        JRLog.trace(6,
                    "gen valid values, cost time: "
                    + (System.currentTimeMillis() - time) + "[ms]");
      }
    }
    this.paramManager.setValidValues();
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "set valid values, cost time: "
                  + (System.currentTimeMillis() - time) + "[ms]");
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "prepareRunningEnv, cost time: "
                  + (System.currentTimeMillis() - time) + "[ms]");
      JRLog.trace(6, "End of JRptSetEngine.prepareRunningEnv().");
    }
  }

  /**
   *    Passes the given table to the parameter manager to prepare its param buffer.
   */
  public void prepareParamBuff(Hashtable hashtable) throws JRScheduleException {
    // Without a parameter manager the table is ignored.
    if (this.paramManager == null) {
      return;
    }
    this.paramManager.prepareParamBuff(hashtable);
  }

  public void notifyChangedParameter(String[] rptNames) {
    if (this.paramManager == null) {
      return;
    }
  }

    public void setLimitedRecNum(int limitedRecNum) {
        // The limit is dropped silently when no engine environment is set.
        if (engineEnv != null)
            engineEnv.setLimitedRecordNumber(limitedRecNum);
    }

    public int getLimitedRecNum() {

        // Reads the limit from the same environment the setter writes to.
        return engineEnv.getLimitedRecordNumber();
    }

    public String[] getUsedDataSetNames() {

        Vector v = new Vector();
        Enumeration enu = rptSetCenter.getAllDataSetName();
        int i = 0;
        while (enu.hasMoreElements()) {
            v.addElement(enu.nextElement());
            i++;
        }
        return (String[]) (String[]) v.toArray(new String[0]);
    }

    /**
     * Returns null when the object's container has no data set. A crosstab header field gets every
     * group field name but its own column; any other object gets the names its enclosing group
     * panel may drill to.
     */
    public String[] getAvailableDrillMappingName(String rptName, JetRptObject obj) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "getAvailableDrillMappingName..., rptName: " + rptName + " o: " + obj);

        String[] result = null;
        DataContainerLogic containerLogic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataSet dataSet = (JetRptDataSet) containerLogic.getUsedDataSet(containerLogic.getDataContainer(obj,
                true));
        if (dataSet == null) {
            Tools.logTrace(6, "data set is null.");
            return null;
        }

        if (!(obj instanceof JetRptCTHdDBField)) {
            // walk up to the enclosing group panel; objects inside a group,
            // detail or table detail panel have no drill mapping names
            JetRptObject parent = obj;
            do {
                if (parent == null || parent instanceof JetRptGroupPanel || parent instanceof JetRptDetailPanel
                        || parent instanceof JetRptTableDetail) {
                    return result;
                }
                // Walks up while the parent is a report or not a group panel, so only a group
                // panel that is not a report ends the walk and reaches getGroupDrillMappingNames. A null parent
                // or a detail or table detail ancestor returns null first.
                parent = (JetRptObject) parent.getParent();
            } while (parent instanceof JetRptReport || !(parent instanceof JetRptGroupPanel));

            String[] allNames = getAllAvailableGroupFieldName(dataSet);
            return getGroupDrillMappingNames((JetRptGroupPanel) parent, allNames);
        }

        String[] allNames = getAllAvailableGroupFieldName(dataSet);
        result = getCrossTabDrillMappingNames((JetRptCTHdDBField) obj, allNames);
        return result;
    }

    /**
     * Returns every available name except the panel's group-by name, but only when no group-by
     * field below uses that name, or an ancestor group also groups by it. Otherwise it returns an
     * empty array. For example, group-by REGION with names [REGION, CITY, SALES] gives [CITY,
     * SALES].
     */
    private String[] getGroupDrillMappingNames(JetRptGroupPanel groupPanel,
                                String[] allNames) {
        Vector v = new Vector();
        String groupbyName;
        if (groupPanel.groupBy.isChangeByOther()) {
            groupbyName = groupPanel.groupBy.getChangeByObjectName();
        } else {
            groupbyName = ((JetColumnName) groupPanel.groupBy).get();
        }
        Vector groupFldNames = new Vector();
        // The vector passed in is filled in place and returned.
        groupFldNames = collectGroupByFieldNames(groupPanel, groupFldNames);
        Vector parentGroupFldNames = new Vector();
        parentGroupFldNames = getParentGroupByNames(groupPanel);
        // Both lists hold upper-cased names, while groupbyName is used as read from the panel.
        if (groupFldNames.size() == 0
                || (!groupFldNames.contains(groupbyName))
                || (groupFldNames.contains(groupbyName)
                && parentGroupFldNames.contains(groupbyName))) {

            for (int i = 0; i < allNames.length; i++) {
                if (groupbyName.compareTo(allNames[i]) != 0)
                    v.addElement(allNames[i]);
            }
        }
        return (String[]) (String[]) v.toArray(new String[0]);
    }

    /**
     * Collects, depth first in child order, the upper-cased non-blank group-by fields of DB fields
     * in this panel's data containers and in all nested group panels. Duplicates are kept.
     */
    private Vector collectGroupByFieldNames(JetRptGroupPanel groupPanel,
                                         Vector groupFldNames) {

        Vector children = groupPanel.getChildren();
        Vector dbFields = null;
        for (int i = 0; i < children.size(); i++) {
            JetObject child = (JetObject) children.elementAt(i);
            if (child instanceof JetRptDataContainer) {
                dbFields = getDBFieldChildren((JetRptDataContainer) child);
                for (int j = 0; j < dbFields.size(); j++) {
                    String groupByFld = ((JetRptDBField) dbFields.elementAt(j))
                            .getGroupByFld();
                    if (groupByFld != null && groupByFld.trim().length() != 0)
                        groupFldNames.add(groupByFld.toUpperCase());
                }
            } else if (child instanceof JetRptGroupPanel) {

                groupFldNames = collectGroupByFieldNames(
                        (JetRptGroupPanel) child, groupFldNames);
            }

        }

        return groupFldNames;
    }

    /**
     * Only direct children that are DB fields are returned; nested containers are not searched.
     */
    private Vector getDBFieldChildren(JetRptDataContainer container) {
        Vector children = container.getChildren();
        Vector dbFields = new Vector();
        JetRptObject obj = null;
        for (int i = 0; i < children.size(); i++) {
            obj = (JetRptObject) children.elementAt(i);
            if (obj instanceof JetRptDBField) {
                dbFields.add(obj);
            }
        }
        return dbFields;

    }

    /**
     * Collects the upper-cased group-by name of every group panel ancestor up to the root, nearest
     * first.
     */
    private Vector getParentGroupByNames(JetRptGroupPanel panel) {

        Vector v = new Vector();
        JetRptObject parent = (JetRptObject) panel.getParent();
        while (parent != null) {
            if (parent instanceof JetRptGroupPanel) {

                String parentGroupbyName;
                if (((JetRptGroupPanel) parent).groupBy.isChangeByOther()) {
                    parentGroupbyName = ((JetRptGroupPanel) parent).groupBy
                            .getChangeByObjectName();
                } else {
                    parentGroupbyName = ((JetColumnName) ((JetRptGroupPanel) parent).groupBy)
                            .get();

                }
                v.add(parentGroupbyName.toUpperCase());
            }
            parent = (JetRptObject) parent.getParent();
        }
        return v;

    }

    /**
     * Drops only names equal to the header's column name. compareTo is case-sensitive.
     */
    private String[] getCrossTabDrillMappingNames(JetRptCTHdDBField cthdPanel,
                               String[] allNames) {
        Vector v = new Vector();
        for (int i = 0; i < allNames.length; i++) {
            if (cthdPanel.columnName.get().compareTo(allNames[i]) != 0)
                v.addElement(allNames[i]);
        }
        return (String[]) (String[]) v.toArray(new String[0]);
    }

    public String[] getDbFieldPass1FormulaNames(String dataSetname) {

        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "JRptSetEngine.getDbFieldPass1FormulaNames()... dataSetName: " + dataSetname);

        DataSetCenter dataSetCenter = rptSetCenter
                .getDataSetCenter(dataSetname);
        String[] result = dataSetCenter.getDbFieldPass1FormulaNames();
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "JRptSetEngine.getDbFieldPass1FormulaNames(). return " + Tools
                            .toString(result));
        return dataSetCenter.getDbFieldPass1FormulaNames();

    }


    /**
     * Returns upper-cased names in universe order. DB fields and formula query fields are always
     * included, formulas only when they can be summarized, and other entity types never. A null
     * data set gives an empty array.
     */
    public String[] getAllAvailableGroupFieldName(JetRptDataSet dataSet) {
        if (dataSet == null)
            return new String[0];

        Vector v = new Vector();
        String resourceName = null;

        if (JRLog.isTrace(6))
            JRLog.trace(6, "dataSet: " + dataSet);
        String dsName = dataSet.getDataSourceName();
        String qryName = dataSet.getQueryName();
        Vector vAllAvailablelas = universe.getAvailableResourceEntitys(dsName,qryName);

        int cnt = vAllAvailablelas.size();
        for (int i = 0; i < cnt; i++) {
            JetUResourceEntity descItem = (JetUResourceEntity) vAllAvailablelas
                    .elementAt(i);
            if (descItem instanceof JetUDBField) {
                resourceName = descItem.getResourceNameInUpperCase();
                v.addElement(resourceName);
            } else if (descItem instanceof JetUFmlQueryField) {
                resourceName = descItem.getResourceNameInUpperCase();
                v.addElement(resourceName);
            } else if (descItem instanceof JetUFormula) {
                if (((JetUFormula) descItem).canSummary()) {
                    resourceName = descItem.getResourceNameInUpperCase();
                    v.addElement(resourceName);
                }
            }
        }
        return (String[]) (String[]) v.toArray(new String[0]);
    }

    public JReportEngine getViewEngine(String reportName, String viewName) {
        // Returns null when the report has no engine.
        if (htReportEngine == null)
            return null;

        JRSReportEngine reportEngine = (JRSReportEngine) htReportEngine
                .get(reportName);

        if (reportEngine == null)
            return null;

        return reportEngine.getViewEngine(viewName);
    }

    /**
     * Clears the sub-engines of every view engine, so the sub-report setup in setUpSubReportEngines starts from
     * none.
     */
    private void clearViewSubEngines(String[] rptNames, Vector[] vRptViews) {

        Vector allViewEngines = getReportViewEngines(rptNames, vRptViews);
        int n = allViewEngines.size();
        for (int i = 0; i < n; i++) {
            ((JReportEngine) allViewEngines.elementAt(i)).getReportViewCenter()
                    .clearSubEngines();
        }

    }

    /**
     * The steps run in order over all view engines, and each step finishes for every view before
     * the next begins. Step S1 builds the sub-report tree and S2 the share info. Next come the
     * sub-report engines, then the share map, and last the priority.
     */
    private void setUpSubReportEngines(String[] rptNames, Vector[] vRptViews)
            throws JRScheduleException, EngingPreinitException {
        Tools.logTrace(6, "JRptSetEngine.initSubReportEngine()...");
        clearViewSubEngines(rptNames, vRptViews);

        Vector allViewEngines = getReportViewEngines(rptNames, vRptViews);
        int n = allViewEngines.size();
        String path = getReportSet().getPath();
        // S1. init subReportInfo for each report view
        for (int i = 0; i < n; i++) {

            SubReportCheckTool checkTool = new SubReportCheckTool();
            JReportEngine rptEngine = (JReportEngine) allViewEngines
                    .elementAt(i);

            // A new check tool and loader per view keep loop checks from one view out of another.
            SubRptLoader loader = new SubRptLoader(this, rptEngine
                    .getReportCenter(), engineRsdInfo);
            SubReportInfo subReportInfo = checkTool.checkSubReportLoop(
                    rptEngine.getReport(), path, loader);

            ReportViewCenter viewCenter = rptEngine.getReportViewCenter();
            viewCenter.setSubRptInfo(subReportInfo);
            viewCenter.setUpSubRptInfoMap();
        }

        // S2. init ShareSubReportInfo for each reportViewCenter
        for (int i = 0; i < n; i++) {
            JReportEngine rptEngine = (JReportEngine) allViewEngines
                    .elementAt(i);
            ReportViewCenter viewCenter = rptEngine.getReportViewCenter();
            JetRptReport rpt = rptEngine.getReport();
            SubReportInfo subReportInfo = viewCenter.getSubRptInfo();
            if (subReportInfo != null) {
                SubRptShareTool shareTool = new SubRptShareTool();
                shareTool.initSubRptShareInfo(rpt, viewCenter);
                viewCenter.clearSubRptInfoMap();
            }
        }

        for (int i = 0; i < n; i++) {
            JReportEngine rptEngine = (JReportEngine) allViewEngines
                    .elementAt(i);
            ReportViewCenter viewCenter = rptEngine.getReportViewCenter();
            SubReportInfo subReportInfo = viewCenter.getSubRptInfo();
            if (subReportInfo != null) {
                // Pre-order visits a parent before its children, so a non-root parent already has
                // the sub-report view engine used below.
                ITreeIterator iterator = new PreOrderIterator(subReportInfo);
                if (iterator.hasNext())
                    iterator.next(); // ignore root
                while (iterator.hasNext()) {

                    SubReportInfo subRptInfo = (SubReportInfo) iterator.next();
                    SubReportInfo parentInfo = (SubReportInfo) subRptInfo
                            .getParent();
                    // Shared sub-reports and children of the root are set up on the top view
                    // center; deeper ones are set up on their parent's view center.
                    if (subRptInfo.isShared()) {
                        viewCenter.initSubReportEngine(this, subRptInfo,
                                rptEngine, true);
                    } else if (parentInfo.isRoot())
                        viewCenter.initSubReportEngine(this, subRptInfo,
                                rptEngine, false);
                    else {
                        JSubReportEngine parentViewEngine = parentInfo
                                .getSubRptViewEngine();
                        ReportViewCenter parentViewCenter = parentViewEngine
                                .getReportViewCenter();
                        parentViewCenter.initSubReportEngine(this, subRptInfo,
                                rptEngine, false);
                    }
                }
            }
        }

        // Runs only after every sub-report engine of every view exists.
        for (int i = 0; i < n; i++) {
            JReportEngine rptEngine = (JReportEngine) allViewEngines
                    .elementAt(i);
            ReportViewCenter viewCenter = rptEngine.getReportViewCenter();
            viewCenter.setUpSubRptShareMap();
        }

        // Every sub-report set engine takes this engine's priority.
        for (int i = 0; i < n; i++) {
            JReportEngine rptEngine = (JReportEngine) allViewEngines
                    .elementAt(i);
            ReportViewCenter viewCenter = rptEngine.getReportViewCenter();
            JSubRptSetEngine[] allSubRptSetEngine = viewCenter
                    .getAllSubRptSetEngine();
            for (int j = 0; j < allSubRptSetEngine.length; j++)
                allSubRptSetEngine[j].asyncronizedSetPriority(getPriority());
        }

    }

    private void initSubReportEngines(String[] rptName,
                                        @SuppressWarnings("rawtypes") Vector[] vRptViews) throws JRScheduleException,
            EngingPreinitException {

        if (JRLog.isTrace(6))
            JRLog
                    .trace(6,
                            "JRptSetEngine.initSubReportEngine()..., rptName: "
                                    + Tools.toString(rptName) + " vRptViews: "
                                    + Tools.toString(vRptViews));
        // No lock is taken during DHTML interaction or when no priority locker exists.
        Object locker = isDhtmlInteract() ? null : getPriorityLocker();

        if (locker == null)
            setUpSubReportEngines(rptName, vRptViews);
        else
            synchronized (locker) {
                setUpSubReportEngines(rptName, vRptViews);
            }

        // Cleared after every sub-report engine is set up, whether or not a lock was taken.
        subRptSetCache.clear();
        Tools.logTrace(6,
                "End of JRptSetEngine.initSubReportEngine().");
    }

    /**
     * Runs initRun and refreshes the data sets of every sub-report view engine. Pre-order means a
     * parent starts before its children.
     */
    private void initRunSubReportEngines(String[] rptNames, Vector[] vRptViets) {

        Tools.logTrace(6, "initRunSubReportEngine ...");

        Vector allViewEngines = getReportViewEngines(rptNames, vRptViets);

        List initedEngines = new ArrayList(4);
        int n = allViewEngines.size();
        for (int i = 0; i < n; i++) {
            JReportEngine rptEngine = (JReportEngine) allViewEngines
                    .elementAt(i);
            ReportViewCenter viewCenter = rptEngine.getReportViewCenter();
            SubReportInfo subReportInfo = viewCenter.getSubRptInfo();
            if (subReportInfo != null) {
                ITreeIterator iterator = new PreOrderIterator(subReportInfo);
                if (iterator.hasNext())
                    iterator.next(); // ignore root
                while (iterator.hasNext()) {
                    SubReportInfo subRptInfo = (SubReportInfo) iterator.next();
                    JSubReportEngine subRptViewEngine = subRptInfo
                            .getSubRptViewEngine();
                    JSubRptSetEngine subRptSetEngine = subRptInfo
                            .getSubRptSetEngine();
                    if (!initedEngines.contains(subRptSetEngine))
                        initedEngines.add(subRptSetEngine);

                    subRptViewEngine.initRun();
                    ReportViewCenter subRptViewCenter = subRptViewEngine
                            .getReportViewCenter();
                    subRptViewCenter.refreshDataSet();
                }
            }
        }
    }

    public void runLinkedReport(String reportName, String viewName,
                                JSubLinkContainer container) {
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "JRptSetEngine.runLinkedReport()..., rptName: "
                            + reportName + " viewName: " + viewName);
        // Only engine type 1 runs linked reports; other types log the call and return.
        if (engineType != 1) {
            Tools.logTrace(6, "invalid invoke, engine type is "
                    + engineType);
            return;
        }
        runReport(reportName, viewName);
    }

    public JReportEngine getDetailReportViewEngine() {
        // Only engine type 2 has a detail view engine, and only when exactly one report engine is
        // held.
        if (engineType != 2) {
            JRLog
                    .error(
                            1,
                            "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
            return null;
        }

        if (htReportEngine == null || htReportEngine.isEmpty()
                || htReportEngine.size() != 1) {
            JRLog.error(1, "report engine does not exist.");
            return null;
        }

        Enumeration enu = htReportEngine.keys();
        JRSReportEngine reportEngine = (JRSReportEngine) htReportEngine
                .get(enu.nextElement());

        return reportEngine.getViewEngine(reportEngine.getReport()
                .getCurViewName());
    }


    public boolean prepareParamValues(Hashtable parameters)
            throws JRScheduleException {
        return paramManager.prepareParamValues(parameters);
    }

    /**
     * Maps each report name of the report set to a vector of its view names.
     */
    Map getViewNamesByReport(JetRptReportSet reportSet) {
        Map reportViews = new HashMap();

        String[] reportNames = reportSet.getAllReportsName();
        for (int i = 0; reportNames != null && i < reportNames.length; i++) {
            String[] viewNames = reportSet.getReport(reportNames[i]).getAllViewName();
            Vector views = new Vector();
            views.addAll(Arrays.asList(viewNames));
            reportViews.put(reportNames[i], views);
        }

        return reportViews;
    }

    /**
     * Collects the names of all data sets of the report set.
     */
    Vector listDataSetNames(JetRptReportSet reportSet) {
        Vector names = new Vector();

        DataSet[] dataSets = reportSet.getAllDataSet();
        for (int i = 0; dataSets != null && i < dataSets.length; i++) {
            names.addElement(dataSets[i].getName());
        }

        return names;
    }

    /**
     * Maps each data set name to its result set, and a null vector gives an empty map. A data set
     * that needs refresh is run first. If it still needs refresh afterwards, it is left out of the
     * map with no error.
     */
    Map getResultSets(Vector vDataSetNames) throws JRScheduleException {
        Tools.logTrace(6, "JRptSetEngine.getResultSet()...");
        Map results = new HashMap();
        String[] dataSetNames = vDataSetNames == null ? new String[0]
                : (String[]) (String[]) vDataSetNames.toArray(new String[vDataSetNames
                .size()]);
        int rawDataId;
        ResultSet resultSet;
        for (int i = 0; i < dataSetNames.length; i++) {

            DataSetCenter dataSetCenter = rptSetCenter
                    .getDataSetCenter(dataSetNames[i]);
            if (dataSetCenter.needRefresh()) {
                runDataSet(dataSetNames[i], false);
                if (dataSetCenter.needRefresh()) {
                    continue;
                }
            }

            rawDataId = dataSetCenter.getRawDataId();
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "get result set, dataSetName: "
                        + dataSetNames[i] + " query id: " + rawDataId);
            }

            try {
                resultSet = getDataService().getDataResult(rawDataId);
            } catch (DSException e) {
                // Both failure kinds become error 220005 naming the data set.
                throw new JRScheduleException(
                        220005,
                        new String[]{dataSetNames[i]}, e);
            } catch (JRStopEngineException e) {
                throw new JRScheduleException(
                        220005,
                        new String[]{dataSetNames[i]}, e);
            }
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "ResultSet: " + resultSet);
            }
            results.put(dataSetNames[i], resultSet);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "End of JRptSetEngine.getResultSet(), return: " + results);
        }
        return results;
    }

    /**
     * Maps each data set name to its bind info. Unlike getResultSets, data sets needing refresh are
     * skipped without being run. Failures become error 220006.
     */
    Map getBindInfos(Vector vDataSetNames)
            throws JRScheduleException {
        Map results = new HashMap();
        String[] dataSetNames = vDataSetNames == null ? new String[0]
                : (String[]) (String[]) vDataSetNames.toArray(new String[vDataSetNames
                .size()]);
        int rawDataId;
        String[][] bindInfos;
        for (int i = 0; i < dataSetNames.length; i++) {

            DataSetCenter dataSetCenter = rptSetCenter
                    .getDataSetCenter(dataSetNames[i]);
            if (dataSetCenter.needRefresh()) {
                continue;
            }

            rawDataId = dataSetCenter.getRawDataId();
            try {
                bindInfos = getDataService().getBindInfo(rawDataId);

            } catch (DSException e) {
                throw new JRScheduleException(
                        220006,
                        new String[]{dataSetNames[i]}, e);
            }
            results.put(dataSetNames[i], bindInfos);
        }
        return results;
    }

    /**
     * Gives the root of each view's sub-report tree index 0 and each sub-report its set engine's
     * current RSD key. It registers each sub-report in rsdInfo under its parent's index, which
     * pre-order sets before the child reads it.
     */
    private int indexSubReportSets(RSDInfo rsdInfo) {
        List initedEngines = new ArrayList();
        Vector allViewEngines = this.getAllReportViewEngines();
        int n = allViewEngines.size();
        for (int i = 0; i < n; i++) {
            JReportEngine rptEngine = (JReportEngine) allViewEngines
                    .elementAt(i);
            ReportViewCenter viewCenter = rptEngine.getReportViewCenter();
            SubReportInfo subReportInfo = viewCenter.getSubRptInfo();
            if (subReportInfo != null) {
                ITreeIterator iterator = new PreOrderIterator(subReportInfo);
                if (iterator.hasNext())
                    ((SubReportInfo) iterator.next()).setRSDIndex(0); // root

                while (iterator.hasNext()) {
                    SubReportInfo subRptInfo = (SubReportInfo) iterator.next();
                    SubReportInfo parentInfo = (SubReportInfo) subRptInfo
                            .getParent();
                    JetRptSubReport subRpt = subRptInfo.getSubReport();
                    JSubRptSetEngine subRptSetEngine = subRptInfo
                            .getSubRptSetEngine();
                    int index = subRptSetEngine.getRSDKey();
                    subRptInfo.setRSDIndex(index);
                    String report = subRpt.report.get();
                    String view = subRpt.view.get();
                    rsdInfo.addIndexOfParentIndex(parentInfo.getRsdIndex(),
                            report, view, subRpt.getInstName(), index);
                    // A shared set engine counts once however often it occurs, and a non-shared
                    // one counts at every occurrence.
                    if (subRptInfo.isShared()) {
                        if (!initedEngines.contains(subRptSetEngine))
                            initedEngines.add(subRptSetEngine);

                    } else {
                        initedEngines.add(subRptSetEngine);
                    }
                }
            }
        }
        // Adds one for the root. For example, two non-shared sub-reports plus one shared engine
        // used twice gives 2 + 1 + 1 = 4.
        return initedEngines.size() + 1;
    }

    /**
     * Keys start at 1, while indexSubReportSets gives each root index 0.
     */
    private int rsdKey = 1;

    private Hashtable runningReportViews;

    private Hashtable stoppingReportViews;

    /**
     * Returns the current key, then advances it: the first call returns 1, the next 2.
     */
    public int genRSDKey() {
        return rsdKey++;
    }

    /**
     * Sets the next key genRSDKey will return.
     */
    public void setRSDKey(int rsdKey) {
        this.rsdKey = rsdKey;
    }

    /**
     * The next key to be handed out; reading it does not advance it.
     */
    public int getRSDKey() {
        return rsdKey;
    }

	private void catchError(RSDInfo rsdInfo, int rsdKey,
			ReportSetCenter rptcenter) throws JRScheduleException {
	}

	private void setHighPrecisions(RSDInfo rsdInfo) {

		String[] rptNames = getReportNames();
		JRSReportEngine reportEngine = null;
		for (int i = 0; i < rptNames.length; i++) {
			reportEngine = getReportEngine(rptNames[i]);
			String[] viewNames = reportEngine.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				RuntimeInfo info = getRuntimeInfo(rptNames[i],
						viewNames[j]);
				rsdInfo.setHighPrecision(rptNames[i], viewNames[j], info
						.isHighPrecision());
			}

		}

	}

	private void setViewPictureNames(RSDInfo rsdInfo) {

		String[] rptNames = getReportNames();
		for (int i = 0; i < rptNames.length; i++) {
			JRSReportEngine reportEngine = getReportEngine(rptNames[i]);
			String[] viewNames = reportEngine.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				Vector picNames = ((JCommunicator) reportEngine.getViewEngine(
						viewNames[j]).getCommunicator()).getListOfPicName();
				rsdInfo.setPictureNames(rptNames[i], viewNames[j], picNames);
			}
		}

	}

	private void applyDeniedBLNames(RSDInfo rsdInfo) {
		String[] reportNames = getReportNames();
		// pairs of data source name and query name, each kept once
		List<List<String>> tmpList = new ArrayList<List<String>>();
		for (int j = 0; j < reportNames.length; j++) {
			JRSReportEngine rptEngine = getReportEngine(reportNames[j]);
			String[] viewNames = rptEngine.getViewNames();
			for (int k = 0; k < viewNames.length; k++) {
				ReportViewCenter rptViewCenter = rptEngine.getReportCenter()
						.getReportViewCenter(viewNames[k]);
				JSubReportEngine[] subRptEngines = rptViewCenter
						.getAllSubReportEngine();
				for (int l = -1; l < subRptEngines.length; l++) {
					JReportEngine rptviewEngine = null;
					if (l == -1) {
						// the main view engine is only taken for the first view of the first report
						if (j > 0 || k > 0)
							continue;
						rptviewEngine = rptViewCenter.getReportViewEngine();
					} else {
						rptviewEngine = subRptEngines[l];
					}

					ReportSetCenter rptSetCenter = rptviewEngine
							.getRptSetEngine().getReportSetCenter();
					String[] dsNames = rptSetCenter.getDataSetNames();
					for (int m = 0; m < dsNames.length; m++) {
						DataSet dataSet = rptSetCenter.getDataSetCenter(
								dsNames[m]).getDataSet();
						addDataSourceQueryPair(tmpList, dataSet.getDataSourceName(),
								dataSet.getQueryName());
					}
				}
			}
		}
		String[] deniedBLsAll = getDeniedBLColumns(tmpList);
		if (deniedBLsAll != null && deniedBLsAll.length > 0) {
			rsdInfo.setDeniedBLNames(1, deniedBLsAll);
		}

	}

	private void addDataSourceQueryPair(List<List<String>> list, String dataSourceName,
			String cubeId) {
		List<String> tmpList = new ArrayList<String>();
		tmpList.add(dataSourceName);
		tmpList.add(cubeId);
		if (!list.contains(tmpList)) {
			list.add(tmpList);
		}

	}

	private String[] getDeniedBLColumns(List<List<String>> list) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JRptSetEngine.getDeniedBLColumns()..., list: " + list);
		}
		AccessController access = getAccessController();
		List<String> denyBLAllColumns = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			List<String> temp = list.get(i);
			String dataSourceName = temp.get(0);
			String cubeId = temp.get(1);
			Vector blResourceNames = ResourceTool.getBusinessLogicResorceNames(
					universe, dataSourceName, cubeId);
			if (blResourceNames == null || blResourceNames.isEmpty())
				continue;
			for (int j = 0; j < blResourceNames.size(); j++) {
				String blName = (String) blResourceNames.elementAt(j);
				boolean allowRead = false;
				try {
					allowRead = access.hasPermission(blName,
							Permissions.P_VISIBLE);
				} catch (InvalidResource e) {
					Tools.logTrace(4, e);
				}
				if (!allowRead) {
					denyBLAllColumns.add(blName);
				}
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog
					.trace(6,
							"End of JRptSetEngine.getDeniedBLColumns(), return: "
									+ denyBLAllColumns);
		}
		return (String[]) denyBLAllColumns.toArray(new String[denyBLAllColumns
				.size()]);
	}

	private Map getParamDisplayValueMap() {
		HashMap map = new HashMap();
	
		if (paramManager != null) {
			Vector allParams = getParameters();
			if (allParams != null && !allParams.isEmpty()) {
				for (ParamDesc param : (Vector<ParamDesc>) allParams) {
					String name = param.getName().toUpperCase();
	
					if (paramManager.isExtParameter(name)) {
						String[] raw = getParamDisplayValues(param);
						param.getDisplayValues(getLocale());
						if (raw != null && raw.length > 0) {
							map.put(name, raw);
						}
					}
	
				}
			}
		}
	
		/* add all user input params */
		Map validParamValues = getValidParamValues();
		if (validParamValues != null && !validParamValues.isEmpty()) {
			Hashtable paramBuff = paramManager.getParamBuff();
			if (paramBuff == null)
				paramBuff = new Hashtable();
			Set paramName = validParamValues.keySet();
			Iterator it = paramName.iterator();
			while (it.hasNext()) {
				String name = (String) it.next();
				// externally passed parameters are already set above
				if (map.containsKey(name))
					continue;
				String[] values = getUserInputValues(
						(ParameterValueDesc) validParamValues.get(name),
						(ParamDesc) paramBuff.get(name));
				if (values != null) {
					map.put(name, values);
				}
			}
		}
	
		return map.isEmpty() ? null : map;
	}
	
	private String[] getUserInputValues(ParameterValueDesc valueDesc, ParamDesc pd) {
		UserInput[] userInputs = valueDesc.getUserInputValue();
		if (userInputs == null)
			return null;
	
		String[] vals = new String[userInputs.length];
		for (int k = 0; k < userInputs.length; k++) {
			// test expression
			if (userInputs[k].isExpression()) {
				vals = getParamDisplayValues(pd);
				break;
			}
	
			vals[k] = userInputs[k].getUserInput();
		}
	
		return vals;
	}

	private String[] getParamDisplayValues(ParamDesc param) {
		String[] ret_arrays = null;
		if (param.isMultipleValue()) {// # If multiple selection is available.
			if (param.isAllSelected()) {
				ret_arrays = new String[] { "\u0007" };
			} else {
				ret_arrays = param.getMultiDisplayValue((fArray) param
						.getValue(), getLocale()); // # Use display value.
			}
		} else {// # If single selection is available.
			String val = param.getDisplayValue(param.getValue(), getLocale()); // # Use display value.
			if (val != null) {
				ret_arrays = new String[] { val };
			}
		}
	
		return ret_arrays;
	}

	Map getCLSInfoMap(JetRptReportSet rptset)
			throws JRScheduleException {
		Map map = new HashMap();
		Vector temp = listDataSetNames(rptset);
		String[] dataSetNames = temp == null ? null : (String[]) temp
				.toArray(new String[temp.size()]);
		if (dataSetNames == null || dataSetNames.length == 0)
			return map;
		String[] reportName = rptset.getAllReportsName();
		Vector[] availableViewNames = new Vector[reportName.length];
		for (int i = 0; i < reportName.length; i++) {
			String[] viewNames = rptset.getReport(reportName[i])
					.getAllViewName();
			availableViewNames[i] = new Vector();
			availableViewNames[i].addAll(Arrays.asList(viewNames));
		}
		for (int i = 0; i < dataSetNames.length; i++) {
			JetRptDataSet dataSet = rptSet.getDataSet(dataSetNames[i]);
			JColumnSecurityContainer columnContainer = null;
			try {
				columnContainer = new JColumnSecurityContainer(getUniverse(),
						dataSet,getUserName(), getSecurityData(), getSecurityContext(),
						this, reportName, availableViewNames);

			} catch (JSecurityEntryException e) {
				throw new JRScheduleException(220073,
						new String[] { dataSetNames[i] }, e);
			} catch (JPermissionLinkException e) {
				throw new JRScheduleException(220073,
						new String[] { dataSetNames[i] }, e);
			} catch (JPolicyLinkException e) {
				throw new JRScheduleException(220073,
						new String[] { dataSetNames[i] }, e);
			} catch (NotOwnerException e) {
				throw new JRScheduleException(220073,
						new String[] { dataSetNames[i] }, e);
			} catch (ACLException e) {
				throw new JRScheduleException(220073,
						new String[] { dataSetNames[i] }, e);
			}
			// Determine the column-level security column.
			boolean doCLS = columnContainer.doCLS();
			boolean hasDeniedAll = columnContainer.denyAllColumns();
			String[] deniedColumns = columnContainer.getDeniedColumns();
			CLSInfo clsInfo = new CLSInfo(doCLS, hasDeniedAll, deniedColumns);
			map.put(dataSetNames[i], clsInfo);
		}
		return map;
	}
	
	private void setFilterControlValues(RSDInfo rsdInfo,int seqID,ReportSetCenter subrptSetCenter) throws JRScheduleException{
		ReportCenter[] rptCenters = subrptSetCenter.getReportCenters();
		if (rptCenters != null) {
			BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
			for (int i = 0; i < rptCenters.length; i++) {
				ReportViewCenter reportViewCenter = rptCenters[i]
						.getReportViewCenters()[0];
				reportViewCenter.getReportViewEngine();
				String rptName = rptCenters[i].getRptName();
				JetRptReport pReport = rptCenters[i].getReport();
				Vector vector = new Vector();
				logic.getAllPosterityComponentByClass(pReport,
						JetRptFilterControl.class, vector);
				if (!vector.isEmpty()) {
					String[]ctrlNames = new String[vector.size()];
					for (int j = 0; j < vector.size(); j++) {
						JetRptFilterControl f = (JetRptFilterControl) vector
								.get(j);
						ctrlNames[j] = f.getInstName();
						List values = reportViewCenter.getFilterCtrlValue(f);
						if (values != null && !values.isEmpty()) {
							String[]allValues = (String[])values.toArray(new String[0]);
							rsdInfo.setFilterControlValue(seqID,rptName,ctrlNames[j],allValues);
						}
					}
					rsdInfo.setFilterControlNames(seqID,rptName,ctrlNames);
				}
			}
		}
	}
	
	public RSDInfo genRSDInfo() throws JRScheduleException {
		return genRSDInfo(null, false);
	}
	/**
	 * Generate an <code>RSDInfo</code> instance according to the information
	 * stored in ReportSetCenter.
	 * 
	 * @param subRptSetMap
	 *            RSD key --> report set engine
	 * @param isBursting
	 *            whether an <code>RSDBurstingInfo</code> is created
	 * @return RSDInfo instance.
	 */
	public RSDInfo genRSDInfo(Map subRptSetMap, boolean isBursting) throws JRScheduleException {
		Tools.logTrace(6, "JRptSetEngine.genRSDInfo()...");

		if (runningReportViews != null) {
			// work on copies of the running view vectors
			Map runningViewsCopy = new HashMap();
			Iterator keyIter = runningReportViews.keySet().iterator();
			while (keyIter.hasNext()) {
				String name = (String) keyIter.next();
				runningViewsCopy.put(name, ((Vector) runningReportViews.get(name)).clone());
			}
			if (isOnDemandReport()) {
				getOnDemandLastPages(runningViewsCopy);
			}
			waitRunFinished(runningViewsCopy);
		}

		if (subRptSetMap != null)
			subRptSetMap.put(new Integer(0), this);
		Vector checkedSubRptSets = new Vector();// Used to keep the names of sub
												// report sets, which had been
												// checked whether it is shared.
		RSDInfo rsdInfo = isBursting ? new RSDBurstingInfo() : new RSDInfo(false);
		int rptSetSize = indexSubReportSets(rsdInfo);
		rsdInfo.setRptSetSize(rptSetSize);
		rsdInfo.setRptSetName(rptSetCenter.getRptSetName(), 0);

		JetRptReportSet rptset = getPrunedReportSet();
		applyBrowseActions(rptset);
		applyFilterControlValues(rptset);
		rsdInfo.setRptSet(rptset, 0);
		rsdInfo.setReportInfo(getViewNamesByReport(rptset),
				0);

		Vector v = listDataSetNames(rptset);
		rsdInfo.setDataSetInfo(v, 0);

		Map resultSet = getResultSets(v);
		rsdInfo.setResultSet(resultSet, 0);

		rsdInfo.setBindInfo(getBindInfos(v), 0);

		rsdInfo.setUserId(getUserName());
		setHighPrecisions(rsdInfo);

		Map clsMap = getCLSInfoMap(rptset);
		rsdInfo.setCLSInfo(clsMap, 0);

		applyDeniedBLNames(rsdInfo);
		setViewPictureNames(rsdInfo);

		catchError(rsdInfo, 0, rptSetCenter);
		setFilterControlValues(rsdInfo,0,rptSetCenter);

		// Walk the report view engines of this report set engine and merge
		// the information of their sub report sets.
		Vector allRptViewEngines = getAllReportViewEngines();
		int numOfEngines = allRptViewEngines.size();
		List jetreportSets = new ArrayList();
		jetreportSets.add(rptSet);
		for (int i = 0; i < numOfEngines; i++) {
			JReportEngine viewEngine = (JReportEngine) allRptViewEngines
					.elementAt(i);// Get the report engine.
			// For collecting the from sub report set.
			SubReportCheckTool subRptTool = new SubReportCheckTool();
			SubRptEngineLoader myInvoker = new SubRptEngineLoader(
					viewEngine);
			viewEngine.getReport();
			SubReportInfo subRptInfo = null;
			try {
				subRptInfo = subRptTool.checkSubReportLoop(rptSet.getReport(
						viewEngine.getReportCenter().getRptName()),
						null, myInvoker);
			} catch (NullPointerException e) {
				JRLog.trace(6, e);
			}
			if (subRptInfo == null)
				continue;
			/*
			 * Merge the rsdInfo of each sub report, following the main
			 * report's sequence by walking the tree in pre-order.
			 */
			ITreeIterator it = new PreOrderIterator(subRptInfo);
			if (it.hasNext()) {
				it.next();// the first element is main RptSetInfo, don't merge
							// it
			}
			while (it.hasNext()) {
				SubReportInfo current = (SubReportInfo) it.next();
				String subRptSetName = current.getSubRptSetName();
				JSubRptSetEngine subRSE = current.getSubRptSetEngine();

				JetRptReportSet subRptSet = subRSE.getReportSet();
				if (!jetreportSets.contains(subRptSet)) {
					jetreportSets.add(subRptSet);
				}
				if (subRSE.isShared()) {
					/*
					 * If the sub report's report set was shared, then only
					 * check if the same kind of sub report set existed. If not
					 * exist then insert it into rsd. If exist, then just ignore
					 * it.
					 */
					if (!checkedSubRptSets.contains(subRptSetName)) {
						checkedSubRptSets.addElement(subRptSetName);
						ReportSetCenter center = subRSE.getReportSetCenter();
						int seqId = subRSE.getRSDKey();
						rsdInfo.setRptSetName(center.getRptSetName(), seqId);
				 	
						rptset = 
							subRSE.getPrunedReportSet();
						subRSE.applyBrowseActions(
								rptset);
						subRSE.applyFilterControlValues(rptset);
						
						rsdInfo.setRptSet(
								rptset,
								seqId);
						rsdInfo.setReportInfo(subRSE.getViewNamesByReport(rptset
								), seqId);

						Vector vec = subRSE.listDataSetNames(rptset
								);
						rsdInfo.setDataSetInfo(vec, seqId);

						resultSet = subRSE.getResultSets(vec);
						rsdInfo.setResultSet(resultSet, seqId);

						rsdInfo.setBindInfo(subRSE.getBindInfos(vec),
								seqId);
						clsMap = subRSE.getCLSInfoMap(
								rptset);
						rsdInfo.setCLSInfo(clsMap, seqId);
						catchError(rsdInfo, seqId, center);
						setFilterControlValues(rsdInfo,seqId,center);
						if (subRptSetMap != null)
							subRptSetMap.put(new Integer(seqId), subRSE);
					}
				} else {// not shared
					ReportSetCenter center = subRSE.getReportSetCenter();
					int seqId = subRSE.getRSDKey();
					rsdInfo.setRptSetName(center.getRptSetName(), seqId);

					rptset = subRSE.getPrunedReportSet();
					subRSE.applyBrowseActions(rptset);
					subRSE.applyFilterControlValues(
							rptset);
				
					rsdInfo.setRptSet(
							rptset, seqId);
					rsdInfo.setReportInfo(subRSE.getViewNamesByReport(rptset
							), seqId);

					Vector vec = subRSE.listDataSetNames(rptset
							);
					rsdInfo.setDataSetInfo(vec, seqId);

					resultSet = subRSE.getResultSets(vec);
					rsdInfo.setResultSet(resultSet, seqId);

					rsdInfo.setBindInfo(subRSE.getBindInfos(vec),
							seqId);
					clsMap = subRSE.getCLSInfoMap(
							rptset);
					rsdInfo.setCLSInfo(clsMap, seqId);
					catchError(rsdInfo, seqId, center);
					setFilterControlValues(rsdInfo,seqId,center);
					if (subRptSetMap != null)
						subRptSetMap.put(new Integer(seqId), subRSE);
				}// end of not shared
			}// end of while
		}// end of for engines

		//Universe....
		rsdInfo.setUniverse(universe);
		rsdInfo.setParameter(getParamDisplayValueMap());
		rsdInfo.setImgMappingTable(JReportUtil.getImgMappingTable((JetRptReportSet[]) jetreportSets.toArray(new JetRptReportSet[0])));
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of JRptSetEngine.genRSDInfo(), return: " + rsdInfo);

		return rsdInfo;
	}// end genRSDInfo()
	
	/**
	 * Generate an <code>RSDBurstingInfo</code> instance according to the information stored in ReportSetCenter.
	 * 
	 * @return RSDBurstingInfo instance.
	 * @throws JRScheduleException if error occurs.
	 */
	public RSDBurstingInfo genRSDBurstingInfo() throws JRScheduleException {
		Tools.logTrace(6, "JRptSetEngine.genRSDBurstingInfo()...");
		Map subRptSetMap = new HashMap();
		RSDBurstingInfo info = (RSDBurstingInfo)genRSDInfo(subRptSetMap, true);
		try {
			info.initPLS(subRptSetMap);// initial presentation link set
		}
		catch(JRStopEngineException e) {
			throw new JRScheduleException(220079, e);
		}
		catch(DSException e) {
			throw new JRScheduleException(220079, e);
		}

		if (JRLog.isTrace(6)) JRLog.trace(6, "End of JRptSetEngine.genRSDBurstingInfo(), return: " + info);
		return info;
	}

	private JavaFormula loadFormula(String fname) throws JRScheduleException {
		JavaFormula jf = null;
		try {
			jf = universe.loadJavaFormula(fname);
		} catch (ReadFailureException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		} catch (FileNotFoundException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		} catch (GenerateFormulasCodeException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		} catch (ClassNotFoundException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		} catch (IOException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		} catch (InstantiationException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		} catch (IllegalAccessException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		} catch (LoadJavaFormulaException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		}
		return jf;
	}

  public JavaFormula buildJavaFormula(String dataSourceName) throws JRScheduleException {
    // Each ParamDesc in the buffer is reduced to its value under the same key. If the buffer is
    // null or empty, setParameters receives null rather than an empty table.
    JavaFormula java = loadFormula(dataSourceName);
        Hashtable params = null;
    Hashtable paramsBuffer = this.getParamsBuffer();
    if ((paramsBuffer != null) && (!(paramsBuffer.isEmpty()))) {
            params = new Hashtable(paramsBuffer.size());
            Enumeration keys = paramsBuffer.keys();
            while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    ParamDesc param = (ParamDesc)paramsBuffer.get(key);
                    params.put(key, param.getValue());
            }
    }
    java.LOCAL_LANGUAGE(getLocale().getLanguage());
    java.setParameters(params);
    java.getSecurityContext().set(getSecurityContext());
    String username = getUserName();
    java.REPORT_NAME(this.rptSet.getInstName());
    java.__sys__USERNAME().set(new DbChar(username));
    return java;
  }

  public JetRptReport getSubReport(JetRptSubReport subReport)
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "JRptSetEngine.getSubReport()..., subReport: " + subReport);
    }

    Vector viewEngines = getAllReportViewEngines();
    int size = viewEngines.size();
    for (int i = 0; i < size; ++i) {
      SubReportInfo rootInfo = ((JReportEngine)viewEngines.elementAt(i)).getReportViewCenter().getSubRptInfo();
      ITreeIterator iter = new PreOrderIterator(rootInfo);
      // the first node is the root of the tree, not a sub report
      if (iter.hasNext()) {
        iter.next();
      }
      while (iter.hasNext()) {
        SubReportInfo info = (SubReportInfo)iter.next();
        JSubReportEngine subEngine = info.getSubRptViewEngine();
        // Matches by identity, not equals(). Views are searched in engine order, and the first sub
        // report found wins. The root node of each tree is skipped above.
        if (subReport == info.getSubReport()) {
          return subEngine.getReportViewCenter().getReportView();
        }
      }
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "Can't find sub report, subReport: " + subReport);
    }

    return null;
  }

  public Vector getParameters(String rptName)
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "JRptSetEngine.getParameters()..., rptName: " + rptName);
    }

    // A null name becomes a null array, which takes the all-parameters branch below.
    Vector params = getParameters((rptName == null) ? null : new String[] { rptName });
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of JRptSetEngine.getParameters()..., return: " + params);
    }

    return params;
  }

  public Vector getParameters(String[] rptNames)
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "JRptSetEngine.getParameters()..., rptNames: " + rptNames);
    }

    Vector paras = new Vector();
    List params;
    try {
      // Non-empty names are looked up through paramManager directly, while the empty or null case
      // goes through getParameterManager().
      if ((rptNames != null) && (rptNames.length != 0)) {
        params = this.paramManager.getReportParameters(rptNames);
      }
      else {
        params = this.getParameterManager().getReportParameters();
      }
    }
    catch (JRScheduleException e)
    {
      JRLog.trace(5, e);
      return paras;
    }

    if ((params != null) && (!(params.isEmpty()))) {
      // Copied in the manager's order, with no sorting.
      Vector result = new Vector(params);
      Tools.logTrace(6, "End of JRptSetEngine.getParameters()..., don't sort, return: " + result);
      return result;
    }

    Tools.logTrace(6, "End of JRptSetEngine.getParameters()..., return blank.");
    return paras;
  }

  /**
   * Collects upper-cased names without duplicates, in this order: parameters used by each bound
   * data set's query, parameters named in the data set itself, then the current view's parameters.
   */
  public String[] getParametersInRpt(String rptName)
  {
    Vector usedParamsVec = new Vector();
    ReportCenter rptCenter = this.rptSetCenter.getReportCenter(rptName);
    Vector dataSetNames = rptCenter.getBindedDataSet();
    for (int i = 0; i < dataSetNames.size(); ++i) {
      String dsetName = (String)dataSetNames.elementAt(i);
      DataSet dset = (DataSet)this.rptSet.nameToObject(dsetName);

      Vector vslt = this.rptSetCenter.getQueryInfo(dset.getDataSourceName(), dset.getQueryName()).getUsedParameter();

      // The null test sits in the loop condition, so a query with no used-parameter list adds
      // nothing.
      for (int j = 0; (vslt != null) && (j < vslt.size()); ++j) {
        String element = ((String)vslt.elementAt(j)).toUpperCase();
        if (!(usedParamsVec.contains(element)))
          usedParamsVec.addElement(element);
      }
      Vector usedParms = ObjectLogicFactory.getDataSetLogic().getParameterNamesInDataset((JetRptDataSet) dset);
      for (int j = 0; (usedParms != null) && (j < usedParms.size()); ++j) {
        String element = ((String)usedParms.elementAt(j)).toUpperCase();
        if (!(usedParamsVec.contains(element))) {
          usedParamsVec.addElement(element);
        }
      }
    }
 
    ReportViewCenter viewCenter =  rptCenter.getReportViewCenter(rptCenter.getReport().getCurViewName());

    Enumeration enu = viewCenter.getParameters().keys();
    while (enu.hasMoreElements()) {
      String element = ((String)enu.nextElement()).toUpperCase();
      if (!(usedParamsVec.contains(element))) {
        usedParamsVec.addElement(element);
      }
    }
    
    // When a buffer exists, the list is replaced by its closure over the buffer. Names missing
    // from the buffer are dropped, and bindings and imports are added. For example, used [A],
    // where A binds X and imports B, and B imports C, gives {A, X, B, C} if all are buffered. The
    // order then follows the HashMap keys, not discovery.
    Hashtable paramsBuffer = this.getParamsBuffer();
    if (paramsBuffer != null) {
      Map subParamBuff = new HashMap();
      for (int i = 0; i < usedParamsVec.size(); ++i) {
        ParamDesc param = (ParamDesc)paramsBuffer.get(usedParamsVec.get(i));
        if (param == null)
          continue;
        collectRelatedParams(subParamBuff, paramsBuffer, param);
      }

      usedParamsVec.clear();
      usedParamsVec.addAll(subParamBuff.keySet());
    }
 
    return ((String[])(String[])usedParamsVec.toArray(new String[usedParamsVec.size()]));
  }

  /**
   * Returns an empty Vector when paramManager is null, but null when the buffer is null or empty, so
   * callers must handle both.
   */
  public Vector getParameters()
  {
    Vector paras = new Vector();
    if (this.paramManager == null) {
      return paras;
    }
    Hashtable paramsBuffer = this.paramManager.getParamBuff();
    if ((paramsBuffer != null) && (!(paramsBuffer.isEmpty()))) {
      paras.addAll(paramsBuffer.values());
      return paras;
    }

    return null;
  }

  // Adds the parameter, its binding and, recursively, its imported parameters.
  private void collectRelatedParams(Map subParamBuff, Map paramsBuffer, ParamDesc param)
  {
    String name = param.getName().toUpperCase();
    if (!(subParamBuff.containsKey(name))) {
      subParamBuff.put(name, param);
    }

    String binding = param.getBinding();
    if ((binding != null) && (!(binding.equals("")))) {
      String bindName = binding.toUpperCase();
      if (!(subParamBuff.containsKey(bindName))) {
        ParamDesc bindParam = (ParamDesc)paramsBuffer.get(bindName);
        if (bindParam != null) {
          subParamBuff.put(bindName, bindParam);
        }
      }
    }

    Vector importParams = param.getImportParams();
    if ((importParams != null) && (!(importParams.isEmpty()))) {
      for (int i = 0; i < importParams.size(); ++i) {
        String importName = ((String)importParams.elementAt(i)).toUpperCase();
        if (!(subParamBuff.containsKey(importName))) {
          ParamDesc importParam = (ParamDesc)paramsBuffer.get(importName);
          if (importParam != null) {
            collectRelatedParams(subParamBuff, paramsBuffer, importParam);
          }
        }
      }
    }
  }

  public Vector getParamNamesUsedInQuery(String dataSourceName, String queryName)
  {
    return getMainRptSetEngine().getReportSetCenter().getQueryInfo(dataSourceName, queryName).getUsedParameter();
  }

  public ParamDesc[] getInteractParameters()
  {
    List params = null;
    try {
      params = this.getParameterManager().getReportParameters();
    }
    catch (JRScheduleException e)
    {
      if (JRLog.isTrace(5))
        JRLog.trace(5, e);
    }
  
    if ((params == null) || (params.isEmpty())) {
      return new ParamDesc[0];
    }

    return ((ParamDesc[])(ParamDesc[])params.toArray(new ParamDesc[params.size()]));
  }

  /**
   * Null in gives null out. Names are upper-cased before the lookup, so the result may be shorter
   * than the input when some names are unknown.
   */
  public ParamDesc[] getAllParameters(ParamDesc[] params) {
    if (params == null) {
      return null;
    }

    String[] names = new String[params.length];
    for (int i = 0; i < names.length; ++i) {
      names[i] = params[i].getName().toUpperCase();
    }
    Vector reqParamVec = this.getParameterManager().getParameters(names);

    return ((ParamDesc[])(ParamDesc[])(ParamDesc[])reqParamVec.toArray(new ParamDesc[reqParamVec.size()]));
  }

  /**
   * Only drops the engine from the table. Unlike clearMem(String), nothing held by its views is
   * released.
   */
  public void clearEngine(String rptname)
  {
    if ((this.htReportEngine != null) && 
      (this.htReportEngine.containsKey(rptname)))
      this.htReportEngine.remove(rptname);
  }

  /**
   * rptNames and viewNames are parallel arrays, and viewNames[i] holds the views of rptNames[i].
   * Every view is visited even after a failure. A missing engine is only logged and does not make
   * the result false.
   */
  public boolean beforeRun(String[] rptNames, Vector[] viewNames, EngineExecuter ex)
    throws Exception
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "JRptSetEngine.beforeRun()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
    }
 
    boolean result = true;
    for (int i = 0; i < rptNames.length; ++i) {
      for (int j = 0; j < viewNames[i].size(); ++j) {
        String viewName = (String)viewNames[i].elementAt(j);
        JReportEngine engine = getReportViewEngine(rptNames[i], viewName);
        if (engine == null) {
          Tools.logTrace(6, "no report view engine for report: " + rptNames[i] + " and view: " + viewName);
        }
        else if (!(engine.beforeRun(ex))) {
          Tools.logTrace(6, "failed to beforRun for report: " + rptNames[i] + " and view: " + viewName);

          result = false;
        }
      }
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of JRptSetEngine.beforeRun(), return: " + result);
    }

    return result;
  }

  public boolean afterInitParameter(String[] rptNames, Vector[] viewNames, EngineExecuter ex)
    throws Exception
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "JRptSetEngine.afterInitParameter()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
    }
 
    // Unlike beforeRun, a null name array or an already cleared set returns false.
    if ((rptNames == null) || (this.htReportEngine == null)) {
      return false;
    }

    boolean result = true;
    for (int i = 0; i < rptNames.length; ++i) {
      for (int j = 0; j < viewNames[i].size(); ++j) {
        String viewName = (String)viewNames[i].elementAt(j);
        JReportEngine engine = getReportViewEngine(rptNames[i], viewName);
        if (engine == null) {
          Tools.logTrace(6, "no report view engine for report: " + rptNames[i] + " and view: " + viewName);
        }
        else if (!(engine.afterInitParameter(ex))) {
          if (JRLog.isTrace(6)) {
            JRLog.trace(6, "failed to afterInitParameter for report: " + rptNames[i] + " and view: " + viewName);
          }

          result = false;
        }
      }
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of JRptSetEngine.afterInitParameter(), return: " + result);
    }
 
    return result;
  }

  /**
   * Closes every view of the report before dropping its engine. The removal must come last,
   * because clearViewMem looks the engine up in htReportEngine and silently returns once it is
   * gone.
   */
  public void clearMem(String rptname)
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: " + this + " rptName: " + rptname);
    }
 
    if ((this.htReportEngine == null) || (!(this.htReportEngine.containsKey(rptname)))) {
      Tools.logTrace(6, "no any report engye in report set engine.");

      Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
      return;
    }

    JRSReportEngine engine = getReportEngine(rptname);
    Vector viewNames = engine.getViewNameList();
    if ((viewNames != null) && (!(viewNames.isEmpty()))) {
      for (int i = 0; i < viewNames.size(); ++i) {
        clearViewMem(rptname, (String)viewNames.elementAt(i));
      }

    }

    this.htReportEngine.remove(rptname);

    Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
  }

  private void resetViewParameter(String rptname, String viewName)
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "JRptSetEngine.resetParameter()..., rptSetEngine: " + this + " rptName: " + rptname + " viewName: " + viewName);
    }
 
    if ((this.htReportEngine == null) || (!(this.htReportEngine.containsKey(rptname)))) {
      if (!(JRLog.isTrace(6))) {
        return;
      }
      JRLog.trace(6, "no any report engye in report set engine.");

      JRLog.trace(6, "End of JRptSetEngine.resetParameter().");
      return;
    }

    getReportEngine(rptname);
    if (this.rptSetCenter != null) {
      this.rptSetCenter.resetParameter(rptname, viewName);
    }

    Tools.logTrace(6, "End of JRptSetEngine.resetParameter().");
  }

  private void resetView(String rptname, String viewName)
  {
    // Timing is taken only when level 6 tracing is on, so the cost figure below is valid only in
    // that case.
    long time = 0L;
    if (JRLog.isTrace(6)) {
      time = System.currentTimeMillis();
      JRLog.trace(6, "JRptSetEngine.reset()..., rptSetEngine: " + this + " rptName: " + rptname + " viewName: " + viewName);
    }
 
    if ((this.htReportEngine == null) || (!(this.htReportEngine.containsKey(rptname)))) {
      if (!(JRLog.isTrace(6))) {
        return;
      }
      JRLog.trace(6, "no any report engye in report set engine.");

      JRLog.trace(6, "End of JRptSetEngine.reset().");
      return;
    }

    getReportEngine(rptname);
    if (this.rptSetCenter != null) {
      this.rptSetCenter.reset(rptname, viewName);
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "reset report set engine, cost time: " + (System.currentTimeMillis() - time) + " [ms]");

      JRLog.trace(6, "End of JRptSetEngine.reset().");
    }
  }

  private void clearViewMem(String rptname, String viewName)
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: " + this + " rptName: " + rptname + " viewName: " + viewName);
    }

    if ((this.htReportEngine == null) || (!(this.htReportEngine.containsKey(rptname)))) {
      if (!(JRLog.isTrace(6))) {
        return;
      }
      JRLog.trace(6, "no any report engye in report set engine.");

      JRLog.trace(6, "End of JRptSetEngine.clearMem().");
      return;
    }

    JRSReportEngine engine = getReportEngine(rptname);
    if (this.rptSetCenter != null) {
      this.rptSetCenter.clearMem(rptname, viewName);
    }
    engine.clearMem(viewName);
    removeRunningView(rptname, viewName);
    removeStoppingView(rptname, viewName);

    Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
  }

  /**
   * Synchronized teardown of the whole set. It nulls htReportEngine, so later per-report calls
   * such as clearMem(String) and afterInitParameter hit their null guards and return early instead
   * of throwing.
   */
  public synchronized void clearMem()
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: " + this);
    }
 
    if (this.htReportEngine != null) {
      Enumeration enu = this.htReportEngine.keys();
      while (enu.hasMoreElements()) {
        JRSReportEngine engine = (JRSReportEngine)this.htReportEngine.get(enu.nextElement());
        engine.clearMem();
      }

      if (this.htReportEngine != null) {
        this.htReportEngine.clear();
        this.htReportEngine = null;
      }
    }

    if (this.rptSetCenter != null) {
      this.rptSetCenter.clearMem();
      this.rptSetCenter = null;
    }
    this.engineTimeZone = null;

    this.rptSet = null;

    this.universe = null;
    if (this.applyNLSorDynamicStyle != null) {
      this.applyNLSorDynamicStyle = null;
    }

    if (this.asList != null) {
      this.asList.clear();
      this.asList = null;
    }

    // Every value in this table must itself be a Hashtable. Each inner table is emptied before the
    // outer one is dropped.
    if (this.asyncronizedSetPriority != null) {
      Enumeration enu = this.asyncronizedSetPriority.keys();
      Object key = null;
      while (enu.hasMoreElements()) {
        key = enu.nextElement();
        ((Hashtable)this.asyncronizedSetPriority.get(key)).clear();
      }
      if (this.asyncronizedSetPriority != null) {
        this.asyncronizedSetPriority.clear();
        this.asyncronizedSetPriority = null;
      }
    }

    // A JSubRptSetEngine leaves paramManager untouched here.
    if (!(this instanceof JSubRptSetEngine)) {
      if (this.paramManager != null) {
        this.paramManager.clearMem();
      }

    }

    this.parentReportEngine = null;
    this.subLinkContainer = null;
    this.linkInfo = null;
    this.masterDetailInfo = null;
    if (this.rsdInforForRptSet != null) {
      this.rsdInforForRptSet.clearMem();
      this.rsdInforForRptSet = null;
      // engineRsdInfo is released only when rsdInforForRptSet was still set, and never by a
      // JSubRptSetEngine.
      if ((!(this instanceof JSubRptSetEngine)) && 
        (this.engineRsdInfo != null)) {
        this.engineRsdInfo.clearMem();
        this.engineRsdInfo = null;
      }
    }

    this.dataService = null;
    // Emptied but kept non-null, so it stays usable after teardown.
    if (this.subRptSetCache != null)
      this.subRptSetCache.clear();

    Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
  }

  /**
   * Every registered listener must implement ThreadErrorListener, or the cast throws a
   * ClassCastException. An empty or null listener list makes this a no-op.
   */
  public void ThreadException(Thread thread, Throwable e)
  {
    if ((this.getListeners() == null) || (this.getListeners().isEmpty())) {
      return;
    }

    for (int i = 0; i < this.getListeners().size(); ++i)
      ((ThreadErrorListener)this.getListeners().elementAt(i)).ThreadException(thread, e);
  }

  /**
   * Listeners are notified in list order. Every element must be an EngineListener.
   */
  public void started()
  {
    if ((this.getListeners() == null) || (this.getListeners().isEmpty())) {
      return;
    }

    for (int i = 0; i < this.getListeners().size(); ++i)
      ((EngineListener)this.getListeners().elementAt(i)).started();
  }

  public void finished()
  {
    if ((this.getListeners() == null) || (this.getListeners().isEmpty())) {
      return;
    }

    for (int i = 0; i < this.getListeners().size(); ++i)
      ((EngineListener)this.getListeners().elementAt(i)).finished();
  }

  /**
   * Runs only with level 6 tracing on, and needs rptSetCenter and htReportEngine still set, so
   * call it before clearMem().
   */
  public void displayStructure()
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "report set name: " + this.rptSetCenter.getRptSetName());
      JRLog.trace(6, "==>rptSetEngine: " + this + " rptSetCenter: " + this.rptSetCenter);
      Enumeration keys = this.htReportEngine.keys();
      while (keys.hasMoreElements()) {
        String name = (String)keys.nextElement();
        JRSReportEngine engine = (JRSReportEngine)this.htReportEngine.get(name);
        JRLog.trace(6, "  ==>rptName: " + name + " rptEngine: " + engine + " reportCenter: " + this.rptSetCenter.getReportCenter(name));
      }

      JRLog.trace(6, "");
      JRLog.trace(6, "==>rptSetCenter: " + this.rptSetCenter + " rptCenters: ");

      keys = this.htReportEngine.keys();
      while (keys.hasMoreElements()) {
        String name = (String)keys.nextElement();
        JRSReportEngine engine = (JRSReportEngine)this.htReportEngine.get(name);
        ReportCenter rptCenter = engine.getReportCenter();
        JRLog.trace(6, "  ==>rptName: " + name + " reportCenter: " + rptCenter + " rptSetCenter: " + rptCenter.getRptSetCenter() + " rptViewCenters: " + rptCenter.getReportViewCenters());

        ReportViewCenter[] viewCenter = rptCenter.getReportViewCenters();
        for (int i = 0; i < viewCenter.length; ++i)
          JRLog.trace(6, "    viewName: " + viewCenter[i].getViewName() + " viewCenter: " + viewCenter[i] + " rptCenter: " + viewCenter[i].getRptCenter());
      }
    }
  }

  /**
   * The no-argument overloads below delegate with the flag set to false.
   */
  public void preinitMainEngine()
    throws EngingPreinitException
  {
    Tools.logTrace(6, "JRptSetEngine.preinitMainEngine()...");
    preinitMainEngine(false);
  }

  public void preinitEngine()
    throws EngingPreinitException, JRScheduleException
  {
    preinitEngine(false);
  }

  public void preinitEngine(String[] rptNames, Vector[] viewNames)
    throws EngingPreinitException, JRScheduleException
  {
    preinitEngine(rptNames, viewNames, false);
  }

  public void initRunEngine()
  {
    initRunEngine(false);
  }

  public void initRunEngine(String[] rptNames, Vector[] viewNames)
  {
    initRunEngine(rptNames, viewNames, false);
  }
	
	/**
	 * @return all threads of the report engines
	 */
	public Thread[] getAllThreads()
	{
		// Gathers the threads of every report engine. Null or empty results are skipped, and the
		// returned array is never null but may be empty.
		Tools.logTrace(6, "JRptSetEngine.getAllThreads()...");
		
		Vector vtThread = new Vector();

		if (htReportEngine != null && !htReportEngine.isEmpty())
		{
			Tools.logTrace(6, "get threads from JReportEngine...");
			for (Enumeration rpts = htReportEngine.keys(); rpts
					.hasMoreElements();)
			{
				Object obj = rpts.nextElement();
				Thread[] threads = ((JRSReportEngine) htReportEngine.get(obj))
						.getAllThreads();
				if (threads == null || threads.length == 0)
				{
					continue;
				}

				for (int i = 0; i < threads.length; i++)
				{
					Tools.logTrace(6, "thread: " + threads[i]);
					vtThread.addElement(threads[i]);
				}
			}
			Tools.logTrace(6, "End of get threads from JReportEngine.");
		}

		Thread[] threads = (Thread[]) vtThread.toArray(new Thread[vtThread
				.size()]);

		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, 
					"End of JRptSetEngine.getAllThreads()..."
							+ ", return: " + Tools.toString(threads));
		}

		return threads;
	}

	/**
	 * Removes the view from the running views.
	 * @param rptName
	 * @param viewName
	 */
	void removeRunningView(String rptName, String viewName)
	{
		removeView(runningReportViews, rptName, viewName);
	}

	/**
	 * Removes one view name. The report key is dropped once its Vector empties, so a key present
	 * in the table always has at least one view.
	 */
	private void removeView(
			Hashtable hashtable, String rptName,
			String viewName)
	{
		if (hashtable == null || !hashtable.containsKey(rptName))
		{
			return;
		}
		//remove the query for the viewName
		Vector vector = (Vector) hashtable.get(rptName);
		// Vector.remove(Object) drops only the first matching name, so a name stored twice stays
		// tracked.
		vector.remove(viewName);
		if (vector.isEmpty())
		{
			hashtable.remove(rptName);
		}
	}

	private void removeStoppingView(String rptName, String viewName)
	{
		removeView(stoppingReportViews, rptName, viewName);
	}

	/**
	 * Clear all raw data queries.
	 */
	private void clearRunningViews()
	{
		if (runningReportViews == null || runningReportViews.isEmpty())
		{
			return;
		}
		
		for (Enumeration enum2 = runningReportViews.keys(); enum2.hasMoreElements();)
		{
			String key = (String) enum2.nextElement();
			((Vector) runningReportViews.get(key)).clear();
		}
		runningReportViews.clear();
	}

	private void clearStoppingViews()
	{
		clearViewTable(stoppingReportViews);
	}
	/**
	 * Same as clearRunningViews but for the given table; a null or empty table is left as it is.
	 */
	private void clearViewTable(Hashtable hashtable)
	{
		if (hashtable == null || hashtable.isEmpty())
		{
			return;
		}
		for (Enumeration enum2 = hashtable.keys(); enum2.hasMoreElements();)
		{
			String key = (String) enum2.nextElement();
			((Vector) hashtable.get(key)).clear();
		}
		hashtable.clear();
	}

	private void putRunningViews(String[] rptNames, Vector[] queries)
	{
		if (runningReportViews == null)
		{
			runningReportViews = new Hashtable();
		}
		putViewNames(runningReportViews, rptNames, queries);
	}
	
	private void putStoppingViews(String[] rptNames, Vector[] queries)
	{
		if (stoppingReportViews == null)
		{
			stoppingReportViews = new Hashtable();
		}
		putViewNames(stoppingReportViews, rptNames, queries);
	}
	
	/**
	 * rptNames and queries are parallel arrays, and queries must be at least as long as rptNames.
	 * A repeated report name keeps the last Vector. Each Vector is cloned, so later changes to the
	 * caller's Vector are not seen here.
	 */
	private void putViewNames(
			Hashtable hashtable, String[] rptNames, Vector[] queries)
	{
		for (int i = 0; i < rptNames.length; i++)
		{
			hashtable.put(rptNames[i], queries[i].clone());
		}
	}
	/**
	 * Check if the engine is still running.
	 * @return true if engine is running.
	 */
	public boolean isRunning()
	{
		Tools.logTrace(6, "JRptSetEngine.isRunning()...");
		
		// Returns false when no view is tracked, or while runRequested is false, before any
		// communicator is read.
		if (runningReportViews == null || runningReportViews.isEmpty())
		{
			Tools.logTrace(6, "End of JRptSetEngine.isRunning()"
					+ ", no any report engines, return false.");
			return false;
		}
		if(!runRequested)
		{
			Tools.logTrace(6, "End of JRptSetEngine.isRunning()"
					+ ", no any report engines is running, return false.");
			return false;
		}
		for (Enumeration enum2 = runningReportViews.keys(); enum2.hasMoreElements();)
		{
			String rptName = (String) enum2.nextElement();
			Vector vector = (Vector) runningReportViews.get(rptName);
			for (int i = 0; i < vector.size(); i++)
			{
				String viewName = (String) vector.elementAt(i);
				JCommunicator com = (JCommunicator) ((JReportEngine) getReportViewEngine(
						rptName, viewName)).getCommunicator();
				// A view whose communicator does not exist yet counts as running.
				if (com == null)
				{
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6, 
			"End of JRptSetEngine.isRunning()"
								+ ", communicator of [" + rptName + ","
								+ viewName + "] is still not generated"
								+ ", return true.");
					}
					
					return true;
				}
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "rptName: " + rptName
							+ " viewName: " + viewName + " communicator: "
							+ com);
				}
				if (!com.isEngineFinished())
				{
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6,
								"End of JRptSetEngine.isRunning()"
										+ ", report [" + rptName + ","
										+ viewName + "] is running"
										+ ", return true.");
					}
					return true;
				} else
				{
					Tools.logTrace(6, "engine is finished.");
				}
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.isRunning()"
				+ ", return false.");
		return false;
	}

	private boolean isRunRequested(String rptName, String viewName)
	{
		if (runningReportViews == null)
		{
			return false;
		}
		Vector vector = (Vector) runningReportViews.get(rptName);
		return vector == null ? false : vector.contains(viewName);
	}

	/**
	 * Check if the engine is stopping.
	 * @return true if the engine is being stopped.
	 */
	public boolean isStopping()
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "JRptSetEngine.isStopping()...");
			JRLog.trace(6, 
					"End of JRptSetEngine.isStopping(), return: " + stopping);
		}
		
		return stopping;
	}
		
	/**
	 * Set the parameter value.
	 * @param paramValues map of parameter values
	 */

	public void setParamValues(Map paramValues)
			throws JRScheduleException
	{
		closeRawDataOfParams(paramManager.setParamValues(paramValues));
	}

	/**
	 * Closes the raw data of the datasets that use at least one of the changed parameters (upper
	 * case names); raw data of the other datasets is kept.
	 */
	public void closeRawDataOfParams(String[] changedParams)
	{
		if (changedParams == null || changedParams.length == 0)
		{
			return;
		}
		Vector vtChangedParams = new Vector(changedParams.length);
		for (int i = 0; i < changedParams.length; i++)
		{
			vtChangedParams.addElement(changedParams[i]);
		}
		String[] dsNames = rptSetCenter.getDataSetNames();
		for (int i = 0; i < dsNames.length; i++)
		{
			String[] dsParamNames = rptSetCenter
					.getUsedParamNamesInDataSet(dsNames[i]);
			if (dsParamNames == null || dsParamNames.length == 0)
			{
				continue;
			}
			// This local hides the field of the same name.
			boolean closeRawData = false;
			for (int j = 0; j < dsParamNames.length; j++)
			{
				if (vtChangedParams.contains(dsParamNames[j].toUpperCase()))
				{
					closeRawData = true;
					break;
				}
			}

			if (closeRawData)
			{
				//delete raw data.
				rptSetCenter.getDataSetCenter(dsNames[i]).closeRawData(getDataService());
			}
		}

	}

	/**
	 * Change parameters value in the current engine.
	 * 
	 * @param paramValues
	 *            Map, keys are namespace name<'#'>param name, values are the
	 *            param value.
	 * @return the result of the parameter manager.
	 * @throws JRScheduleException
	 */
	public boolean changeParamValues(Map paramValues) 
	throws JRScheduleException
	{
		return getParameterManager().changeParamValues(paramValues);
	}

	/**
	 * Wait until the execution of reports finished.
	 * @param reports the targe reports to wait
	 */
	public void waitRunFinished(Map reports)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "JRptSetEngine.waitRunFinished()..."
							+ ", mReports: " + reports);
		}
		
		if (reports == null || reports.isEmpty())
		{
			Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
			return;
		}
		
		for (Iterator iter = reports.keySet().iterator(); iter.hasNext();)
		{
			String rptName = (String) iter.next();
			Vector vtViewNames = (Vector) reports.get(rptName);
			for (int i = 0; i < vtViewNames.size(); i++)
			{
				String viewName = (String) vtViewNames.elementAt(i);
				JReportEngine engine = getReportViewEngine(rptName, viewName);	
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "wait finished on view engine"
									+ ", viewName: " + viewName + " engine: "
									+ engine);
				}
				
				engine.waitFinished();
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
	}
	
	
	/**
	 * For each listed view, waits for its communicator and then asks for the on-demand last page.
	 * The map is keyed by report name, with a Vector of view names as each value.
	 */
	private void getOnDemandLastPages(Map reports)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "JRptSetEngine.getOndemandLastPage()..."
					+ ", mReports: " + reports);
		}
		
		if (reports == null || reports.isEmpty())
		{
			Tools.logTrace(6, "End of JRptSetEngine.getOndemandLastPage().");
			return;
		}
		
		for (Iterator iter = reports.keySet().iterator(); iter.hasNext();)
		{
			String rptName = (String) iter.next();
			Vector vtViewNames = (Vector) reports.get(rptName);
			for (int i = 0; i < vtViewNames.size(); i++)
			{
				String viewName = (String) vtViewNames.elementAt(i);				
				JReportEngine engine = getReportViewEngine(rptName, viewName);	
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "get ondemand last page"
							+ ", viewName: " + viewName + " engine: "
							+ engine);
				}			
				JCommunicator commu = null;
				try{
					// wait until the communicator is generated
					while(isRunRequested(rptName, viewName)){
						commu = (JCommunicator)engine.getCommunicator();
						if(commu != null)
						{
							break;
						}
						Thread.sleep(50);
					}
				}catch(InterruptedException e){

					// An interrupt ends the wait for this view only; the loop goes on to the next
					// view.
					JRLog.error(2 , e);
				}
				if(commu != null)
				{
					try {
						commu.getOnDemandLastPage();
					} catch (JRStopEngineException e) {
						// A stopped engine is only traced, so the other views are still processed.
						Tools.logTrace(5, e);
					}
				}
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.getOndemandLastPage().");
	}
	
	protected void initAllRawDataQueries()
	throws JRScheduleException
	{
	}
	
	/**
	 * This method is used to process report engine for a closed report file.
	 * @param rptName
	 */
	public void processEngineForClosedRpt(String rptName)
	{
		// Drops the engine, then the report's center, then its entries in both tracking tables.
		clearEngine(rptName);
		// get report set center.
		getReportSetCenter().removeRptCenter(rptName);

		if (runningReportViews != null)
			runningReportViews.remove(rptName);
		
		if (stoppingReportViews != null)
			stoppingReportViews.remove(rptName);
		
	}

	
	/**
	 * Check if a report engine exists.
	 * 
	 * @return boolean indicate if the engine exists.
	 */
	public boolean hasReportViewEngine(String rptName, String viewName)
	{
		return ( getReportViewEngine( rptName, viewName ) != null );
	}

	/**
	 * Builds a report set holding only the reports, views and datasets that have an engine. With
	 * no engine table it returns the shared rptSet itself, not a copy.
	 */
	JetRptReportSet getPrunedReportSet()
	throws JRScheduleException
	{
		if (htReportEngine == null)
		{
			return rptSet;
		}
		
		// Work on a deep duplicate so that pruning and status resets never touch this.rptSet.
		JetRptReportSet rptSet = (JetRptReportSet) this.rptSet.deepDupWithName();
		rptSet.createNamingSystem();
		
		rptSet.setUniverse(getMainRptSetEngine().getUniverse());		
		rptSet.setFullFileName(this.rptSet.getFullFileName());
		
		String[] rptNames = rptSet.getAllReportsName();
		int length = rptNames == null ? 0 : rptNames.length;
		int length2 = 0;
		
		for (int i = 0; i < length; i++)
		{
			JetRptReport rptObj = rptSet.getReport(rptNames[i]);
			if (!htReportEngine.containsKey(rptNames[i]))
			{
				// remove the unused reports
				rptSet.removeReport(rptNames[i]);
			}
			else
			{
				String[] viewNames = rptSet.getAllRptViewNames(rptNames[i]);
				JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine
				.get(rptNames[i]);
				length2 = viewNames == null ? 0 : viewNames.length;
				for (int j = 0; j < length2; j++)
				{
					if (rptEngine.getViewEngine(viewNames[j]) == null)
					{
						//remove the unused views
						rptObj.remove(rptObj.getViewObject(viewNames[j]));
					}
				}
			}
		}
		// Resets every status to 0 and repoints the current report if it was pruned above.
		resetReportStatus(rptSet);
		//record dataset names using by report view engine.
		ArrayList viewEngineDatasetNames = new ArrayList();
		
		// analyze which dataset used by the view engine
		String[] reportNames = rptSet.getAllReportsName();
		for (int i = 0; reportNames != null && i < reportNames.length; i++)
		{
			JetRptReport rpt = rptSet.getReport(reportNames[i]);
			String viewName = rpt.getCurViewName();
			
			ReportViewCenter rptViewCenter = rptSetCenter
			.getReportViewCenter(reportNames[i], viewName);
			if (!isRsd() && !isBurstingRsd())
			{
				ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(
						rpt, rptViewCenter.getStyleGroup(), getNLSParam(), false);

				JetRptView rptView = (JetRptView)(rpt.getViewObject(rptViewCenter.getViewName()));
				if(rptView.getChildren() != null)
				{				
					rptView.getChildren().clear();
				}
			}
			
			// removeAll then addAll keeps each dataset name once. For example, views using [a, b]
			// and [b, c] give [a, b, c].
			Vector dsNames = rptViewCenter.getUsedDataSet();
			dsNames.removeAll(viewEngineDatasetNames);
			viewEngineDatasetNames.addAll(dsNames);
		}
		
		// remove unused datasets
		DataSet[] ds = rptSet.getAllDataSet();
		// A dataset no kept view uses is dropped. Kept datasets lose both filter expressions, and
		// a ConditionException becomes JRScheduleException 220074 naming the dataset.
		for (int i = 0; ds != null && i < ds.length; i++)
		{
			String dsName = ds[i].getName();
			if (!viewEngineDatasetNames.contains(dsName))
			{		
				rptSet.remomeDataSet((JetRptDataSet)ds[i]);
			}
			else
			{
				//clear iExpression and preIExpression
				try {
					((JetRptDataSet)ds[i]).setPreIExpression(null);
					((JetRptDataSet)ds[i]).setIExpression(null);
				} catch (ConditionException e) {
					throw new JRScheduleException(220074,
							new String[] {dsName}, e);					
				}
			}
		}

		return rptSet;
	}
		
	/**
	 * Apply the actions (browse filter, user-defined sort) to the report set object.
	 */
	void applyBrowseActions(JetRptReportSet rptSet)
	{
		if(!isDHTML() || !isDhtmlInteract())
		{
			return;
		}
				
		JReportEngine rptEngine;
		ReportViewCenter rptViewCenter;
	  
		Vector reportEngines = getAllReportViewEngines();	    
		for (int i = 0, cntOfEngines = reportEngines.size(); i < cntOfEngines; i++)
		{
			rptEngine = (JReportEngine)reportEngines.elementAt(i);
			rptViewCenter = rptEngine.getReportViewCenter();
	    	    
			//handle filter
			Map browseFilters = rptViewCenter.getBrowseFilters();
			if (browseFilters == null)
			{
				//do nothing
			}
			else
			{
				String[] instNames = (String[])browseFilters.keySet().toArray(new String[0]);
				for (int j = 0; j < instNames.length; j++)
				{
					JetObject dataContrainer = rptSet.nameToObject(instNames[j]);
					
					{
						// Browse filters are applied only to data containers. Other named objects
						// are skipped.
						if (dataContrainer instanceof JetRptDataContainer)
						{
							IBooleanExpression browseFilterExp = rptViewCenter.getBrowseFilter(instNames[j]);
							CvIExpression cvIExpressoin = new CvIExpression();
							JetFilterExpression jetFilterExpression = null;
							try
							{
								jetFilterExpression = cvIExpressoin.cvIExpresstion(browseFilterExp);
							}
							catch (ConditionException e)
							{
								// If the conversion fails, the error is logged and a null
								// expression is passed on to the container.
								JRLog.error(2,
										220019,
										new Object[]{browseFilterExp} , e);
							}
							((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).setBrowserJetFilterExpression(
									(JetRptDataContainer)dataContrainer, jetFilterExpression,
									4098);
						}
					}
				}	
			}
	    	
			//handle sort
			Map sorts = rptViewCenter.getRptSortContainers();
			if (sorts == null)
			{
				//do nothing
			}
			else
			{
				String[] instNames = (String[])sorts.keySet().toArray(new String[0]);
				for (int j = 0; j < instNames.length; j++)
				{
					JetObject sortObj = rptSet.nameToObject(instNames[j]);
					// Objects that don't support browse actions are skipped. The rest are used as
					// data containers.
					if (!ReportTools.supportBrowseAction(sortObj))
					{
						continue;
					}
					
					JetRptSortContainer sortContainer = rptViewCenter.getBrowseSortContainer(instNames[j]);
					replaceSortContainer((JetRptDataContainer)sortObj, sortContainer);
				}
			}
		}
		return;
	}
	
	/**
	 * Apply the filter values to the report set.
	 */
	void applyFilterControlValues(JetRptReportSet rptSet)
	{
		if(!isDHTML() || !isDhtmlInteract())
		{
			return;
		}
		JReportEngine rptEngine;
		ReportViewCenter rptViewCenter;
		List filterCtrls;
		JetRptFilterControl oldFilterCtrl;
		JetRptFilterControl filterCtrl;
	  
		Vector reportEngines = getAllReportViewEngines();	    
		for (int i = 0, cntOfEngines = reportEngines.size(); i < cntOfEngines; i++)
		{
			rptEngine = (JReportEngine)reportEngines.elementAt(i);
			rptViewCenter = rptEngine.getReportViewCenter();
			JetRptReport rpt = rptViewCenter.getRptCenter().getReport();
				    
			BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
			
			Vector fcReturnList = new Vector();
			logic.getAllPosterityComponentByClass(rpt, JetRptFilterControl.class, fcReturnList);
			//handle filter
			
			Iterator itr = fcReturnList.iterator();
			while(itr.hasNext())
			{
				oldFilterCtrl = (JetRptFilterControl)itr.next();
				filterCtrls = rptViewCenter.getFilterCtrlValue(oldFilterCtrl);
				String[] curValues;

				// No selected values is passed as null, not as an empty array.
				if(filterCtrls == null || filterCtrls.isEmpty())
				{
					curValues = null;
				}
				else
				{
					curValues = (String[])filterCtrls.toArray(new String[0]);
				}
				
				filterCtrl = (JetRptFilterControl)rptSet.nameToObject(oldFilterCtrl.getInstName());
				//Set current values.
				filterCtrl.setCurrentSelects(curValues);
			}
		}
		return;
	}
	

	/**
	 * Replaces the container's sort. Any existing sort child is removed first, and a null
	 * sortContainer leaves the container with no sort.
	 */
	private JetRptSortContainer replaceSortContainer(
			JetRptDataContainer datacontainer, JetRptSortContainer sortContainer)
	{
		if (getSortContainer(datacontainer) != null)
		{
			removeSortContainer(datacontainer);			
		}
		if (sortContainer == null)
		{
			//simply remove the sort container.
			return null; 
		}
		return (JetRptSortContainer)ObjectLogicFactory.getBasicComponentLogic().add(datacontainer, sortContainer);
	}
	
	/**
	 * Returns only the first sort container child, or null if there is none.
	 */
	private JetRptSortContainer getSortContainer(
			JetRptDataContainer datacontainer)
	{
		Vector children = datacontainer.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptSortContainer)
			{
				return (JetRptSortContainer)obj;
			}
		}
		return null;
	}

	/**
	 * Removes only the first sort container child and returns what the remove call gives back.
	 */
	private JetRptSortContainer removeSortContainer(
			JetRptDataContainer datacontainer)
	{
		Vector children = datacontainer.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptSortContainer)
			{
				return (JetRptSortContainer)
				ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)obj);
			}
		}
		return null;
	}

	/**
	 * Sets the status of every report and each of its views to 0.
	 */
	private void resetReportStatus(JetRptReportSet reportSet)
	{
		String curRptName = reportSet.getCurReportId();
	
		String[] rptNames = reportSet.getAllReportsName();
		int length = rptNames == null ? 0 : rptNames.length;
		int length2 = 0;
		
		boolean found = false;
		for (int i = 0; i < length; i++)
		{
			JetRptReport rptObj = reportSet.getReport(rptNames[i]);
			if (rptObj == null)
			{
				continue;
			}
			if (curRptName.equals(rptNames[i]))
			{
				found = true;
			}
			rptObj.setStatus(0); 
			
			String[] viewNames = reportSet.getAllRptViewNames(rptNames[i]);
			
			length2 = viewNames == null ? 0 : viewNames.length;
			for (int j = 0; j < length2; j++)
			{
				rptObj.getViewObject(viewNames[j]).setStatus(0);
			}
		}
		
		// If the current report id names no report in the set, the first report name becomes
		// current.
		if (!found)
		{
			// if the report with current name can not be found, reset the current report name
			reportSet.setCurReportId(rptNames[0]);
		}
	}
    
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
        String[] dataSetNames = getViewDataSetNames(rptNames, vViewNames);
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
            if(hasUsedParameters(rptNames, vViewNames)){
                runReport(rptNames, vViewNames, 5, mParams);
                return;
            }
            break;
        case 1:
            if(hasUsedParameters(rptNames, vViewNames)){
                runReport(rptNames, vViewNames, 5, mParams);
                return;
            }
            break;
        // Levels 2 and 6 always close the requested groups and back up every used data set. They
        // also close the groups of all views sharing those data sets and release their raw data.
        // They then run directly, skipping the status comparison below.
        case 2:
        case 6:
            closeGroupDatas(rptNames, vViewNames);
            for (int i = 0; dataSetNames != null && i < dataSetNames.length; i++)
            {
                DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetNames[i]);
                dataSetCenter.backupDataStatus(rptSetCenter);
            }
            closeGroupDatasOfDataSets(dataSetNames);

            closeRawDatas(dataSetNames);
            
            runReport(rptNames, vViewNames);
            JRLog.trace(6, "after run report with reload_datasource level.");
            JRLog.trace(6, "End of JRptSetEngine.runReport().");
            return;
        case 5:
            // Level 5 only closes the groups of the requested views here. It relies on the
            // data-set comparison below to decide what else to close.
            closeGroupDatas(rptNames, vViewNames);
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
            
            closeGroupDatasOfDataSets(modifiedDataSetNames);
            
            closeRawDatas(modifiedDataSetNames);
        
            if(refreshDataSource == 0)
                refreshDataSets(modifiedDataSetNames, rptNames, vViewNames);
        }else if(refreshDataSource == 0){
            ReportViewNames exceptRptViewNames = getReportViewNamesToRun(rptNames, vViewNames);
            
            if (JRLog.isTrace(6))
      		JRLog.trace(6, "runReportViewNames: " + exceptRptViewNames);
            
            ReportViewNames resetRptViewNames = getReportViewNamesToReset(rptNames, vViewNames, exceptRptViewNames);
            
            if (JRLog.isTrace(6))
                JRLog.trace(6, "resetRptViewNames: " + resetRptViewNames);
            
            if(!resetRptViewNames.isEmpty()){
            	resetStoppingFlags(resetRptViewNames);
            }    
            
            // 需要重新打印       
            if(!exceptRptViewNames.isEmpty()){
                String[] runRptNames = exceptRptViewNames.getReportNames();
                Vector[] runViewNames = exceptRptViewNames.getViewNames();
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
   
    private void refreshDataSets(String[] dataSetNames, String[] rptNames, Vector[] vViewNames){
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
   
    private ReportViewNames getReportViewNamesToRun(String[] rptNames, Vector[] vViewNames){
        // 需要重新打印的报表名与视图名
        ReportViewNames exceptRptViewNames = new ReportViewNames();
        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
        // A view is listed when needReRun reports that it needs a re-run, including the
        // case where it has no engine yet.
        for (int i = 0; i < rptNames.length; i++)
        {
            for (int j = 0; j < vViewNames[i].size(); j++)
            {
                String viewName = (String)vViewNames[i].elementAt(j);
                
                if (JRLog.isTrace(6))
            		JRLog.trace(6, "get report view names to run, rptName: " + rptNames[i]
                        + " viewName: " + viewName);
                
                if (needReRun(getReportViewEngine(rptNames[i], viewName), viewLogic))
                    exceptRptViewNames.add(rptNames[i], viewName);
            }
        }
		return exceptRptViewNames;
    }
    
    private ReportViewNames getReportViewNamesToReset(String[] rptNames, Vector[] vViewNames, ReportViewNames exceptRptViewNames){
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
                              
                if (!exceptRptViewNames.contains(rptNames[i], viewName) 
                    && needResetFlag(viewEngine))
                    resetRptViewNames.add(rptNames[i], viewName);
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
    private boolean needReRun(JReportEngine viewEngine, ViewLogic logic)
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
        if (logic.isCanApplyDynamicStyle(viewCenter.getOriReportView(), getReportStyleGroup(rptCenter.getRptName(), viewCenter.getViewName())))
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
    
    private String getReportStyleGroup(String rptName, String viewName)
    {
    	// With no EngineEnvImpl there is no style group, and null is handed to the style check.
    	if(engineEnv == null)
    		return null;
    	else
            return engineEnv.getStyleGroup(rptName);
    }
    
    /**
     * 判断报表视图打印的数据容器转换标志是否需要重新设置。
     * @param viewEngine 视图使用的引擎
     * @return 是否需要重新设置
     */
    private boolean needResetFlag(JReportEngine viewEngine)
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
    private void resetStoppingFlags(ReportViewNames resetRptViewNames)
    {
        if (resetRptViewNames.isEmpty())
            return;
        
        String[] rptNames = resetRptViewNames.getReportNames();
        for (int i = 0; i < rptNames.length; i++)
        {
            String[] viewNames = resetRptViewNames.getViewNames(rptNames[i]);
            for (int j = 0; j < viewNames.length; j++)
            {
                JReportEngine reportEngine = getReportViewEngine(rptNames[i], viewNames[j]);
                // The cast relies on getReportViewNamesToReset adding only views whose communicator is a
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
    private boolean hasUsedParameters(String[] rptNames, Vector[] vViewNames){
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
        String[] dataSetNames = getViewDataSetNames(rptNames, vViewNames);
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
    private void closeGroupDatas(String[] rptNames, Vector[] vViewNames){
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
    
    private void closeGroupDatasOfDataSets(String[] dataSetNames){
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
                                
            closeGroupDatas(reportNames, viewNames);
        }   
    }
    /**
     * 获取指定报表视图使用的数据集名。
     * @param rptNames 报表名
     * @param vViewNames 报表视图名
     */
    private String[] getViewDataSetNames(String[] rptNames, Vector[] vViewNames){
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
        return this.paramManager;
    }
    
    /**
     * 获取用于参数声明的参数适配器。
     * @return 参数适配器
     */
    public ParameterAdapter getParamAdapter()
    {
        // Returns null when no parameter manager is set.
        return paramManager == null ? null : paramManager.getParamAdapter();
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
        JetRptReportSet subRptSet = (JetRptReportSet) subRptSetCache.get(subFullRptSetName);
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
            subRptSet = (JetRptReportSet) dupReportSet(rptSet);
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
                subRptSet = dupReportSet(loadedRptSet);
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
        
        subRptSetCache.put(subFullRptSetName, subRptSet);
        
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
        return (JetRptReportSet) subRptSetCache.remove(subFullRptSetName);
    }
    
    private JetRptReportSet dupReportSet(JetRptReportSet mainRptSet) 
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
    	paramManager.initParamRuntimeEnv(param);
    }
    
    public void initParamRuntimeEnv(Hashtable complexs)
    {
    	paramManager.initParamRuntimeEnv(complexs);
    }

    /**
     * refresh PartialData information for report set.
     * 
     * @param rptNames
     * @param vViewNames
     */
    private void refreshPartialData(String[] rptNames, Vector[] vViewNames)
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.refreshPartialData(), this: "
                    + this);

        // Refreshes PartialData for each subreport. Only data sets reachable through valid
        // sublinks (see getSubLinkDataSetNames) get an entry.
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
                    String[] subRptDataSetNames = getSubLinkDataSetNames(viewCenter, subRpt);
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
    private String[] getSubLinkDataSetNames(ReportViewCenter viewCenter, JetRptSubReport subReport)
    {
        Vector dataSetNames = new Vector();
        List allSubLinks = subReport.getSubLinkContainers();
        if (allSubLinks == null || allSubLinks.isEmpty())
            return (String[])dataSetNames.toArray(new String[dataSetNames.size()]);

        List validContainInstName = getDataContainerInstNames(viewCenter);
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
    private List getDataContainerInstNames(ReportViewCenter viewCenter)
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
        synchronized (runRequestLock)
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
	        runRequested =true;
	        clearRunningViews();

	        putRunningViews(rptNames, vViewNames);

	        notifyProgress(6);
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
    private void setErrorFlags(String[] rptNames, Vector[] vViewNames) {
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
		this.removeRunningView(rptName, viewName);
		
		// Wraps the single view into the parallel-array form that setErrorFlags() expects.
		Vector[] vViewNames ={new Vector()};
		vViewNames[0].addElement(viewName);
		
        setErrorFlags(new String[]{rptName}, vViewNames);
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
        if (!isRequested(rptName, viewName))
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
    private boolean isRequested(String rptName, String viewName) {
    	boolean res = false;
		// A null map, an unknown report, or a view missing from the report's list all give false.
		if(this.runningReportViews!=null && 
			runningReportViews.containsKey(rptName) && 
			((Vector)runningReportViews.get(rptName)).contains(viewName))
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
		if (!isRequested(rptName, viewName))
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
        
        this.removeRunningView(rptName, viewName);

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
        synchronized (runRequestLock)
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
                
				vViewNames = rptEngine.getViewNameList();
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
        if (engineEnv != null)
        {
            engineEnv.setRuntimeInfo(reportName, info);
        }
    }

    /**
     * viewName is not used; runtime info is keyed by report name only.
     */
    public RuntimeInfo getRuntimeInfo(String reportName, String viewName)
    {
        return engineEnv.getRuntimeInfo(reportName);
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
        return jdbcDriversCfg;
    }
    
    public void applyStyleNls(String rptName, String viewName)
    {
        JRSReportEngine rEngine = getReportEngine(rptName);
        if (rEngine != null)
        {
            rEngine.applyStyleNls(viewName, true);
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
        if (registeredViewCodes == null)
            registeredViewCodes = new IntVector();
        else if (registeredViewCodes.contains(code))
        {
            if (JRLog.isTrace(5))
                JRLog.trace(5, "schedule error, can't regist same view multi times, detail info:\n"
                        + new Exception());
            return;
        }
        registeredViewCodes.addElement(code);
    }

    public boolean hasRegisted(JetRptReport rpt)
    {
        return registeredViewCodes != null && registeredViewCodes.contains(rpt.hashCode());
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
        dhtmlPipeline = pip;
    }

    public boolean isDhtmlPipeline()
    {
        return dhtmlPipeline;
    }

    private Object getPriorityTargetLock()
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
        Object targetLock = getPriorityTargetLock();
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
        this.priority = priority;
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
        return priority;
    }

    public void setDhtmlInteract(boolean dhtmlInteract)
    {
        this.dhtmlInteract = dhtmlInteract;
    }

    public boolean isDhtmlInteract()
    {
        return dhtmlInteract;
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
		return bursting;
	}

    private JdbcDriversConfig jdbcDriversConfig = null;
    private boolean rawDatasClosed = false;
    private boolean unusedRawQueryClosed = false;

    private int sortMemorySize = -1;

    private boolean burstingFunction = false;
    private String currentBurstingSchemaName = null;
    private BurstingSchema[] burstingSchemas = null;

    // Prepares the engine for running different bursting schemas
    public boolean requestRunBurstingReport(BurstingSchema[] schemas, DataBlock[] dataBlocks,
        boolean isBurstingFunction) throws JRScheduleException {
        long logStartTime = 0;
        if (JRLog.isTrace(6)) {
            logStartTime = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.requestRunBurstingReport()...,  bs: "
                + Tools.toString(schemas) + " dataBlocks: " + Tools.toString(dataBlocks)
                + " isBurstingFunction: " + isBurstingFunction + " this: " + this);
        }
        if (!isBursting()) {
            throw new JRScheduleException(220075);
        }

        // check the data blocks for the shared data sets
        checkDataBlocks(schemas, dataBlocks, true);

        burstingFunction = isBurstingFunction;

        // step 1: set initial dataSetName in dataBlock to each dataSetCenter
        if (dataBlocks != null) {
            for (int i = 0; i < dataBlocks.length; i++) {
                // Null entries are skipped here, but the check above reads every block's data set
                // name.
                if (dataBlocks[i] == null) {
                    continue;
                }
                String dataSetName = dataBlocks[i].getDataSetName();
                rptSetCenter.getDataSetCenter(dataSetName).setDataBlock(dataBlocks[i]);
            }
        }

        // step 2: close the raw data
        runRequested = true;
        clearRunningViews();

        // step 3: close unused rawDataQuery
        String[] rtnRptNames = getReportNames();
        Vector[] rtnViewNames = getViewNames(rtnRptNames);
        putRunningViews(rtnRptNames, rtnViewNames);

        // Stored only after every step above has succeeded, so a failed request leaves the
        // previous schemas in place.
        burstingSchemas = schemas;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "requestRunBurstingReport, cost time: "
                + (System.currentTimeMillis() - logStartTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.requestRunBurstingReport(), return true!");
        }
        return true;
    }

    /**
     * Runs one bursting schema. Errors are logged or reported to listeners, never thrown. Unlike
     * requestRunBurstingReport, dataBlocks must be non-null with no null entries, because each one
     * is dereferenced by index.
     */
    public void doRequestRunBurstingReport(DataBlock[] dataBlocks, String burstingSchemaName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.doRequestRunBurstingReport()...,  dataBlocks: "
                + Tools.toString(dataBlocks) + " currentBurstingSchemaName: " + burstingSchemaName + " this: " + this);
        }
        if (!isBursting()) {
            Tools.logTrace(4, new JRScheduleException(220075));
            return;
        }
        if(htReportEngine == null){
            return;
        }
        try {
            // check the data blocks for the bursting data sets
            checkDataBlocks(burstingSchemas, dataBlocks, false);
        } catch (JRScheduleException e) {
            Tools.logTrace(5, e);
            // Each registered sub-engine listener gets the error, because the exception stops here
            // and nothing reaches the caller.
            if(listeners!= null && !listeners.isEmpty()){
                for(int i = 0; i < listeners.size(); i++){
                    EngineErrorListener listener = (EngineErrorListener)listeners.elementAt(i);
                    listener.noteError(Thread.currentThread(), e
                            , 1, "Data blocks for bursting data sets are not enough.");
                }
            }
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport().");
            }
            clearRunningViews();
            return;
        }

        // dataSetNames[i] stays paired with dataBlocks[i] by index. Step 3 relies on this pairing
        // to hand each block to its data set center.
        String[] dataSetNames = new String[dataBlocks.length];
        for (int i = 0; i < dataBlocks.length; i++) {
            dataSetNames[i] = dataBlocks[i].getDataSetName();

        }
        String[] rtnRptNames = getReportNames();
        Vector[] rtnViewNames = getViewNames(rtnRptNames);
        // All or nothing: if any view of any report is not requested, raw data is closed and no
        // view runs.
        for (int i = 0; i < rtnRptNames.length; i++) {
            for (int j = 0; j < rtnViewNames[i].size(); j++) {
                if (!isRequested(rtnRptNames[i], (String)rtnViewNames[i].elementAt(j))) {
                    clearRunningViews();
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "report view don't be requested to run.");
                        JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport().");
                    }
                    return;
                }
            }
        }

        // step 1: close all the data instances for related bursting schema
        for (int i = 0; i < rtnRptNames.length; i++) {
            JRSReportEngine rptEngine = getReportEngine(rtnRptNames[i]);
            for (int j = 0; j < rtnViewNames[i].size(); j++) {
                String currViewName = (String)rtnViewNames[i].elementAt(j);
                JReportEngine viewEngine = rptEngine.getViewEngine(currViewName);
                // Container names already collected for this view are skipped. dsNamesList is
                // rebuilt for each view from the same names.
                ArrayList namesList = new ArrayList();
                ArrayList dsNamesList = new ArrayList(Arrays.asList(dataSetNames));
                String[] dataContainerNames = viewEngine.getReportViewCenter().getAllDataContainerNames();
                for (int k = 0; k < dataContainerNames.length; k++) {
                    JetRptDataContainer container = (JetRptDataContainer)viewEngine.getReport()
                            .nameToObject(dataContainerNames[k]);
                    if (container != null) {
                        if(namesList.contains(dataContainerNames[k])){
                            continue;
                        }
                        DataSet relatedDataSet;
                        relatedDataSet = ReportTools.getDataSet(container);
                        // Only containers bound to one of this schema's bursting data sets are
                        // closed. Containers on shared data sets keep their instances.
                        if (relatedDataSet != null && dsNamesList.contains(relatedDataSet.getName())) {
                            namesList.add(dataContainerNames[k]);
                        }
                    }
                }
                rptEngine.closeRelatedDataInstance(currViewName, (String[])namesList.toArray(new String[namesList.size()]));
            }
        }

        // step 2: close all the raw datas for related dataSets
        closeRawDatas(dataSetNames);

        // step 3: set initial dataSetName in dataBlock to each dataSetCenter
        currentBurstingSchemaName = burstingSchemaName;
        // If two blocks name the same data set, the later block wins.
        for (int i = 0; i < dataSetNames.length; i++) {
            rptSetCenter.getDataSetCenter(dataSetNames[i]).setDataBlock(dataBlocks[i]);
        }

        // step 4: run all report views
        for (int i = 0; i < rtnRptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rtnRptNames[i]);
            for (int j = 0; j < rtnViewNames[i].size(); j++) {
                String currViewName = (String)rtnViewNames[i].elementAt(j);
                // Each view runs on its own call, one name at a time.
                rptEngine.runReportView(new String[] { currViewName });
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport()!");
        }
    }

    // check data blocks for datasets.
    private void checkDataBlocks(BurstingSchema[] burstingSchemas
            , DataBlock[] dataBlocks, boolean isRequest) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.checkDataBlocks()..., burstingSchemas: "
                + Tools.toString(burstingSchemas) + " dataBlocks: " + Tools.toString(dataBlocks)
                + " isShared: " + isRequest);
        }

        // Only check when there is a bursting report
        Vector engineVector = getAllReportViewEngines();
        JReportEngine engine = null;
        for (int i = 0; i < engineVector.size(); i++) {
            JReportEngine currEngine = (JReportEngine)engineVector.elementAt(i);
            if (ObjectLogicFactory.getReportLogic().isBurstingReport(currEngine.getReport())) {
                engine = currEngine;
                break;
            }
        }
        if (engine == null) {
            Tools.logTrace(5, "no bursting report, failed to check data blocks. ");
            return;
        }

        String[] dsNames;
        if(isRequest){
            dsNames = collectSharedDataSetNames(burstingSchemas);
        }else{
            dsNames = collectBurstingDataSetNames(burstingSchemas);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "check data blocks for data sets: " + Tools.toString(dsNames));
        }

        for (int i = 0; dsNames != null && i < dsNames.length; i++) {
            if (isRequest) {
                // a shared data set only needs a data block when it has db fields,
                // pass-1 formulas or constant global formulas
                DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dsNames[i]);
                if (!(dsCenter.hasDbFieldOrPass1Formula()
                 || dsCenter.hasConstantGlobalFormula())) {
                    continue;
                }
            }
            boolean hasDataBlock = false;
            // A data set counts as covered if any block names it. Extra blocks are ignored.
            for (int j = 0; dataBlocks != null && j < dataBlocks.length; j++) {
                if (dsNames[i].equals(dataBlocks[j].getDataSetName())) {
                    hasDataBlock = true;
                    break;
                }
            }
            if (!hasDataBlock) {
                throw new JRScheduleException(isRequest ? 220077: 220078 
                        , new String[] {dsNames[i]}, null);
            }
        }
        Tools.logTrace(6, "End of JRptSetEngine.checkDataBlocks().");
    }

    /**
     * Returns the shared data sets of the first schema plus its bursting data sets, minus the
     * bursting data sets of every schema. For example, schema 0 has bursting {A} and shared {B,
     * C}, and schema 1 has bursting {C}. Then {A, B, C} minus {A, C} leaves {B}. Shared names of
     * later schemas are never read. A duplicate in the first list survives unless it is also a
     * bursting name.
     */
    private String[] collectSharedDataSetNames(BurstingSchema[] burstingSchemas) {
        Vector shared = new Vector();
        Vector similar = new Vector();
        for (int i = 0; i < burstingSchemas.length; i++) {
            String[] currsimilars = burstingSchemas[i].getBurstingDataSetNames();
            if (i == 0) {
                String[] currShareds = burstingSchemas[i].getSharedDataSetNames();
                shared.addAll(Arrays.asList(currsimilars));
                shared.addAll(Arrays.asList(currShareds));
            }
            for (int j = 0; j < currsimilars.length; j++) {
                if (!similar.contains(currsimilars[j])) {
                    similar.addElement(currsimilars[j]);
                }
            }
        }
        // Vector.removeAll drops every occurrence, not just the first.
        shared.removeAll(similar);
        return (String[])shared.toArray(new String[shared.size()]);
    }
    
    /**
     * The union of all bursting data set names, without duplicates, in order of first appearance.
     * An empty schema array yields an empty result.
     */
    private String[] collectBurstingDataSetNames(BurstingSchema[] burstingSchemas) {
        Vector allDSs = new Vector();
        for (int i = 0; i < burstingSchemas.length; i++) {
            String[] currDSList = burstingSchemas[i].getBurstingDataSetNames();
            for(int j = 0; j < currDSList.length; j++){
                if(!allDSs.contains(currDSList[j])){
                    allDSs.addElement(currDSList[j]);
                }
            }
        }
        return (String[])allDSs.toArray(new String[allDSs.size()]);
    }

    public RawDataQueryCreator getRawDataQueryCreator(String dataSetName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getRawDataQueryCreator()..., dataSetName: " + dataSetName);
        }
        // Checked up front so an unknown data set fails here with 250009 rather than at query
        // time.
        if (rptSetCenter.getDataSetCenter(dataSetName) == null) {
            throw new JRScheduleException(250009, new String[] { dataSetName }, null);
        }
        RawDataQueryCreator queryCreator = new EngineRawDataQueryCreator(dataSetName);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.getRawDataQueryCreator(), return: " + queryCreator);
        }
        return queryCreator;
    }

    public IQueryBuilder getQueryBuilder() {
        return new EngineQueryBuilder(this);
    }

    private class EngineRawDataQueryCreator implements RawDataQueryCreator {

        private String dataSetName = null;

        EngineRawDataQueryCreator(String dsName) {
            dataSetName = dsName;
        }

        public JRawDataQuery createRawDataQuery(JQueryFactory factory, CatalogKey catalogKey,
            ISortExpression sortExpr) throws JRScheduleException {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "EngineRawDataQueryCreator.createRawDataQuery()..., sort: " + sortExpr
                    + " dataSetName: " + dataSetName);
            }
            // The center is looked up again on every call rather than held. The same 250009 is
            // raised if it is missing by then.
            DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dataSetName);
            if (dsCenter == null) {
                throw new JRScheduleException(250009, new String[] { dataSetName }, null);
            }

            JRawDataQuery query = JRptSetEngine.this.genRawDataQuery(factory, catalogKey, dsCenter, sortExpr, false);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of EngineRawDataQueryCreator.createRawDataQuery(), return: " + query);
            }
            return query;
        }
    }

    /**
     * -1 is the unset value. Access is synchronized so readers on other threads see the latest
     * size.
     */
    public synchronized void setSortMemorySize(int size) {
        sortMemorySize = size;
    }

    public synchronized int getSortMemorySize() {
        return sortMemorySize;
    }

    /**
     * Stops the current layout process of a report view.
     * @param rptName: report name
     * @param viewName: view name
     */
    public void stopLayout(String rptName, String viewName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.stopLayout()..., rptName: " + rptName + " viewName: "
                + viewName);
        }
        JReportEngine rptEngine = getReportViewEngine(rptName, viewName);
        if (rptEngine != null) {
            Tools.logTrace(6, "stop layout for report view engine");
            rptEngine.stopLayoutOnly();
        }
        Tools.logTrace(6, "End of JRptSetEngine.stopLayout().");
    }

    public boolean isBurstingFunction() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.isBurstingFunction()..., return: " + burstingFunction);
        }
        return burstingFunction;
    }

    public String getCurrentBurstingSchemaName() {
        return currentBurstingSchemaName;
    }

    public IDynamicQueryInfoProvider getIDynamicQueryInfoProvider() {
        // These are read from and written to the main report set engine, so every engine under it
        // shares one provider.
        return getMainRptSetEngine().getEngineEnv().getDynamicQueryInfoProvider();
    }

    public void setReportSetProvider(ReportSetProvider provider) {
        getMainRptSetEngine().reportSetProvider = provider;
    }

    public ReportSetProvider getReportSetProvider() {
        return getMainRptSetEngine().reportSetProvider;
    }

    /**
     * Collects view names per report, keeping reports in first-added order. getViewNames() and
     * getReportNames() line up by index.
     */
    private class ReportViewNames {

        private Vector reportNames = new Vector();
        private HashMap viewNamesByReport = new HashMap();

        ReportViewNames() {
        }

        /**
         * Each add copies the array one element longer. Adding the same view twice keeps both
         * entries.
         */
        void add(String rptName, String viewName) {
            if (!reportNames.contains(rptName)) {
                reportNames.addElement(rptName);
                viewNamesByReport.put(rptName, new String[] { viewName });
            } else {
                String[] currNames = (String[])viewNamesByReport.get(rptName);
                String[] newNames = new String[currNames.length + 1];
                for (int i = 0; i < currNames.length; i++) {
                    newNames[i] = currNames[i];
                }
                newNames[currNames.length] = viewName;
                viewNamesByReport.put(rptName, newNames);
            }
        }

        boolean contains(String rptName, String viewName) {
            // An unknown report gives false rather than a lookup on a missing entry.
            if (!reportNames.contains(rptName)) {
                return false;
            }
            String[] viewNames = (String[])viewNamesByReport.get(rptName);
            for (int i = 0; i < viewNames.length; i++) {
                if (viewName.equals(viewNames[i])) {
                    return true;
                }
            }
            return false;
        }

        String[] getReportNames() {
            return (String[])reportNames.toArray(new String[reportNames.size()]);
        }

        Vector[] getViewNames() {
            Vector[] viewNames = new Vector[reportNames.size()];
            for (int i = 0; i < viewNames.length; i++) {
                viewNames[i] = new Vector();
                String[] names = (String[])viewNamesByReport.get(reportNames.elementAt(i));
                for (int j = 0; j < names.length; j++) {
                    viewNames[i].addElement(names[j]);
                }
            }
            return viewNames;
        }

        /**
         * Returns the stored array itself, or null for an unknown report. Changing it changes this
         * object.
         */
        String[] getViewNames(String rptName) {
            return (String[])viewNamesByReport.get(rptName);
        }

        boolean isEmpty() {
            return (reportNames == null || reportNames.isEmpty());
        }

        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("ReportViewNames:\n");
            buf.append(Tools.toString(reportNames) + "\n");
            int size = reportNames.size();
            for (int i = 0; i < size; i++) {
                buf.append(Tools.toString((String[])viewNamesByReport.get(reportNames.elementAt(i))));
                buf.append(i < size - 1 ? "," : "\n");
            }
            buf.append("End of ReportViewNames:\n");
            return buf.toString();
        }
    }

    public InfoCenterProvider getInfoCenterProvider() {
        // A new wrapper is made on each call. It reads rptSetCenter when used, so it follows later
        // changes to that field.
        return new InfoCenterProviderImpl();
    }

    private class InfoCenterProviderImpl implements InfoCenterProvider {

        public IReportSetCenter getRptSetCenter() {
            return rptSetCenter;
        }

        public IReportCenter getReportCenter(String rptName) {
            return rptSetCenter.getReportCenter(rptName);
        }

        public IDataSetCenter getDataSetCenter(String dataSetName) {
            return rptSetCenter.getDataSetCenter(dataSetName);
        }

        public IReportViewCenter getReportViewCenter(String rptName, String viewName) {
            return rptSetCenter.getReportViewCenter(rptName, viewName);
        }
    }

    public void setDashboardEnv(DashboardEnv env) {
        dashboardEnv = env;
    }

    public DashboardEnv getDashboardEnv() {
        return dashboardEnv;
    }
}
