package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JQueryFactory;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Builds the queries of a report set's data sets; each data set center of a run keeps the
 * builder of its engine.
 */
public interface IQueryBuilder {
	/**
	 * The raw data query of the named data set, made by the factory for the catalog, with the
	 * given sorting (null keeps the data set's own); useDataBlock reads the data of a bursting
	 * run by blocks.
	 */
	JRawDataQuery buildRawQuery(JQueryFactory factory, CatalogKey catalogKey, String dataSetName,
			ISortExpression sort, boolean useDataBlock) throws JRScheduleException;

	/** The cube query of the named data set, made from its cube model. */
	JCubeQuery buildCubeQuery(JQueryFactory factory, String dataSetName) throws JRScheduleException;
}
