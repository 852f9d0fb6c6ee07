package jet.report.chart;

import jet.report.JRObjectTemplate;

/**
 * The frame a chart is drawn in.
 */
public class JetRptChartPlatform extends JRObjectTemplate {
}
