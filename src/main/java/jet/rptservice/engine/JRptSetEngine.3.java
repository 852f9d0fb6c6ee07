package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;
import java.sql.Time;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.ShareInfo;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptservice.api.DashboardEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.Tools;
import jet.server.api.ServerInfo;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.tools.UniverseTools;

public class JRptSetEngine implements EngineListener {
	protected Hashtable htReportEngine = new Hashtable();
	protected JetRptReportSet rptSet;
	protected ReportSetCenter rptSetCenter = null;
	protected JetUUniverse universe;
	private TimeZone timeZone;
	private boolean rsd = false;
	private RSDInfo rsdInfo = null;
	private int engineState = 0;
	private int engineMode = 0;
	private String paramFile = null;
	private String paramValues = null;
	private Map paramValueDescs = null;
	private ParameterManager parameterManager = null;
	private ServerInfo serverInfo = null;
	private boolean onDemandReport = false;
	private boolean closeAllGroupDatas;
	private boolean closeAllGroups = false;
	private boolean closeRawDatas = false;
	private int columnNameWidth = 5;

	private Hashtable runningReports;
	private Hashtable stoppingReports;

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
		return parameterManager.getValidParamValues();
	}


	public Hashtable getParamsBuffer() {
		return parameterManager.getParamBuff();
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
			closeAllGroups = true;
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
		this.closeAllGroupDatas = true;
		closeRawDatas();
		columnName(rptNames, viewNames);
		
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
		if(runningReports==null || runningReports.isEmpty()){
			Tools.logTrace(6, "no any report is running, can't stop any report.");
			return null;
		}
		
		if(stoppingReports==null || stoppingReports.isEmpty()){
			Tools.logTrace(6, "no any report is stopping, can't stop any report.");
			return null;
		}
		
		Tools.logTrace(6, "running report: "+ runningReports + " stopping report: " + stoppingReports);
		
		HashMap map = new HashMap();
		for(Enumeration en = stoppingReports.keys(); en.hasMoreElements();){
			String report = (String)en.nextElement();
			if(!runningReports.containsKey(report))
				continue;
			// Clone first, so that retainAll trims a copy and the vector stored in runningReports
			// keeps every running view.
			Vector runningViews = (Vector)((Vector)runningReports.get(report)).clone();
			Vector stoppingViews = (Vector)stoppingReports.get(report);
			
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
}
