package jet.export.excel.api.chart;

/**
 * A 3D area chart type.
 */
public interface Area3DType extends AreaType, Type3DInfo
{
}
