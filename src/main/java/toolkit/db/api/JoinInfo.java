/*
 * Holds one join condition between two columns: left and right operands, the operator between
 * them, a join type code and an outer-join flag, all set once by the constructor.
 */
package toolkit.db.api;

/**
 * A join condition between two columns of a query.
 */
public class JoinInfo
{
	private ColumnInfo left;
	private String operator;
	private ColumnInfo right;
	private int joinType;
	/**
	 * Kept apart from joinType and returned as given.
	 */
	private boolean outerJoin;

	public JoinInfo(ColumnInfo left, String operator, ColumnInfo right, int joinType, boolean involvingViews, boolean outerJoin)
	{
		this.left = left;
		this.operator = operator;
		this.right = right;
		this.joinType = joinType;
		this.outerJoin = outerJoin;
	}

	public ColumnInfo getLeftOperand() { return left; }
	public String getOperator() { return operator; }
	public ColumnInfo getRightOperand() { return right; }
	public int getJoinType() { return joinType; }
	public boolean isOuterJoin() { return outerJoin; }
}
