package jet.export.excel.api.chart;

/**
 * A series of a BarColumn3D chart.
 */
public interface BarColumn3DTypeSeriesInfo extends SeriesInfo
{
}
