package jet.rptservice.pub;

/**
 * What a detail report set run knows of its master: the master report and view whose selected row
 * opened it.
 */
public class MasterDetailInfo {
	private final String masterRpt;
	private final String masterView;

	public MasterDetailInfo(String masterRpt, String masterView) {
		this.masterRpt = masterRpt;
		this.masterView = masterView;
	}

	public String toString() {
		return "MasterDetailInfo[" + masterRpt + "/" + masterView + "]";
	}
}
