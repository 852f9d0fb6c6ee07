/*
 * Copies a data-engine expression tree into a tree of JetFilterExpression nodes, one node per
 * expression, recursing into operands. A variable keeps its data type and its value or name and
 * returns at once. An operation keeps its operator code and adds its converted operands as
 * children in order, the shape CvJetExpression reads back.
 */
package jet.report.filter.convert;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.filter.JetFilterExpression;

/**
 * Turns an expression of the data engine into the filter expression a report keeps
 * ({@link CvJetExpression} turns it back).
 */
public class CvIExpression {
	public JetFilterExpression cvIExpresstion(IExpression e) throws ConditionException {
		// A null expression gives null.
		if (e == null)
			return null;
		JetFilterExpression j = new JetFilterExpression();
		// The engine's type code is stored unchanged; CvJetExpression reads it back by bit tests.
		j.expType.set(e.expressionType());
		if (e instanceof IVariableExpression) {
			j.dataType.set(((IVariableExpression) e).getDataType());
			// A constant keeps its value text and special-field flag; any other variable keeps its
			// name instead.
			if (e instanceof IConstant) {
				j.value.set(((IConstant) e).getValue());
				j.flag.set(((IConstant) e).isSpecialField());
			} else
				j.value.set(e.getName());
			// For a parameter the flag holds whether it refers to another parameter.
			if (e instanceof IParameter)
				j.flag.set(((IParameter) e).isRefParameter());
			// List items become child nodes in list order.
			if (e instanceof IVariableList) {
				IVariableList l = (IVariableList) e;
				for (int i = 0; i < l.size(); i++)
					j.add(cvIExpresstion(l.getVariableExp(i)));
			}
			// Variables return here, so their OperatorType is never set.
			return j;
		}
		// A tuple without an operator leaves OperatorType unset.
		if (e instanceof ITupleExpression && ((ITupleExpression) e).getOperator() != null)
			j.operatorType.set(((ITupleExpression) e).getOperator().operatorType());
		// The child count follows the operand count (one, two, three, or all of a multi
		// expression); order matters because CvJetExpression passes children to the factories by
		// position.
		if (e instanceof ISingle)
			j.add(cvIExpresstion(((ISingle) e).getExpression()));
		else if (e instanceof IBinary) {
			j.add(cvIExpresstion(((IBinary) e).getExpression1()));
			j.add(cvIExpresstion(((IBinary) e).getExpression2()));
		} else if (e instanceof ITriple) {
			j.add(cvIExpresstion(((ITriple) e).getExpression1()));
			j.add(cvIExpresstion(((ITriple) e).getExpression2()));
			j.add(cvIExpresstion(((ITriple) e).getExpression3()));
		} else if (e instanceof IMulti) {
			IExpression[] exps = ((IMulti) e).getExpressions();
			for (int i = 0; i < exps.length; i++)
				j.add(cvIExpresstion(exps[i]));
		}
		return j;
	}
}
