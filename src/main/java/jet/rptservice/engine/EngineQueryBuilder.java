package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JQueryFactory;
import jet.rptservice.api.IQueryBuilder;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The query builder of a report set engine: each query is built by a DataSetQueryBuilder over the
 * engine's data set centres.
 */
class EngineQueryBuilder implements IQueryBuilder {
	private final JRptSetEngine engine;

	EngineQueryBuilder(JRptSetEngine engine) {
		this.engine = engine;
	}

	public JRawDataQuery buildRawQuery(JQueryFactory factory, CatalogKey catalogKey, String dataSetName,
			ISortExpression sort, boolean useDataBlock) throws JRScheduleException {
		return new DataSetQueryBuilder(engine).buildRawQuery(factory, catalogKey, dataSetName, sort, useDataBlock);
	}

	/** A data engine failure becomes error 220002 naming the data set. */
	public JCubeQuery buildCubeQuery(JQueryFactory factory, String dataSetName) throws JRScheduleException {
		try {
			return new DataSetQueryBuilder(engine).buildCubeQuery(factory, dataSetName);
		} catch (DSException e) {
			throw new JRScheduleException(220002, new String[] {dataSetName}, e);
		}
	}
}
