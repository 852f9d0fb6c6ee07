package jet.export.excel.api;

/**
 * A solid color fill made by ChartFactory.createColorFill.
 */
public interface ColorFillInfo extends FillInfo
{
}
