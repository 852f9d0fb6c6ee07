package jet.export.excel.api.chart;

/**
 * A 3D bar or column chart type.
 */
public interface BarColumn3DType extends BarColumnType, Type3DInfo
{
}
