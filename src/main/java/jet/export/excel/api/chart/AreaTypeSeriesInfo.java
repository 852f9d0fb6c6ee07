package jet.export.excel.api.chart;

/**
 * A series of a Area chart.
 */
public interface AreaTypeSeriesInfo extends SeriesInfo
{
}
