package jet.export.excel.api.chart;

/**
 * A series of a Scatter chart.
 */
public interface ScatterTypeSeriesInfo extends SeriesInfo
{
}
