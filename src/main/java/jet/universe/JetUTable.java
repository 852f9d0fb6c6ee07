package jet.universe;

/**
 * A database table (table type 1).
 */
public class JetUTable extends JetUTableView {

	public JetUTable(String name) {
		super(name);
		tableType.set(1);
	}
}
