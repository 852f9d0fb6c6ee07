package jet.dataengine.util;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

/**
 * Finds the parameters a query of the catalog uses (in its SQL, its where portions, its formulas)
 * and expands the @name / :name references in query text.
 */
public interface IParseParametersForQuery {
	/** Reads the query of the data source. */
	void init(JetUUniverse universe, String dataSource, String queryName) throws DSException;

	/** @return the parameters the query uses with the named where portion */
	String[] getParameterNamesInSqlQueryByWherePortionName(String wherePortionName, String dependParameterName)
			throws DSException;

	/** @return the parameters the query uses with the given where text */
	String[] getParameterNamesInSqlQueryByWherePortionString(String wherePortion, String dependParameterName)
			throws DSException;

	/** @return every parameter the text uses, directly or through formulas */
	String[] getAllUsedParameters(String text) throws DSException;

	/** @return the text with its references expanded */
	String getFullString(String text) throws DSException;

	boolean isSQLQuery();

	/** @return true for a query of a user data source */
	boolean isUDSQuery();

	String[] getParameterNamesInUDSQuery() throws DSException;

	/** @return true for a query of a hierarchical data source */
	boolean isHDSQuery();

	String[] getParameterNamesInHDSQuery() throws DSException;

	boolean isContainsSubQuery();
}
