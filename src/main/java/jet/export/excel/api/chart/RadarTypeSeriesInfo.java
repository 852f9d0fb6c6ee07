package jet.export.excel.api.chart;

/**
 * A series of a Radar chart.
 */
public interface RadarTypeSeriesInfo extends SeriesInfo
{
}
