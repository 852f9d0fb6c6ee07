package jet.rptservice.pub;

/**
 * What a report set run that was opened through a link from another report knows of that link:
 * the report set, report and view it came from.
 */
public class LinkInfo {
	private final String fromRptSet;
	private final String fromRpt;
	private final String fromView;

	public LinkInfo(String fromRptSet, String fromRpt, String fromView) {
		this.fromRptSet = fromRptSet;
		this.fromRpt = fromRpt;
		this.fromView = fromView;
	}

	public String toString() {
		return "LinkInfo[" + fromRptSet + "/" + fromRpt + "/" + fromView + "]";
	}
}
