package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import jet.dataservice.api.JDataService;
import jet.exception.EngingPreinitException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.EngineExecuter;
import jet.util.IntVector;
import jet.util.ThreadErrorListener;

public class JRptSetEngine
  implements EngineListener
{
  protected JetRptReportSet rptSet;
  protected JetUUniverse universe;
  private TimeZone ThreadException;
  private RSDInfo __sys__USERNAME = null;
  protected Hashtable htReportEngine = new Hashtable();
  protected ReportSetCenter rptSetCenter = null;
  protected RSDInfoForSingleRptSet rsdInforForRptSet = null;
  private String afterInitParameter = null;
  private Map applyNLSorDynamicStyle = null;
  private Hashtable asList;
  private Hashtable asyncronizedSetPriority;
  protected JDataService dataService = null;
  private boolean beforeRun = false;
  private ParameterManager canSummary = null;
  protected JReportEngine parentReportEngine;
  private JSubLinkContainer clearCubeId;
  private LinkInfo clearDataSetCenters = null;
  private List clearEngine = null;
  private MasterDetailInfo clearMem = null;

  private Vector clearSubEngines;
  private int clearSubRptInfoMap = 0;

  private IntVector clone;
  private boolean closeAllGroupDatas;
  private boolean closeAllGroups = false;
  private EngineExecuter closeQuery = null;

  private HashMap cvIExpresstion = new HashMap();
  private int displayStructure = 1;

  public JavaFormula buildJavaFormula(String dataSourceName) throws JRScheduleException {
    // Each ParamDesc in the buffer is reduced to its value under the same key. If the buffer is
    // null or empty, setParameters receives null rather than an empty table.
    JavaFormula java = clearSubEngines(dataSourceName);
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
    java.__sys__USERNAME().set(username);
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
      // Non-empty names are looked up through canSummary directly, while the empty or null case
      // goes through getParameterManager().
      if ((rptNames != null) && (rptNames.length != 0)) {
        params = this.canSummary.getReportParameters(rptNames);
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
      Vector usedParms = ObjectLogicFactory.getDataSetLogic().getParameterNamesInDataset(dset);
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
        clearSubRptInfoMap(subParamBuff, paramsBuffer, param);
      }

      usedParamsVec.clear();
      usedParamsVec.addAll(subParamBuff.keySet());
    }
 
    return ((String[])(String[])usedParamsVec.toArray(new String[usedParamsVec.size()]));
  }

  /**
   * Returns an empty Vector when canSummary is null, but null when the buffer is null or empty, so
   * callers must handle both.
   */
  public Vector getParameters()
  {
    Vector paras = new Vector();
    if (this.canSummary == null) {
      return paras;
    }
    Hashtable paramsBuffer = this.canSummary.getParamBuff();
    if ((paramsBuffer != null) && (!(paramsBuffer.isEmpty()))) {
      paras.addAll(paramsBuffer.values());
      return paras;
    }

    return null;
  }

  // Adds the parameter, its binding and, recursively, its imported parameters.
  private void clearSubRptInfoMap(Map subParamBuff, Map paramsBuffer, ParamDesc param)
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
            clearSubRptInfoMap(subParamBuff, paramsBuffer, importParam);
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
   * because closeAllGroups looks the engine up in htReportEngine and silently returns once it is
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
    Vector viewNames = engine.I();
    if ((viewNames != null) && (!(viewNames.isEmpty()))) {
      for (int i = 0; i < viewNames.size(); ++i) {
        closeAllGroups(rptname, (String)viewNames.elementAt(i));
      }

    }

    this.htReportEngine.remove(rptname);

    Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
  }

  private void clone(String rptname, String viewName)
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

  private void closeAllGroupDatas(String rptname, String viewName)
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

  private void closeAllGroups(String rptname, String viewName)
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
    I(rptname, viewName);
    closeQuery(rptname, viewName);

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
    this.ThreadException = null;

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

    // A JSubRptSetEngine leaves canSummary untouched here.
    if (!(this instanceof JSubRptSetEngine)) {
      if (this.canSummary != null) {
        this.canSummary.clearMem();
      }

    }

    this.parentReportEngine = null;
    this.clearCubeId = null;
    this.clearDataSetCenters = null;
    this.clearMem = null;
    if (this.rsdInforForRptSet != null) {
      this.rsdInforForRptSet.clearMem();
      this.rsdInforForRptSet = null;
      // __sys__USERNAME is released only when rsdInforForRptSet was still set, and never by a
      // JSubRptSetEngine.
      if ((!(this instanceof JSubRptSetEngine)) && 
        (this.__sys__USERNAME != null)) {
        this.__sys__USERNAME.clearMem();
        this.__sys__USERNAME = null;
      }
    }

    this.dataService = null;
    // Emptied but kept non-null, so it stays usable after teardown.
    if (this.cvIExpresstion != null)
      this.cvIExpresstion.clear();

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
}
