package jet.datasource;

import java.sql.ResultSet;

/**
 * A user data source: gives the report engine a result set built from a parameter string, and
 * releases it when the engine is done with it.
 */
public interface JRUserDataSource {
	/** @return the rows named by the parameter string */
	ResultSet getResultSet(String para) throws JRUserDataSourceException;

	/** Closes the last result set and what it holds. */
	void releaseResultSet() throws JRUserDataSourceException;
}
