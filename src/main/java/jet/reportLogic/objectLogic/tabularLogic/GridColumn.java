package jet.reportLogic.objectLogic.tabularLogic;

/**
 * One column line of a {@link Tabular}'s grid and its width (kept as a double so that repeated
 * proportional resizing does not drift).
 */
public class GridColumn {
	private double width;

	public GridColumn(double width) {
		this.width = width;
	}

	public double getDoubleWidth() {
		return width;
	}

	public void setDoubleWidth(double width) {
		this.width = width;
	}

	public int getWidth() {
		return (int) Math.round(width);
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
