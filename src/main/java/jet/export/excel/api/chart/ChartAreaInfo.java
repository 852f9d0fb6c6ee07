package jet.export.excel.api.chart;

/**
 * The whole chart area.
 */
public interface ChartAreaInfo extends RectInfo
{
}
