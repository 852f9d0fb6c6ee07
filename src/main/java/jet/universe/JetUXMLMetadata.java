package jet.universe;

/**
 * The description of an XML connection's data: the source its XML instance is read from.
 */
public class JetUXMLMetadata {

	private final JetUXMLInstSource instSource;

	public JetUXMLMetadata(JetUXMLInstSource instSource) {
		this.instSource = instSource;
	}

	public JetUXMLInstSource getInstSource() {
		return instSource;
	}
}
