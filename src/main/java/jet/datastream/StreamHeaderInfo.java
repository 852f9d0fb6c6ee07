package jet.datastream;

/**
 * The export settings of one data stream that the report sets for spreadsheet output: the sheet
 * name, the rows per sheet, the column widths and the size of the export buffer.
 */
public class StreamHeaderInfo
{
	private int excelBufSize;
	private int rowsPerSheet;
	private int[] colWidths = new int[0];
	private String excelSheetName;

	/** The number of rows the spreadsheet export buffers before writing. */
	public int getExcelBufSize()
	{
		return excelBufSize;
	}

	public void setExcelBufSize(int excelBufSize)
	{
		this.excelBufSize = excelBufSize;
	}

	/** The rows a sheet takes before the export starts a new one. */
	public int getRowsPerSheet()
	{
		return rowsPerSheet;
	}

	public void setRowsPerSheet(int rowsPerSheet)
	{
		this.rowsPerSheet = rowsPerSheet;
	}

	/** The widths of the sheet's columns. */
	public int[] getColWidths()
	{
		return colWidths;
	}

	public void setColWidths(int[] colWidths)
	{
		this.colWidths = colWidths;
	}

	public String getExcelSheetName()
	{
		return excelSheetName;
	}

	public void setExcelSheetName(String excelSheetName)
	{
		this.excelSheetName = excelSheetName;
	}
}
