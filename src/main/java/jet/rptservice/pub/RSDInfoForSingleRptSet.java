package jet.rptservice.pub;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.reportset.JetRptReportSet;

/**
 * What the result data of a run keeps of one report set of it (the main one or a sub report's):
 * the set, the views run of each report, the state of its data sets, their result sets, the cube
 * bindings and the column-level security.
 */
public class RSDInfoForSingleRptSet {
	private String rptSetName;
	private JetRptReportSet rptSet;
	private Map reportInfos = new HashMap();
	private Vector dataSetInfo = new Vector();
	private Map resultSets = new HashMap();
	private Map bindInfo = new HashMap();
	private Map clsInfo = new HashMap();

	public String getRptSetName() {
		return rptSetName;
	}

	public void setRptSetName(String rptSetName) {
		this.rptSetName = rptSetName;
	}

	public JetRptReportSet getRptSet() {
		return rptSet;
	}

	public void setRptSet(JetRptReportSet rptSet) {
		this.rptSet = rptSet;
	}

	/** Report name to the Vector of its view names that were run. */
	public Map getReportInfos() {
		return reportInfos;
	}

	public void setReportInfos(Map reportInfos) {
		this.reportInfos = reportInfos;
	}

	public Vector getDataSetInfo() {
		return dataSetInfo;
	}

	public void setDataSetInfo(Vector dataSetInfo) {
		this.dataSetInfo = dataSetInfo;
	}

	public void setResultSets(Map resultSets) {
		this.resultSets = resultSets;
	}

	public Map getBindInfo() {
		return bindInfo;
	}

	public void setBindInfo(Map bindInfo) {
		this.bindInfo = bindInfo;
	}

	public void setCLSInfo(Map clsInfo) {
		this.clsInfo = clsInfo;
	}

	/** Drops what is held (the report set and the result data). */
	public void clearMem() {
		rptSet = null;
		reportInfos = new HashMap();
		dataSetInfo = new Vector();
		resultSets = new HashMap();
		bindInfo = new HashMap();
		clsInfo = new HashMap();
	}
}
