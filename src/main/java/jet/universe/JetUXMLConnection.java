package jet.universe;

/**
 * A connection of a data source to XML data.
 */
public class JetUXMLConnection extends JetUConnection {
	public JetUXMLConnection(String name) {
		super(name);
	}
}
