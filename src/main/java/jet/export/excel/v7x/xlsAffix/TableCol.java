package jet.export.excel.v7x.xlsAffix;

/**
 * The grid columns of a container, left to right.
 */
public class TableCol {
	public CellCol[] cellcol;
	public int length;

	public TableCol(int capacity) {
		cellcol = new CellCol[Math.max(1, capacity)];
	}

	public void add(CellCol c) {
		if (length == cellcol.length) {
			CellCol[] grown = new CellCol[cellcol.length * 2];
			System.arraycopy(cellcol, 0, grown, 0, length);
			cellcol = grown;
		}
		cellcol[length++] = c;
	}
}
