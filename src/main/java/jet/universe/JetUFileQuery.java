package jet.universe;

import java.util.Vector;

import jet.controls.JetString;

/**
 * A query over a data file of a connection; its children are its fields.
 */
public class JetUFileQuery extends JetUQueriable {

	public JetString sqlString = new JetString(this, "SQLString");

	public JetUFileQuery(String name) {
		super(name);
	}

	public String getSQLString() {
		return sqlString.get();
	}

	public Vector getFields() {
		return childrenOf(JetUFileQueryField.class);
	}
}
