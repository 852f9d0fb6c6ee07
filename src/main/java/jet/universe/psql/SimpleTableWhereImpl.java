package jet.universe.psql;

/**
 * A simple condition on one column of a table, as a query's WHERE clause holds it: the column,
 * the operator and the value text.
 */
public class SimpleTableWhereImpl {
	private final String column;
	private final String operator;
	private final String value;

	public SimpleTableWhereImpl(String column, String operator, String value) {
		this.column = column;
		this.operator = operator;
		this.value = value;
	}

	public String getColumn() {
		return column;
	}

	public String getOperator() {
		return operator;
	}

	public String getValue() {
		return value;
	}
}
