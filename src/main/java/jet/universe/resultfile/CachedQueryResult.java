package jet.universe.resultfile;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.rowset.RowSetProvider;
import javax.sql.rowset.WebRowSet;

/**
 * A query result kept in a file, in the XML form of a JDBC web row set, so that a data set can
 * read it again without querying its database.
 */
public class CachedQueryResult {
	/** Reads the result file into a scrollable result set. */
	public static ResultSet loadResult(String file) throws SQLException {
		WebRowSet rs = RowSetProvider.newFactory().createWebRowSet();
		try (Reader in = new FileReader(file)) {
			rs.readXml(in);
		} catch (IOException e) {
			throw new SQLException(file, e);
		}
		return rs;
	}
}
