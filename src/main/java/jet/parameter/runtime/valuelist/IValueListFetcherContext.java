package jet.parameter.runtime.valuelist;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.formula.ParamDesc;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * What a value-list fetcher asks of the run it serves, per parameter: the catalog, a connection
 * (or the information to open one), the user and the security data, the parameters whose values
 * narrow the list, the most items to fetch and the locale of the display texts.
 */
public interface IValueListFetcherContext {
	JetUUniverse getUniverse(ParamDesc pd);

	/** A connection the caller owns, or null to open one from getConnectionInfo. */
	Connection getConnection(ParamDesc pd);

	/** "jrs.catalog_connection_type" (JDBC or JNDI) and the connection settings, or null. */
	Properties getConnectionInfo(ParamDesc pd);

	String getUserName(ParamDesc pd);

	SecurityContext getSecurityContext(ParamDesc pd, String securityEntry);

	SecurityData getSecurityData(ParamDesc pd);

	/** The upper-level parameters (name to ParamDesc) whose values filter pd's list, or null. */
	Hashtable getRelatedParameters(ParamDesc pd);

	/** The ParamDescs pd's bind query uses, or null. */
	Vector getParamUsedByQuery(ParamDesc pd);

	int getMaxItemCount(ParamDesc pd);

	Locale getLocale(ParamDesc pd);
}
