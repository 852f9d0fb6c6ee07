/*
 * Writes a small binary template by hand and reads it with JetCReader. The layout is a header, a
 * table of string lengths followed by their UTF-8 text, an object tree whose names, classes and
 * values point into that table by index, then tagged sections. The tests check the tree and
 * sections read back from a stream, and the catalog name and formula bytes read from a file by
 * path. They also check that a wrong magic number fails with a wrapped cause, and that a reader
 * still works after a failed read.
 */
package jet.jetc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import jet.report.JReportUtil;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptReportPanel;

import org.junit.Test;

public class JetCReaderTest {
	/**
	 * The tree refers to these by position from 0, so the order fixes the indexes: name 1 is
	 * Report1 and class 2 is jet.report.JetRptReportPanel.
	 */
	private static final String[] STRINGS = {"UTF-8", "Report1", "jet.report.JetRptReportPanel", "jet.report.JetRptDetailPanel",
			"Detail1", "GroupBy", "CUSTOMER", "Height", "Underlay", "Formula1"};

	/** A template: a report panel grouped by CUSTOMER holding a detail panel, catalog "Sales", formula bytes 1,2,3. */
	static byte[] template(int magic) throws Exception {
		ByteArrayOutputStream tree = new ByteArrayOutputStream();
		DataOutputStream t = new DataOutputStream(tree);
		t.writeByte(0);
		t.writeInt(1); t.writeInt(2);                     // root: name 1, class 2
		// The int after the count is the byte length of the properties that follow: 4 + 1 + 4 = 9
		// for each one, so 27 for the three of the child.
		t.writeByte(1); t.writeInt(9);                    // one text property
		t.writeInt(5); t.writeByte(1); t.writeInt(6);     // GroupBy = CUSTOMER
		t.writeByte(2);                                   // a child follows
		t.writeInt(3); t.writeInt(4);                     // class 3, name 4
		t.writeByte(1); t.writeInt(27);                   // three properties
		t.writeInt(7); t.writeByte(4); t.writeInt(1440);  // Height = 1440 units
		t.writeInt(8); t.writeByte(4); t.writeInt(1);     // Underlay = true
		t.writeInt(7); t.writeByte(3); t.writeInt(9);     // Height driven by Formula1
		t.writeByte(-1); t.writeByte(-1);
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (String s : STRINGS)
			text.write(s.getBytes("UTF-8"));
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(all);
		d.writeInt(magic);
		d.writeInt(BinaryJetC.CURRENT_VERSION);
		// String table size: 4 bytes per length plus the text, 10 × 4 + 112 = 152.
		d.writeInt(STRINGS.length * 4 + text.size());
		d.writeInt(STRINGS.length);
		d.writeInt(tree.size());
		d.writeInt(0);
		// Read back as the build number, which the test checks is 7.
		d.writeInt(7);
		d.writeInt(0);
		for (String s : STRINGS)
			d.writeInt(s.getBytes("UTF-8").length);
		text.writeTo(all);
		tree.writeTo(all);
		// Each section is a tag byte, an int length that counts its own 4 bytes plus the payload
		// (4 + 5 for Sales), then the payload; tag 5 gives the catalog name and tag 7 three
		// formula bytes.
		d.writeByte(5); d.writeInt(4 + 5); d.write("Sales".getBytes("UTF-8"));
		d.writeByte(7); d.writeInt(4 + 3); d.write(new byte[] {1, 2, 3});
		return all.toByteArray();
	}

	@Test
	public void readsTheObjectTreeAndItsSections() throws Exception {
		JetCReader reader = new JetCReader();
		JetRptReportPanel root = (JetRptReportPanel) reader.read(new ByteArrayInputStream(template(BinaryJetC.MAGIC)));
		assertEquals("Report1", root.getInstName());
		assertEquals("CUSTOMER", root.groupBy.get());
		assertEquals("Sales", root.catalogName.get());
		assertEquals(BinaryJetC.CURRENT_VERSION, root.getVersion());
		assertEquals(7, reader.getBuildNumber());
		JetRptDetailPanel detail = (JetRptDetailPanel) root.getChildren().elementAt(0);
		assertEquals("Detail1", detail.getInstName());
		assertEquals(1440, detail.height.getUnit());
		assertTrue(detail.underlay.get());
		assertEquals("Formula1", detail.height.getChangeByObject());

		// The readers at 966 and after take a path, so the template is also written to a temporary
		// file.
		File f = File.createTempFile("tpl", ".cls");
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(template(BinaryJetC.MAGIC));
		}
		assertEquals("Sales", new JetCReader().getUniverseName(f.getPath()));
		assertEquals(3, new JetCReader().getFormula(f.getPath()).length);
		// Entry 1 is FALSE for this template and TRUE for a path where no file exists.
		assertEquals(Boolean.FALSE, JReportUtil.getReportLogicProperties(f.getPath())[1]);
		assertEquals(Boolean.TRUE, JReportUtil.getReportLogicProperties(f.getPath() + ".none")[1]);
	}

	@Test
	public void refusesAFileWithAWrongMagicNumber() throws Exception {
		try {
			// Any magic number other than BinaryJetC.MAGIC gives 200034, with
			// InvalidJetCFileFormatException as the cause.
			new JetCReader().read(new ByteArrayInputStream(template(0x12345678)));
			fail();
		} catch (ReadFailureException e) {
			assertTrue(e.getMessage().startsWith("200034"));
			assertTrue(e.getCause() instanceof InvalidJetCFileFormatException);
		}
	}

	@Test
	public void readsAGivenStreamAfterAFileByName() throws Exception {
		JetCReader reader = new JetCReader();
		try {
			// A missing file gives 200030; the same reader then reads a stream without trouble.
			reader.read(new File(System.getProperty("java.io.tmpdir"), "missing.cls.xml").getPath());
			fail();
		} catch (ReadFailureException e) {
			assertTrue(e.getMessage().startsWith("200030"));
		}
		assertEquals("Report1", reader.read(new ByteArrayInputStream(template(BinaryJetC.MAGIC))).getInstName());
	}
}
