/*
 * Holds the fonts of a chart's paper as five font properties, one for the label text of each axis
 * and one for hints, each built with this paper as its owner and its own property name.
 */
package jet.report.chart;

import jet.controls.JetFont;
import jet.report.JRObjectTemplate;

/**
 * The paper of a chart: the fonts of its axis labels and of its hints.
 */
public class JetRptChartPaper extends JRObjectTemplate {
	/**
	 * One font for the label text of each axis: X, Y, Y2 and Z.
	 */
	public JetFont axisXLabelTextFontName;
	public JetFont axisYLabelTextFontName;
	public JetFont axisY2LabelTextFontName;
	public JetFont axisZLabelTextFontName;
	public JetFont hintTextFontName;

	public JetRptChartPaper() {
		axisXLabelTextFontName = new JetFont(this, "AxisXLabelTextFontName", "Default");
		axisYLabelTextFontName = new JetFont(this, "AxisYLabelTextFontName", "Default");
		axisY2LabelTextFontName = new JetFont(this, "AxisY2LabelTextFontName", "Default");
		axisZLabelTextFontName = new JetFont(this, "AxisZLabelTextFontName", "Default");
		// The hint font is built with "Dialog", where each axis font gets "Default".
		hintTextFontName = new JetFont(this, "HintTextFontName", "Dialog");
	}
}
