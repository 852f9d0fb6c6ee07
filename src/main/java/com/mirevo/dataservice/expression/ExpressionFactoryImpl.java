/*
 * Builds the data service's expression trees. Each create method wraps its arguments in the
 * matching implementation class and returns it as the API type. Variables (constants, formulas,
 * parameters, references, variable lists, query-info formulas and references) are built with no
 * checks. The checked condition, logic and calculate builders reject any null operand through
 * check before building anything. The unchecked builders and the sort and top-N builders pass
 * nulls on as given. Boolean true and false are shared instances, not new objects.
 */
package com.mirevo.dataservice.expression;

import com.mirevo.dataservice.expression.set.SortExpressionImpl;
import com.mirevo.dataservice.expression.set.TopNExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BooleanConstant;
import com.mirevo.dataservice.expression.tuple.MultiLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.SingleConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.SingleLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.TripleConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.UnCheckedBinaryExpressionImpl;
import com.mirevo.dataservice.expression.tuple.UnCheckedMultiExpressionImpl;
import com.mirevo.dataservice.expression.tuple.UnCheckedSingleExpressionImpl;
import com.mirevo.dataservice.expression.tuple.UnCheckedTripleExpressionImpl;
import com.mirevo.dataservice.expression.variable.ConstantImpl;
import com.mirevo.dataservice.expression.variable.DataContainerReferenceImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.expression.variable.QueryInfoFormulaImpl;
import com.mirevo.dataservice.expression.variable.QueryInfoReferenceImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import com.mirevo.dataservice.expression.variable.UnCheckedVariableExpressionImpl;
import com.mirevo.dataservice.expression.variable.VariableListImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IDataContainerReference;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.tools.QueryInfo;

/** Makes the data service's expressions. */
public class ExpressionFactoryImpl implements IExpressionFactory {
	/**
	 * Same as the two-argument form with isSpecialField false.
	 */
	public IConstant createConstant(String value) {
		return new ConstantImpl(value, false);
	}

	public IConstant createConstant(String value, boolean isSpecialField) {
		return new ConstantImpl(value, isSpecialField);
	}

	public IFormula createFormula(String name) {
		return new FormulaImpl(name);
	}

	/**
	 * TupleFilterTool reads the value of any IParameter from the formula engine by its name and
	 * never looks for a column of that name.
	 */
	public IParameter createParameter(String name, boolean isRefParameter) {
		return new ParameterImpl(name, isRefParameter);
	}

	/**
	 * A reference is resolved by name. TupleFilterTool matches the name against the row's column
	 * names, ignoring case, and with no match runs it through the formula engine.
	 */
	public IReference createReference(String name) {
		return new ReferenceImpl(name);
	}

	/**
	 * When such a list is the right side of an in or not in test, TupleFilterTool compares the
	 * row's value with each member in turn and stops at the first that is equal.
	 */
	public IVariableList createVariableList(String name) {
		return new VariableListImpl(name);
	}

	public IDataContainerReference createDataContainerReference(String name) {
		return new DataContainerReferenceImpl(name);
	}

	/**
	 * The QueryInfo is handed to the formula together with its name.
	 */
	public IQueryInfoFormula createQueryInfoFormula(String name, QueryInfo queryInfo) {
		return new QueryInfoFormulaImpl(name, queryInfo);
	}

	public IQueryInfoReference createQueryInfoReference(String name, QueryInfo queryInfo) {
		return new QueryInfoReferenceImpl(name, queryInfo);
	}

	/**
	 * The operand is null here. RelationConditionTool does not need an operand: it reads only the
	 * sort keys from the operator's getOperatorInformation.
	 */
	public ISortExpression createSortExp(ISortOperator op) {
		return new SortExpressionImpl(null, op);
	}

	/**
	 * The operand is a tuple expression here and a set expression in the next overload, so a sort
	 * can sit over another set expression.
	 */
	public ISortExpression createSortExp(ITupleExpression exp, ISortOperator op) {
		return new SortExpressionImpl(exp, op);
	}

	public ISortExpression createSortExp(ISetExpression exp, ISortOperator op) {
		return new SortExpressionImpl(exp, op);
	}

	/**
	 * As with createSortExp(op), the operand is null and only the top-N settings of op are given.
	 */
	public ITopNExpression createTopNExp(ITopNOperator op) {
		return new TopNExpressionImpl(null, op);
	}

	public ITopNExpression createTopNExp(ITupleExpression exp, ITopNOperator op) {
		return new TopNExpressionImpl(exp, op);
	}

	public ITopNExpression createTopNExp(ISetExpression exp, ITopNOperator op) {
		return new TopNExpressionImpl(exp, op);
	}

