package jet.export.excel.api.chart;

/**
 * A series of a Line chart.
 */
public interface LineTypeSeriesInfo extends SeriesInfo
{
}
