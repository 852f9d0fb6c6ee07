/*
 * Data and formatting for one chart series: values from a cell reference and column index or from
 * a double array, optionally with a parallel boolean array, a name given literally or by
 * reference, and border, fill, name, category and value visibility, shadow, data label and number
 * format, each keyed by a plotVisualsIndex.
 */
package jet.export.excel.api.chart;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.LineStyle;

public interface SeriesInfo
{
	void setValue(String strValRef, int columnIndex);
	void setValue(double[] values);
	void setValue(double[] values, boolean[] isMissing);
	double[] getValue();
	String getSeriesName();
	void setSeriesName(String name);
	void setSeriesNameRef(String nameRef);
	void setBorderInfo( int plotVisualsIndex, LineStyle lineStyle);
	void setAreaInfo(int plotVisualsIndex, FillInfo fillInfo);
	void setIsShowSeriesName( int plotVisualsIndex, boolean isShow);
	void setIsShowCat(int plotVisualsIndex, boolean isShow);
	void setIsShowValue(int plotVisualsIndex, boolean isShow);
	void setIsShadow(int plotVisualsIndex, boolean isShadow);
	
	void setDataLabelInfo(int plotVisualsIndex, LabelInfo label);
	void setFormat(int plotVisualsIndex, String fmtStr);
}
