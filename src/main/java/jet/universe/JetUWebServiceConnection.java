package jet.universe;

/**
 * A connection of a data source to a web service; its children are the operation connections.
 */
public class JetUWebServiceConnection extends JetUConnection {
	public JetUWebServiceConnection(String name) {
		super(name);
	}
}
