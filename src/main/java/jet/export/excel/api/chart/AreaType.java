package jet.export.excel.api.chart;

/**
 * An area chart type.
 */
public interface AreaType extends TypeInfo
{
}
