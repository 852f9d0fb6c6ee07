package jet.export.excel.api.chart;

/**
 * A bar or column chart type, stacked or clustered.
 */
public interface BarColumnType extends TypeInfo
{
}
