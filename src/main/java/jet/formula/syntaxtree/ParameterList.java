/*
 * Collects a call's arguments in the order they are added; getParameters returns the Vector
 * itself, so changes made through it change this list.
 */
package jet.formula.syntaxtree;

import java.util.Vector;

/**
 * The arguments of a function call.
 */
public class ParameterList extends Symbol {
	private Vector parameters = new Vector();

	public void addParameter(Symbol p) {
		parameters.addElement(p);
	}

	public Vector getParameters() {
		return parameters;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parameters.size(); i++) {
			sb.append(i > 0 ? ", " : "").append(parameters.elementAt(i));
		}
		return sb.toString();
	}
}
