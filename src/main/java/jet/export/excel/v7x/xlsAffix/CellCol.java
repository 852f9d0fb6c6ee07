package jet.export.excel.v7x.xlsAffix;

/**
 * Cells kept by x, then by y (equal cells keep their arrival order), and the widest width of the
 * cells of one grid column. One grid column of a container is taken from its front.
 */
public class CellCol {
	public Cell[] col;
	public int length;
	public int width;

	public CellCol(int capacity) {
		col = new Cell[Math.max(1, capacity)];
	}

	/** Inserts the cell in x order. */
	public void insert(Cell cell) {
		int i = 0;
		while (i < length && (col[i].x < cell.x || col[i].x == cell.x && col[i].y <= cell.y)) {
			i++;
		}
		insert(cell, i);
	}

	/** Inserts the cell at the index. */
	public void insert(Cell cell, int index) {
		if (length == col.length) {
			Cell[] grown = new Cell[col.length * 2];
			System.arraycopy(col, 0, grown, 0, length);
			col = grown;
		}
		System.arraycopy(col, index, col, index + 1, length - index);
		col[index] = cell;
		length++;
		updateWidth(cell.width);
	}

	/** Appends the cell. */
	public void add(Cell cell) {
		insert(cell, length);
	}

	public void delete(int index) {
		System.arraycopy(col, index + 1, col, index, length - index - 1);
		col[--length] = null;
	}

	/** Keeps the widest width. */
	public void updateWidth(int w) {
		width = Math.max(width, w);
	}

	public void removeAll() {
		col = new Cell[1];
		length = 0;
		width = 0;
	}
}
