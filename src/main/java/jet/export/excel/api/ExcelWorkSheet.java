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
	final List cells = new ArrayList();
	/** Each entry: {byte[] png, LocInfo, HyperLink or null}. */
	final List pictures = new ArrayList();
	/** Each entry: {ChartInfo, LocInfo}. */
	final List charts = new ArrayList();
	/** Each entry: {ExcelShapeInfo, LocInfo}. */
	final List shapes = new ArrayList();
	/** Column (Integer) to width in characters (Double). */
	final Hashtable colWidths = new Hashtable();
	/** Row (Integer) to height in points (Short). */
	final Hashtable rowHeights = new Hashtable();
	private int rows;

	public ExcelWorkSheet(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addCell(ExcelCell cell) {
		cells.add(cell);
		rows = Math.max(rows, cell.getLastRow() + 1);
	}

	public List getCells() {
		return cells;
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

	/** Height of a row in points; the larger of two heights set for a row is kept. */
	public void setRowHeight(int row, short height) {
		Short old = (Short) rowHeights.get(Integer.valueOf(row));
		if (old == null || old.shortValue() < height) {
			rowHeights.put(Integer.valueOf(row), Short.valueOf(height));
		}
	}

	/** The rows the sheet uses: at least one past its last cell. */
	public void setRows(int rows) {
		this.rows = Math.max(this.rows, rows);
	}

	public int getRows() {
		return rows;
	}
}
