package jet.export.excel.api.chart;

/**
 * A 3D line chart type.
 */
public interface Line3DType extends LineType, Type3DInfo
{
}
