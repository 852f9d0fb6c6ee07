package jet.export.excel.api;

import java.awt.Color;

/**
 * A font of an exported workbook (cells, chart texts).
 */
public interface ExcelFont
{
	void setFontName(String name);
	void setFontColor(Color c);
	void setIsBold(boolean flag);
	void setIsItalic(boolean flag);
	void setUnderline(byte type);
}
