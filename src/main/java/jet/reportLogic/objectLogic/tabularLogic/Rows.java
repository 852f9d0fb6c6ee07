package jet.reportLogic.objectLogic.tabularLogic;

/**
 * The row lines of a {@link Tabular} and their heights.
 */
public class Rows extends GridLines {
	/** Vertical spacing before each row. */
	public int vCellSpacing = 0;

	public Rows() {
		this(0);
	}

	public Rows(int count) {
		super(count, Tabular.DefaultGridCellHeigth);
	}

	Object create(double size) {
		return new GridRow(size);
	}

	double sizeOf(Object line) {
		return ((GridRow) line).getDoubleHeight();
	}

	void setSizeOf(Object line, double size) {
		((GridRow) line).setDoubleHeight(size);
	}

	public GridRow getGridRow(int index) {
		return (GridRow) lines.get(index);
	}

	public int getGridRowHeightAt(int index) {
		return sizeAt(index);
	}

	public int getGridRowHeightBetween(int first, int last) {
		return sizeBetween(first, last, vCellSpacing);
	}

	/** Sum of the row heights plus the spacing before each row and after the last. */
	public int getTotalHeight() {
		return (int) Math.round(total()) + vCellSpacing * (size() + 1);
	}

	public void resizeHeightBetween(int first, int last, int delta) {
		resizeBetween(first, last, delta);
	}

	public void resizeTotalHeight(int delta) {
		resizeTotal(delta);
	}

	public void addKeepTotalHeight(int index, int height) {
		addKeepTotal(index, height);
	}

	public void deleteKeepTotalHeight(int index) {
		deleteKeepTotal(index);
	}
}
