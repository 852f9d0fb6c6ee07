package jet.reportLogic.objectInfo;

/**
 * A column read from a table: its kind (0 group, 1 detail, 2 summary, 3 other), its index, the
 * data it is bound to and its properties.
 */
public class ColumnInfo extends BaseInfo {
	private final int columnType;
	private String bindDataName;
	private int clmIndex;

	public ColumnInfo(int columnType) {
		this.columnType = columnType;
	}

	public void setBindDataName(String name) {
		bindDataName = name;
	}

	public void setClmIndex(int index) {
		clmIndex = index;
	}
}
