package jet.report;

import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

/**
 * A line or border width, in units.
 */
public class JetRptLineWidth extends JetUnitNumber {
	public JetRptLineWidth(JetObject parent, String name) {
		super(parent, name);
	}
}
