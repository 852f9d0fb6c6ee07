package jet.universe;

/**
 * A query built on demand from a business view.
 */
public class JetUDemandQuery extends JetUQueriable {

	public JetUDemandQuery(String name) {
		super(name);
	}
}
