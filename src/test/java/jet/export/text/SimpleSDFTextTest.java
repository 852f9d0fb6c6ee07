package jet.export.text;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import jet.bean.TextParameter;
import jet.controls.JetNumber;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.StoredTemplate;

import org.junit.Test;

public class SimpleSDFTextTest {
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
		DSPage page = new DSPage();
		page.getPageArea().setSize(8000, 8000);
		page.add(section);
		DataStream ds = new DataStream();
		ds.addPage(page);
		Communicator commu = new Communicator(new DataStream[] { ds });
		commu.setFinish(true);

		TextParameter param = new TextParameter();
		param.setCSV(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new SimpleSDFText(new Communicator[] { commu }, param).exportToStream(out);
		return out.toString("UTF-8");
	}
}
