/*
 * Describes one filter condition of a custom action: a parameter name, a relation operator, a
 * value, and a logic operator that joins the next condition. The name, value and operator are
 * child expressions located through the index properties nameIndex, valueIndex and relationIndex,
 * which the superclass helpers getValueFromChildren and setParameter read and write. The logic
 * operator is a plain number. isEqualCusActParam compares all four parts, toString renders them as
 * text, and getIndecialMap extends the superclass's name-to-index map.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamValueArgExp;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;

/**
 * custom action 的 自定义过滤条件参数
 */
public class JetRptCusDoFilterActionParam extends JetRptCustomActionParam implements
		CusDoFilterActionParam {
	// FILTER NAME ,FILTER VALUE ,RELATION OPERATOR ,LOGIC OPERATOR(and/or) ,

	public JetRptCusDoFilterActionParam() {
		// Field initializers run before this body, so nameIndex, valueIndex and relationOpType are
		// created first, followed by logicOp and relationIndex.
		logicOp = new JetNumber(this,
				PropertyNameConstant.getNameByID(1251));
		// Defaults to -1 until setParamRelationOp stores an operator child.
		relationIndex = new JetNumber(this, "NewRelationOp" //$NON-NLS-1$
				,-1);
	}

	/**
	 * Child position of the parameter name, defaulting to 0; valueIndex below defaults to 1.
	 */
	protected JetNumber nameIndex = new JetNumber(this, PropertyNameConstant
			.getNameByID(689), 0);

	protected JetNumber valueIndex = new JetNumber(this, PropertyNameConstant
			.getNameByID(692), 1);

	protected JetNumber relationIndex;
	protected JetNumber logicOp;

	private JetNumber relationOpType = new JetNumber(this, PropertyNameConstant
			.getNameByID(1442));

	/**
	 * 返回参数的名称所在的方式
	 */
	public AtomicParamArgExp getParamName() {
		return getValueFromChildren(nameIndex.intValue());
	}

	/**
	 * 返回参数的值所在的方式
	 */
	public AtomicParamArgExp getParamValue() {
		return getValueFromChildren(valueIndex.intValue());
	}

	/**
	 * 返回参数关系运算符
	 */
	public AtomicParamArgExp getParamRelationOp() {
		return getValueFromChildren(relationIndex.intValue());
	}

	/**
	 * 返回参数的逻辑运算符
	 */
	public int getLogicOperator() {
		return logicOp.intValue();
	}

	public int getCusActionParamType() {
		// Type code 1 identifies this kind; isEqualCusActParam checks it before casting.
		return 1;
	}

	public boolean isEqualCusActParam(CustomActionParam cap) {
		if (cap.getCusActionParamType() == getCusActionParamType()) {
			// The cast relies on any parameter that reports type 1 implementing
			// CusDoFilterActionParam.
			CusDoFilterActionParam tcap = (CusDoFilterActionParam) cap;
			boolean equals = true;
			// Each check runs only while the previous ones passed; the logic operators are
			// compared as ints, and the three child expressions go through isEqualsValue.
			equals = equals && (tcap.getLogicOperator() == getLogicOperator());
			equals = equals && isEqualsValue(tcap.getParamName(), getParamName());
			equals = equals && isEqualsValue(tcap.getParamRelationOp(), getParamRelationOp());
			equals = equals && isEqualsValue(tcap.getParamValue(), getParamValue());
			return equals;
		}
		return false;
	}

	public String toString() {
		// Joins the name, operator text, value and logic text with single spaces, ending in "END"
		// for the last condition.
		return getParamName() + " " + relationOpText() + " " + getParamValue() + " " //$NON-NLS-1$ //$NON-NLS-2$
				+ logicOpText();
	}

	public String getInstancePrefix() {
		return "ActParamFilter"; //$NON-NLS-1$
	}

	private String relationOpText() {
		try {
			AtomicParamArgExp cba = getParamRelationOp();
			int resultValueType = cba.getArgumentExpType();
			// For type 65537 the stored value is parsed as an int operator code and named; for
			// 65538 the value's texture text gets a "[M]" prefix; any other type, or a
			// ConditionException, yields "Unkown".
			if (resultValueType == 65537) {
				return OperatorTypes.getOpTypeName(Integer.parseInt(String
						.valueOf(((AtomicParamValueArgExp) cba).getValue())));
			}
			if (resultValueType == 65538) {
				return "[M]" + ((AtomicParamValueArgExp) cba).valueToTexture(); //$NON-NLS-1$
			}
			return "Unkown"; //$NON-NLS-1$
		} catch (ConditionException ex) {
			return "Unkown"; //$NON-NLS-1$
		}
	}

	private String logicOpText() {
		// -1 marks the last condition; an unrecognized code ("UNKNOWN OP TYPE") or a
		// ConditionException also gives "END".
		if (logicOp.intValue() == -1) {
			return "END"; //$NON-NLS-1$
		}
		try {
			String opstr = OperatorTypes.getOpTypeName(logicOp.intValue());
			if (!opstr.equals("UNKNOWN OP TYPE")) { //$NON-NLS-1$
				return opstr;
			}
			return "END"; //$NON-NLS-1$
		} catch (ConditionException ex) {
			return "END"; //$NON-NLS-1$
		}
	}

	protected JetNumber[] getIndexProperties() {
		// Lists the child-position properties in name, value, relation order for the superclass.
		return new JetNumber[] {nameIndex, valueIndex, relationIndex};
	}

	public void setParamName(AtomicParamArgExp p) {
		setParameter(this.nameIndex, p);
	}

	public void setParamValue(AtomicParamArgExp p) {
		setParameter(this.valueIndex, p);
	}

	public void setParamRelationOp(AtomicParamArgExp p) {
		setParameter(this.relationIndex, p);
	}

	public void setLogicOperator(int op) {
		// Stored directly as a number, not as a child expression.
		logicOp.set(op);
	}

	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap cache = new HashMap();
					// Copies the superclass map and appends five names after its size; with four
					// superclass entries, for example, LogicOperator gets 4 and NewRelationOp gets
					// 8.
					cache.putAll(super.getIndecialMap());

					int indexBase = cache.size();

					cache.put("LogicOperator", new Integer(indexBase++)); //$NON-NLS-1$
					cache.put("FilterName", new Integer(indexBase++)); //$NON-NLS-1$
					cache.put("RelationOperator", new Integer(indexBase++)); //$NON-NLS-1$
					cache.put("FilterValue", new Integer(indexBase++)); //$NON-NLS-1$
					cache.put("NewRelationOp", new Integer(indexBase++)); //$NON-NLS-1$
					indecialMapCache = cache;
				}
			}
		}
		return indecialMapCache;
	}
}
