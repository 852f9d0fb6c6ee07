package jet.rptservice.engine.infocenter;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.tools.UniverseTools;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.infocenter.IReportSetCenter;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.server.api.SecurityContext;

/**
 * What a running report set knows of itself: its engine and name, the centres of its reports
 * (registered as their engines are made) and of the data sets the run uses (made on first use for
 * a data set the report set holds), the driver of each data set's cached result file and the
 * business logic names denied to the user.
 *
 * It also keeps what is read from the catalog for the run: the information of each query and
 * data source, the where portions, the parameters each data set and query uses (cached until
 * the parameters are reset) and the Java formula class of each data source.
 */
public class ReportSetCenter implements IReportSetCenter {
	private final JRptSetEngine rptSetEngine;
	private String rptSetName;
	private final Hashtable reportCenters = new Hashtable();
	private final Vector reportNames = new Vector();
	private final Hashtable dataSetCenters = new Hashtable();
	private final Hashtable dataSetInfos = new Hashtable();
	private final Map dataDrivers = new HashMap();
	private String defaultDataDriver;
	private final Map deniedBLColumns = new HashMap();
	private final Hashtable queryInfos = new Hashtable();
	private final Hashtable dataSetParams = new Hashtable();
	private final Hashtable queryParams = new Hashtable();
	private final Hashtable whereNames = new Hashtable();
	private final Hashtable wherePortions = new Hashtable();
	private final Hashtable javaFormulas = new Hashtable();

	public ReportSetCenter(JRptSetEngine rptSetEngine) {
		this.rptSetEngine = rptSetEngine;
	}

	public JRptSetEngine getRptSetEngine() {
		return rptSetEngine;
	}

	public JetRptReportSet getRptSet() {
		return rptSetEngine.getReportSet();
	}

	public String getRptSetName() {
		return rptSetName;
	}

	public void setRptSetName(String rptSetName) {
		this.rptSetName = rptSetName;
	}

	/** Registers the centre of a report (replacing an earlier one of the name). */
	public void setReportCenter(String rptName, ReportCenter center) {
		if (!reportNames.contains(rptName))
			reportNames.addElement(rptName);
		reportCenters.put(rptName, center);
	}

	/** The centre of the named report, null when none is registered. */
	public ReportCenter getReportCenter(String rptName) {
		return rptName == null ? null : (ReportCenter) reportCenters.get(rptName);
	}

	public void removeRptCenter(String rptName) {
		reportNames.removeElement(rptName);
		reportCenters.remove(rptName);
	}

	/** The names of the registered reports, in registration order. */
	public String[] getReportNames() {
		return (String[]) reportNames.toArray(new String[reportNames.size()]);
	}

	/** The registered report centres, in registration order. */
	public ReportCenter[] getReportCenters() {
		ReportCenter[] centers = new ReportCenter[reportNames.size()];
		for (int i = 0; i < centers.length; i++)
			centers[i] = (ReportCenter) reportCenters.get(reportNames.elementAt(i));
		return centers;
	}

	/** The centre of a view of a report, null when the report or view has none. */
	public ReportViewCenter getReportViewCenter(String rptName, String viewName) {
		ReportCenter rc = getReportCenter(rptName);
		return rc == null ? null : rc.getReportViewCenter(viewName);
	}

	/**
	 * The centre of the named data set, made on first use; null when the report set holds no
	 * data set of that name.
	 */
	public synchronized DataSetCenter getDataSetCenter(String dataSetName) {
		if (dataSetName == null)
			return null;
		DataSetCenter dsc = (DataSetCenter) dataSetCenters.get(dataSetName);
		if (dsc == null && getRptSet() != null && getRptSet().getDataSet(dataSetName) != null) {
			dsc = new DataSetCenter(dataSetName, this);
			dataSetCenters.put(dataSetName, dsc);
		}
		return dsc;
	}

	/** The names of the data sets that have centres. */
	public synchronized String[] getDataSetNames() {
		return (String[]) dataSetCenters.keySet().toArray(new String[dataSetCenters.size()]);
	}

	/** The names of the data sets that have centres. */
	public Enumeration getAllDataSetName() {
		return new Vector(java.util.Arrays.asList(getDataSetNames())).elements();
	}

