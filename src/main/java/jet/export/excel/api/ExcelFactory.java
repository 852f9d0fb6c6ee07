package jet.export.excel.api;

import java.io.File;

import jet.export.excel.api.chart.ChartFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.util.DefaultTempFileCreationStrategy;
import org.apache.poi.util.TempFile;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * Makes the workbook of an Excel export, .xls or .xlsx, and the sheets, areas and links put into
 * it. The workbooks write no native charts, so there is no chart factory (getChartFactory gives
 * null) and charts go into the sheets as pictures.
 */
public class ExcelFactory {
	private final ExcelWorkBook workBook;

	private ExcelFactory(ExcelWorkBook workBook) {
		this.workBook = workBook;
	}

	/**
	 * An .xls factory. The .xls workbook is built in memory, so it needs neither the folder for
	 * temporary files nor the buffer size.
	 */
	public static ExcelFactory createXlsFactory(String temporaryPath, int bufSize) {
		return new ExcelFactory(new ExcelWorkBook(new HSSFWorkbook()));
	}

	/** An .xlsx factory; rows are streamed to temporary files in the folder. */
	public static ExcelFactory createXlsxFactory(String temporaryPath, PerformanceConfig config) {
		if (temporaryPath != null) {
			TempFile.setTempFileCreationStrategy(new DefaultTempFileCreationStrategy(new File(temporaryPath)));
		}
		return new ExcelFactory(new ExcelWorkBook(new SXSSFWorkbook(config.getRowAccessWindowSize())));
	}

	public ExcelWorkBook getWorkBook() {
		return workBook;
	}

	/** A sheet as large as the format allows. */
	public ExcelWorkSheet createWorkSheet(String name) {
		return workBook.isXls() ? new ExcelWorkSheet(name, 65536, 256) : new ExcelWorkSheet(name, 1048576, 16384);
	}

	/** An area from the top left corner of (col1, row1) to the top left corner of (col2, row2). */
	public LocInfo createLocInfo(int col1, int row1, int col2, int row2) {
		return new LocInfo(col1, row1, col2, row2);
	}

	public ExcelCell createCell(int row, int col, Object value) {
		return new ExcelCell(row, col, value);
	}

	public HyperLink createHyperLink(int type, String address) {
		return new HyperLink(type, address);
	}

	/** None: the workbooks write charts as pictures. */
	public ChartFactory getChartFactory() {
		return null;
	}
}
