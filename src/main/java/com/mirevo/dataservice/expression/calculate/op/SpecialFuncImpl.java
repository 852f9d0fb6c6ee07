package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.IOperator;
import jet.formula.SpecFormulaInfo;

/** The operator of a special function calculation (type 335544321): what it computes is its SpecFormulaInfo. */
public class SpecialFuncImpl implements IOperator {
	/** The operator type of special functions. */
	public static final int SPEC_FUNC = 335544321;

	private final SpecFormulaInfo info;

	public SpecialFuncImpl(SpecFormulaInfo info) {
		this.info = info;
	}

	public SpecFormulaInfo getSpecFmlInfo() {
		return info;
	}

	public int operatorType() {
		return SPEC_FUNC;
	}

	/** @return the function's name, as it is written before its operand */
	public String getOperationString() {
		return info.getFunction();
	}

	public String toString() {
		return getOperationString();
	}
}
