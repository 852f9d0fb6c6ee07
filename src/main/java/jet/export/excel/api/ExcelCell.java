package jet.export.excel.api;

import java.awt.Color;

/**
 * One cell of a sheet as the exporter makes it: its place (and, for a merged area, the last row
 * and column the area covers), its value (text, number, date or boolean) or formula, and its
 * format: font, colours, border, alignment, wrapping, number format and link.
 */
public class ExcelCell {
	public static final int ALIGN_GENERAL = -1;
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_TOP = 0;
	public static final int ALIGN_BOTTOM = 2;

	private final int row, col;
	private int lastRow, lastCol;
	private Object value;
	private String formula;
	private String fontName = "Arial";
	private double fontSize = 10;
	private boolean bold, italic, underline;
	private Color fontColor = Color.black;
	private Color background;
	private Color borderColor;
	private int horizontalAlignment = ALIGN_GENERAL;
	private int verticalAlignment = ALIGN_TOP;
	private boolean wrap;
	private String format;
	private HyperLink hyperLink;

	public ExcelCell(int row, int col, Object value) {
		this.row = row;
		this.col = col;
		this.lastRow = row;
		this.lastCol = col;
		this.value = value;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	/** Makes the cell a merged area down to lastRow and across to lastCol. */
	public void setMergedArea(int lastRow, int lastCol) {
		this.lastRow = Math.max(row, lastRow);
		this.lastCol = Math.max(col, lastCol);
	}

	public int getLastRow() {
		return lastRow;
	}

	public int getLastCol() {
		return lastCol;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** A formula (without the leading '=') written instead of the value. */
	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getFormula() {
		return formula;
	}

	public void setFont(String fontName, double fontSize, boolean bold, boolean italic, boolean underline) {
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
	}

	public String getFontName() {
		return fontName;
	}

	public double getFontSize() {
		return fontSize;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isUnderline() {
		return underline;
	}

	public Color getFontColor() {
		return fontColor;
	}

	public void setFontColor(Color fontColor) {
		this.fontColor = fontColor;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	/** A thin border round the cell in the colour; null for none. */
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(int horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}

	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	public void setVerticalAlignment(int verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}

	public boolean isWrap() {
		return wrap;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	public String getFormat() {
		return format;
	}

	/** An Excel number format such as "#,##0.00" or "yyyy-mm-dd"; null for General. */
	public void setFormat(String format) {
		this.format = format;
	}

	public HyperLink getHyperLink() {
		return hyperLink;
	}

	public void setHyperLink(HyperLink hyperLink) {
		this.hyperLink = hyperLink;
	}
}
