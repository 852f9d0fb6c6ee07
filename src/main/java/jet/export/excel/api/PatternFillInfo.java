package jet.export.excel.api;

/**
 * A pattern fill made by ChartFactory.createPatternFill.
 */
public interface PatternFillInfo extends FillInfo
{
}
