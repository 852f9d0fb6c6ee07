package jet.export.excel.api.chart;

/**
 * The chart legend.
 */
public interface LegendInfo extends RectInfo
{
}
