/*
 * Marker styling for chart data points: byte symbol codes plus foreground color, background color
 * and size.
 */
package jet.export.excel.api.chart;

import java.awt.Color;

public interface MarkInfo
{
	static byte NONE 		= 0;
	static byte SQUARE 		= 1;
	static byte DIAMOND 	= 2;
	static byte TRIANGLE 	= 3;
	static byte X 			= 4;
	static byte STAR 		= 5;
	static byte SHORTBAR 	= 6;
	static byte LONGBARON 	= 7;
	static byte CIRCLE 		= 8;
	static byte PLUS 		= 9;  
	
	void setForeColor(Color color);
	void setBackColor(Color color);
	void setSize(int size);
}
