/*
 * Builds operators for IExpressionFactory. Condition and logic operators come from the numeric
 * codes OperatorTypes names, and not needs no code. Sort and top-N operators come from information
 * built by IOperatorInforFactory, and unchecked operators come from written text.
 */
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;

/** Makes operators from their type codes (see OperatorTypes). */
public interface IOperatorFactory {
	/**
	 * Expects a binary condition code, e.g. 556793872, which OperatorTypes writes "==".
	 */
	IBinaryConditionOperator createBinaryConditionOp(int type) throws ConditionException;

	IBinaryLogicOperator createBinaryLogicOp(int type) throws ConditionException;

	IOperator createMultiLogicOp(int type) throws ConditionException;

	IOperator createNotOp() throws ConditionException;

	/**
	 * Takes a one-operand condition code, such as isnull (288358401) or notnull (288358402).
	 */
	IOperator createSingleConsitionOp(int type) throws ConditionException;

	ISortOperator createSortOp(ISortInformationCollector info) throws ConditionException;

	ITopNOperator createTopNOp(ITopNInformation info) throws ConditionException;

	ITripleConditionOperator createTripleConditionOp(int type) throws ConditionException;

	/**
	 * Takes the operator as written; OperatorToolKit.typeOf maps such text, e.g. "and", to its
	 * code.
	 */
	IOperator createUnCheckedOperator(String text) throws ConditionException;

	/** @return the operator of a special function calculation */
	IOperator createSingleSpecFuncCalculateOp(jet.formula.SpecFormulaInfo info) throws ConditionException;
}
