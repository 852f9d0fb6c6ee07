package jet.dataengine.api.query;

/** How a raw data query fetches: limits, paging, distinct rows, threads and streaming. Unset, every flag is false and every limit 0 (none). */
public class RawDataQueryOption {
	private boolean distinct;
	private int maxRecords;
	private boolean cutData;
	private boolean fastPass;
	private boolean lazyRun;
	private int maxPageNumber;
	private int recordsPerPage;
	private boolean noRecord;
	private boolean singleThread;
	private boolean useFetchSupportInfo;

	/** Only distinct rows. */
	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	/** The most rows fetched, 0 for no limit. */
	public int getMaxRecords() {
		return maxRecords;
	}

	public void setMaxRecords(int maxRecords) {
		this.maxRecords = maxRecords;
	}

	public void setCutData(boolean cutData) {
		this.cutData = cutData;
	}

	/** Rows stream straight from the result set. */
	public boolean isFastPass() {
		return fastPass;
	}

	public void setFastPass(boolean fastPass) {
		this.fastPass = fastPass;
	}

	public void setLazyRun(boolean lazyRun) {
		this.lazyRun = lazyRun;
	}

	public void setMaxPageNumber(int maxPageNumber) {
		this.maxPageNumber = maxPageNumber;
	}

	public void setRecordsPerPage(int recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}

	/** No rows are fetched, only the columns. */
	public boolean isNoRecord() {
		return noRecord;
	}

	public void setNoRecord(boolean noRecord) {
		this.noRecord = noRecord;
	}

	/** The query runs in the caller's thread. */
	public boolean isSingleThread() {
		return singleThread;
	}

	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}

	public void setUseFetchSupportInfo(boolean useFetchSupportInfo) {
		this.useFetchSupportInfo = useFetchSupportInfo;
	}
}
