package jet.export.excel.api;

/**
 * Where a picture, chart or shape lies on a sheet: from the top left corner of cell (col1, row1)
 * to the top left corner of cell (col2, row2), the right edge moved left by rightOffset (in 1/1024
 * of the column width, as the .xls anchor counts).
 */
public class LocInfo {
	private final int col1, row1, col2, row2;
	private int rightOffset;

	public LocInfo(int col1, int row1, int col2, int row2) {
		this.col1 = col1;
		this.row1 = row1;
		this.col2 = col2;
		this.row2 = row2;
	}

	public int getCol1() {
		return col1;
	}

	public int getRow1() {
		return row1;
	}

	public int getCol2() {
		return col2;
	}

	public int getRow2() {
		return row2;
	}

	public void setRightOffset(int rightOffset) {
		this.rightOffset = rightOffset;
	}

	public int getRightOffset() {
		return rightOffset;
	}
}
