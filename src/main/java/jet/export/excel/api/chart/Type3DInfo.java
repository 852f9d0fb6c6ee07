package jet.export.excel.api.chart;

/**
 * Marks a chart type drawn in three dimensions.
 */
public interface Type3DInfo
{
}
