package jet.export.excel.api.chart;

/**
 * A value axis.
 */
public interface ValAxisInfo extends AxisInfo
{
}
