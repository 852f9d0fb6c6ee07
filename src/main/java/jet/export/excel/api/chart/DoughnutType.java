package jet.export.excel.api.chart;

/**
 * A doughnut chart type.
 */
public interface DoughnutType extends TypeInfo, Series1VType
{
}
