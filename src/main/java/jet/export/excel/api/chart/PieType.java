/*
 * Pie chart type adding a leader-line switch to the shared type contracts.
 */
package jet.export.excel.api.chart;

public interface PieType extends TypeInfo ,Series1VType
{
	void setShowLeaderLine(boolean isShowLine);
}
