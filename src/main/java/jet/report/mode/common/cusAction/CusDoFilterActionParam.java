package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * A filter condition given to a custom action (type 1): the filter's name and value, the
 * relation operator between them and the logic operator joining it to the next condition.
 */
public interface CusDoFilterActionParam extends CustomActionParam {
	AtomicParamArgExp getParamName();

	AtomicParamArgExp getParamValue();

	AtomicParamArgExp getParamRelationOp();

	int getLogicOperator();
}
