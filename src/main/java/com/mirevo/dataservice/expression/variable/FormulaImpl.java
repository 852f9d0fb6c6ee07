/*
 * Formula leaf printed as "@" plus its name, for example "@total" for the name total.
 */
package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.variable.IFormula;

/** A formula, written @name. */
public class FormulaImpl extends AbstractVariable implements IFormula {
	public FormulaImpl(String name) {
		this(0x8004, name);
	}

	/**
	 * Lets subclasses such as QueryInfoFormulaImpl pass their own type code.
	 */
	protected FormulaImpl(int type, String name) {
		super(type, name);
	}

	public String toExpString() {
		return "@" + name;
	}
}
