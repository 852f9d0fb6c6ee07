package jet.export.excel.api;

import java.awt.Color;

/**
 * A drawn shape of a sheet: a line or a rectangle, with its line colour and width (in
 * points) and its fill colour (null for none).
 */
public class ExcelShapeInfo {
	public static final int LINE = 0;
	public static final int RECTANGLE = 1;

	private final int type;
	private Color lineColor = Color.black;
	private double lineWidth = 0.75;
	private Color fillColor;

	public ExcelShapeInfo(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}
}
