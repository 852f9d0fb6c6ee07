package com.mirevo.dataservice.expression.op;

import jet.dataengine.api.expression.info.ITopNInformation;

/** How many rows a top-N keeps and how it picks them. */
public class TopNInformationImpl implements ITopNInformation {
	private final int topNType;
	private final int n;

	public TopNInformationImpl(int topNType, int n) {
		this.topNType = topNType;
		this.n = n;
	}

	public int getTopNType() {
		return topNType;
	}

	public int getN() {
		return n;
	}
}
