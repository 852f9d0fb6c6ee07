package jet.rptservice.engine.infocenter;

import java.util.Objects;

import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;

/**
 * The part of a data set that one sub report of a report view uses (the view given by its
 * original report); equal when the data set, the report and the sub report are the same, so a data
 * set center keeps one partial data set for each.
 */
public class PartialData {
	private final String dataSetName;
	private final JetRptReport reportView;
	private final JetRptSubReport subReport;

	public PartialData(String dataSetName, JetRptReport reportView, JetRptSubReport subReport) {
		this.dataSetName = dataSetName;
		this.reportView = reportView;
		this.subReport = subReport;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public JetRptReport getReportView() {
		return reportView;
	}

	public JetRptSubReport getSubReport() {
		return subReport;
	}

	public boolean equals(Object o) {
		if (!(o instanceof PartialData))
			return false;
		PartialData p = (PartialData) o;
		return Objects.equals(dataSetName, p.dataSetName) && reportView == p.reportView && subReport == p.subReport;
	}

	public int hashCode() {
		return Objects.hash(dataSetName, System.identityHashCode(reportView), System.identityHashCode(subReport));
	}

	public String toString() {
		return dataSetName + "@" + (reportView == null ? "" : reportView.getInstName())
				+ (subReport == null ? "" : "/" + subReport.getInstName());
	}
}
