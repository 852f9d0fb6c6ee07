package jet.dataengine8.core.queryengine;

/**
 * What a fetch of a query's rows did: its SQL statement, when it was made and ran (milliseconds),
 * the time spent getting the result set and in I/O, the number of the row being read and the
 * records fetched in all.
 */
public class FetchMessage {
	private String sqlStatement = "";
	private long fetchDate;
	private long fetchTime;
	private long fetchStartTime;
	private long fetchEndTime;
	private long resultSetTime;
	private long ioTime;
	private int fetchRecordNO;
	private int totalFetchedRecord;

	public String getSqlStatement() {
		return sqlStatement;
	}

	public void setSqlStatement(String sqlStatement) {
		this.sqlStatement = sqlStatement;
	}

	public void setFetchDate(long fetchDate) {
		this.fetchDate = fetchDate;
	}

	public long getFetchTime() {
		return fetchTime;
	}

	public void setFetchTime(long fetchTime) {
		this.fetchTime = fetchTime;
	}

	public long getFetchStartTime() {
		return fetchStartTime;
	}

	public void setFetchStartTime(long fetchStartTime) {
		this.fetchStartTime = fetchStartTime;
	}

	public long getFetchEndTime() {
		return fetchEndTime;
	}

	public void setFetchEndTime(long fetchEndTime) {
		this.fetchEndTime = fetchEndTime;
	}

	public void setResultSetTime(long resultSetTime) {
		this.resultSetTime = resultSetTime;
	}

	public void setIoTime(long ioTime) {
		this.ioTime = ioTime;
	}

	public void setFetchRecordNO(int fetchRecordNO) {
		this.fetchRecordNO = fetchRecordNO;
	}

	public void setTotalFetchedRecord(int totalFetchedRecord) {
		this.totalFetchedRecord = totalFetchedRecord;
	}
}
