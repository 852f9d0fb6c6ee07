package jet.report;

import jet.controls.JetFont;

/**
 * The coordinate paper of a 3D chart: the fonts of its three axes and of its hints.
 */
public class JetRptChartCoordinatepaper extends JRObjectTemplate {
	public JetFont axisXFontFace;
	public JetFont axisYFontFace;
	public JetFont axisZFontFace;
	public JetFont hintFontFace;

	public JetRptChartCoordinatepaper() {
		axisXFontFace = new JetFont(this, "AxisXFontFace", "Default");
		axisYFontFace = new JetFont(this, "AxisYFontFace", "Default");
		axisZFontFace = new JetFont(this, "AxisZFontFace", "Default");
		hintFontFace = new JetFont(this, "HintFontFace", "Default");
	}
}
