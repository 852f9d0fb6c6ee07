package jet.dataengine8.core.queryengine.atapter;

/**
 * How a query's rows are fetched: limits (-1 for none) on the rows read, the records kept and the
 * milliseconds spent, whether only distinct records are kept, whether rows stream from the open
 * result set (fast pass) instead of being kept in a pool, whether no record is wanted at all, and
 * the directory of the pool's swap files.
 */
public class QueryOption {
	private int maxRows = -1;
	private int maxRecords = -1;
	private int maxDuration = -1;
	private boolean distinct;
	private boolean fastPass;
	private boolean noRecord;
	private String tempPath = System.getProperty("java.io.tmpdir");

	public int getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public int getMaxRecords() {
		return maxRecords;
	}

	public void setMaxRecords(int maxRecords) {
		this.maxRecords = maxRecords;
	}

	/** @return the milliseconds the fetch may take, -1 for no limit */
	public int getMaxDuration() {
		return maxDuration;
	}

	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public boolean isFastPass() {
		return fastPass;
	}

	public void setFastPass(boolean fastPass) {
		this.fastPass = fastPass;
	}

	/** @return true when the query is to give its columns and no record */
	public boolean isNoRecrod() {
		return noRecord;
	}

	public void setNoRecord(boolean noRecord) {
		this.noRecord = noRecord;
	}

	public String getTempPath() {
		return tempPath;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}
}
