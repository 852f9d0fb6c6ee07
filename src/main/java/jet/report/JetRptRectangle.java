package jet.report;

/**
 * A rectangular container of a report (a section is one): its children are laid out inside its
 * bounds, inside its border (its width, and the style of each of its four lines, 0 for none).
 */
public class JetRptRectangle extends JetRptTemplateContainer {
	public JetRptLineWidth borderWidth = new JetRptLineWidth(this, "BorderWidth");
	public JetRptBorderStyle topLine = new JetRptBorderStyle(this, "TopLine");
	public JetRptBorderStyle leftLine = new JetRptBorderStyle(this, "LeftLine");
	public JetRptBorderStyle rightLine = new JetRptBorderStyle(this, "RightLine");
	public JetRptBorderStyle bottomLine = new JetRptBorderStyle(this, "BottomLine");
}
