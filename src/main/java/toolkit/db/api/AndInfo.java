package toolkit.db.api;

/**
 * An extra condition ANDed to a query: expression, operator and value, or a BETWEEN with two
 * values.
 */
public class AndInfo
{
	private String expr;
	private String operator;
	private String value;
	private String value0;
	private boolean between;

	public AndInfo(String expr, String operator, String value, String value0, boolean between)
	{
		this.expr = expr;
		this.operator = operator;
		this.value = value;
		this.value0 = value0;
		this.between = between;
	}

	public String getExpression() { return expr; }
	public String getOperator() { return operator; }
	public String getValue() { return value; }
	public String getValue0() { return value0; }
	public boolean isBetween() { return between; }
}
