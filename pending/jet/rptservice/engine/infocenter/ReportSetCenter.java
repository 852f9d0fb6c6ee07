package jet.rptservice.engine.infocenter;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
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
 * Pending: the members that read the catalog for the run (query and data source information,
 * where portions, parameter and group field caches, Java formulas, constant pass-1 formulas, the
 * used views, the per-view clear/reset) are still to write with the engine.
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
}
