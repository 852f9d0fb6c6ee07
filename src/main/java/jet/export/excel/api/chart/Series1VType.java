package jet.export.excel.api.chart;

/**
 * Marks a chart type whose series hold one value per category.
 */
public interface Series1VType
{
}
