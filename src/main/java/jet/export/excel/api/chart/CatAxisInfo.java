package jet.export.excel.api.chart;

/**
 * A category axis.
 */
public interface CatAxisInfo extends AxisInfo
{
}