	/** What is kept of the named data set's result for result data files (made on first use). */
	public synchronized DataSetInfo getDataSetInfo(String dataSetName) {
		DataSetInfo info = (DataSetInfo) dataSetInfos.get(dataSetName);
		if (info == null) {
			info = new DataSetInfo();
			dataSetInfos.put(dataSetName, info);
		}
		return info;
	}

	/** Drops the data set centres (each cleared first). */
	public synchronized void clearDataSetCenters() {
		for (Enumeration e = dataSetCenters.elements(); e.hasMoreElements();)
			((DataSetCenter) e.nextElement()).clear();
		dataSetCenters.clear();
	}

	/** Closes the raw data of every data set centre with the engine's data service. */
	public void closeAllRawDatas() {
		String[] names = getDataSetNames();
		for (int i = 0; i < names.length; i++)
			getDataSetCenter(names[i]).closeRawData(rptSetEngine.getDataService());
	}

	/** The driver of the cached result files of every data set without a driver of its own. */
	public void setDataDriver(String typeName) {
		defaultDataDriver = typeName;
	}

	/** The driver of the named data set's cached result file. */
	public void setDataDriver(String dataSetName, String typeName) {
		dataDrivers.put(dataSetName, typeName);
	}

	/** The data set's own driver, else the one for all data sets; null when neither was set. */
	public String getDataDriver(String dataSetName) {
		String driver = (String) dataDrivers.get(dataSetName);
		return driver != null ? driver : defaultDataDriver;
	}

	/** The business logic names denied to the user, of the given kind. */
	public void setDeniedBLColumns(int type, String[] names) {
		deniedBLColumns.put(Integer.valueOf(type), names == null ? new String[0] : names);
	}

	/** The business logic names of the given kind denied to the user (empty when none were set). */
	public String[] getDeniedBLColumns(int type) {
		String[] names = (String[]) deniedBLColumns.get(Integer.valueOf(type));
		return names == null ? new String[0] : names;
	}

	/** The sub report set engines of every view of every report. */
	public JSubRptSetEngine[] getAllSubRptSetEngines() {
		String[] names = getReportNames();
		Vector[] views = new Vector[names.length];
		for (int i = 0; i < names.length; i++) {
			views[i] = new Vector();
			ReportViewCenter[] vcs = getReportCenter(names[i]).getReportViewCenters();
			for (int j = 0; j < vcs.length; j++)
				views[i].addElement(vcs[j].getViewName());
		}
		return getAllSubRptSetEngines(names, views);
	}

	/** The sub report set engines of the given views of the given reports, in that order. */
	public JSubRptSetEngine[] getAllSubRptSetEngines(String[] rptNames, Vector[] viewNames) {
		Vector engines = new Vector();
		for (int i = 0; rptNames != null && i < rptNames.length; i++) {
			for (int j = 0; viewNames[i] != null && j < viewNames[i].size(); j++) {
				ReportViewCenter vc = getReportViewCenter(rptNames[i], (String) viewNames[i].elementAt(j));
				JSubRptSetEngine[] subs = vc == null ? null : vc.getAllSubRptSetEngine();
				for (int k = 0; subs != null && k < subs.length; k++)
					if (!engines.contains(subs[k]))
						engines.addElement(subs[k]);
			}
		}
		return (JSubRptSetEngine[]) engines.toArray(new JSubRptSetEngine[engines.size()]);
	}

	/** The mapping names of all the fields of the named data set. */
	public String[] getAllMappingFields(String dataSetName) {
		return getDataSetCenter(dataSetName).getAllMappingName();
	}

	/**
	 * The mapping names of the db fields and formulas the named data set's query reads,
	 * with those its sub reports' parts use.
	 */
	public String[] getDbFieldFormulaMappingFields(String dataSetName) {
		return getDataSetCenter(dataSetName).getDbFieldFormulaMappingNames();
	}

	/** Renews the record security of every data set centre for the user. */
	public void refreshAllRecSecurities(String userName, SecurityData secData, SecurityContext sc) {
		boolean rsd = rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd();
		String[] names = getDataSetNames();
		for (int i = 0; i < names.length; i++)
			getDataSetCenter(names[i]).refreshRecSecurity(userName, secData, sc, rsd);
	}

	/** Drops everything held for the run (report and data set centres, data set infos). */
	public synchronized void clearMem() {
		for (Enumeration e = dataSetCenters.elements(); e.hasMoreElements();)
			((DataSetCenter) e.nextElement()).clearMem();
		dataSetCenters.clear();
		dataSetInfos.clear();
		reportCenters.clear();
		reportNames.clear();
	}

