package jet.report.table;

import jet.controls.JetNumber;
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

	public JetRptTableCell() {
		columnIndex = new JetNumber(this, "ColumnIndex");
		rowIndex = new JetNumber(this, "RowIndex");
		columnNumber = new JetNumber(this, "ColumnNumber", 1);
		rowNumber = new JetNumber(this, "RowNumber", 1);
		id = new JetNumber(this, "Id");
		setObjectType(262180);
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
