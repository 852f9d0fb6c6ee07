package jet.export.excel.api;

/**
 * A gradient fill made by ChartFactory.createGradientFill.
 */
public interface GradientInfo extends FillInfo
{
}
