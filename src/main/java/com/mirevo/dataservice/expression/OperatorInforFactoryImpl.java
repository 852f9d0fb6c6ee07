/*
 * Makes the information objects that OperatorFactoryImpl wraps in sort and top-N operators. These
 * are sort keys gathered in a collector, and a top-N kind with its count.
 */
package com.mirevo.dataservice.expression;

import com.mirevo.dataservice.expression.op.SortInformationCollectorImpl;
import com.mirevo.dataservice.expression.op.SortInformationImpl;
import com.mirevo.dataservice.expression.op.TopNInformationImpl;

import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.variable.IReference;

/** Makes the sort keys and top-N settings of set operators. */
public class OperatorInforFactoryImpl implements IOperatorInforFactory {
	public ISortInformationCollector createSortInfoCollector() {
		return new SortInformationCollectorImpl();
	}

	/**
	 * RelationConditionTool reads these back. The reference's name picks the column,
	 * GroupConstant.DESCENDING sorts downward and any other sortType upward, and ignoreCase
	 * affects only String values.
	 */
	public ISortInformation createSortInfo(IReference reference, int sortType, boolean ignoreCase) {
		return new SortInformationImpl(reference, sortType, ignoreCase);
	}

	public ITopNInformation createTopNInfo(int topNType, int n) {
		return new TopNInformationImpl(topNType, n);
	}
}
