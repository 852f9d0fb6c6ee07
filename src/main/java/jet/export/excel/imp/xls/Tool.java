package jet.export.excel.imp.xls;

import java.awt.Color;

/**
 * Helpers shared by the record writers.
 */
class Tool {
	private Tool() {
	}

	/**
	 * A color as BIFF writes an RGB value: red in the low byte, then green, then blue.
	 */
	static int getColorRGB(Color c) {
		return c.getRed() | c.getGreen() << 8 | c.getBlue() << 16;
	}
}
