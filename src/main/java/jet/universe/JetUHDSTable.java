package jet.universe;

/**
 * A table of a hierarchical data source; its children are its fields.
 */
public class JetUHDSTable extends JetUQueriable {

	public JetUHDSTable(String name) {
		super(name);
	}
}
