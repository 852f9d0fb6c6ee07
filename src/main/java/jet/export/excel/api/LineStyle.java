package jet.export.excel.api;

import java.awt.Color;

/**
 * A line of an exported workbook: a cell border, an axis or a grid line, a series border.
 */
public interface LineStyle
{
	void setColor(Color color);
	Color getColor();
	void setStyle(int style);
	void setWidth(double width);
}
