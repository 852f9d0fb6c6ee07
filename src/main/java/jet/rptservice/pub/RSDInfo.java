package jet.rptservice.pub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * The result data of a report set run (RSD): for the main report set (index 0) and each report set
 * of its sub reports (the index the sub report's engine was given), what
 * {@link RSDInfoForSingleRptSet} keeps; and for the whole run the catalog, the parameter values,
 * the user, the business logic names denied to the user, pictures, precision and filter controls
 * of each report view, and the image mapping. A run from it reads the data back instead of
 * querying again.
 */
public class RSDInfo {
	private final boolean bursting;
	private int rptSetSize;
	private final Map rptSets = new HashMap();
	private JetUUniverse universe;
	private Map parameter;
	private String userId;
	private Hashtable imgMappingTable;
	private final Map deniedBLNames = new HashMap();
	private final Map highPrecision = new HashMap();
	private final Map pictureNames = new HashMap();
	private final Map filterControlNames = new HashMap();
	private final Map filterControlValues = new HashMap();
	private final List parentIndexes = new ArrayList();

	/** bursting: the data is for a bursting run. */
	public RSDInfo(boolean bursting) {
		this.bursting = bursting;
	}

	public boolean isBursting() {
		return bursting;
	}

	/** What is kept of the report set of that index (made on first use). */
	public RSDInfoForSingleRptSet getRSDInfoForRptSet(int index) {
		Integer key = Integer.valueOf(index);
		RSDInfoForSingleRptSet info = (RSDInfoForSingleRptSet) rptSets.get(key);
		if (info == null) {
			info = new RSDInfoForSingleRptSet();
			rptSets.put(key, info);
		}
		return info;
	}

	/** The number of report sets of the run (the main one and its sub reports'). */
	public void setRptSetSize(int rptSetSize) {
		this.rptSetSize = rptSetSize;
	}

	public void setRptSetName(String name, int index) {
		getRSDInfoForRptSet(index).setRptSetName(name);
	}

	/** The name of the main report set. */
	public String getMainRptSetName() {
		return getRSDInfoForRptSet(0).getRptSetName();
	}

	/** The names of the report sets, by index (the larger of the size set and the indexes used). */
	public String[] getRptSetNames() {
		int n = rptSetSize;
		for (Object k : rptSets.keySet())
			n = Math.max(n, ((Integer) k).intValue() + 1);
		String[] names = new String[n];
		for (int i = 0; i < n; i++)
			names[i] = rptSets.containsKey(Integer.valueOf(i)) ? getRSDInfoForRptSet(i).getRptSetName() : null;
		return names;
	}

	public void setRptSet(JetRptReportSet rptSet, int index) {
		getRSDInfoForRptSet(index).setRptSet(rptSet);
	}

	public JetRptReportSet getRptSet(int index) {
		return rptSets.containsKey(Integer.valueOf(index)) ? getRSDInfoForRptSet(index).getRptSet() : null;
	}

	/** Report name to the Vector of its view names run, for the report set of the index. */
	public void setReportInfo(Map reportInfos, int index) {
		getRSDInfoForRptSet(index).setReportInfos(reportInfos);
	}

	public Map getReportInfos(int index) {
		return getRSDInfoForRptSet(index).getReportInfos();
	}

	public void setDataSetInfo(Vector dataSetInfo, int index) {
		getRSDInfoForRptSet(index).setDataSetInfo(dataSetInfo);
	}

	public void setResultSet(Map resultSets, int index) {
		getRSDInfoForRptSet(index).setResultSets(resultSets);
	}

	public void setBindInfo(Map bindInfo, int index) {
		getRSDInfoForRptSet(index).setBindInfo(bindInfo);
	}

	public void setCLSInfo(Map clsInfo, int index) {
		getRSDInfoForRptSet(index).setCLSInfo(clsInfo);
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	/** Parameter name to value of the run. */
	public Map getParameter() {
		return parameter;
	}

	public void setParameter(Map parameter) {
		this.parameter = parameter;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Hashtable getImgMappingTable() {
		return imgMappingTable;
	}

	public void setImgMappingTable(Hashtable imgMappingTable) {
		this.imgMappingTable = imgMappingTable;
	}

	/** The business logic names denied to the user, of the given kind. */
	public void setDeniedBLNames(int type, String[] names) {
		deniedBLNames.put(Integer.valueOf(type), names);
	}

	/** The names set for the kind; empty when none were. */
	public String[] getDeniedBLNames(int type) {
		String[] names = (String[]) deniedBLNames.get(Integer.valueOf(type));
		return names == null ? new String[0] : names;
	}

	public void setHighPrecision(String rptName, String viewName, boolean highPrecision) {
		this.highPrecision.put(new KeyReportView(rptName, viewName), Boolean.valueOf(highPrecision));
	}

	/** The pictures a report view's pages refer to. */
	public void setPictureNames(String rptName, String viewName, Vector names) {
		pictureNames.put(new KeyReportView(rptName, viewName), names);
	}

	/** The filter controls of a report of the report set of the index. */
	public void setFilterControlNames(int index, String rptName, String[] names) {
		filterControlNames.put(index + "/" + rptName, names);
	}

	/** The values a filter control of a report of the report set of the index offers. */
	public void setFilterControlValue(int index, String rptName, String controlName, String[] values) {
		filterControlValues.put(index + "/" + rptName + "/" + controlName, values);
	}

	/**
	 * Notes that the sub report (its instance name, showing the view of the report) in the report
	 * set of parentIndex runs the report set of index.
	 */
	public void addIndexOfParentIndex(int parentIndex, String report, String view, String subRptInstName, int index) {
		parentIndexes.add(new Object[] {Integer.valueOf(parentIndex), report, view, subRptInstName, Integer.valueOf(index)});
	}

	/** Drops the result data of every report set and what was kept for the run's views. */
	public void clearMem() {
		for (Object info : rptSets.values())
			((RSDInfoForSingleRptSet) info).clearMem();
		rptSets.clear();
		parameter = null;
		imgMappingTable = null;
		highPrecision.clear();
		pictureNames.clear();
		filterControlNames.clear();
		filterControlValues.clear();
		parentIndexes.clear();
	}
}
