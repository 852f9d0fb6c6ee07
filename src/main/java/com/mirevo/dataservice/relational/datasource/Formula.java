package com.mirevo.dataservice.relational.datasource;

import jet.universe.JetUFormula;

/**
 * A computed column of a relation: a catalog formula under the name it is mapped to; its data type
 * is the SQL type the catalog gives the formula.
 */
public class Formula {
	private final String name;
	private final JetUFormula formula;

	public Formula(String name, JetUFormula formula) {
		this.name = name;
		this.formula = formula;
	}

	public String getName() {
		return name;
	}

	/** @return the java.sql.Types code of the formula's value */
	public int getDataType() {
		return formula.getSqlType();
	}
}
