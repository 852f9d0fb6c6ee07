package jet.export.excel.reLayout;

/**
 * Where a table being laid out lands on the workbook: its start row and column in the block, the
 * block's row on the sheet, and the sheet.
 */
public class ExcelInfo {
	private int objectRowIndex;
	private int objectColIndex;
	private int currentRow;
	private int sheetIndex;
	private String sheetName;

	public void setOjectRowIndex(int objectRowIndex) {
		this.objectRowIndex = objectRowIndex;
	}

	public int getObjectRowIndex() {
		return objectRowIndex;
	}

	public void setObjectColIndex(int objectColIndex) {
		this.objectColIndex = objectColIndex;
	}

	public int getObjectColIndex() {
		return objectColIndex;
	}

	public void setCurrentRow(int currentRow) {
		this.currentRow = currentRow;
	}

	public int getCurrentRow() {
		return currentRow;
	}

	/** The sheet by index and name, as the formulas refer to it. */
	public void setCurSheet(int sheetIndex, String sheetName) {
		this.sheetIndex = sheetIndex;
		this.sheetName = sheetName;
	}

	public int getCurSheetIndex() {
		return sheetIndex;
	}

	public String getCurSheetName() {
		return sheetName;
	}
}
