package jet.parameter.runtime.valuelist;

import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.groupengine.GroupConstant;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.parameter.definition.BindColumn;
import jet.parameter.definition.SortByColumn;
import jet.parameter.definition.ValueListSortInfo;

/**
 * Builds the data engine expressions of a value-list query: the filter an upper-level parameter's
 * value puts on a lower one's list, the conjunction of several filters and the list's sort order.
 */
public class IExpBuilder {
	/**
	 * The upper-level parameter's bind column equal to its value ("in" its values for an array
	 * value); null when it has no bind column or its value is null.
	 */
	public static IExpression toIExpression(ParamDesc pd, IValueListFetcherContext ctx) throws ConditionException {
		BindColumn bc = pd.getDefinition().getBindColumn();
		DbValue v = pd.getValue();
		if (bc == null || bc.getValueColumn() == null || v == null || v.isNull())
			return null;
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		IExpression column = f.createReference(bc.getValueColumn());
		if (v instanceof fArray) {
			IVariableList list = f.createVariableList("");
			for (DbValue item : ((fArray) v).value)
				list.addConstant(f.createConstant(item.toString()));
			return f.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory()
					.createBinaryConditionOp(OperatorTypes.getOpType("in")), column, list);
		}
		return f.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory()
				.createBinaryConditionOp(OperatorTypes.getOpType("==")), column, f.createConstant(v.toString()));
	}

	/** All the filters joined by "and". */
	public static IExpression and(ParamDesc pd, IValueListFetcherContext ctx, IExpression[] exps) throws ConditionException {
		return ExpressionFactoryCreator.getIExpressionFactory().createMultiLogicExp(
				ExpressionFactoryCreator.getIOperatorFactory().createMultiLogicOp(OperatorTypes.getOpType("&&")), exps);
	}

	/**
	 * The list's order from the definition's sort info: by the value column ascending (type 0) or
	 * descending (type 1), by the sort-by columns (type 3); null for the query's own order (no
	 * sort info, type 2).
	 */
	public static ISortExpression toSortExpression(ParamDesc pd, IValueListFetcherContext ctx) throws ConditionException {
		ValueListSortInfo si = pd.getDefinition().getSortInfo();
		BindColumn bc = pd.getDefinition().getBindColumn();
		if (si == null || bc == null)
			return null;
		Vector columns = new Vector();
		int order = GroupConstant.ASCENDING;
		if (si.getSortType() == GroupConstant.ASCENDING || si.getSortType() == GroupConstant.DESCENDING) {
			columns.add(bc.getValueColumn());
			order = si.getSortType();
		} else if (si.getSortType() == 3) {
			for (Object c : si.getSortByColumns())
				columns.add(((SortByColumn) c).getSortByColumn());
		}
		if (columns.isEmpty())
			return null;
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		ISortInformationCollector info = ExpressionFactoryCreator.getIOperatorInforFactory().createSortInfoCollector();
		for (Object c : columns)
			info.addSortInformation(ExpressionFactoryCreator.getIOperatorInforFactory()
					.createSortInfo(f.createReference((String) c), order, false));
		return f.createSortExp(ExpressionFactoryCreator.getIOperatorFactory().createSortOp(info));
	}
}
