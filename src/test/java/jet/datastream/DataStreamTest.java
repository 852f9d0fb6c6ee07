/*
 * Saves a DataStream of laid-out pages to a result file, reopens it and reads it through a
 * Communicator, page by page with a CommEnumeration or by page number. Cached pages are rebuilt
 * after clearMem, and page access is refused once stopping is set. Also checks that open rejects a
 * file of another kind, and that a parameter form keeps its title bounds, font and children
 * through writeObject and readObject.
 */
package jet.datastream;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.io.File;

import org.junit.Test;

public class DataStreamTest
{
	/** Job 6: a laid-out result written to a result file and read back page by page. */
	@Test
	public void resultFileReadBackPageByPage() throws Exception
	{
		// The template carries the object type and the Bold and FontFace properties; the fields
		// read back report them only through the template they reference.
		jet.report.JRObjectTemplate template = new jet.report.JRObjectTemplate();
		template.setObjectType(258);
		new jet.controls.JetBoolean(template, "Bold", true);
		new jet.controls.JetString(template, "FontFace", "Serif");
		DataStream ds = new DataStream();
		ds.setPageArea(new Rectangle(0, 0, 12240, 15840));
		ds.getHeaderInfo().setExcelSheetName("Sales");
		for (int p = 1; p <= 3; p++) {
			DSPage page = new DSPage();
			page.setPrintableArea(new Rectangle(720, 720, 10800, 14400));
			DSSection section = new DSSection();
			section.setObjectType(514);
			section.setBounds(0, 0, 10800, 300);
			DSDBField field = new DSDBField();
			field.setText("row " + p + "\r\nnext");
			field.setLineBreakPos(new int[][] { { 0, 5 }, { 6, 4 } });
			field.setTemplateIndex((short)3);
			field.setTemplate(template);
			section.add(field);
			page.add(section);
			ds.addPage(page);
		}
		File f = File.createTempFile("result", ".rst");
		f.deleteOnExit();
		ds.save(f);

		DataStream back = DataStream.open(f, null);
		// The Communicator reads pages from the reopened stream, and CommEnumeration walks them in
		// order until none are left.
		Communicator comm = new Communicator(new DataStream[] { back });
		CommEnumeration pages = new CommEnumeration(comm);
		int n = 0;
		while (pages.hasMoreElements()) {
			DSPage page = (DSPage)pages.nextElement();
			n++;
			// The enumeration hands out pages numbered from 1, so the counter matches each page's
			// number.
			assertEquals(n, page.getPageNum());
			assertEquals(new Rectangle(720, 720, 10800, 14400), page.getPrintableArea());
			DSSection section = (DSSection)page.getObject(0);
			assertSame(page, section.getParent());
			assertEquals(514, section.getObjectType());
			DSDBField field = (DSDBField)section.getObject(0);
			assertEquals("row " + n + "\r\nnext", field.getText());
			assertEquals(6, field.getLineBreakPos()[1][0]);
			assertEquals(3, field.getTemplateIndex());
			assertSame(back, field.getDataStream());
			// The field never had its own object type set, so the 258 here comes from its
			// template.
			assertEquals(258, field.getObjectType());
			assertTrue(((jet.controls.JetBoolean)field.getPropertyByName("Bold")).get());
			assertEquals("Serif", field.getPropertyByName("FontFace").getObject());
		}
		assertEquals(3, n);
		assertEquals(new Rectangle(0, 0, 12240, 15840), back.getPageArea());
		assertEquals("Sales", comm.getHeaderInfo(0).getExcelSheetName());
		// Only three pages were saved, so asking for page 4 gives null rather than an exception.
		assertNull(comm.getPage(4));
		DSPage second = comm.getPage(2);
		back.clearMem();
		// clearMem drops the pages held in memory, so asking for page 2 again yields a freshly
		// read object.
		assertNotSame(second, comm.getPage(2));
		comm.setBeStopping(true);
		try {
			comm.getPage(1);
			fail("a stopping run hands out no page");
		} catch (jet.JRStopEngineException e) {
		}
		back.close();
	}

	@Test(expected = java.io.IOException.class)
	public void openRefusesOtherFiles() throws Exception
	{
		File f = File.createTempFile("other", ".rst");
		f.deleteOnExit();
		// Sixty-four bytes carry none of a result file's content, which makes open throw
		// IOException.
		java.nio.file.Files.write(f.toPath(), new byte[64]);
		DataStream.open(f, null);
	}

	@Test
	public void aParameterFormKeepsItsTitleBoundsAndFontThroughTheStream() throws Exception
	{
		DSParameterForm form = new DSParameterForm();
		form.setTitleRec(new Rectangle(10, 20, 300, 40));
		form.setTitleFont(new java.awt.Font("Serif", java.awt.Font.BOLD, 14));
		form.add(new DSField());
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		JRObjectResult.writeObject(new java.io.DataOutputStream(bytes), form);
		// The form goes out to a byte array and back, so no file is involved in this round trip.
		DSParameterForm back = (DSParameterForm)JRObjectResult.readObject(
			new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())), null);
		assertEquals(new Rectangle(10, 20, 300, 40), back.getTitleRec());
		assertEquals(new java.awt.Font("Serif", java.awt.Font.BOLD, 14), back.getTitleFont());
		assertEquals(1, back.size());
	}
}
