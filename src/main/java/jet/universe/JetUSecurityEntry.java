package jet.universe;

import jet.acl.JetAcl;

/**
 * A security entry of a data source: the access control list that row level security of the
 * data source's value lists and queries is checked against.
 */
public class JetUSecurityEntry extends JetUResourceEntity {
	private final JetAcl acl = new JetAcl();

	public JetUSecurityEntry(String name) {
		super(name);
	}

	public JetAcl getAcl() {
		return acl;
	}
}
