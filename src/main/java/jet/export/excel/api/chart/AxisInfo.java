/*
 * Setter-only contract for styling one chart axis in Excel export: axis line, major and minor tick
 * marks, tick label position, font, reverse order, rotation, number format and gridlines.
 */
package jet.export.excel.api.chart;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.LineStyle;

public interface AxisInfo
{
	/**
	 * Byte codes passed to setMajorTickType and setMinTickType.
	 */
	static byte TICK_TYPE_NONE		= 0;
	static byte TICK_TYPE_INSIDE	= 1;
	static byte TICK_TYPE_OUTSIDE	= 2;
	static byte TICK_TYPE_CROSS		= 3;
	
	/**
	 * Byte codes passed to setTickMarkLabel.
	 */
	static byte TICK_LABEL_NONE			= 0;
	static byte TICK_LABEL_LOW			= 1;
	static byte TICK_LABEL_HIGH			= 2;
	static byte TICK_LABEL_NEXTAXIS		= 3; 

	void setAxisStyle(LineStyle lineStyle);
	void setMajorTickType(byte type);
	void setMinTickType(byte type);
	void setTickMarkLabel(byte type);
	void setFont(ExcelFont font);
	void setIsReverseOrder(boolean isReverse);
	void setRotation(short degree);
	void setLabelAsUpRight();
	void setFormat(String fmtStr);
	void setMajorGridLine(LineStyle line);
	void setMinorGridLine(LineStyle line);
}
