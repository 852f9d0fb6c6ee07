package jet.dataengine8.util.dataswap;

/**
 * Settings of a swapping data cache: how many pages stay in memory, the page size in KB, the
 * directory of the temp files and the largest length of one temp file.
 */
public class CacheAttributes {
	private final int maxPages;
	private final int dataPageSize;
	private final String tempDir;
	private final long maxFileLength;

	/**
	 * @param maxPages pages kept in memory before pages go to disk
	 * @param dataPageSize page size in KB
	 * @param tempDir directory of the temp files, null for the system's (java.io.tmpdir)
	 * @param maxFileLength largest length of one temp file in bytes
	 */
	public CacheAttributes(int maxPages, int dataPageSize, String tempDir, long maxFileLength) {
		this.maxPages = maxPages;
		this.dataPageSize = dataPageSize;
		this.tempDir = tempDir != null ? tempDir : System.getProperty("java.io.tmpdir");
		this.maxFileLength = maxFileLength;
	}

	/** @return the number of pages kept in memory */
	public int getMaxPages() {
		return maxPages;
	}

	/** @return the page size in KB */
	public int getDataPageSize() {
		return dataPageSize;
	}

	public String getTemFileDiskPath1() {
		return tempDir;
	}

	public long getMaxFileLength() {
		return maxFileLength;
	}
}
