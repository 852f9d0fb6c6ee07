package jet.reportLogic.objectInfo;

/**
 * One sort key of a table: the field and the order (a group engine order code).
 */
public class SortInfo {
	private final String fieldName;
	private final int sortType;

	public SortInfo(String fieldName, int sortType) {
		this.fieldName = fieldName;
		this.sortType = sortType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public int getSortType() {
		return sortType;
	}
}
