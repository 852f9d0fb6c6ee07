package jet.export.excel;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;

/**
 * Turns the group summaries of a columned Excel export into worksheet formulas. The first pass
 * registers the pages; the second pass shows it, cell by cell, where the objects of each grid
 * lie, so it can tell which cells a summary sums.
 */
public interface ExcelFormular {
	/** Whether the sheets are laid out columned (one grid for all pages). */
	void setIsColumned(boolean isColumned);

	/** The communicator whose pages come next. */
	void resetCommunicator(Communicator commu);

	void setCurrentPageNumber(int pageNumber);

	/** First pass: takes note of the summary fields of a page. */
	void registerFormular(DSPage page);

	/** Saves the state of the communicator at the index after its first pass. */
	void storeInfo(int commIndex);

	/** Restores the state saved for the communicator at the index. */
	void resumeInfo(int commIndex);

	/** Whether the current communicator has any summary written as a formula. */
	boolean hasSummary();

	/** Whether the object is, or holds, a summary written as a formula. */
	boolean hasSubSummary(JRObjectResult result);

	/** Notes an object laid out on the sheet at the index. */
	void getSummary(JRObjectResult result, int sheetIndex);

	/** Starts a new summed range at a group. */
	void getSubRSum(JRObjectResult result);

	/**
	 * Places a cell at row and column of its grid; true when it is a summary the formulas write
	 * elsewhere, so it is left out of the grid.
	 */
	boolean treatSubSummary(JRObjectResult result, int row, int col, int sheetIndex, String sheetName)
			throws JRStopEngineException;

	void free();
}
