package jet.report;

import java.util.Vector;

import jet.controls.JetVector;

/**
 * The link conditions ({@link JetRptSubLink} children) to a group of target components, named by
 * their instance names ("TargetComponent").
 */
public class JetRptSubLinkContainer extends JetRptContainer {
	public JetVector targetCompInst;

	public JetRptSubLinkContainer() {
		targetCompInst = new JetVector(this, "TargetComponent");
	}

	public void addTargetComponetInstName(String instName) {
		targetCompInst.add(instName);
	}

	public Vector getTargetComponetInstNames() {
		return targetCompInst.get();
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
