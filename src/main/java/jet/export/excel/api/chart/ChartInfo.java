/*
 * Configures one chart: its type list and combo flag, chart and plot areas, legend, titles and
 * axes. The horizontal axis is either a category or a value axis through the overloaded
 * setXAxisInfo, each with its own NeededShown query.
 */
package jet.export.excel.api.chart;

public interface ChartInfo
{
	TypeInfo[] getTypeList();
	boolean isComboChart();
	void setChartAreaInfo( ChartAreaInfo chartAreaInfo );
	void setChartPlotInfo( ChartPlotAreaInfo chartPlotInfo );
	void setChartLegend( LegendInfo legendInfo );
	void setChartTitle( TitleInfo titleInfo);
	TitleInfo getChartTitle();	
	void setXAxisTitle( TitleInfo titleInfo);
	TitleInfo getXAxisTitle();
	void setValueAxisTitle( TitleInfo titleInfo);
	TitleInfo getValueAxisTitle();
	void setXAxisInfo( CatAxisInfo catAxisInfo );
	boolean isCatXAxisNeededShown();
	/**
	 * Overload for a value axis in the horizontal position, paired with isValXAxisNeededShown.
	 */
	void setXAxisInfo( ValAxisInfo valAxisInfo );
	boolean isValXAxisNeededShown();
	void setValAxisInfo( ValAxisInfo valAxisInfo );
	boolean isValAxisNeededShown();
	//no YAxisInfo
	void setIsShowDataTable(boolean isShowDataTable);
}
