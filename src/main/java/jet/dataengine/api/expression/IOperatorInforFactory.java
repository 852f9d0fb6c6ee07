/*
 * Builds what sort and top-N operators carry. Sort keys are collected for
 * IOperatorFactory.createSortOp, and a top-N type and count are collected for createTopNOp.
 */
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;

/** Makes the information sort and top-N operators carry. */
public interface IOperatorInforFactory {
	ISortInformationCollector createSortInfoCollector();

	/**
	 * One sort key: the referenced column, its sort type and whether case is ignored.
	 */
	ISortInformation createSortInfo(IReference reference, int sortType, boolean ignoreCase) throws ConditionException;

	ITopNInformation createTopNInfo(int topNType, int n) throws ConditionException;
}