	private static String key(String dataSourceName, String queryName) {
		return dataSourceName + "\u0000" + queryName;
	}

	/** The information of a query of the catalog, made on first use. */
	public synchronized QueryInfo getQueryInfo(String dataSourceName, String queryName) {
		String k = key(dataSourceName, queryName);
		QueryInfo info = (QueryInfo) queryInfos.get(k);
		if (info == null) {
			info = new QueryInfo(new Vector(java.util.Arrays.asList(queryParams(dataSourceName, queryName))));
			queryInfos.put(k, info);
		}
		return info;
	}

	/** The information of a data source of the catalog (its query name is null). */
	public QueryInfo getDataSourceInfo(String dataSourceName) {
		return getQueryInfo(dataSourceName, null);
	}

	/** Forgets the parameters the queries use (a stream factory given stays). */
	public synchronized void resetParameterInQueryInfo() {
		queryParams.clear();
		for (Enumeration e = queryInfos.keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			QueryInfo old = (QueryInfo) queryInfos.get(k);
			String[] dq = ((String) k).split("\u0000", -1);
			QueryInfo info = new QueryInfo(new Vector(java.util.Arrays.asList(
					queryParams(dq[0], "null".equals(dq[1]) ? null : dq[1]))));
			info.setStreamFactory(old.getStreamFactory());
			queryInfos.put(k, info);
		}
	}

	/** Forgets the parameters the data sets use. */
	public synchronized void resetParameterInDataSetInfo() {
		dataSetParams.clear();
	}

	/** The names of the parameters the named data set uses (empty for an unknown data set). */
	public synchronized String[] getDataSetParamsWithCache(String dataSetName) {
		String[] names = (String[]) dataSetParams.get(dataSetName);
		if (names == null) {
			JetRptDataSet ds = getRptSet() == null ? null : getRptSet().getDataSet(dataSetName);
			Vector v = ds == null ? new Vector() : ObjectLogicFactory.getDataSetLogic().getUsedParameterNames(ds);
			names = (String[]) v.toArray(new String[v.size()]);
			dataSetParams.put(dataSetName, names);
		}
		return names;
	}

	/** The names of the parameters the named data set uses. */
	public String[] getUsedParamNamesInDataSet(String dataSetName) {
		return getDataSetParamsWithCache(dataSetName);
	}

	/**
	 * The names of the parameters that the report set's data sets over the query use, each once
	 * (a null query name stands for every query of the data source).
	 */
	public String[] getQueryParamsWithCache(String dataSourceName, String queryName) throws JRScheduleException {
		return queryParams(dataSourceName, queryName);
	}

	private synchronized String[] queryParams(String dataSourceName, String queryName) {
		String k = key(dataSourceName, queryName);
		String[] names = (String[]) queryParams.get(k);
		if (names == null) {
			Vector v = new Vector();
			String[] dsNames = getRptSet() == null ? new String[0] : getRptSet().getDataSetIds();
			for (int i = 0; i < dsNames.length; i++) {
				JetRptDataSet ds = getRptSet().getDataSet(dsNames[i]);
				if (ds == null || !java.util.Objects.equals(ds.getDataSourceName(), dataSourceName)
						|| (queryName != null && !queryName.equals(ds.getQueryName())))
					continue;
				String[] p = getDataSetParamsWithCache(dsNames[i]);
				for (int j = 0; j < p.length; j++)
					if (!v.contains(p[j]))
						v.addElement(p[j]);
			}
			names = (String[]) v.toArray(new String[v.size()]);
			queryParams.put(k, names);
		}
		return names;
	}

	/** The fields of a query that a parameter choosing a group may offer. */
	public Vector getAvlGroupFields(String dataSourceName, String queryName) {
		return UniverseTools.getFieldResourceNames(rptSetEngine.getUniverse(), dataSourceName, queryName);
	}

	/** The name of the universe's where portion the query reads, null when none was given. */
	public String getWhereName(String dataSourceName, String queryName) {
		return (String) whereNames.get(key(dataSourceName, queryName));
	}

	/** The where portion given for the query, null when none was given. */
	public String getWherePortion(String dataSourceName, String queryName) {
		return (String) wherePortions.get(key(dataSourceName, queryName));
	}

