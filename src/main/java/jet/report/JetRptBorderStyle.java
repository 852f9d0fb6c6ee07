package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

/**
 * A border line style code (0 none, 1 solid, and further line kinds).
 */
public class JetRptBorderStyle extends JetEnumeration {
	public JetRptBorderStyle(JetObject parent, String name) {
		super(parent, name);
	}

	/** Reads a style code; "None" is style 0. */
	public void set(String s) {
		if (s != null && s.trim().equalsIgnoreCase("None"))
			set(0);
		else
			super.set(s);
	}

	/** Same as set: takes the style code. */
	public void setValue(Integer style) {
		set(style.intValue());
	}
}
