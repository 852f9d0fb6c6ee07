package jet.export.excel.api.chart;

/**
 * A scatter (XY) chart type.
 */
public interface ScatterType extends TypeInfo
{
}
