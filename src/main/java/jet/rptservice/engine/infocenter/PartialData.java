package jet.rptservice.engine.infocenter;

import java.util.Objects;

import jet.report.JetRptSubReport;
import jet.rptservice.pub.KeyReportView;

/**
 * The part of a data set that one sub report of a report view uses; equal when the data set, the
 * view and the sub report are the same, so a data set center keeps one partial data set for each.
 */
public class PartialData {
	private final String dataSetName;
	private final KeyReportView reportView;
	private final JetRptSubReport subReport;

	public PartialData(String dataSetName, KeyReportView reportView, JetRptSubReport subReport) {
		this.dataSetName = dataSetName;
		this.reportView = reportView;
		this.subReport = subReport;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public KeyReportView getReportView() {
		return reportView;
	}

	public JetRptSubReport getSubReport() {
		return subReport;
	}

	public boolean equals(Object o) {
		if (!(o instanceof PartialData))
			return false;
		PartialData p = (PartialData) o;
		return Objects.equals(dataSetName, p.dataSetName) && Objects.equals(reportView, p.reportView)
				&& subReport == p.subReport;
	}

	public int hashCode() {
		return Objects.hash(dataSetName, reportView, subReport == null ? null : System.identityHashCode(subReport));
	}

	public String toString() {
		return dataSetName + "@" + reportView + (subReport == null ? "" : "/" + subReport.getInstName());
	}
}
