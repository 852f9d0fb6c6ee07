package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.exception.FormulaSyntaxErrorException;

/**
 * A formula of a report: its name and expression, the container it belongs to (which knows the
 * other formulas, the fields, parameters, measures and global variables it may refer to), and the
 * parse result.
 */
public class JetRptFormula extends JetObject {
	public JetString name = new JetString(this, "name");
	public JetString expr = new JetString(this, "expr");
	/** The parse result; null until the formula is parsed. */
	public FormulaInfo formulainfo;
	/** Where the formula's value is computed: -1 unknown; set by the container. */
	public int GUIinfo = -1;
	/** The group the formula is computed for, or null. */
	public String expectGroup;
	/** The pass of the engine the formula is computed in. */
	public int pass;
	private FormulaContainer container;
	private DbColDesc colDesc;
	private boolean parsed;
	private java.util.Hashtable nameMapping;

	public JetRptFormula() {
	}

	public JetRptFormula(String name, String expr, FormulaContainer container) {
		this.name.set(name);
		this.expr.set(expr);
		this.container = container;
	}

	public String getName() {
		return name.get();
	}

	public void setName(String s) {
		name.set(s);
	}

	/**
	 * The name the formula is referred to by in queries and expressions: its own name.
	 */
	public String getRefMappingName() {
		return name.get();
	}

	public FormulaContainer getFormulaContainer() {
		return container;
	}

	public void setDataSource(FormulaContainer container) {
		this.container = container;
	}

	public DbColDesc getColDesc() {
		return colDesc;
	}

	public void setColDesc(DbColDesc colDesc) {
		this.colDesc = colDesc;
	}

	/**
	 * The global variables of the container.
	 */
	public VarsTable getGVarTable() {
		return container.getGVarTable();
	}

	/**
	 * Another formula of the container, or null.
	 */
	public JetRptFormula getFormula(String name) {
		return container.getFormula(name);
	}

	/**
	 * The symbol of a db field of the container's query.
	 *
	 * @throws Exception when the name is not a db field
	 */
	public SymbolInfo getDbFieldInfo(String name) throws Exception {
		DbColDesc desc = container.getDbSQLType(name);
		if (desc == null) {
			throw new Exception(name);
		}
		return new SymbolInfo(name, null, DataTypeDef.sqlTypeToDataType(desc.getSqlType()), -1, 2,
				-1, false, desc.getPrecision(), desc.getScale());
	}

	/**
	 * The symbol of a parameter.
	 *
	 * @throws Exception when the name is not a parameter
	 */
	public SymbolInfo getParameterInfo(String name) throws Exception {
		SymbolInfo info = container.getParameterType(name);
		if (info == null) {
			throw new Exception(name);
		}
		return info;
	}

	/**
	 * The symbol of a measure, or null when the name is none.
	 */
	public SymbolInfo getMeasureInfo(String name) {
		try {
			return container.getMeasure(name);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** True while the formula is being parsed. */
	private transient boolean parsing;

	public void setParseStatus(boolean parsed) {
		this.parsed = parsed;
	}

	/**
	 * Parses the formula with the given generator; the result is in formulainfo.
	 */
	public void parseFormula(FormulatoJava generator) throws FormulaSyntaxErrorException {
		// a formula that reaches itself through the formulas it uses is a ring, not a value
		if (parsing)
			throw new FormulaSyntaxErrorException(getName(), "formula ring", null);
		parsing = true;
		try {
			new formula(this, generator).parse();
		} finally {
			parsing = false;
		}
		parsed = true;
	}

	/**
	 * The parse result, parsing the formula first when it is not parsed yet.
	 */
	public FormulaInfo getFormulaInfo(FormulatoJava generator) throws FormulaSyntaxErrorException {
		if (!parsed || formulainfo == null) {
			parseFormula(generator);
		}
		return formulainfo;
	}

	/**
	 * Runs the formula's generated method and returns its value.
	 */
	public DbValue execConstFML(JavaFormula java) throws Exception {
		return java.exec(getName());
	}

	/**
	 * Runs the formula's generated method on the record set on java and stores the value in the
	 * record's cell of the formula's column.
	 */
	public void exec(JavaFormula java) throws Exception {
		DbValue v = java.exec(getName());
		java.getRecord().getCell(colDesc.getColIndex()).set(v);
	}

	public boolean isGlobal() {
		return formulainfo != null && formulainfo.isGlobal;
	}

	public boolean useSysVars() {
		return formulainfo != null && formulainfo.isSysVar();
	}

	public boolean usePageVars() {
		return formulainfo != null && formulainfo.isPageVar();
	}

	public boolean isNextPrev() {
		return formulainfo != null && formulainfo.isNextPrev();
	}

	public boolean isNoRecordCalled() {
		return formulainfo != null && formulainfo.isNoRecordCalled();
	}

	/**
	 * Whether the formula's value is a summary.
	 */
	public boolean isSumFormula() {
		return formulainfo != null && formulainfo.formulatype != null
				&& formulainfo.formulatype.IsSum();
	}

	/**
	 * Whether the formula refers to no db field, global variable, measure or non-constant formula.
	 */
	public boolean isConstant() {
		return formulainfo != null && formulainfo.formulatype != null
				&& formulainfo.formulatype.getAttr() == 9;
	}

	/**
	 * The groups the formula's summaries are computed over, in the order the parser met them.
	 */
	public java.util.Vector getFullGroup() {
		return formulainfo == null ? new java.util.Vector() : formulainfo.GroupbyNames;
	}

	/**
	 * Sets the run-time column names that replace referenced names (reference to column name).
	 */
	public void setNameMapping(java.util.Hashtable mapping) {
		nameMapping = mapping;
	}

	public java.util.Vector getRefDbFld() {
		return formulainfo == null ? new java.util.Vector() : formulainfo.refDbField;
	}

	public java.util.Vector getRefParamFld() {
		return formulainfo == null ? new java.util.Vector() : formulainfo.refParameter;
	}
}
