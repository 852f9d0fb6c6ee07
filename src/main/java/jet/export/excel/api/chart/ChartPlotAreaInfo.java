package jet.export.excel.api.chart;

/**
 * The plot area inside the chart area.
 */
public interface ChartPlotAreaInfo extends RectInfo
{
}
