/*
 * Keeps an ordered list of variable expressions (constants, parameters and formulas, in any mix)
 * that callers append to, replace by index or remove by index. It renders the list as a
 * parenthesised, comma-separated expression, and clone makes a deep copy that can change without
 * touching the original.
 */
package com.mirevo.dataservice.expression.variable;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

/** A list of constants, parameters and formulas, written (a, b, c). */
public class VariableListImpl extends AbstractVariable implements IVariableList {
	private List<IVariableExpression> items = new ArrayList<IVariableExpression>();

	public VariableListImpl(String name) {
		super(0x8010, name);
	}

	public int size() {
		return items.size();
	}

	public IVariableExpression getVariableExp(int index) {
		return items.get(index);
	}

	public void remove(int index) {
		items.remove(index);
	}

	public void addConstant(IConstant c) {
		items.add(c);
	}

	public void addParameter(IParameter p) {
		items.add(p);
	}

	public void addFormula(IFormula f) {
		items.add(f);
	}

	public void setConstant(IConstant c, int index) {
		// Like the other setters, this replaces the item at an existing index (0 to size-1) and
		// never appends; any other index throws IndexOutOfBoundsException.
		items.set(index, c);
	}

	public void setParameter(IParameter p, int index) {
		items.set(index, p);
	}

	public void setFormula(IFormula f, int index) {
		items.set(index, f);
	}

	public Object clone() {
		VariableListImpl c = (VariableListImpl) super.clone();
		// super.clone() would leave the copy sharing this list, so a new list of cloned items
		// replaces it.
		c.items = new ArrayList<IVariableExpression>();
		for (IVariableExpression v : items)
			c.items.add((IVariableExpression) v.clone());
		return c;
	}

	public String toExpString() {
		StringBuffer sb = new StringBuffer("(");
		for (int i = 0; i < items.size(); i++)
			sb.append(i == 0 ? "" : ", ").append(((com.mirevo.dataservice.expression.AbstractExpression) items.get(i)).toExpString());
		return sb.append(')').toString();
	}
}
