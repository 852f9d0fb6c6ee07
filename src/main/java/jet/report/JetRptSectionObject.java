package jet.report;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * A page object laid out in sections (a banded object, a sub-report): it may run across the
 * page ("Horizontal") and gets a runtime instance name when run.
 */
public class JetRptSectionObject extends JetRptDataContainer {
	public JetBoolean horizontal;
	public JetString runTimeInstName;

	public JetRptSectionObject() {
		horizontal = new JetBoolean(this, "Horizontal");
		runTimeInstName = new JetString(this, "RunTimeInstName", "");
		runTimeInstName.setTransient(true);
		setObjectType(45);
	}

	/** The sections of the object, at any depth, in tree order. */
	public Vector getSections() {
		Vector v = new Vector();
		collect(this, v);
		return v;
	}

	private static void collect(JetObject o, Vector v) {
		Vector ch = o.getChildren();
		for (int i = 0; i < ch.size(); i++) {
			Object c = ch.elementAt(i);
			if (c instanceof JetRptSection)
				v.addElement(c);
			else if (c instanceof JetRptGroupPanel || c instanceof JetRptPagePanel)
				collect((JetObject) c, v);
		}
	}

	/** The page panel child (page header and footer of the object), or null. */
	public JetRptSectionPagePanel getPage() {
		return (JetRptSectionPagePanel) getChild(JetRptSectionPagePanel.class);
	}

	/** The column settings child of the object, or null. */
	public JetRptSectionColumnInfo getSectionColumnInfo() {
		return (JetRptSectionColumnInfo) getChild(JetRptSectionColumnInfo.class);
	}

	public JetBoolean getTocAnchorProperty() {
		return anchor;
	}

	/** The object is left out when it has no records ("SuppressEmpty"). */
	public JetBoolean suppressEmpty = new JetBoolean(this, "SuppressEmpty");
}
