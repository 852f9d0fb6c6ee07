package jet.universe;

/**
 * A field of a query's select list.
 */
public class JetUQueryField extends JetUField {

	public JetUQueryField(String name) {
		super(name);
	}
}
