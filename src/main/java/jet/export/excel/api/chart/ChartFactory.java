/*
 * Builds every piece of an Excel chart. It reports series and data-point limits, creates a type
 * object for each chart kind, turns a type into a single chart or a combo chart, and creates
 * fills, line styles, chart, plot, floor and wall areas, axes, fonts, legends, titles, markers,
 * per-type series and data label formats. The pieces are then handed to setters on the returned
 * ChartInfo or ComboChartInfo.
 */
package jet.export.excel.api.chart;

import java.awt.Color;

import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.GradientInfo;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.PatternFillInfo;

public interface ChartFactory
{
	//limit info
	int getMaxSeriesNum(); 
	int get2DMaxDataPointInOneSeries();
	int get3DMaxDataPointInOneSeries();
	int getMaxDataPointInChart();

	//create type
	PieType createPieType();
	Pie3DType createPie3DType();
	PieComboType createPieComboType(byte percent);
	DoughnutType createDoughnutType();
	
	BarColumnType createBarColumnType( boolean isStacked);
	BarColumn3DType createBarColumn3DType( boolean isStacked);
	LineType createLineType();
	Line3DType createLine3DType();
	ScatterType createScatterType();
	AreaType createAreaType();
	Area3DType createArea3DType();
	RadarType createRadarType();
	SurfaceType createSurefactType();
	BubbleType createBubbleType();
	StockType createStockType();
	
	//create chart object
	ChartInfo createSingleChart( TypeInfo typeInfo );
	/**
	 * Takes the same secondary-axis flag that ComboChartInfo.addChartType takes for each further
	 * type.
	 */
	ComboChartInfo createComboChart( TypeInfo typeInfo, boolean isSeceondAxis );

	//create Fill
	ColorFillInfo createColorFill(Color color);
	GradientInfo createGradientFill(byte type);
	PatternFillInfo createPatternFill(int type);
	
	//create Line
	LineStyle createLineStyle(int lineStyle);

	ChartAreaInfo createChartAreaInfo();
	ChartPlotAreaInfo createChartPlotAreaInfo();
	ChartFloorInfo createChartFloorInfo();
	ChartWallInfo createChartWallInfo();
	
	CatAxisInfo createCategoryAxis();
	ValAxisInfo createValueAxis();
	SeriesAxisInfo createSeriesAxis();
	
	ExcelFont createFont(String name, double size);
	LegendInfo createLegend();
	TitleInfo createTitleInfo();
	MarkInfo createMarkInfo(short bytSymbol);
	
	//create series info
	AreaTypeSeriesInfo createAreaTypeSeries(String name);
	BarColumnTypeSeriesInfo createBarColTypeSeries(String name);
	BarColumn3DTypeSeriesInfo createBarCol3DTypeSeries(String name);
	BubbleTypeSeriesInfo createBubbleTypeSeries(String name);
	DoughnutTypeSeriesInfo createDougnutTypeSeries(String name);
	PieTypeSeriesInfo createPieTypeSeries(String name);
	LineTypeSeriesInfo createLineTypeSereies(String name);
	ScatterTypeSeriesInfo createScatterTypeSeries(String name);
	StockTypeSeriesInfo createStockTypeSeries(String name);
	RadarTypeSeriesInfo createRadarTypeSeries(String name);
	SurfaceTypeSeriesInfo createSurfaceTypeSeries(String name);
	
	//create label
	LabelInfo createDataLabelFormatInfo();
}
