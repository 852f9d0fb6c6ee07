package jet.rptservice.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * Orders parameters so that each comes after the parameters its value depends on: the one it is
 * bound to and those it imports (a cascading parameter's values are read with them). Otherwise the
 * given order is kept; names are matched in upper case, as the parameter buffer keys them.
 */
public class ParameterSortor {
	private final String[] names;
	private final Hashtable paramBuff;

	/** names: the parameters to order; paramBuff: upper-case name to its ParamDesc. */
	public ParameterSortor(String[] names, Hashtable paramBuff) {
		this.names = names == null ? new String[0] : names;
		this.paramBuff = paramBuff == null ? new Hashtable() : paramBuff;
	}

	/** The names, each after those it depends on (a cycle is broken where it is met). */
	public String[] sort() {
		Set wanted = new HashSet();
		for (int i = 0; i < names.length; i++)
			wanted.add(names[i].toUpperCase());
		List sorted = new ArrayList();
		Set done = new HashSet();
		Set visiting = new HashSet();
		for (int i = 0; i < names.length; i++)
			visit(names[i], wanted, done, visiting, sorted);
		return (String[]) sorted.toArray(new String[sorted.size()]);
	}

	private void visit(String name, Set wanted, Set done, Set visiting, List sorted) {
		String key = name.toUpperCase();
		if (done.contains(key) || !visiting.add(key))
			return;
		ParamDesc pd = (ParamDesc) paramBuff.get(key);
		if (pd != null) {
			Vector deps = new Vector();
			if (pd.getBinding() != null && pd.getBinding().length() > 0)
				deps.addElement(pd.getBinding());
			if (pd.getImportParams() != null)
				deps.addAll(pd.getImportParams());
			for (int i = 0; i < deps.size(); i++) {
				String dep = ((String) deps.elementAt(i)).toUpperCase();
				if (wanted.contains(dep))
					visit(originalName(dep), wanted, done, visiting, sorted);
			}
		}
		visiting.remove(key);
		done.add(key);
		sorted.add(name);
	}

	private String originalName(String key) {
		for (int i = 0; i < names.length; i++)
			if (names[i].toUpperCase().equals(key))
				return names[i];
		return key;
	}
}
