package jet.reportLogic.objectLogic.tabularLogic;

/**
 * One row line of a {@link Tabular}'s grid and its height (kept as a double so that repeated
 * proportional resizing does not drift).
 */
public class GridRow {
	private double height;

	public GridRow(double height) {
		this.height = height;
	}

	public double getDoubleHeight() {
		return height;
	}

	public void setDoubleHeight(double height) {
		this.height = height;
	}

	public int getHeight() {
		return (int) Math.round(height);
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
