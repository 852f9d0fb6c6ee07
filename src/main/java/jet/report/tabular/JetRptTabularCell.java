package jet.report.tabular;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

/**
 * A cell of a tabular: the grid column and row it starts at, the numbers of grid columns and
 * rows it spans, its borders and padding; it holds the objects shown in it.
 */
public class JetRptTabularCell extends JRObjectTemplate {

	public JetNumber id = new JetNumber(this, "Id");
	public JetNumber startX = new JetNumber(this, "startX");
	public JetNumber startY = new JetNumber(this, "startY");
	public JetNumber gridWidth = new JetNumber(this, "gridWidth", 1);
	public JetNumber gridHeight = new JetNumber(this, "gridHeight", 1);
	/** Whether the content repeats on each page the cell continues on. */
	public JetBoolean repeatContent = new JetBoolean(this, "repeatContent");
	public JetUnitNumber borderLeftWidth = new JetUnitNumber(this, "border-left-width");
	public JetUnitNumber borderRightWidth = new JetUnitNumber(this, "border-right-width");
	public JetUnitNumber borderTopWidth = new JetUnitNumber(this, "border-top-width");
	public JetUnitNumber borderBottomWidth = new JetUnitNumber(this, "border-bottom-width");
	public JetUnitNumber paddingLeft = new JetUnitNumber(this, "padding-left");
	public JetUnitNumber paddingRight = new JetUnitNumber(this, "padding-right");
	public JetUnitNumber paddingTop = new JetUnitNumber(this, "padding-top");
	public JetUnitNumber paddingBottom = new JetUnitNumber(this, "padding-bottom");
	/** Where the objects sit across the cell (0 left, 1 right, 2 centered) and down it (0 centered, 1 top, 2 bottom). */
	public JetEnumeration horizontalAlignment = new JetEnumeration(this, "HorizontalAlignment");
	public JetEnumeration verticalAlignment = new JetEnumeration(this, "VerticalAlignment");
}
