package jet.formula;

/**
 * A node of a formula's condition tree, from which a SQL where clause is made. attr is the
 * operator: 0 +, 1 -, 2 *, 3 /, 4 %, 6 &lt;, 7 &gt;, 8 =, 9 &lt;=, 10 &gt;=, 11 &lt;&gt;, 12 AND,
 * 13 OR, 14 NOT (right child only); a leaf is 20 for a constant (its SQL text) or 21 for a field,
 * formula or parameter name.
 */
public class SqlwNode {
	private static final String[] OPS = {"+", "-", "*", "/", "%", null, "<", ">", "=", "<=", ">=",
			"<>", "AND", "OR", "NOT"};

	private SqlwNode lchild;
	private SqlwNode rchild;
	private short attr;
	private String value;

	/**
	 * A leaf.
	 */
	public SqlwNode(String value, short attr) {
		this.value = value;
		this.attr = attr;
	}

	/**
	 * An operator with its left and right operands.
	 */
	public SqlwNode(SqlwNode lchild, short attr, SqlwNode rchild) {
		this.lchild = lchild;
		this.attr = attr;
		this.rchild = rchild;
	}

	public short getAttr() {
		return attr;
	}

	public SqlwNode getLchild() {
		return lchild;
	}

	public SqlwNode getRchild() {
		return rchild;
	}

	public String getValue() {
		return value;
	}

	public boolean isLeaf() {
		return attr == 20 || attr == 21;
	}

	public String toString() {
		if (isLeaf()) {
			return attr == 21 ? "@" + value : value;
		}
		String op = attr >= 0 && attr < OPS.length ? OPS[attr] : String.valueOf(attr);
		if (lchild == null) {
			return "(" + op + " " + rchild + ")";
		}
		return "(" + lchild + " " + op + " " + rchild + ")";
	}
}
