package jet.dataservice.api;

import java.sql.ResultSet;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.util.DataEngineInfo;

/**
 * The data service of a report run: it makes queries, runs them, and gives their rows (by the id
 * of the fetched data) until they are closed.
 */
public interface JDataService {
	JQueryFactory getQueryFactory();

	void sendQuery(JRawDataQuery query) throws DSException;

	void sendQuery(JCubeQuery query) throws DSException, jet.JRStopEngineException;

	/** Runs a raw data query whose rows may be shared by the runs that share the info. */
	void sendRawDataQuery(ShareInfo share, JRawDataQuery query) throws DSException;

	/** @return the rows fetched under the id */
	ResultSet getDataResult(int rawDataId) throws DSException, jet.JRStopEngineException;

	/** @return per column of the fetched data: its mapping name and column name */
	String[][] getBindInfo(int rawDataId) throws DSException;

	/** Releases the query with the id and its rows. */
	void closeQuery(int queryId);

	/** Fills info with what the engine reports about itself. */
	void getEngineInfo(DataEngineInfo info);
}
