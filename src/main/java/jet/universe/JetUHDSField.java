package jet.universe;

/**
 * A field of a hierarchical data source table.
 */
public class JetUHDSField extends JetUField {

	public JetUHDSField(String name) {
		super(name);
	}
}
