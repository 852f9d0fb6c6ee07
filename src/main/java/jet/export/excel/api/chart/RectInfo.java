package jet.export.excel.api.chart;

/**
 * A framed rectangle of a chart (label, title, legend, areas).
 */
public interface RectInfo
{
}
