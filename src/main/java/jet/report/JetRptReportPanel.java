package jet.report;

import java.util.Hashtable;

import jet.controls.JetRootable;
import jet.controls.JetString;

/**
 * The root of a banded report template: the outermost group, with the catalog the report uses
 * ("CatalogName"), the version of the template format it was read from and the naming counts.
 */
public class JetRptReportPanel extends JetRptGroupPanel implements JetRootable {
	public JetString catalogName;
	private int version;
	private Hashtable namingCount = new Hashtable();

	public JetRptReportPanel() {
		catalogName = new JetString(this, "CatalogName", "");
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public void setNamingCount(Hashtable counts) {
		namingCount = counts == null ? new Hashtable() : counts;
	}

	public Hashtable getNamingCount() {
		return namingCount;
	}
}
