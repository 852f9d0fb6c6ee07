/*
 * Writes XML text to a temporary file and reads it with XMLToObject.toObject. The first test
 * checks instance names, a property value and the parent link of a nested object. The second
 * checks that malformed XML or a class that is not a JetObject throws LoadXSDException.
 */
package jet.export.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jet.controls.JetObject;
import jet.report.JetRptSection;

/** A template saved as XML reads into its object tree. */
public class XMLToObjectTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private String file(String xml) throws Exception {
		// newFile always asks for t.cls.xml and refuses a name that already exists, so a test that
		// writes more than one file has to delete it between calls.
		File f = dir.newFile("t.cls.xml");
		Files.write(f.toPath(), xml.getBytes("UTF-8"));
		return f.getPath();
	}

	@Test
	public void objectsPropertiesAndChildren() throws Exception {
		// The unknown property NoSuchProperty is passed over without failing the read, while the
		// text true becomes Boolean.TRUE on the section's underlay.
		JetObject root = XMLToObject.toObject(file(
				"<object class='jet.report.JetRptSection' name='RH'><property name='Underlay'>true</property>"
						+ "<property name='NoSuchProperty'>1</property>"
						+ "<object class='jet.report.JetRptSection' name='Inner'/></object>"));
		assertEquals("RH", root.getInstName());
		assertEquals(Boolean.TRUE, ((JetRptSection) root).underlay.getObject());
		JetObject inner = (JetObject) root.getChildren().elementAt(0);
		assertEquals("Inner", inner.getInstName());
		assertSame(root, inner.getParent());
	}

	@Test
	public void unreadableFilesAndUnknownClassesFail() throws Exception {
		// The first text never closes its element; the second names a class that is not a
		// JetObject.
		for (String xml : new String[] {"<object class='jet.report.JetRptSection'>", "<object class='java.lang.String'/>"}) {
			try {
				XMLToObject.toObject(file(xml));
				fail(xml);
			} catch (LoadXSDException expected) {
				// Removes the file so the next call to file() can create the same name again.
				new File(dir.getRoot(), "t.cls.xml").delete();
			}
		}
	}
}
