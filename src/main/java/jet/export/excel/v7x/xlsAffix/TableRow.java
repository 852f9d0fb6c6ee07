package jet.export.excel.v7x.xlsAffix;

/**
 * The grid rows of a container, top to bottom.
 */
public class TableRow {
	public CellRow[] row;
	public int length;

	public TableRow(int capacity) {
		row = new CellRow[Math.max(1, capacity)];
	}

	public void add(CellRow r) {
		if (length == row.length) {
			CellRow[] grown = new CellRow[row.length * 2];
			System.arraycopy(row, 0, grown, 0, length);
			row = grown;
		}
		row[length++] = r;
	}
}
