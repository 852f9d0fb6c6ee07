package jet.universe;

import jet.controls.JetString;

/**
 * A hierarchical data source read from a URI; its children are its tables.
 */
public class JetUHierDataSource extends JetUHDSTable {

	public JetString uri = new JetString(this, "URI");

	public JetUHierDataSource(String name) {
		super(name);
	}

	public String getURI() {
		return uri.get();
	}
}
