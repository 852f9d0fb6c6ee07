/*
 * Builds operators from OperatorTypes codes. Each checked create method asks OperatorToolKit
 * whether the code is of the kind requested, then calls make, which either throws or returns an
 * OperatorImpl named by OperatorTypes.getOpTypeName. Sort and top-N operators instead wrap the
 * information objects they are given. createUnCheckedOperator reads a code from text and rejects
 * nothing, and special functions get a SpecialFuncImpl.
 */
package com.mirevo.dataservice.expression;

import com.mirevo.dataservice.expression.op.OperatorImpl;
import com.mirevo.dataservice.expression.op.SortOperatorImpl;
import com.mirevo.dataservice.expression.op.TopNOperatorImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;

/** Makes operators; a code of the wrong kind for the operator asked for is refused. */
public class OperatorFactoryImpl implements IOperatorFactory {
	/**
	 * ok carries the caller's kind test. When it is false, make throws ConditionException 5869
	 * with the code as its one argument, so a code of another kind, such as a logic code given to
	 * createBinaryConditionOp, never yields an operator.
	 */
	private static OperatorImpl make(int type, boolean ok) throws ConditionException {
		if (!ok)
			throw new ConditionException(5869, new String[] { String.valueOf(type) });
		return new OperatorImpl(type, OperatorTypes.getOpTypeName(type));
	}

	public IBinaryConditionOperator createBinaryConditionOp(int type) throws ConditionException {
		return make(type, OperatorToolKit.isBinaryConditionOperator(type));
	}

	public IBinaryLogicOperator createBinaryLogicOp(int type) throws ConditionException {
		return make(type, OperatorToolKit.isBinaryLogicOperator(type));
	}

	/**
	 * Accepts exactly the codes that isBinaryLogicOperator accepts, the same test as
	 * createBinaryLogicOp.
	 */
	public IOperator createMultiLogicOp(int type) throws ConditionException {
		return make(type, OperatorToolKit.isBinaryLogicOperator(type));
	}

	public IOperator createNotOp() throws ConditionException {
		// Takes no code from the caller: it always builds code 290455553, the value
		// TupleFilterTool tests as NOT, and passes the check as true.
		return make(290455553, true);
	}

	public IOperator createSingleConsitionOp(int type) throws ConditionException {
		return make(type, OperatorToolKit.isConditionOperator(type) && OperatorToolKit.isSingleOperator(type));
	}

	public ITripleConditionOperator createTripleConditionOp(int type) throws ConditionException {
		return make(type, OperatorToolKit.isConditionOperator(type) && OperatorToolKit.isTernaryOperator(type));
	}

	public ISortOperator createSortOp(ISortInformationCollector info) {
		return new SortOperatorImpl(info);
	}

	public ITopNOperator createTopNOp(ITopNInformation info) {
		return new TopNOperatorImpl(info);
	}

	/** An operator read from text; its code is 0 when the text names no known operator. */
	public IOperator createUnCheckedOperator(String text) throws ConditionException {
		// Never refuses text: the code comes from OperatorToolKit.typeOf, and the name is the
		// trimmed text, or empty for null.
		return new OperatorImpl(OperatorToolKit.typeOf(text), text == null ? "" : text.trim());
	}

	public IOperator createSingleSpecFuncCalculateOp(jet.formula.SpecFormulaInfo info) throws ConditionException {
		return new com.mirevo.dataservice.expression.calculate.op.SpecialFuncImpl(info);
	}
}
