package jet.export.excel.api.chart;

/**
 * A series of a Pie chart.
 */
public interface PieTypeSeriesInfo extends Series1VInfo
{
}
