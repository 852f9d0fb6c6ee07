package jet.dataengine8.core.queryengine;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;

/**
 * Runs a query's SQL statement over JDBC. The row and duration limits are pushed down to the
 * statement (max rows, query timeout in seconds) when the driver takes them, so the caller need not
 * apply them again. A cancel cancels the running statement.
 */
public class ResultSetTools {
	private int maxDuration = -1;
	private int maxRows = -1;
	private boolean pushDownMaxRows;
	private boolean pushDownDuration;
	private long ioTime;
	private Statement statement;
	private boolean canceled;

	/** @param maxDuration milliseconds, -1 for no limit */
	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

	/** @param maxRows -1 for no limit */
	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	/** @return the result set of the query's statement; null when a cancel came first */
	public ResultSet getResultSet(AQueryInfo info) throws DSException {
		long start = System.currentTimeMillis();
		try {
			synchronized (this) {
				if (canceled)
					return null;
				statement = info.getConnection().createStatement();
			}
			if (maxRows > 0) {
				statement.setMaxRows(maxRows);
				pushDownMaxRows = true;
			}
			if (maxDuration > 0) {
				try {
					statement.setQueryTimeout((maxDuration + 999) / 1000);
					pushDownDuration = true;
				} catch (SQLException e) {
					pushDownDuration = false;
				}
			}
			return statement.executeQuery(info.getSqlStatement());
		} catch (SQLException e) {
			if (canceled)
				return null;
			throw new DSException(2136, new Object[] { e.getMessage() }, e);
		} finally {
			ioTime = System.currentTimeMillis() - start;
		}
	}

	/** @return true when the statement itself stops after the row limit */
	public boolean isPushDowanMaxRows() {
		return pushDownMaxRows;
	}

	/** @return true when the statement itself times out after the duration limit */
	public boolean isPushDowanDuration() {
		return pushDownDuration;
	}

	/** @return the milliseconds the statement took to give its result set */
	public long getIOTime() {
		return ioTime;
	}

	/** Cancels the running statement (or the one about to run). */
	public void cancel(CancelEvent event) throws DSException {
		Statement s;
		synchronized (this) {
			canceled = true;
			s = statement;
		}
		if (s != null) {
			try {
				s.cancel();
			} catch (SQLException e) {
				throw new DSException(2136, new Object[] { e.getMessage() }, e);
			}
		}
	}

	public boolean wasCanceled() {
		return canceled;
	}

	/** Closes the statement (and with it its result set). */
	public synchronized void close() {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException ignore) {
				// closing is best effort: the statement is dropped either way
			}
			statement = null;
		}
	}
}
