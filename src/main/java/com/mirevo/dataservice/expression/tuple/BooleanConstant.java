/*
 * Shared true and false condition leaves with no operator; they print as "true" or "false".
 */
package com.mirevo.dataservice.expression.tuple;

import com.mirevo.dataservice.expression.AbstractExpression;

import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.IBooleanExpression;

/** The conditions that are always true or always false. */
public class BooleanConstant extends AbstractExpression implements IBooleanExpression {
	public static final BooleanConstant TRUE = new BooleanConstant(true);
	public static final BooleanConstant FALSE = new BooleanConstant(false);
	/**
	 * Fixed at construction; nothing in the class changes it.
	 */
	private final boolean value;

	/**
	 * Private, so code outside the class reaches these constants through TRUE and FALSE rather
	 * than by construction.
	 */
	private BooleanConstant(boolean value) {
		super(0x101000);
		this.value = value;
	}

	/** A constant has no operator. */
	public IOperator getOperator() {
		return null;
	}

	public String toExpString() {
		return String.valueOf(value);
	}
}
