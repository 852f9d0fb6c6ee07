/*
 * Keeps the variables of one declaration in order and mirrors each global Variable, by name, into
 * a container once one is set.
 */
package jet.formula.syntaxtree;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The variables of one declaration statement. Global declarations register their variables in the global variable container.
 */
public class VariableList extends Symbol {
	private Vector variables = new Vector();
	private Hashtable globalVarContainer;

	public void setGlobalVarContainer(Hashtable container) {
		globalVarContainer = container;
	}

	public Hashtable getGlobalVarContainer() {
		return globalVarContainer;
	}

	public void addVariable(Symbol v) {
		variables.addElement(v);
		// Globals added before setGlobalVarContainer are never registered; a later global with the
		// same name replaces the earlier container entry.
		if (globalVarContainer != null && v instanceof Variable && ((Variable) v).isGlobal()) {
			globalVarContainer.put(((Variable) v).getName(), v);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < variables.size(); i++) {
			sb.append(i > 0 ? ", " : "").append(variables.elementAt(i));
		}
		return sb.toString();
	}
}
