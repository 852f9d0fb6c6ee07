package jet.export.excel.api.chart;

/**
 * A bubble chart type.
 */
public interface BubbleType extends TypeInfo
{
}