	public void setWherePortion(String dataSourceName, String queryName, String portion) {
		wherePortions.put(key(dataSourceName, queryName), portion);
	}

	/** The names of the constant formulas of the named data set (computed once, before the rows). */
	public String[] getConstantPass1Formulas(String dataSetName) {
		DataSetCenter dsc = getDataSetCenter(dataSetName);
		return dsc == null ? new String[0] : dsc.getMappingNames(3);
	}

	/** The Java formula class of the data source, made with the run's parameters on first use. */
	public synchronized JavaFormula getJavaFormula(String dataSourceName) throws JRScheduleException {
		JavaFormula jf = (JavaFormula) javaFormulas.get(dataSourceName);
		if (jf == null) {
			jf = rptSetEngine.buildJavaFormula(dataSourceName);
			javaFormulas.put(dataSourceName, jf);
		}
		return jf;
	}

	/** Gives the container of a query's Java formulas the run's parameter values. */
	public void prepareJavaFormula(JavaFormulaContainer jfc) {
		Hashtable values = new Hashtable();
		Hashtable buff = rptSetEngine.getParamsBuffer();
		for (Enumeration e = buff == null ? new Hashtable().keys() : buff.keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			Object v = ((ParamDesc) buff.get(k)).getValue();
			if (v != null)
				values.put(k, v);
		}
		jfc.setParameters(values);
	}

	/**
	 * The views with engines, report name (followed by append) to a Vector of view names, of the
	 * reports of the kind: 0 the current report, 1 the opened reports, else all.
	 */
	public Hashtable getUseRptView(int indexOfRptType, String append) {
		JetRptReportSet set = getRptSet();
		String[] names = indexOfRptType == 0 ? new String[] {set.getCurReportId()}
				: indexOfRptType == 1 ? set.getOpenedRptNames() : getReportNames();
		Hashtable used = new Hashtable();
		for (int i = 0; names != null && i < names.length; i++) {
			ReportCenter rc = getReportCenter(names[i]);
			if (rc == null)
				continue;
			ReportViewCenter[] vcs = rc.getReportViewCenters();
			Vector views = new Vector();
			for (int j = 0; j < vcs.length; j++)
				views.addElement(vcs[j].getViewName());
			used.put(append == null ? names[i] : names[i] + append, views);
		}
		return used;
	}

	/** The views with engines of every report (see {@link #getUseRptView(int, String)}). */
	public Hashtable getUseRptView(String append) {
		return getUseRptView(2, append);
	}

	/** Forgets the parameter values of the view's data sets, so they are read again. */
	public void resetParameter(String rptName, String viewName) {
		ReportViewCenter vc = getReportViewCenter(rptName, viewName);
		Vector ds = vc == null ? new Vector() : vc.getBindedDataSet();
		for (int i = 0; i < ds.size(); i++)
			dataSetParams.remove(ds.elementAt(i));
		queryParams.clear();
	}

	/** Makes the view's data sets read their data again. */
	public void reset(String rptName, String viewName) {
		ReportViewCenter vc = getReportViewCenter(rptName, viewName);
		Vector ds = vc == null ? new Vector() : vc.getBindedDataSet();
		for (int i = 0; i < ds.size(); i++) {
			DataSetCenter dsc = (DataSetCenter) dataSetCenters.get(ds.elementAt(i));
			if (dsc != null)
				dsc.clear();
		}
	}

	/** Drops the view's data sets that no other view of the run is bound to. */
	public synchronized void clearMem(String rptName, String viewName) {
		ReportViewCenter vc = getReportViewCenter(rptName, viewName);
		if (vc == null)
			return;
		Vector ds = vc.getBindedDataSet();
		ReportCenter[] rcs = getReportCenters();
		for (int i = 0; i < ds.size(); i++) {
			boolean used = false;
			for (int r = 0; !used && r < rcs.length; r++) {
				ReportViewCenter[] vcs = rcs[r].getReportViewCenters();
				for (int v = 0; !used && v < vcs.length; v++)
					used = vcs[v] != vc && vcs[v].getBindedDataSet().contains(ds.elementAt(i));
			}
			DataSetCenter dsc = (DataSetCenter) dataSetCenters.get(ds.elementAt(i));
			if (!used && dsc != null) {
				dsc.clearMem();
				dataSetCenters.remove(ds.elementAt(i));
			}
		}
	}
}
