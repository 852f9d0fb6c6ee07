package jet.rptservice.api;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * How a run gets the data of one data source instead of through the catalog: a query type (-1
 * none; 3 a given connection; 4 a JDBC driver, URL, user and password) and the connection, the
 * result set or the JDBC settings it uses.
 */
public interface IDynamicQueryInfo {
	int getQueryType();

	ResultSet getResultSet();

	Connection getConnection();

	String getJdbcDriver();

	String getUrl();

	String getUserId();

	String getPassword();

	/** Whether the query fetches the catalog's support information of the fields. */
	boolean isFetchSupportInfo();
}
