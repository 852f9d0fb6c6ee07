package jet.export.excel.v7x;

import jet.export.excel.api.chart.ChartInfo;

/**
 * The chart info made for a chart in the first pass, kept under the chart's key until the second
 * pass writes the chart.
 */
class ChartInfoStore {
	ChartInfo chartInfo;
}
