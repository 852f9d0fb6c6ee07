package jet.report.paragraph.build;

import jet.controls.JetString;
import jet.report.JetRptContainer;

/**
 * An element of a paragraph that is replaced by a value when the report runs; it may hold the
 * objects (fields, links) that give the value.
 */
public class JetRptParaReplaceElement extends JetRptContainer {
	public JetString replaceText;

	public JetRptParaReplaceElement() {
		replaceText = new JetString(this, "ReplaceText", "");
	}

	/** The object that gives the value (the first child), or null. */
	public Object getObject() {
		return children.isEmpty() ? null : children.elementAt(0);
	}
}
