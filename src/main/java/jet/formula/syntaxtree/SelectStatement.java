/*
 * Holds a select statement: the name of the variable it switches on, kept as plain text, and its
 * list of cases.
 */
package jet.formula.syntaxtree;

/**
 * select (variable) { case ...: statement ... }.
 */
public class SelectStatement extends Statement {
	private String selector;
	private SelectCaseList cases;

	public SelectStatement(String selector, SelectCaseList cases) {
		this.selector = selector;
		this.cases = cases;
	}

	public String toString() {
		return "select (" + selector + ") {" + cases + "}";
	}
}
