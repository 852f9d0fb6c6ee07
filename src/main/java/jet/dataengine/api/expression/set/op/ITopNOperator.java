/*
 * Top-N operator whose information gives how many rows are kept and how they are picked.
 */
package jet.dataengine.api.expression.set.op;

import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.IOperator;

/** A top-N operator. */
public interface ITopNOperator extends IOperator {
	ITopNInformation getOperatorInformation();
}
