/*
 * Rebuilds a data-engine expression from a stored JetFilterExpression tree, recursing through its
 * children. The stored type code is tested bit by bit: the 0x8000 bits mark a variable, made from
 * its stored value, flag and data type. Any other node converts all its children first, then picks
 * the factory call from the type bits and the number of operands.
 */
package jet.report.filter.convert;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.filter.JetFilterExpression;

/**
 * Turns a filter expression kept in a report back into an expression of the data engine (the
 * type codes are those {@link CvIExpression} stored). A kind it cannot make gives a
 * ConditionException.
 */
public class CvJetExpression {
	public IExpression cvExpression(JetFilterExpression j) throws ConditionException {
		if (j == null)
			return null;
		// Both factories are fetched on each call, recursive ones included.
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory ops = ExpressionFactoryCreator.getIOperatorFactory();
		int t = j.expType.intValue();
		int op = j.operatorType.intValue();
		Vector subs = j.getSubExpressions();
		// Each sub-kind test includes the 0x8000 bit, and the list test comes first: a type of
		// 0x8012 would pass both the list test and the constant test and become a list.
		if (is(t, 0x8000)) {
			String v = j.value.get();
			if (is(t, 0x8010)) {
				// The list is created from its stored name; an item that converts to anything but
				// a constant, parameter or formula is not added.
				IVariableList l = f.createVariableList(v);
				for (int i = 0; i < subs.size(); i++) {
					IExpression item = cvExpression((JetFilterExpression) subs.elementAt(i));
					if (item instanceof IConstant)
						l.addConstant((IConstant) item);
					else if (item instanceof IParameter)
						l.addParameter((IParameter) item);
					else if (item instanceof IFormula)
						l.addFormula((IFormula) item);
				}
				return l;
			}
			if (is(t, 0x8008))
				return f.createParameter(v, j.flag.get());
			if (is(t, 0x8004))
				return f.createFormula(v);
			if (is(t, 0x8002)) {
				// The flag holds the special-field flag here, and the data type is set after the
				// constant is made.
				IConstant c = f.createConstant(v, j.flag.get());
				c.setDataType(j.dataType.intValue());
				return c;
			}
			if (is(t, 0x8001))
				return f.createReference(v);
		} else {
			// Operands are converted before the arity is known, in child order.
			IExpression[] e = new IExpression[subs.size()];
			for (int i = 0; i < e.length; i++)
				e[i] = cvExpression((JetFilterExpression) subs.elementAt(i));
			// A logic node needs every bit of 0x101001; a single logic node always becomes NOT,
			// whatever its stored operator.
			boolean logic = is(t, 0x101001);
			// The kind bit and the operand count must both match; a mismatch falls through to the
			// exception.
			if (is(t, 0x20000) && e.length == 1)
				return logic ? f.createSingleLogicExp(ops.createNotOp(), e[0])
						: f.createSingleConditionExp(ops.createSingleConsitionOp(op), e[0]);
			if (is(t, 0x40000) && e.length == 2)
				return logic ? f.createBinaryLogicExp(ops.createBinaryLogicOp(op), e[0], e[1])
						: f.createBinaryConditionExp(ops.createBinaryConditionOp(op), e[0], e[1]);
			if (is(t, 0x80000) && e.length == 3)
				return f.createTripleConditionExp(ops.createTripleConditionOp(op), e[0], e[1], e[2]);
			// A multi logic node takes any number of operands.
			if (is(t, 0x200000))
				return f.createMultiLogicExp(ops.createMultiLogicOp(op), e);
		}
		// An unknown variable kind, an arity mismatch or an unknown type ends here with the stored
		// type code.
		throw new ConditionException("ExpType " + t);
	}

	/**
	 * True only when every bit of bits is set in type: is(0x8002, 0x8000) is true, is(0x8000,
	 * 0x8002) is false.
	 */
	private static boolean is(int type, int bits) {
		return (type & bits) == bits;
	}
}
