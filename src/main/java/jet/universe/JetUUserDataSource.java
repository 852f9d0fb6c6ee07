package jet.universe;

import java.util.Vector;

import jet.controls.JetString;

/**
 * A user data source: rows made by user code; its children are its fields and parameters.
 */
public class JetUUserDataSource extends JetUQueriable {

	/** The parameter text handed to the data source: names written @name. */
	public JetString parameter = new JetString(this, "Parameter");

	public JetUUserDataSource(String name) {
		super(name);
	}

	public Vector getFields() {
		return childrenOf(JetUUDSField.class);
	}

	public String getParameter() {
		return parameter.get();
	}
}
