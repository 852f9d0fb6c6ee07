package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.syntaxtree.Symbol;

/**
 * What the parser learns about a formula: its result symbol, condition tree and syntax tree, the
 * names it references (db fields, parameters, formulas, measures, global and system variables,
 * built-in functions, UDF classes) and the aggregations and groups it needs.
 */
public class FormulaInfo implements Cloneable {
	private static final int SYS_VAR = 1;
	private static final int PAGE_VAR = 2;
	private static final int NEXT_PREV = 4;
	private static final int NO_RECORD = 8;

	/** The result: the formula's name, data type and attribute (9 constant, 6 otherwise). */
	public SymbolInfo formulatype;
	/** The condition tree, when the whole formula is one condition over fields and constants. */
	public SqlwNode root;
	public boolean parseOK;
	public boolean isGlobal;
	public boolean isGroupby;
	/** The aggregation of a summary formula. */
	public AggDesc aggdesc;
	public Vector GroupbyNames = new Vector();
	public Vector refAggregation = new Vector();
	public Vector refFormula = new Vector();
	public Vector refMeasure = new Vector();
	public Vector refDbField = new Vector();
	public Vector refParameter = new Vector();
	public Vector refSysVar = new Vector();
	public Vector refBuildInFunctions = new Vector();
	public Vector refUDFClass = new Vector();
	public Vector importInfo = new Vector();
	public Vector refFormulaByUDF = new Vector();
	/** Global variables referenced or declared: name to scope (Integer). */
	public Hashtable refGlobalVar = new Hashtable();
	private Vector udfPrototypes = new Vector();
	private Symbol syntaxTree;
	private int state;

	private static void addOnce(Vector v, Object o) {
		if (!v.contains(o)) {
			v.addElement(o);
		}
	}

	public void addRefFormula(String name) {
		addOnce(refFormula, name);
	}

	public void addRefMeasure(String name) {
		addOnce(refMeasure, name);
	}

	public void addRefDbField(String name) {
		addOnce(refDbField, name);
	}

	public void addRefParameter(String name) {
		addOnce(refParameter, name);
	}

	public void addRefSysVar(String name) {
		addOnce(refSysVar, name);
	}

	public void addRefBuildInFunctions(String name) {
		addOnce(refBuildInFunctions, name);
	}

	public Vector getRefBuildInFunctions() {
		return refBuildInFunctions;
	}

	public void addRefUDFClass(String className) {
		addOnce(refUDFClass, className);
	}

	/**
	 * @param info "alias;className"
	 */
	public void addImportInfo(String info) {
		addOnce(importInfo, info);
	}

	public void addRefFormulaByUDF(String name) {
		addOnce(refFormulaByUDF, name);
	}

	public void addRefGlobalVar(int scope, String name) {
		refGlobalVar.put(name, new Integer(scope));
	}

	public void addRefAggregation(Aggregation agg) {
		refAggregation.addElement(agg);
	}

	/**
	 * The prototypes of the UDFs called: each the alias followed by the registered function info.
	 */
	public Vector getUDFPrototypes() {
		return udfPrototypes;
	}

	public void addUDFPrototype(Object[] proto) {
		udfPrototypes.addElement(proto);
	}

	public Symbol getSyntaxTree() {
		return syntaxTree;
	}

	public void setSyntaxTree(Symbol tree) {
		syntaxTree = tree;
	}

	private void setFlag(int flag, boolean on) {
		state = on ? state | flag : state & ~flag;
	}

	public void setUseSysVar(boolean b) {
		setFlag(SYS_VAR, b);
	}

	/**
	 * Whether the formula uses a system variable.
	 */
	public boolean isSysVar() {
		return (state & SYS_VAR) != 0;
	}

	public void setUsePageVar(boolean b) {
		setFlag(PAGE_VAR, b);
	}

	public boolean isPageVar() {
		return (state & PAGE_VAR) != 0;
	}

	public void setNextPrev(boolean b) {
		setFlag(NEXT_PREV, b);
	}

	public boolean isNextPrev() {
		return (state & NEXT_PREV) != 0;
	}

	public void setIsNoRecordCalled(boolean b) {
		setFlag(NO_RECORD, b);
	}

	public boolean isNoRecordCalled() {
		return (state & NO_RECORD) != 0;
	}

	/**
	 * The flags above as one value, for mergeState.
	 */
	public int getState() {
		return state;
	}

	/**
	 * Adds the flags of a referenced formula to this one's.
	 */
	public void mergeState(int other) {
		state |= other;
	}

	public Object clone() {
		try {
			FormulaInfo f = (FormulaInfo) super.clone();
			f.formulatype = formulatype == null ? null : (SymbolInfo) formulatype.clone();
			f.GroupbyNames = (Vector) GroupbyNames.clone();
			f.refAggregation = (Vector) refAggregation.clone();
			f.refFormula = (Vector) refFormula.clone();
			f.refMeasure = (Vector) refMeasure.clone();
			f.refDbField = (Vector) refDbField.clone();
			f.refParameter = (Vector) refParameter.clone();
			f.refSysVar = (Vector) refSysVar.clone();
			f.refBuildInFunctions = (Vector) refBuildInFunctions.clone();
			f.refUDFClass = (Vector) refUDFClass.clone();
			f.importInfo = (Vector) importInfo.clone();
			f.refFormulaByUDF = (Vector) refFormulaByUDF.clone();
			f.refGlobalVar = (Hashtable) refGlobalVar.clone();
			f.udfPrototypes = (Vector) udfPrototypes.clone();
			return f;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
