package jet.universe;

import java.util.Vector;

import jet.controls.JetString;
import jet.formula.FormulaInfo;

/**
 * A catalog summary: an aggregate function (Sum, Count, ...) over a field, optionally per group
 * field, with an optional special function.
 */
public class JetUSummary extends JetUResourceEntity implements JetUFormulaInterface {

	public JetString function = new JetString(this, "Function");
	public JetString fieldName = new JetString(this, "FieldName");
	public JetString groupByFld = new JetString(this, "GroupByFld");
	public JetString specFunc = new JetString(this, "SpecFunc");
	public JetString specFuncKey = new JetString(this, "SpecFuncKey");

	public JetUSummary(String name, String function, String fieldName, String groupByFld) {
		super(name);
		this.function.set(function);
		this.fieldName.set(fieldName);
		this.groupByFld.set(groupByFld);
	}

	public String getFunction() {
		return function.get();
	}

	public String getFieldName() {
		return fieldName.get();
	}

	public String getGroupByFld() {
		return groupByFld.get();
	}

	public String getSpecFunc() {
		return specFunc.get();
	}

	public String getSpecFuncKey() {
		return specFuncKey.get();
	}

	/** The summary written as a formula call: Function(@field) or Function(@field, @group). */
	public String getExpression() {
		return getFunction() + "(@\"" + getFieldName() + "\""
				+ (getGroupByFld() == null ? "" : ", @\"" + getGroupByFld() + "\"") + ")";
	}

	/** The summed field (and the group field), sorted as JetUFormula sorts names. */
	public FormulaInfo getFormulaInfo() {
		Vector names = new Vector();
		names.addElement(getFieldName());
		if (getGroupByFld() != null)
			names.addElement(getGroupByFld());
		return JetUFormula.infoOf(this, names);
	}

	/** The summed field when it is a database field. */
	public Vector getRefDbFld() {
		return refOf(JetUDBField.class);
	}

	/** The summed field when it is a formula or summary. */
	public Vector getRefFormuFld() {
		return refOf(JetUFormulaInterface.class);
	}

	/** The summed field when it is a parameter. */
	public Vector getRefParamFld() {
		return refOf(JetUParameter.class);
	}

	private Vector refOf(Class type) {
		Vector v = new Vector();
		if (type.isInstance(JetUFormula.resolve(this, getFieldName())))
			v.addElement(getFieldName());
		return v;
	}
}
