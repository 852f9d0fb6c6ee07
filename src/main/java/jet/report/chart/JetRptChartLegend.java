/*
 * Gives a chart legend one font property, LabelTextFontName, for its label text.
 */
package jet.report.chart;

import jet.controls.JetFont;
import jet.report.JRObjectTemplate;

/**
 * The legend of a chart.
 */
public class JetRptChartLegend extends JRObjectTemplate {
	public JetFont labelTextFontName;

	public JetRptChartLegend() {
		labelTextFontName = new JetFont(this, "LabelTextFontName", "Default");
	}
}
