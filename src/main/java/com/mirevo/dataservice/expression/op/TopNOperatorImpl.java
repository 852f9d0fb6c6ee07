package com.mirevo.dataservice.expression.op;

import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.op.ITopNOperator;

/** The top-N operator and how many rows it keeps. */
public class TopNOperatorImpl implements ITopNOperator {
	/** Type code of the top-N operator. */
	public static final int TYPE = 0x22002;
	private final ITopNInformation info;

	public TopNOperatorImpl(ITopNInformation info) {
		this.info = info;
	}

	public int operatorType() {
		return TYPE;
	}

	public String getOperationString() {
		return "top";
	}

	public ITopNInformation getOperatorInformation() {
		return info;
	}
}
