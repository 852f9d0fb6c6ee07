/*
 * Keeps a select statement's cases in source order; the constructor adds the first case, so the
 * list always has at least one entry, and toString joins the cases with spaces.
 */
package jet.formula.syntaxtree;

import java.util.Vector;

/**
 * The cases of a select statement, in source order.
 */
public class SelectCaseList extends Symbol {
	private Vector cases = new Vector();

	public SelectCaseList(SelectCase first) {
		cases.addElement(first);
	}

	public void addSelectCase(SelectCase c) {
		cases.addElement(c);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cases.size(); i++) {
			sb.append(i > 0 ? " " : "").append(cases.elementAt(i));
		}
		return sb.toString();
	}
}
