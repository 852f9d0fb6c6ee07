/*
 * Declares how a data service makes its queries: data source and demand queries for a given
 * catalog, and dynamic and cube queries with no catalog.
 */
package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;

/** Makes the queries a data service runs. */
public interface JQueryFactory {
	JDataSourceQuery createDataSourceQuery(CatalogKey catalog);

	JDemandQuery createDemandQuery(CatalogKey catalog);

	JDynamicQuery createDynammicQuery();

	/**
	 * Of the four makers, only the cube query one may fail, with a DSException.
	 */
	JCubeQuery createCubeQuery() throws jet.dataengine.api.DSException;
}
