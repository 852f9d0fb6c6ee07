package jet.export.excel.api.chart;

/**
 * A pie of pie / bar of pie chart type.
 */
public interface PieComboType extends PieType
{
}
