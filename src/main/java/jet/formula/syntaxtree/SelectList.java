/*
 * Keeps the values of one case label in source order; the constructor takes the first value, so
 * there is always at least one, and toString separates the values with commas.
 */
package jet.formula.syntaxtree;

import java.util.Vector;

/**
 * The values of one case label.
 */
public class SelectList extends Symbol {
	private Vector expressions = new Vector();

	public SelectList(Expression first) {
		expressions.addElement(first);
	}

	public void addExpression(Expression e) {
		expressions.addElement(e);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < expressions.size(); i++) {
			sb.append(i > 0 ? ", " : "").append(expressions.elementAt(i));
		}
		return sb.toString();
	}
}
