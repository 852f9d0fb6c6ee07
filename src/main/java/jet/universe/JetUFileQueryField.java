package jet.universe;

/**
 * A field of a file query.
 */
public class JetUFileQueryField extends JetUField {

	public JetUFileQueryField(String name) {
		super(name);
	}
}
