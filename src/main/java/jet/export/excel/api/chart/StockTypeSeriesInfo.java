/*
 * Stock chart series with no members beyond the category series contract.
 */
package jet.export.excel.api.chart;

public interface StockTypeSeriesInfo extends Series1VInfo
{
}
