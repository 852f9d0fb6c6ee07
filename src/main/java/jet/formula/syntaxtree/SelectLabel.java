package jet.formula.syntaxtree;

/**
 * A case label with its values, or the default label when the list is null.
 */
public class SelectLabel extends Symbol {
	private SelectList list;

	public SelectLabel(SelectList list) {
		this.list = list;
	}

	public String toString() {
		return list == null ? "default:" : "case " + list + ":";
	}
}
