/*
 * Builds small report data streams by hand, a page holding a section of fields or a tabular of
 * cells, and exports them through SimpleSDFText with CSV output on, comparing the UTF-8 text it
 * writes. The RowIndex and ColumnIndex numbers in each element's template decide where a value
 * goes, whatever the order in which the elements are added. The tests cover column order, quoting
 * of values, one-column rows and empty columns between cells of different heights.
 */
package jet.export.text;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import jet.bean.TextParameter;
import jet.controls.JetNumber;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DataStream;
import jet.datastream.StoredTemplate;

import org.junit.Test;

public class SimpleSDFTextTest {
	/**
	 * Bounds come from the indexes: x = col × 1000 and y = row × 300, so row 2 column 1 sits at
	 * (1000, 600), 1000 wide and 300 high.
	 */
	private static DSField field(int row, int col, String text) {
		StoredTemplate t = new StoredTemplate(258);
		new JetNumber(t, "RowIndex", row);
		new JetNumber(t, "ColumnIndex", col);
		DSField f = new DSField();
		f.setTemplate(t);
		f.setText(text);
		f.setStartLine(0);
		f.setBounds(col * 1000, row * 300, 1000, 300);
		return f;
	}

	/**
	 * Job 4: a page's section of two rows of fields is written as CSV lines in column order; a
	 * value holding the delimiter or a quote is quoted.
	 */
	@Test
	public void pagesToCsv() throws Exception {
		// Amount is added before Name but comes out after it; Smith, "J" holds a comma and quotes,
		// so it is wrapped in quotes with each inner quote doubled; every line ends in CR LF.
		assertEquals("Name,Amount\r\n\"Smith, \"\"J\"\"\",42\r\n", export(true));
		assertEquals("a one-column row has no delimiter", "Name\r\n\"Smith, \"\"J\"\"\"\r\n", export(false));
	}

	private static String export(boolean twoColumns) throws Exception {
		StoredTemplate st = new StoredTemplate(514);
		new JetNumber(st, "RowIndex", 1);
		new JetNumber(st, "ColumnIndex", 1);
		DSSection section = new DSSection();
		section.setTemplate(st);
		section.setBounds(0, 0, 5760, 600);
		if (twoColumns)
			section.add(field(1, 2, "Amount"));
		section.add(field(1, 1, "Name"));
		section.add(field(2, 1, "Smith, \"J\""));
		if (twoColumns)
			section.add(field(2, 2, "42"));
		return write(section);
	}

	/**
	 * A tabular's cells of several lines share the rows they take: the lines of a cell after a
	 * shorter one and an empty column go next to the first cell's.
	 */
	@Test
	public void tabularCellsOfSeveralLinesShareRows() throws Exception {
		// Traced: the cells are in columns 1, 2 and 4 with 2, 1 and 2 lines, so row 1 is
		// c1r1,c2r1, an empty column 3, then c4r1; row 2 has no line in column 2 and nothing in
		// column 3, so two empty values sit between c1r2 and c4r2.
		DSTabular tabular = new DSTabular();
		tabular.setTemplate(position(46, 1, 1));
		tabular.setBounds(0, 0, 5000, 600);
		int[][] cells = { { 1, 2 }, { 2, 1 }, { 4, 2 } }; // column, lines
		for (int[] c : cells) {
			DSTabularCell cell = new DSTabularCell();
			cell.setTemplate(position(32, 1, c[0]));
			cell.setBounds(c[0] * 1000, 0, 1000, 600);
			// Each line of a cell is a field whose RowIndex is the line number, while the cell's
			// own template gives the column in the tabular.
			for (int line = 1; line <= c[1]; line++)
				cell.add(field(line, 1, "c" + c[0] + "r" + line));
			tabular.add(cell);
		}
		DSSection section = new DSSection();
		section.setTemplate(position(514, 1, 1));
		section.setBounds(0, 0, 5760, 600);
		section.add(tabular);
		assertEquals("c1r1,c2r1,,c4r1\r\nc1r2,,,c4r2\r\n", write(section));
	}

	private static StoredTemplate position(int type, int row, int col) {
		StoredTemplate t = new StoredTemplate(type);
		new JetNumber(t, "RowIndex", row);
		new JetNumber(t, "ColumnIndex", col);
		return t;
	}

	private static String write(DSSection section) throws Exception {
		DSPage page = new DSPage();
		page.getPageArea().setSize(8000, 8000);
		page.add(section);
		DataStream ds = new DataStream();
		ds.addPage(page);
		Communicator commu = new Communicator(new DataStream[] { ds });
		commu.setFinish(true);

		TextParameter param = new TextParameter();
		// CSV output is switched on, and its delimiter is the comma, as the expected strings show.
		param.setCSV(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new SimpleSDFText(new Communicator[] { commu }, param).exportToStream(out);
		// The bytes written are decoded as UTF-8 for comparison.
		return out.toString("UTF-8");
	}
}
