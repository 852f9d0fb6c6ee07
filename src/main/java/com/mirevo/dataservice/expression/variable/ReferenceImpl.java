package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.variable.IReference;

/** A reference to a column, by plain or qualified (table.column) name, written as the name. */
public class ReferenceImpl extends AbstractVariable implements IReference {
	private boolean qualifyName;

	public ReferenceImpl(String name) {
		this(0x8001, name);
	}

	protected ReferenceImpl(int type, String name) {
		super(type, name);
		qualifyName = name != null && name.indexOf('.') >= 0;
	}

	/** @return the column part of the name (after the last '.') */
	public String getAttributeName() {
		String n = name;
		return n.substring(n.lastIndexOf('.') + 1);
	}

	/** @return true when the name is qualified (table.column); at first, when it holds a '.' */
	public boolean isQualifyName() {
		return qualifyName;
	}

	public void setIsQualifyName(boolean qualifyName) {
		this.qualifyName = qualifyName;
	}
}
