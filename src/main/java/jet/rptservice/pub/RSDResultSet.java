package jet.rptservice.pub;

import java.sql.ResultSet;

/**
 * A result set handed to a report-set run for one of its data sets.
 */
public class RSDResultSet {
	private final ResultSet resultSet;

	public RSDResultSet(ResultSet resultSet) {
		this.resultSet = resultSet;
	}

	public ResultSet getResultSet() throws jet.ie.VersionException {
		return resultSet;
	}
}
