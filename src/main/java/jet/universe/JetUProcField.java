package jet.universe;

/**
 * A result field of a stored procedure.
 */
public class JetUProcField extends JetUField {

	public JetUProcField(String name) {
		super(name);
	}
}
