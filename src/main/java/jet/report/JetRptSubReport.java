package jet.report;

import java.util.List;
import java.util.Vector;

import jet.controls.JetString;

/**
 * A report run inside another: the report it runs ("Report") in one of its views ("View"), and
 * the links to its main report ({@link JetRptSubLinkContainer} children).
 */
public class JetRptSubReport extends JetRptSectionObject {
	public JetString report;
	public JetString view;

	public JetRptSubReport() {
		report = new JetString(this, "Report", "");
		view = new JetString(this, "View", "");
	}

	/** The link containers held, in order. */
	public List getSubLinkContainers() {
		List l = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptSubLinkContainer)
				l.add(children.elementAt(i));
		return l;
	}
}
