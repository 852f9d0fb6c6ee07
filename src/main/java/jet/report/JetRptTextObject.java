package jet.report;

import jet.controls.JetBoolean;
import jet.textobj.RtfProperty;

/**
 * A rich text object of a report: a document ("Rtf") of text runs, tabs, pictures and fields; the
 * fields are its children. With "AutoFit" its height grows to hold the laid-out text.
 */
public class JetRptTextObject extends JetRptBox {
	/** The object type of rich text objects. */
	public static final int OBJECT_TYPE = 42;

	public RtfProperty rtfProp;
	public JetBoolean autoFit;

	public JetRptTextObject() {
		rtfProp = new RtfProperty(this, "Rtf");
		autoFit = new JetBoolean(this, "AutoFit");
		setObjectType(OBJECT_TYPE);
	}
}
