package jet.util;

/**
 * The state of a report-set run: its user, the reports running, the state of its data engine and
 * of each report view engine.
 */
public class ReportsetEngineInfo {
	private String user;
	private String[] runningReportName = new String[0];
	private DataEngineInfo dataEngineInfo;
	private ReportEngineInfo[] reportEngineInfo = new ReportEngineInfo[0];

	public void setUser(String user) {
		this.user = user;
	}

	public void setRunningReportName(String[] names) {
		runningReportName = names;
	}

	public void setDataEngineInfo(DataEngineInfo info) {
		dataEngineInfo = info;
	}

	public void setReportEngineInfo(ReportEngineInfo[] infos) {
		reportEngineInfo = infos;
	}
}
