package jet.export.excel.api.chart;

/**
 * A radar chart type.
 */
public interface RadarType extends TypeInfo
{
}
