package jet.universe;

import jet.controls.JetString;

/**
 * A connection of a data source to XML data. The XML instance is read from its instance source
 * ("InstSource"): a URI or file path that may use parameters, written @name or @"name".
 */
public class JetUXMLConnection extends JetUConnection {

	public JetString instSource = new JetString(this, "InstSource");

	public JetUXMLConnection(String name) {
		super(name);
	}

	/** The description of the connection's XML data: where its instance is read from. */
	public JetUXMLMetadata getXMLMetadata() {
		return new JetUXMLMetadata(new JetUXMLInstSource(instSource.get()));
	}
}
