/*
 * Exports hand-built report pages through ColumnedXls and reads the result back with Apache POI.
 * It checks cell values, fonts, merged regions, picture and chart anchors, links between sheets,
 * .xlsx output, paragraph pieces and table layouts with SUBTOTAL formulas. Each object is placed
 * by RowIndex and ColumnIndex properties on its template, with ColumnNumber and RowNumber giving
 * its span. A Communicator marked finished feeds each export.
 */
package jet.export.excel.v7x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Types;

import jet.bean.ExcelParameter;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.StoredTemplate;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class ColumnedXlsTest {
	/**
	 * RowIndex and ColumnIndex place the object; as the assertions show, index 1 lands in POI's
	 * zero-based row or column 0.
	 */
	private static StoredTemplate cellTemplate(int row, int col) {
		StoredTemplate t = new StoredTemplate(258);
		new JetNumber(t, "RowIndex", row);
		new JetNumber(t, "ColumnIndex", col);
		return t;
	}

	private static DSDBField field(StoredTemplate t, Object value) {
		DSDBField f = new DSDBField();
		f.setTemplate(t);
		f.setStartLine(0);
		f.setBounds(0, 0, 2880, 300);
		// A String becomes a text value and any other Number a double, so the exported cell is a
		// string or a numeric cell; a value of any other type fails the cast.
		if (value instanceof String) {
			f.setValue(new DbChar((String) value));
		} else {
			f.setValue(new DbDouble(((Number) value).doubleValue()));
		}
		return f;
	}

	/** The page exported alone, read back as a workbook. */
	private static HSSFWorkbook export(DSPage page) throws Exception {
		DataStream ds = new DataStream();
		ds.addPage(page);
		Communicator commu = new Communicator(new DataStream[] { ds });
		// The stream is marked finished before the exporter gets it, in the same order twoPages
		// uses.
		commu.setFinish(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ColumnedXls(new Communicator[] { commu }, new ExcelParameter()).exportToStream(out);
		// The bytes parse as an .xls workbook, so the default ExcelParameter produces .xls output;
		// xlsxWhenAsked turns this off.
		return new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
	}

	/**
	 * Builds one DataStream of two pages with the same layout. The name sits at row 1 column 1
	 * with the amount beside it, and the total takes row 2 across two columns. A picture starts at
	 * column 3 and covers one column and two rows, and a chart starts at column 5 and covers two
	 * columns and two rows.
	 */
	private static Communicator twoPages(String[] names) {
		StoredTemplate name = cellTemplate(1, 1);
		StoredTemplate amount = cellTemplate(1, 2);
		new JetBoolean(amount, "Bold", true);
		new JetColor(amount, "Foreground", Color.red);
		StoredTemplate total = cellTemplate(2, 1);
		// ColumnNumber 2 starting at column 1 makes the total a merge over A2:B2, that is POI row
		// 1, columns 0 to 1.
		new JetNumber(total, "ColumnNumber", 2);
		StoredTemplate picture = new StoredTemplate(128);
		new JetNumber(picture, "RowIndex", 1);
		new JetNumber(picture, "ColumnIndex", 3);
		new JetNumber(picture, "ColumnNumber", 1);
		new JetNumber(picture, "RowNumber", 2);
		StoredTemplate chart = new StoredTemplate(71);
		new JetNumber(chart, "RowIndex", 1);
		new JetNumber(chart, "ColumnIndex", 5);
		new JetNumber(chart, "ColumnNumber", 2);
		new JetNumber(chart, "RowNumber", 2);
		StoredTemplate section = new StoredTemplate(514);
		new JetNumber(section, "RowIndex", 1);
		new JetNumber(section, "ColumnIndex", 1);
		DataStream ds = new DataStream();
		for (int p = 0; p < 2; p++) {
			DSSection sec = new DSSection();
			sec.setTemplate(section);
			sec.setBounds(0, 0, 5760, 600);
			sec.add(field(name, names[p]));
			sec.add(field(amount, 10.5 * (p + 1)));
			DSDBField sum = field(total, 100 + p);
			// the total of the first page links to the second page
			if (p == 0)
				sum.setLink(0, 2, null);
			sec.add(sum);
			DSPicture pic = new DSPicture();
			pic.setTemplate(picture);
			pic.setBounds(0, 0, 1440, 1440);
			sec.add(pic);
			DSChartPlatform ch = new DSChartPlatform();
			ch.setTemplate(chart);
			ch.setBounds(0, 0, 2880, 1440);
			sec.add(ch);
			DSPage page = new DSPage();
			page.getPageArea().setSize(8000, 8000);
			page.add(sec);
			// a result that is not drawn
			page.add(new JRObjectResult());
			ds.addPage(page);
		}
		// One row per sheet makes each page start a new sheet, giving two sheets named Sheet1 and
		// Sheet2.
		ds.getHeaderInfo().setRowsPerSheet(1);
		Communicator commu = new Communicator(new DataStream[] { ds });
		commu.setFinish(true);
		return commu;
	}

	/**
	 * Job 1: two report pages of a section each (a name, a bold red amount, a total merged over two
	 * columns, a picture, a chart) go to an .xls workbook, one page a sheet when a sheet holds one row; the
	 * first total's link to page 2 becomes a link to the second sheet.
	 */
	@Test
	public void pagesPublishAsColumnedWorkbook() throws Exception {
		String[] names = { "East", "West" };
		Communicator commu = twoPages(names);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ColumnedXls xls = new ColumnedXls(new Communicator[] { commu }, new ExcelParameter());
		xls.exportToStream(out);
		assertTrue(xls.isSuccess());

		try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
			assertEquals(2, wb.getNumberOfSheets());
			// The first total sits in row 1, column 0 of the first sheet, and its link to page 2
			// points at the top of Sheet2.
			Hyperlink link = wb.getSheetAt(0).getRow(1).getCell(0).getHyperlink();
			assertEquals(HyperlinkType.DOCUMENT, link.getType());
			assertEquals("'Sheet2'!A1", link.getAddress());
			for (int p = 0; p < 2; p++) {
				Sheet sheet = wb.getSheetAt(p);
				assertEquals("Sheet" + (p + 1), sheet.getSheetName());
				assertEquals(names[p], sheet.getRow(0).getCell(0).getStringCellValue());
				Cell a = sheet.getRow(0).getCell(1);
				assertEquals(10.5 * (p + 1), a.getNumericCellValue(), 0);
				assertTrue(wb.getFontAt(a.getCellStyle().getFontIndex()).getBold());
				// The expected index is looked up in the workbook's own palette as the closest
				// entry to pure red, not written as a fixed number.
				short red = wb.getCustomPalette().findSimilarColor(255, 0, 0).getIndex();
				assertEquals(red, wb.getFontAt(a.getCellStyle().getFontIndex()).getColor());
				assertEquals(100 + p, sheet.getRow(1).getCell(0).getNumericCellValue(), 0);
				// Only the total is merged; the picture and the chart are anchored drawings, not
				// merged cells.
				assertEquals(1, sheet.getNumMergedRegions());
				assertEquals(new CellRangeAddress(1, 1, 0, 1).formatAsString(), sheet.getMergedRegion(0).formatAsString());
				// the picture, and the chart as its image
				java.util.Set<String> areas = new java.util.HashSet<>();
				for (Object o : ((HSSFSheet) sheet).getDrawingPatriarch().getChildren()) {
					HSSFClientAnchor an = ((HSSFPicture) o).getClientAnchor();
					areas.add(an.getCol1() + "," + an.getRow1() + "-" + an.getCol2() + "," + an.getRow2());
				}
				// Anchors read as col1,row1-col2,row2. The picture at ColumnIndex 3, one column
				// and two rows wide, gives 2,0-3,2, and the chart at ColumnIndex 5, two columns
				// wide, gives 4,0-6,2. A set is used so that the drawing order does not matter.
				assertEquals(java.util.Set.of("2,0-3,2", "4,0-6,2"), areas);
			}
		}
	}

	/** An .xlsx workbook when the parameter asks for one: the same sheets and cells. */
	@Test
	public void xlsxWhenAsked() throws Exception {
		ExcelParameter param = new ExcelParameter();
		// setXls(false) switches the output to .xlsx, and the second sheet holds the second name.
		param.setXls(false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ColumnedXls(new Communicator[] { twoPages(new String[] { "North", "South" }) }, param).exportToStream(out);
		try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
			assertEquals(2, wb.getNumberOfSheets());
			assertEquals("South", wb.getSheetAt(1).getRow(0).getCell(0).getStringCellValue());
			assertEquals("A2:B2", wb.getSheetAt(1).getMergedRegion(0).formatAsString());
		}
	}

	/**
	 * A paragraph of text pieces around a container, with a field placed at a column of its own,
	 * writes its pieces side by side in its section's rows, in the second section of a sheet too.
	 */
	@Test
	public void paragraphPiecesGoToTheirSectionsRows() throws Exception {
		StoredTemplate section = new StoredTemplate(514);
		new JetNumber(section, "RowIndex", 1);
		new JetNumber(section, "ColumnIndex", 1);
		// The paragraph sits on row 2 of its section, and its pieces are placed 1200 apart with a
		// container after the first one.
		StoredTemplate paragraph = new StoredTemplate(262178);
		new JetNumber(paragraph, "RowIndex", 2);
		new JetNumber(paragraph, "ColumnIndex", 1);
		StoredTemplate placed = cellTemplate(1, 3);
		// The assertions check only the section text and the two pieces, so the cell this placed
		// field lands in is not checked.
		new JetNumber(placed, "position", 2);
		DSPage page = new DSPage();
		page.getPageArea().setSize(8000, 8000);
		for (int s = 0; s < 2; s++) {
			DSSection sec = new DSSection();
			sec.setTemplate(section);
			sec.setBounds(0, s * 600, 5760, 600);
			sec.add(field(cellTemplate(1, 1), "Section " + s));
			DSParagraph p = new DSParagraph();
			p.setTemplate(paragraph);
			p.setBounds(0, 300, 3000, 300);
			for (int k = 0; k < 2; k++) {
				DSParagraphText text = new DSParagraphText();
				text.setText((k == 0 ? "a" : "b") + s);
				text.setBounds(k * 1200, 0, 500, 300);
				p.add(text);
				if (k == 0)
					p.add(new DSContainer());
			}
			p.add(field(placed, "placed"));
			sec.add(p);
			page.add(sec);
		}
		try (HSSFWorkbook wb = export(page)) {
			Sheet sheet = wb.getSheetAt(0);
			for (int s = 0; s < 2; s++) {
				// Each section takes two sheet rows, first its own text and then its paragraph
				// row, so section s starts at row 2s.
				assertEquals("Section " + s, sheet.getRow(2 * s).getCell(0).getStringCellValue());
				assertEquals("a" + s, sheet.getRow(2 * s + 1).getCell(0).getStringCellValue());
				assertEquals("b" + s, sheet.getRow(2 * s + 1).getCell(1).getStringCellValue());
			}
		}
	}

	/**
	 * A table object in a section is laid out by its cells (one row a table row, one column a cell
	 * edge); a group summary that is the sum of the numbers above it becomes a SUBTOTAL formula.
	 */
	@Test
	public void tableObjectLaidOutByCells() throws Exception {
		// The table is placed at row 1, column 1 of the section, and the two cells of each row
		// split it at the edges 0 and 2000.
		StoredTemplate tableT = new StoredTemplate(262179);
		new JetNumber(tableT, "RowIndex", 1);
		new JetNumber(tableT, "ColumnIndex", 1);
		DSTableObject table = new DSTableObject();
		table.setTemplate(tableT);
		table.setBounds(0, 0, 4000, 600);
		StoredTemplate f = new StoredTemplate(258);
		StoredTemplate sum = new StoredTemplate(258);
		new JetString(sum, "GroupByField", "Region");
		DSGroup group = new DSGroup();
		// Row 0 goes straight into the table as the header; rows 1 to 3 go into the group, whose
		// last row uses the template with GroupByField.
		for (int r = 0; r < 4; r++) {
			DSTableRow row = new DSTableRow();
			(r == 0 ? (DSContainer) table : group).add(row);
			for (int k = 0; k < 2; k++) {
				DSTableCell cell = new DSTableCell();
				cell.setBounds(k * 2000, 0, 2000, 300);
				// a header row, two rows of numbers and their sums (the second one wrong)
				Object v = r == 0 ? (Object) ("H" + k) : r < 3 ? (Object) (r * 10 + k) : (Object) (30 + k * 2 + (k == 0 ? 0 : 1));
				// The values are H0 and H1 in the header, then 10, 11 and 20, 21, then the sums 30
				// and 33. In column 0, 10 + 20 = 30 matches its sum; in column 1, 11 + 21 = 32
				// does not match 33.
				cell.add(field(r == 3 ? sum : f, v));
				row.add(cell);
			}
		}
		// The group joins the table after the header row, so its rows follow the header.
		table.add(group);
		StoredTemplate section = new StoredTemplate(514);
		new JetNumber(section, "RowIndex", 1);
		new JetNumber(section, "ColumnIndex", 1);
		DSSection sec = new DSSection();
		sec.setTemplate(section);
		sec.setBounds(0, 0, 5760, 600);
		sec.add(table);
		DSPage page = new DSPage();
		page.getPageArea().setSize(8000, 8000);
		page.add(sec);
		try (HSSFWorkbook wb = export(page)) {
			Sheet sheet = wb.getSheetAt(0);
			assertEquals("H1", sheet.getRow(0).getCell(1).getStringCellValue());
			assertEquals(11, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);
			// Column 0's matching sum becomes a formula over sheet rows 2 and 3, where 10 and 20
			// were written.
			assertEquals("SUBTOTAL(9,A2:A3)", sheet.getRow(3).getCell(0).getCellFormula());
			// Column 1's sum of 33 does not match the numbers above it, so it stays a plain
			// number.
			assertEquals(CellType.NUMERIC, sheet.getRow(3).getCell(1).getCellType());
			assertEquals(33, sheet.getRow(3).getCell(1).getNumericCellValue(), 0);
		}
	}
}
