package jet.reportLogic.objectLogic.tabularLogic;

/**
 * One square of a {@link Tabular}'s grid: column x, row y. Tabular moves the square by changing
 * x and y in place.
 */
public class GridCell {
	public int x;
	public int y;

	public GridCell(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
