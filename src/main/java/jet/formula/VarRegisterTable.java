package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The symbol table of one formula parse: its local variables, the fields, formulas and parameters
 * it references (with reference counts), and access to the global variables shared by the
 * formulas of a container. The system variables are globals that every formula sees. Imported UDF
 * aliases are kept for all parses, like the parser's table of their functions.
 */
public class VarRegisterTable {
	private static final String[][] SYSTEM_VARS = {{"PAGENUMBER", "1"}, {"GLOBALPAGENUMBER", "1"},
			{"RECORDNUMBER", "1"}, {"TOTALRECORDS", "1"}, {"TOTALFETCHEDRECORDS", "1"},
			{"FETCHDATE", "6"}, {"FETCHTIME", "7"}, {"PRINTDATE", "6"}, {"PRINTTIME", "7"},
			{"USERNAME", "5"}, {"REPORT_NAME", "5"}, {"LOCAL_LANGUAGE", "5"}};
	private static final Hashtable sysVars = new Hashtable();
	static {
		for (int i = 0; i < SYSTEM_VARS.length; i++) {
			sysVars.put(SYSTEM_VARS[i][0], new GSymbolInfo(null, SYSTEM_VARS[i][0], null,
					Integer.parseInt(SYSTEM_VARS[i][1]), -1, 10, -1, false, -1, -1));
		}
	}
	private static final Hashtable userObjs = new Hashtable();
	private static final Hashtable definingFormulas = new Hashtable();

	private Hashtable gVars;
	private Vector declaredGVars = new Vector();
	private Hashtable lVars = new Hashtable();
	private Vector lVarOrder = new Vector();
	private Hashtable metFlds = new Hashtable();
	private Vector metFldOrder = new Vector();
	private Hashtable refCounts = new Hashtable();

	/**
	 * @param gVars the global variables of the formula's container, by name
	 */
	public VarRegisterTable(Hashtable gVars) {
		this.gVars = gVars == null ? new Hashtable() : gVars;
	}

	/**
	 * Registers a global variable. A name already declared by another formula, or a system
	 * variable's name, is refused; a formula parsed again may declare its own globals again.
	 */
	public boolean putGVar(GSymbolInfo var) {
		String name = var.getSymName();
		GSymbolInfo old = (GSymbolInfo) gVars.get(name);
		if (sysVars.containsKey(name) || (old != null && (old.getDeclareFormula() == null
				|| !old.getDeclareFormula().equals(var.getDeclareFormula())))) {
			return false;
		}
		gVars.put(name, var);
		declaredGVars.addElement(var);
		return true;
	}

	/**
	 * The global variables this parse declared.
	 */
	public Vector getDeclaredGVars() {
		return declaredGVars;
	}

	public SymbolInfo getGVar(String name) {
		Object v = gVars.get(name);
		return (SymbolInfo) (v != null ? v : sysVars.get(name));
	}

	/**
	 * Registers a local variable; false when the name is already a local.
	 */
	public boolean putLVar(SymbolInfo var) {
		if (lVars.containsKey(var.getSymName())) {
			return false;
		}
		lVars.put(var.getSymName(), var);
		lVarOrder.addElement(var);
		return true;
	}

	public SymbolInfo getLVar(String name) {
		return (SymbolInfo) lVars.get(name);
	}

	/**
	 * The local variables in declaration order.
	 */
	public Vector getLVars() {
		return lVarOrder;
	}

	/**
	 * The class name imported under an alias, or null.
	 */
	public String getUserObj(String alias) {
		return (String) userObjs.get(alias);
	}

	public boolean putUserObj(String alias, String className) {
		if (userObjs.containsKey(alias)) {
			return false;
		}
		userObjs.put(alias, className);
		return true;
	}

	public void addDefiningFormula(String alias, String formulaName) {
		definingFormulas.put(alias, formulaName);
	}

	public String getDefiningFormula(String alias) {
		return (String) definingFormulas.get(alias);
	}

	/**
	 * Registers a referenced field, formula, parameter or measure under its symbol name, with one
	 * reference.
	 */
	public void putMetFld(SymbolInfo met) {
		String name = met.getSymName();
		if (!metFlds.containsKey(name)) {
			metFldOrder.addElement(met);
		}
		metFlds.put(name, met);
		refCounts.put(name, new Integer(1));
	}

	public SymbolInfo getMetFld(String name) {
		return (SymbolInfo) metFlds.get(name);
	}

	/**
	 * The referenced fields, formulas, parameters and measures in order of first reference.
	 */
	public Vector getMetFlds() {
		return metFldOrder;
	}

	public void incFldRefCnt(String name) {
		refCounts.put(name, new Integer(getFldRefCnt(name) + 1));
	}

	public void decFldRefCnt(String name) {
		if (refCounts.containsKey(name)) {
			refCounts.put(name, new Integer(getFldRefCnt(name) - 1));
		}
	}

	/**
	 * How often a name is referenced outside summary calls.
	 */
	public int getFldRefCnt(String name) {
		Integer n = (Integer) refCounts.get(name);
		return n == null ? 0 : n.intValue();
	}
}
