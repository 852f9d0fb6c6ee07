package jet.export.excel.api.chart;

/**
 * A series of a Surface chart.
 */
public interface SurfaceTypeSeriesInfo extends Series1VInfo
{
}
