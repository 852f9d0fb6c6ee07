package jet.universe.webservice;

import jet.universe.JetUResourceEntity;

/**
 * An element of a web service operation's message (a parameter or a part of the result).
 */
public class JetUWSElement extends JetUResourceEntity {
	public JetUWSElement(String name) {
		super(name);
	}
}
