package jet.export.excel.api.chart;

/**
 * One chart type (pie, bar, line …) of a single or combo chart.
 */
public interface TypeInfo
{
}
