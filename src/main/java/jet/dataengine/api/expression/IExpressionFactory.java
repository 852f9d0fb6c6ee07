/*
 * Builds the expressions of the data engine: variables (constants, formulas, parameters,
 * references, variable lists), sort and top-N expressions, one-, two-, three- and many-operand
 * conditions and logic joins, and unchecked expressions read from text. Callers first get an
 * operator from IOperatorFactory and then pass it in here with the operand expressions. The shared
 * instance comes from ExpressionFactoryCreator. Every method except getBooleanTrue and
 * getBooleanFalse declares ConditionException.
 */
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.universe.tools.QueryInfo;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IDataContainerReference;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IVariableList;

/** Makes expressions. */
public interface IExpressionFactory {
	/**
	 * A constant built from its text; the two-argument form below adds the special-field flag.
	 */
	IConstant createConstant(String value) throws ConditionException;

	/** A constant; isSpecialField true marks a special field (a value the engine supplies, such as the print date). */
	IConstant createConstant(String value, boolean isSpecialField) throws ConditionException;

	IFormula createFormula(String name) throws ConditionException;

	IParameter createParameter(String name, boolean isRefParameter) throws ConditionException;

	IReference createReference(String name) throws ConditionException;

	IVariableList createVariableList(String name) throws ConditionException;

	/**
	 * There are three forms: the operator alone, or the operator applied to a tuple expression or
	 * to an existing set expression. The operator is made by IOperatorFactory.createSortOp from a
	 * sort information collector.
	 */
	ISortExpression createSortExp(ISortOperator op) throws ConditionException;

	ISortExpression createSortExp(ITupleExpression exp, ISortOperator op) throws ConditionException;

	ISortExpression createSortExp(ISetExpression exp, ISortOperator op) throws ConditionException;

	/**
	 * These mirror the sort forms; the operator is made by IOperatorFactory.createTopNOp from an
	 * ITopNInformation.
	 */
	ITopNExpression createTopNExp(ITopNOperator op) throws ConditionException;

	ITopNExpression createTopNExp(ITupleExpression exp, ITopNOperator op) throws ConditionException;

	ITopNExpression createTopNExp(ISetExpression exp, ITopNOperator op) throws ConditionException;

	/**
	 * The constant true and false conditions; unlike the other methods here, these two declare no
	 * ConditionException.
	 */
	IBooleanExpression getBooleanTrue();

	IBooleanExpression getBooleanFalse();

	/**
	 * op comes from IOperatorFactory.createBinaryConditionOp, e.g. from code 556793920, which
	 * OperatorTypes names ">", giving exp1 > exp2.
	 */
	IBinaryConditionExpression createBinaryConditionExp(IBinaryConditionOperator op, IExpression exp1, IExpression exp2) throws ConditionException;

	/**
	 * Joins two operands with a logic operator such as and (code -2125463550, written "&&" by
	 * OperatorTypes).
	 */
	IBinaryBooleanExpression createBinaryLogicExp(IBinaryLogicOperator op, IExpression exp1, IExpression exp2) throws ConditionException;

	/**
	 * Takes a plain IOperator, such as one from IOperatorFactory.createMultiLogicOp, and any
	 * number of operands.
	 */
	IMultiLogicExpression createMultiLogicExp(IOperator op, IExpression[] exps) throws ConditionException;

	/**
	 * The one-operand condition and logic forms, e.g. isnull (code 288358401), or not, whose
	 * operator createNotOp makes.
	 */
	ISingleBooleanExpression createSingleConditionExp(IOperator op, IExpression exp) throws ConditionException;

	ISingleBooleanExpression createSingleLogicExp(IOperator op, IExpression exp) throws ConditionException;

	/**
	 * The three-operand condition, as used by between (code 1093664769), whose operator
	 * createTripleConditionOp makes.
	 */
	ITripleTupleExpression createTripleConditionExp(ITripleConditionOperator op, IExpression exp1, IExpression exp2, IExpression exp3) throws ConditionException;

	IDataContainerReference createDataContainerReference(String name) throws ConditionException;

	/**
	 * These variants carry the QueryInfo the named formula or reference belongs to.
	 */
	IQueryInfoFormula createQueryInfoFormula(String name, QueryInfo queryInfo) throws ConditionException;

	IQueryInfoReference createQueryInfoReference(String name, QueryInfo queryInfo) throws ConditionException;

	/**
	 * The unchecked forms keep an operator, often made by IOperatorFactory.createUnCheckedOperator
	 * from its written text, together with unchecked operands.
	 */
	IUnCheckedSingleExpression createUnCheckedSingleExpression(IOperator op, IUnCheckedExpression exp) throws ConditionException;

	IUnCheckedBinaryExpression createUnCheckedBinaryExpression(IOperator op, IUnCheckedExpression exp1, IUnCheckedExpression exp2) throws ConditionException;

	IUnCheckedTripleExpression createUnCheckedTripleExpression(IOperator op, IUnCheckedExpression exp1, IUnCheckedExpression exp2, IUnCheckedExpression exp3) throws ConditionException;

	IUnCheckedMultiExpression createUnCheckedMultiExpression(IOperator op, IUnCheckedExpression[] exps) throws ConditionException;

	/**
	 * A leaf of unchecked text; isConstant marks value as a constant rather than a variable name.
	 */
	IUnCheckedVariableExpression createUnCheckedVariableExpression(String value, boolean isConstant) throws ConditionException;

	/** @return op applied to a variable (a special function calculation) */
	jet.dataengine.api.expression.calculate.ISingleCalculateExpression createSingleCalculateExp(IOperator op,
			jet.dataengine.api.expression.variable.IVariableExpression exp) throws ConditionException;
}
