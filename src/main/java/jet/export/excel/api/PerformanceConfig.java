package jet.export.excel.api;

/**
 * How an .xlsx workbook is built: rows are streamed to a temporary file, and only the last
 * rowAccessWindowSize rows of a sheet stay in memory.
 */
public class PerformanceConfig {
	private int rowAccessWindowSize = 100;

	public int getRowAccessWindowSize() {
		return rowAccessWindowSize;
	}

	public void setRowAccessWindowSize(int rowAccessWindowSize) {
		this.rowAccessWindowSize = rowAccessWindowSize;
	}
}
