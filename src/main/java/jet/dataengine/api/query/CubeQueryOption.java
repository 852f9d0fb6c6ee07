package jet.dataengine.api.query;

/** How a cube query runs: whether grouping and ordering go to the database, and whether values may change. */
public class CubeQueryOption {
	private boolean pushdownGroup;
	private boolean pushdownOrder;
	private boolean valueChange;

	/** Grouping is done by the database. */
	public boolean isPushdownGroup() {
		return pushdownGroup;
	}

	public void setPushdownGroup(boolean pushdownGroup) {
		this.pushdownGroup = pushdownGroup;
	}

	/** Ordering is done by the database. */
	public boolean isPushdownOrder() {
		return pushdownOrder;
	}

	public void setPushdownOrder(boolean pushdownOrder) {
		this.pushdownOrder = pushdownOrder;
	}

	/** Values may change between runs. */
	public boolean isValueChange() {
		return valueChange;
	}

	public void setValueChange(boolean valueChange) {
		this.valueChange = valueChange;
	}
}
