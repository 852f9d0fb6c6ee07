package jet.formula.syntaxtree;

import java.util.Vector;

/**
 * The elements of an array literal after the first.
 */
public class ArrayElements extends Symbol {
	private Vector elements = new Vector();

	public void addElement(Symbol e) {
		elements.addElement(e);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < elements.size(); i++) {
			sb.append(", ").append(elements.elementAt(i));
		}
		return sb.toString();
	}
}
