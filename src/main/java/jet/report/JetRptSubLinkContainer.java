package jet.report;

import java.util.Vector;

/**
 * The link conditions ({@link JetRptSubLink} children) to a group of target components, named by
 * their instance names.
 */
public class JetRptSubLinkContainer extends JetRptContainer {
	private final Vector targetNames = new Vector();

	public void addTargetComponetInstName(String instName) {
		targetNames.addElement(instName);
	}

	public Vector getTargetComponetInstNames() {
		return targetNames;
	}

	/** The link conditions held. */
	public Vector getSubLinks() {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptSubLink)
				v.addElement(children.elementAt(i));
		return v;
	}
}
