package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import jet.exception.EngingPreinitException;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReport;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.util.Tools;
import jet.util.CPUToken;
import jet.util.IntVector;

public class JRptSetEngine
    implements EngineListener {

  /**
   *  the table of report engines, key:reportname,value:report engine
   */
  protected Hashtable      htReportEngine = new Hashtable();
  private ReportSetProvider currentTimeMillis;
  /**
   * Paramter Manager
   */
  private ParameterManager      canSummary = null;
  private Hashtable        asList;

  /**
   * Report Set Center
   */
  protected ReportSetCenter    rptSetCenter = null;

  private String LOCAL_LANGUAGE;
  private int addAll = 0;
  private Map applyNLSorDynamicStyle = null;
  private CPUToken clear;
  private IntVector clone;
  private boolean closeAllGroupDatas;
  /**
   * When true, clear() also closes the group and raw data of every view engine, its sub report
   * sets and this set; clear() always resets it to false afterwards.
   */
  private boolean closeAllGroups = false;

  /**
   * 清除报表集: 等待运行结束后清除各报表的视图
   */
  public void clear() {

    Tools.logTrace(6, "JRptSetEngine.clear()...");
    // Maps each report name to a Vector of its view names; both casts below rely on this.
    HashMap map = this.addAll();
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
    if (this.closeAllGroups) {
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
    this.closeAllGroups = false;
    Tools.logTrace(6, "internal set bStopping as false.");
    this.closeAllGroupDatas = false;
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
        vRptViewNames[i] = engine.I();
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
    this.LOCAL_LANGUAGE(3);
    if (rptNames == null) {
      return;
    }
    if (this.htReportEngine == null || this.htReportEngine.isEmpty()) {

      return;
    }
    long time = System.currentTimeMillis();
    // With forceInit the parameter info of data sets and queries and the parameter summary are
    // reset before clone() is applied to each view; canSummary must then be non-null.
    if (forceInit) {
      this.rptSetCenter.resetParameterInDataSetInfo(); //reset ParametersInDataSet
      this.rptSetCenter.resetParameterInQueryInfo();
      this.canSummary.reset(); //reset ParameterSummary

      for (int i = 0; i < rptNames.length; i++) {
        // vRptViewNames must have a non-null entry for every index of rptNames.
        for (int j = 0; j < vRptViewNames[i].size(); j++) {
          String viewName = (String) vRptViewNames[i].elementAt(j);
          clone(rptNames[i], viewName);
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
        vRptViewNames[i] = engine.I();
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
    this.LOCAL_LANGUAGE(3);
    if (rptNames == null) {
      return;
    }
    if (this.htReportEngine == null || this.htReportEngine.isEmpty()) {
      return;
    }
    long time = System.currentTimeMillis();
    // With forceInit, closeAllGroupDatas() runs for each requested view after the parameter info
    // and summary are reset.
    if (forceInit) {
      this.rptSetCenter.resetParameterInDataSetInfo(); //reset ParametersInDataSet
      this.rptSetCenter.resetParameterInQueryInfo();
      this.canSummary.reset(); //reset ParameterSummary
      for (int i = 0; i < rptNames.length; i++) {
        for (int j = 0; j < vRptViewNames[i].size(); j++) {
          String viewName = (String) vRptViewNames[i].elementAt(j);
          closeAllGroupDatas(rptNames[i], viewName);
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
        applyNLSorDynamicStyle(rptNames, vRptViewNames);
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
    this.LOCAL_LANGUAGE(3);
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
      applyNLSorDynamicStyle(rptNames, vRptViewNames);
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
        vRptViewNames[i] = engine.I();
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
    this.LOCAL_LANGUAGE(5);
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
    this.asList(rptNames, vRptViewNames);
    Tools.logTrace(6,
                   "init run sub reports ELAPSED: " +
                   (System.currentTimeMillis() - subTime) + " [ms]");
    // Only with forceInit are record securities refreshed for the whole set with the current user
    // name, security data and security context.
    if (forceInit) {
      this.rptSetCenter.refreshAllRecSecurities(this.getUserName(),
                                                this.getSecurityData(),
                                                this.getSecurityContext());
      this.free(rptNames, vRptViewNames);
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
    this.LOCAL_LANGUAGE(5);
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
    this.asList(rptNames, vRptViewNames);
    Tools.logTrace(6,
                   "init run sub reports ELAPSED: " +
                   (System.currentTimeMillis() - subTime) + " [ms]");
    // Runs on every call, unlike initRunEngine where it needs forceInit.
    this.free(rptNames, vRptViewNames);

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
  private boolean disable = false;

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
    if (this.canSummary != null && (needRerun || !this.disable)) {
      this.canSummary.initParamBuff(rptNames, vRptViews); //this method must be called.
      this.canSummary.importParamValues(rptNames, vRptViews);
      this.disable = true;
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
    this.LOCAL_LANGUAGE(4);
    if (this.canSummary == null) {
      return;
    }
    //init the param buff for calculating param values first.
    this.canSummary.initParamBuff(paramDescs, rptNames, rptViewNames);
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "init param buff, cost time: "
                  + (System.currentTimeMillis() - time) + "[ms]");
    }
    //import param values
    this.canSummary.importParamValues();
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "import param values values, cost time: "
                  + (System.currentTimeMillis() - time) + "[ms]");
    }
    // Valid values are generated from the parameter values, parameter file and value descriptors
    // only when isRsd() is false; setValidValues() runs in both cases.
    if (!this.isRsd()) {
      this.canSummary.genValidValues(this.getParamValues(), this.getParamFile(),
                                     this.getParamValueDescs());
      if (JRLog.isTrace(6)) {
        JRLog.trace(6,
                    "gen valid values, cost time: "
                    + (System.currentTimeMillis() - time) + "[ms]");
      }
    }
    this.canSummary.setValidValues();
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
    if (this.canSummary == null) {
      return;
    }
    this.canSummary.prepareParamBuff(hashtable);
  }

  public void notifyChangedParameter(String[] rptNames) {
    if (this.canSummary == null) {
      return;
    }
  }

}
