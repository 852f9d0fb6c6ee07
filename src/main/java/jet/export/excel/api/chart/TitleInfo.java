package jet.export.excel.api.chart;

/**
 * A chart or axis title.
 */
public interface TitleInfo extends LabelInfo
{
}
