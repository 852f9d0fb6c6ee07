/*
 * Text formatting for a chart label: rectangle settings plus font, horizontal and vertical
 * alignment and rotation.
 */
package jet.export.excel.api.chart;

import jet.export.excel.api.ExcelFont;

public interface LabelInfo extends RectInfo
{
	static byte HAL_LEFT 	= 1;
	static byte HAL_CENTER 	= 2;
	static byte HAL_RIGHT 	= 3;
	/**
	 * These are ints, so passing them to setVerAlignment needs a cast to byte.
	 */
	static int VAL_TOP 		= 1;
	static int VAL_CENTER  	= 2;
	static int VAL_BOTTOM 	= 3;
	
	void setFont(ExcelFont font);
	void setHorAlignment(byte alignMent);
	void setVerAlignment(byte alignMent);
	void setTextRotationDegree(short degree);

}
