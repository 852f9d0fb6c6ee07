package jet.export.excel.api;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.export.excel.api.chart.ChartInfo;

/**
 * A sheet being filled: its cells, pictures, charts and shapes and the widths and heights set for
 * its columns and rows. The workbook writes it when it is added.
 */
public class ExcelWorkSheet {
	private final String name;
	private final int maxRows, maxCols;
	final List cells = new ArrayList();
	/** Each entry: {byte[] png, LocInfo, HyperLink or null}. */
	final List pictures = new ArrayList();
	/** Each entry: {ChartInfo, LocInfo}. */
	final List charts = new ArrayList();
	/** Each entry: {ExcelShapeInfo, LocInfo}. */
	final List shapes = new ArrayList();
	/** Column (Integer) to width in characters (Double). */
	final Hashtable colWidths = new Hashtable();
	/** Row (Integer) to height in twentieths of a point (Short). */
	final Hashtable rowHeights = new Hashtable();

	/** A sheet of at most maxRows rows and maxCols columns (the format's limits). */
	public ExcelWorkSheet(String name, int maxRows, int maxCols) {
		this.name = name;
		this.maxRows = maxRows;
		this.maxCols = maxCols;
	}

	public String getName() {
		return name;
	}

	/** Adds a cell; one outside the sheet's limits is refused. */
	public void addCell(ExcelCell cell) throws DocumentException {
		if (cell.getRow() < 0 || cell.getCol() < 0 || cell.getLastRow() >= maxRows || cell.getLastCol() >= maxCols) {
			throw new DocumentException("cell (" + cell.getRow() + ", " + cell.getCol() + ") is outside sheet " + name);
		}
		cells.add(cell);
	}

	/** A PNG picture over the area, with an optional link. */
	public void addPicture(byte[] png, LocInfo loc, HyperLink link) {
		pictures.add(new Object[] { png, loc, link });
	}

	public void addChart(ChartInfo chart, LocInfo loc) {
		charts.add(new Object[] { chart, loc });
	}

	public void addShape(ExcelShapeInfo shape, LocInfo loc) {
		shapes.add(new Object[] { shape, loc });
	}

	/** Width of a column in characters of the default font. */
	public void setColWidth(int col, double width) {
		colWidths.put(Integer.valueOf(col), Double.valueOf(width));
	}

	/** Height of a row in twentieths of a point; the larger of two heights set for a row is kept. */
	public void setRowHeight(int row, short height) {
		Short old = (Short) rowHeights.get(Integer.valueOf(row));
		if (old == null || old.shortValue() < height) {
			rowHeights.put(Integer.valueOf(row), Short.valueOf(height));
		}
	}
}
