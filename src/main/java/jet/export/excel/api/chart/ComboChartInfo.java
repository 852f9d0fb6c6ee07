/*
 * Extends a chart with further chart types and a second set of horizontal and value axes and
 * titles, each with its own NeededShown query.
 */
package jet.export.excel.api.chart;

public interface ComboChartInfo extends ChartInfo
{
	boolean addChartType( TypeInfo typeInfo, boolean isSeceondAxis );
	void setSecondXAxis(CatAxisInfo catAxisInfo);
	boolean isSecondCatXAxisNeededShown();
	void setSecondXAxis(ValAxisInfo valAxisInfo);
	boolean isSecondValXAxisNeededShown();
	void setSecondValAxis(ValAxisInfo valAxisInfo);
	boolean isSecondValAxisNeededShown();
	void setSecondValAxisTitle(TitleInfo titleInfo);
	TitleInfo getSecondValAxisTitle();
	void setSecondXAxisTitle(TitleInfo titleInfo);
	TitleInfo getSecondXAxisTitle();
}
