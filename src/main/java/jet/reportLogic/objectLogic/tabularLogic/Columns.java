package jet.reportLogic.objectLogic.tabularLogic;

/**
 * The column lines of a {@link Tabular} and their widths.
 */
public class Columns extends GridLines {
	/** Horizontal spacing before each column. */
	public int hCellSpacing = 0;

	public Columns() {
		this(0);
	}

	public Columns(int count) {
		super(count, Tabular.DefaultGridCellWidth);
	}

	Object create(double size) {
		return new GridColumn(size);
	}

	double sizeOf(Object line) {
		return ((GridColumn) line).getDoubleWidth();
	}

	void setSizeOf(Object line, double size) {
		((GridColumn) line).setDoubleWidth(size);
	}

	public GridColumn getGridColumn(int index) {
		return (GridColumn) lines.get(index);
	}

	public int getGridColumnWidthAt(int index) {
		return sizeAt(index);
	}

	public int getGridColumnWidthBetween(int first, int last) {
		return sizeBetween(first, last, hCellSpacing);
	}

	/** Sum of the column widths plus the spacing before each column and after the last. */
	public int getTotalWidth() {
		return (int) Math.round(total()) + hCellSpacing * (size() + 1);
	}

	public void resizeWidthBetween(int first, int last, int delta) {
		resizeBetween(first, last, delta);
	}

	public void resizeTotalWidth(int delta) {
		resizeTotal(delta);
	}

	public void addKeepTotalWidth(int index, int width) {
		addKeepTotal(index, width);
	}

	public void deleteKeepTotalWidth(int index) {
		deleteKeepTotal(index);
	}
}
