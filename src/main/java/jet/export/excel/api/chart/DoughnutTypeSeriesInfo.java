package jet.export.excel.api.chart;

/**
 * A series of a Doughnut chart.
 */
public interface DoughnutTypeSeriesInfo extends Series1VInfo
{
}
