package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.universe.JetUUniverse;

/**
 * Where a data component gets its data: the data source of the catalog ("SourceName") and the
 * query in it ("QueryName"), whether the data is bundled with the report ("Bundled"), and the
 * catalog it is read from once loaded.
 */
public class JetRptDataSource extends JetRptContainer {
	public JetString sourceName;
	public JetString uQueryName;
	public JetBoolean bundled;
	private JetUUniverse universe;

	public JetRptDataSource() {
		sourceName = new JetString(this, "SourceName", "");
		uQueryName = new JetString(this, "QueryName", "");
		bundled = new JetBoolean(this, "Bundled");
	}

	public boolean isBundled() {
		return bundled.get();
	}

	/** The catalog the data source belongs to, or null until one is set. */
	public JetUUniverse getUniverse() {
		return universe;
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	public String getInstancePrefix() {
		return "DataSource";
	}
}
