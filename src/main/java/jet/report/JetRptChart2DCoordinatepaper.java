package jet.report;

import jet.controls.JetFont;

/**
 * The coordinate paper of a 2D chart: the fonts of its X axis, its two Y axes and its hints.
 */
public class JetRptChart2DCoordinatepaper extends JRObjectTemplate {
	public JetFont axisXFontFace;
	public JetFont axisY1FontFace;
	public JetFont axisY2FontFace;
	public JetFont hintFontFace;

	public JetRptChart2DCoordinatepaper() {
		axisXFontFace = new JetFont(this, "AxisXFontFace", "Default");
		axisY1FontFace = new JetFont(this, "AxisY1FontFace", "Default");
		axisY2FontFace = new JetFont(this, "AxisY2FontFace", "Default");
		hintFontFace = new JetFont(this, "HintFontFace", "Default");
	}
}
