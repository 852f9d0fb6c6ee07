package jet.dataengine.api.expression.set.op;

import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.IOperator;

/** A sort operator and its sort keys. */
public interface ISortOperator extends IOperator {
	ISortInformationCollector getOperatorInformation();
}
