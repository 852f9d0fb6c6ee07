package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JQueryFactory;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Makes the raw data query of one data set of a running report set.
 */
public interface RawDataQueryCreator {
	/**
	 * The data set's query, made by the factory for the catalog, with the given sorting (null
	 * keeps the data set's own).
	 */
	JRawDataQuery createRawDataQuery(JQueryFactory factory, CatalogKey catalogKey, ISortExpression sortExpr)
			throws JRScheduleException;
}
