package jet.export.excel.api.chart;

/**
 * A line chart type.
 */
public interface LineType extends TypeInfo
{
}
