package jet.export.excel.api;

/**
 * A fill of a chart area or series: a color, a gradient or a pattern.
 */
public interface FillInfo
{
}
