package jet.report.table;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptTemplateContainer;

/**
 * A cell of a table row: its column and row index in the table grid and how many columns and
 * rows it spans. It holds the objects shown in it.
 */
public class JetRptTableCell extends JetRptTemplateContainer {
	public JetNumber columnIndex;
	public JetNumber rowIndex;
	public JetNumber columnNumber;
	public JetNumber rowNumber;
	/** Number of the cell in its table. */
	public JetNumber id;
	/** Whether the cell's objects repeat along a "Row" or a "Column". */
	public JetString scope;
	public JetRptBorderStyle top;
	public JetRptBorderStyle left;

	public JetRptTableCell() {
		columnIndex = new JetNumber(this, "ColumnIndex");
		rowIndex = new JetNumber(this, "RowIndex");
		columnNumber = new JetNumber(this, "ColumnNumber", 1);
		rowNumber = new JetNumber(this, "RowNumber", 1);
		id = new JetNumber(this, "Id");
		scope = new JetString(this, "Scope", "Column");
		top = new JetRptBorderStyle(this, "TopLine");
		left = new JetRptBorderStyle(this, "LeftLine");
		setObjectType(262180);
	}

	/** A cell at a column and row index spanning the given numbers of columns and rows. */
	public JetRptTableCell(int x, int y, int colNum, int rowNum) {
		this();
		setIndex(x, y);
		setSpan(colNum, rowNum);
	}

	public void setId(int n) {
		id.set(n);
	}

	public void setXIndex(int x) {
		columnIndex.set(x);
	}

	public void setYIndex(int y) {
		rowIndex.set(y);
	}

	public void setColNum(int n) {
		columnNumber.set(n);
	}

	public void setRowNum(int n) {
		rowNumber.set(n);
	}

	/** The number of grid cells the cell covers. */
	public int getGridCellNum() {
		return getColNum() * getRowNum();
	}

	/** Whether the property is one that places the cell in the grid (index, span, id). */
	public boolean isTableCellKeyProp(String name) {
		return "ColumnIndex".equals(name) || "RowIndex".equals(name) || "ColumnNumber".equals(name)
				|| "RowNumber".equals(name) || "Id".equals(name);
	}

	public int getId() {
		return id.intValue();
	}

	public int getXIndex() {
		return columnIndex.intValue();
	}

	public int getYIndex() {
		return rowIndex.intValue();
	}

	/** The number of columns the cell spans. */
	public int getColNum() {
		return columnNumber.intValue();
	}

	/** The number of rows the cell spans. */
	public int getRowNum() {
		return rowNumber.intValue();
	}

	public void setIndex(int x, int y) {
		columnIndex.set(x);
		rowIndex.set(y);
	}

	public void setSpan(int cols, int rows) {
		columnNumber.set(cols);
		rowNumber.set(rows);
	}
}
