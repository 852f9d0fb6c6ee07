/*
 * Writes .xls files with Workbook and reads them back with POI's HSSFWorkbook. The tests check the
 * sheet count and names, that sheets beyond the in-memory limit go through a swap file that is
 * gone afterwards, and that a large workbook and an empty one both open. Two chart records are
 * also serialized and compared byte for byte.
 */
package jet.report.xls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jet.report.xls.chart.ChartDataLabelExt;
import util.RandomAccessStream;

/** jet.report.xls.Workbook writes multi-sheet .xls files; the chart records write their bytes. */
public class WorkbookTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Builds a workbook of the given number of sheets with the given in-memory limit, writes it,
	 * checks sheet lookups, frees it, then reopens the file with POI.
	 */
	private HSSFWorkbook write(int sheets, int inMemory, File swap) throws Exception {
		File xls = new File(dir.getRoot(), "book.xls");
		Workbook wb = new Workbook(xls.getPath(), inMemory, swap.getPath());
		for (int i = 0; i < sheets; i++) {
			wb.add(new Worksheet("UTF-8"));
		}
		try (OutputStream out = new FileOutputStream(xls)) {
			wb.output(out);
		}
		// The file must be a whole number of 512-byte sectors.
		assertEquals(0, xls.length() % 512);
		// sheets swapped out are found by name and read back
		Worksheet second = wb.getWorksheet("sheet2");
		// The lookup by name and the lookup by index 1 must give back the same object.
		assertNotNull(second);
		assertSame(second, wb.getWorksheet(1));
		// Indexes start at zero, so an index equal to the sheet count is one past the end and
		// gives null.
		assertNull(wb.getWorksheet(sheets));
		// free is called only after the lookups; the first test then expects the swap file to be
		// gone.
		wb.free();
		try (FileInputStream in = new FileInputStream(xls)) {
			return new HSSFWorkbook(in);
		}
	}

	@Test
	public void sheetsBeyondTheCacheGoThroughTheTempFile() throws Exception {
		File swap = new File(dir.getRoot(), "swap.tmp");
		// Five sheets with two kept in memory means three of them go through the swap file.
		HSSFWorkbook book = write(5, 2, swap);
		assertEquals(5, book.getNumberOfSheets());
		assertEquals("Sheet1", book.getSheetName(0));
		assertEquals("Sheet5", book.getSheetName(4));
		assertFalse("temp file released", swap.exists());
	}

	/**
	 * write(120, 0, ...) keeps no sheet in memory, so all 120 sheets pass through the swap file.
	 */
	@Test
	public void largeWorkbookStreamAndEmptyWorkbook() throws Exception {
		// more than 4096 bytes of records: the stream is not padded to the mini-stream cutoff
		assertEquals(120, write(120, 0, new File(dir.getRoot(), "a.tmp")).getNumberOfSheets());
		// No sheet is added to this workbook, yet POI reads back one sheet.
		File xls = new File(dir.getRoot(), "empty.xls");
		Workbook wb = new Workbook(xls.getPath(), dir.getRoot() + "/b.tmp");
		try (OutputStream out = new FileOutputStream(xls)) {
			wb.output(out);
		}
		try (FileInputStream in = new FileInputStream(xls)) {
			assertEquals(1, new HSSFWorkbook(in).getNumberOfSheets());
		}
	}

	/**
	 * Checks that output returns the byte count getLength predicts, then returns the bytes
	 * written.
	 */
	private static byte[] bytes(Biff record) throws Exception {
		RandomAccessStream s = new RandomAccessStream();
		assertEquals(record.getLength(), record.output(s));
		return s.close();
	}

	@Test
	public void chartRecords() throws Exception {
		ChartDataLabelExt label = new ChartDataLabelExt();
		// Category is set and then cleared, so only the value and percent flags stay on.
		label.setShowValue(true);
		label.setShowCatgeory(true);
		label.setShowCatgeory(false);
		label.setShowPercent(true);
		assertArrayEquals(new byte[] {0x6b, 8, 16, 0, 0x6b, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 12, 0, 0, 0},
				bytes(label));

		XAxisInfo axis = new XAxisInfo();
		// Reverse order is on and "between" is off.
		axis.setIsReverseOrder(true);
		axis.setIsYAxisBetween(false);
		assertArrayEquals(new byte[] {0x20, 0x10, 8, 0, 1, 0, 1, 0, 1, 0, 4, 0}, bytes(axis));
	}
}
