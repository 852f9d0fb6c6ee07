package jet.universe;

/**
 * A stored procedure of a connection; its children are its result fields and parameters.
 */
public class JetUProcedure extends JetUQueriable {

	public JetUProcedure(String name) {
		super(name);
	}
}
