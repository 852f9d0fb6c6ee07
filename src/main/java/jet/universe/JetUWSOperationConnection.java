package jet.universe;

import java.util.Vector;

import jet.universe.webservice.JetUWSElement;

/**
 * One operation of a web service connection; its children are the elements of the operation's
 * messages.
 */
public class JetUWSOperationConnection extends JetUConnection {
	public JetUWSOperationConnection(String name) {
		super(name);
	}

	/** The operation's elements, in order. */
	public JetUWSElement[] getWSElements() {
		Vector v = childrenOf(JetUWSElement.class);
		JetUWSElement[] ret = new JetUWSElement[v.size()];
		v.copyInto(ret);
		return ret;
	}
}
