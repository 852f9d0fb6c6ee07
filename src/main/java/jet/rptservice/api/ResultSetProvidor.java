package jet.rptservice.api;

import java.sql.ResultSet;

/**
 * Gives a data set of a report set its records from a result set made outside the engine, with
 * the binding of the result set's columns to the data set's fields.
 */
public interface ResultSetProvidor {
	ResultSet getResultSet() throws jet.ie.VersionException;

	/** One row per bound column: the column's binding names. */
	String[][] getBindInfo();
}
