package jet.export.excel.api.chart;

/**
 * The floor of a 3D chart.
 */
public interface ChartFloorInfo extends RectInfo
{
}
