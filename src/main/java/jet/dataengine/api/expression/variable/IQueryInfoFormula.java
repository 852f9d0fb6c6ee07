package jet.dataengine.api.expression.variable;

import jet.universe.tools.QueryInfo;

/** A formula given with the query it belongs to. */
public interface IQueryInfoFormula extends IFormula {
	QueryInfo getQueryInfo();
}
