package jet.report;

import jet.controls.JetUnitNumber;

/**
 * A shape of a report that may reach over several sections: its top and bottom are attached at
 * positions (TopAttachPosY, BottomAttachPosY) of the sections it starts and ends in.
 */
public class JetRptGeometryObject extends JRObjectTemplate {
	public JetUnitNumber topAttachPosY;
	public JetUnitNumber bottomAttachPosY;

	public JetRptGeometryObject() {
		topAttachPosY = new JetUnitNumber(this, "TopAttachPosY");
		bottomAttachPosY = new JetUnitNumber(this, "BottomAttachPosY");
	}
}
