package com.mirevo.dataservice.expression.op;

import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.op.ISortOperator;

/** The sort operator and its sort keys. */
public class SortOperatorImpl implements ISortOperator {
	/** Type code of the sort operator. */
	public static final int TYPE = 0x22001;
	private final ISortInformationCollector info;

	public SortOperatorImpl(ISortInformationCollector info) {
		this.info = info;
	}

	public int operatorType() {
		return TYPE;
	}

	public String getOperationString() {
		return "sort";
	}

	public ISortInformationCollector getOperatorInformation() {
		return info;
	}
}
