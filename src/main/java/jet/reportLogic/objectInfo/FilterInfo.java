/*
 * Holds one filter condition as an immutable value: the constructor sets every field once and the
 * getters only read them back, so changing a condition means building a new object.
 */
package jet.reportLogic.objectInfo;

/**
 * One condition of a group filter: [not] function(field1) operator field2 / value, with the
 * extra text some functions take.
 */
public class FilterInfo {
	private final boolean not;
	private final String function;
	private final String fieldName1;
	private final String fieldName2;
	private final String operator;
	private final String value;
	private final String more;

	/**
	 * Arguments are stored exactly as given, with no checks or defaults, so any of the strings may
	 * be null and callers must handle that.
	 */
	public FilterInfo(boolean not, String function, String fieldName1, String fieldName2, String operator,
			String value, String more) {
		this.not = not;
		this.function = function;
		this.fieldName1 = fieldName1;
		this.fieldName2 = fieldName2;
		this.operator = operator;
		this.value = value;
		this.more = more;
	}

	public boolean isNot() {
		return not;
	}

	public String getFunction() {
		return function;
	}

	public String getFieldName1() {
		return fieldName1;
	}

	public String getFieldName2() {
		return fieldName2;
	}

	public String getOperator() {
		return operator;
	}

	public String getValue() {
		return value;
	}

	public String getMore() {
		return more;
	}
}
