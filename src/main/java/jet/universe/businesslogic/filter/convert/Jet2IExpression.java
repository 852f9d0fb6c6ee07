package jet.universe.businesslogic.filter.convert;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine.api.query.ParameterValueList;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.filter.UFilterExpression;

/** Turns a stored filter condition into an expression. */
public class Jet2IExpression {
	/**
	 * The filter's condition as an expression; with a universe its @names are looked up as the
	 * data source's parameters (with the given values) and formulas, else they stay columns.
	 */
	public IExpression convert(UFilterExpression filter, JetUUniverse universe, String dataSourceName,
			ParameterValueList values) throws ConditionException {
		try {
			ResourceContainer resources = universe == null ? null
					: new ResourceContainer(universe, dataSourceName, values);
			return RawDataQueryTools.getExpresion(filter.expression.get(), null, resources);
		} catch (DSException e) {
			throw new ConditionException(e.getMessage());
		}
	}
}
