package jet.export.excel.api;

import java.awt.Color;

/**
 * Takes the colours a workbook will use before any sheet is written (an .xls workbook keeps them
 * in its palette).
 */
public interface Register {
	void registerColor(Color color);
}
