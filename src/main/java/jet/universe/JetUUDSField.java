package jet.universe;

/**
 * A field of a user data source.
 */
public class JetUUDSField extends JetUField {

	public JetUUDSField(String name) {
		super(name);
	}
}