	/**
	 * Returns the shared BooleanConstant.TRUE. TupleFilterTool tests for it by identity (e ==
	 * BooleanConstant.TRUE), so any other object would not be taken as always true.
	 */
	public IBooleanExpression getBooleanTrue() {
		return BooleanConstant.TRUE;
	}

	/**
	 * Shared for the same reason: TupleFilterTool returns false for this exact instance.
	 */
	public IBooleanExpression getBooleanFalse() {
		return BooleanConstant.FALSE;
	}

	/**
	 * Throws ConditionException 8485 at the first null operand, before any expression object is
	 * made. Given no operands, for example an empty array, it returns without error.
	 */
	private static void check(IExpression... exps) throws ConditionException {
		for (IExpression e : exps)
			if (e == null)
				throw new ConditionException(8485);
	}

	public IBinaryConditionExpression createBinaryConditionExp(IBinaryConditionOperator op, IExpression exp1,
			IExpression exp2) throws ConditionException {
		// Both sides must be non-null. For example, a null second operand throws here, before
		// BinaryConditionExpressionImpl is built.
		check(exp1, exp2);
		return new BinaryConditionExpressionImpl(op, exp1, exp2);
	}

	public IBinaryBooleanExpression createBinaryLogicExp(IBinaryLogicOperator op, IExpression exp1, IExpression exp2)
			throws ConditionException {
		check(exp1, exp2);
		return new BinaryLogicExpressionImpl(op, exp1, exp2);
	}

	/**
	 * Every element of exps is checked, so one null member among three fails the whole call. An
	 * empty array passes and is handed on as it is.
	 */
	public IMultiLogicExpression createMultiLogicExp(IOperator op, IExpression[] exps) throws ConditionException {
		check(exps);
		return new MultiLogicExpressionImpl(op, exps);
	}

	/**
	 * The single operand must be non-null. The operator is not checked against the kind of
	 * expression here.
	 */
	public ISingleBooleanExpression createSingleConditionExp(IOperator op, IExpression exp) throws ConditionException {
		check(exp);
		return new SingleConditionExpressionImpl(op, exp);
	}

	public ISingleBooleanExpression createSingleLogicExp(IOperator op, IExpression exp) throws ConditionException {
		check(exp);
		return new SingleLogicExpressionImpl(op, exp);
	}

	public ITripleTupleExpression createTripleConditionExp(ITripleConditionOperator op, IExpression exp1,
			IExpression exp2, IExpression exp3) throws ConditionException {
		// All three operands must be non-null: the value and, for a between, the lower and upper
		// bounds that TupleFilterTool reads as the second and third.
		check(exp1, exp2, exp3);
		return new TripleConditionExpressionImpl(op, exp1, exp2, exp3);
	}

	/**
	 * The unchecked builders skip check, so their operands may be null and are passed on as given.
	 */
	public IUnCheckedSingleExpression createUnCheckedSingleExpression(IOperator op, IUnCheckedExpression exp) {
		return new UnCheckedSingleExpressionImpl(op, exp);
	}

	public IUnCheckedBinaryExpression createUnCheckedBinaryExpression(IOperator op, IUnCheckedExpression exp1,
			IUnCheckedExpression exp2) {
		return new UnCheckedBinaryExpressionImpl(op, exp1, exp2);
	}

	public IUnCheckedTripleExpression createUnCheckedTripleExpression(IOperator op, IUnCheckedExpression exp1,
			IUnCheckedExpression exp2, IUnCheckedExpression exp3) {
		return new UnCheckedTripleExpressionImpl(op, exp1, exp2, exp3);
	}

	public IUnCheckedMultiExpression createUnCheckedMultiExpression(IOperator op, IUnCheckedExpression[] exps) {
		return new UnCheckedMultiExpressionImpl(op, exps);
	}

	/**
	 * The raw text and isConstant are handed on; nothing here parses value.
	 */
	public IUnCheckedVariableExpression createUnCheckedVariableExpression(String value, boolean isConstant) {
		return new UnCheckedVariableExpressionImpl(value, isConstant);
	}

	/**
	 * The operand must be a non-null variable expression. It becomes the single operand of
	 * SingleCalculateExpressionImpl.
	 */
	public jet.dataengine.api.expression.calculate.ISingleCalculateExpression createSingleCalculateExp(IOperator op,
			jet.dataengine.api.expression.variable.IVariableExpression exp) throws ConditionException {
		check(exp);
		return new com.mirevo.dataservice.expression.calculate.SingleCalculateExpressionImpl(op, exp);
	}
}
