package jet.export.excel.v7x.xlsAffix;

/**
 * Cells kept in reading order: by y, then by x (equal cells keep their arrival order). One grid
 * row of a container is taken from its front.
 */
public class CellRow {
	public Cell[] row;
	public int length;

	public CellRow(int capacity) {
		row = new Cell[Math.max(1, capacity)];
	}

	/** Inserts the cell in reading order. */
	public void insert(Cell cell) {
		int i = 0;
		while (i < length && (row[i].y < cell.y || row[i].y == cell.y && row[i].x <= cell.x)) {
			i++;
		}
		insert(cell, i);
	}

	/** Inserts the cell at the index. */
	public void insert(Cell cell, int index) {
		if (length == row.length) {
			Cell[] grown = new Cell[row.length * 2];
			System.arraycopy(row, 0, grown, 0, length);
			row = grown;
		}
		System.arraycopy(row, index, row, index + 1, length - index);
		row[index] = cell;
		length++;
	}

	public Cell getCell(int index) {
		return row[index];
	}

	public void delete(int index) {
		System.arraycopy(row, index + 1, row, index, length - index - 1);
		row[--length] = null;
	}

	public void removeAll() {
		row = new Cell[1];
		length = 0;
	}
}
