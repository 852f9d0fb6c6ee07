package jet.export.excel.api.chart;

/**
 * The walls of a 3D chart.
 */
public interface ChartWallInfo extends RectInfo
{
}
