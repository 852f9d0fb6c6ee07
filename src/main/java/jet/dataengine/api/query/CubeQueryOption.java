package jet.dataengine.api.query;

/** How a cube query runs: whether grouping and ordering go to the database, and whether values may change. */
public class CubeQueryOption {
	private boolean pushdownGroup;
	private boolean pushdownOrder;
	private boolean valueChange;

	public void setPushdownGroup(boolean pushdownGroup) {
		this.pushdownGroup = pushdownGroup;
	}

	public void setPushdownOrder(boolean pushdownOrder) {
		this.pushdownOrder = pushdownOrder;
	}

	public void setValueChange(boolean valueChange) {
		this.valueChange = valueChange;
	}
}
