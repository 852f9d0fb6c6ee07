/*
 * Keeps a chart font's color as RGB and adds it to the worksheet at once, but turns it into
 * colorIndex only in readyWrite. readyWrite must run before output for the color to be written.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;

public class ChartFont extends BFont {

	private int colorRgb = 0;

	public ChartFont(GlobalWorksheet gws) {
		super(gws);
	}

	ChartFont() {
	}

	public int getColor() {
		return colorRgb;
	}

	public void setFontColor(Color c) {
		if (c != null) {
			colorRgb = Tool.getColorRGB(c);
			gws.addColor(colorRgb);
		}
	}

	public void readyWrite() {
		// An RGB of 0 means no color was set, so colorIndex is left as it is.
		if (colorRgb != 0) {
			colorIndex = (short) gws.getColorIndex(colorRgb);
		}
	}

	boolean isChartFont() {
		return true;
	}
}
