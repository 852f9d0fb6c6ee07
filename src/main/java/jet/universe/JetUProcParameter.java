package jet.universe;

/**
 * A parameter of a stored procedure.
 */
public class JetUProcParameter extends JetUResourceEntity {

	public JetUProcParameter(String name) {
		super(name);
	}
}
