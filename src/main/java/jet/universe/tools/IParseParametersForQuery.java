package jet.universe.tools;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

/**
 * Finds the parameters a catalog query uses, from its SQL text, a WHERE portion, or its kind
 * (procedure, user data source, hierarchical data source).
 */
public interface IParseParametersForQuery {
	void init(JetUUniverse universe, String dataSourceName, String queryName) throws DSException;

	String[] getParameterNamesInSqlQueryByWherePortionString(String wherePortion, String other) throws DSException;

	/** The text with its catalog references expanded. */
	String getFullString(String text) throws DSException;

	boolean isSQLQuery();

	String[] getParameterNamesInProcedureQuery();

	String[] getParameterNamesInUDSQuery() throws DSException;

	String[] getParameterNamesInHDSQuery() throws DSException;
}
