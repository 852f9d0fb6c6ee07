package jet.dataengine.api.expression.variable;

import jet.universe.tools.QueryInfo;

/** A column reference given with the query it belongs to. */
public interface IQueryInfoReference extends IReference {
	QueryInfo getQueryInfo();
}
