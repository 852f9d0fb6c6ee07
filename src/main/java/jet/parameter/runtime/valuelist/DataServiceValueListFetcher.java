package jet.parameter.runtime.valuelist;

import java.sql.ResultSet;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;

/**
 * Fetches a parameter's value list through a data service: a data-source query of the catalog on
 * the parameter's bind query, sent to the service, whose result is read and then closed by
 * endGettingValueList.
 */
public class DataServiceValueListFetcher extends BaseValueListFetcher {
	private final ParamDesc paramDesc;
	private final JDataService ds;
	private final CatalogKey catalogKey;
	private JRawDataQuery lastQuery;

	public DataServiceValueListFetcher(ParamDesc paramDesc, JDataService ds, CatalogKey catalogKey,
			IValueListFetcherContext context) {
		super(context);
		this.paramDesc = paramDesc;
		this.ds = ds;
		this.catalogKey = catalogKey;
	}

	/** The query's data: the parameter's data source and bind query in the catalog. */
	protected DataDescription createDataDescription(String policyString) throws DSException {
		return DataDescription.create(null, catalogKey, paramDesc.getDataSource(),
				paramDesc.getDefinition().getBindColumn().getQueryName(), null);
	}

	protected JRawDataQuery createQuery(DataDescription ddp) throws DSException {
		return ds.getQueryFactory().createDataSourceQuery(ddp.getCatalogKey());
	}

	protected ResultSet getResultSet(JRawDataQuery query) throws DSException, jet.JRStopEngineException {
		ds.sendQuery(query);
		lastQuery = query;
		return ds.getDataResult(query.getRawDataId());
	}

	/** Closes the query of the last value list; nothing when none is open. */
	public void endGettingValueList() {
		if (lastQuery != null) {
			ds.closeQuery(lastQuery.getRawDataId());
			lastQuery = null;
		}
	}

	public IValueListFetcher copy(ParamDesc pd) {
		return new DataServiceValueListFetcher(pd, ds, catalogKey, context);
	}
}
