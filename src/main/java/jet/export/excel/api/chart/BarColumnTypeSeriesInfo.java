package jet.export.excel.api.chart;

/**
 * A series of a BarColumn chart.
 */
public interface BarColumnTypeSeriesInfo extends SeriesInfo
{
}
