package jet.report.chart;

import jet.controls.JetFont;
import jet.report.JRObjectTemplate;

/**
 * A text label of a chart.
 */
public class JetRptChartLabel extends JRObjectTemplate {
	public JetFont labelTextFontName;

	public JetRptChartLabel() {
		labelTextFontName = new JetFont(this, "LabelTextFontName", "Default");
	}
}
