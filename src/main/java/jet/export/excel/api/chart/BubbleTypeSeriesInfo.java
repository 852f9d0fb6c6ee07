package jet.export.excel.api.chart;

/**
 * A series of a Bubble chart.
 */
public interface BubbleTypeSeriesInfo extends SeriesInfo
{
}
