/*
 * Writes one drill-down page through HtmlDrillPageExporter into a temporary folder. It checks the
 * returned path, the escaped text, the link back to the report page and its anchor, the main
 * content marker and the hyperlink class, and that the temporary folder is left empty afterwards.
 */
package jet.export.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jet.ReportEnv;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;

/** One drill-down page is written as an HTML file that links back to its report page. */
public class HtmlDrillPageExporterTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void drillPageToHtml() throws Exception {
		// ReportEnv.temporaryPath is static; pointing it into the rule's folder lets the final
		// emptiness check see only files this export made.
		ReportEnv.temporaryPath = dir.newFolder("temp").getPath() + File.separator;
		DSField field = new DSField();
		field.setText("Total <42>");
		field.setBounds(0, 0, 1000, 200);
		DSSection section = new DSSection();
		section.setBounds(0, 0, 5000, 400);
		section.add(field);
		DSPage page = new DSPage();
		page.getPageArea().setSize(10000, 8000);
		page.add(section);
		DataStream ds = new DataStream();
		ds.addPage(page);
		Communicator commu = new Communicator(new DataStream[] {ds});

		HtmlParameter params = new HtmlParameter();
		params.setSect508Html(true);
		HtmlDrillPageExporter exporter = new HtmlDrillPageExporter(commu, params, dir.getRoot() + "/report.html");
		// The back link report_3.html#sec7 is built from page 3 and anchor sec7, and the file name
		// is resolved next to report.html.
		String path = exporter.exportDrillPage(new DrillDownPage(3, "sec7", 1, "report_d1.html"), 0);

		assertEquals(dir.getRoot() + "/report_d1.html", path);
		String html = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
		assertTrue(html, html.contains("<title>report_d1</title>"));
		// The angle brackets in the field text are written as HTML entities.
		assertTrue(html, html.contains("Total &lt;42&gt;"));
		assertTrue(html, html.contains("href=\"report_3.html#sec7\""));
		assertTrue(html, html.contains("id=\"mainContent\""));
		assertTrue(html, html.contains("." + HtmlConstant.hyperlinkID));
		assertFalse("temp file removed", new File(ReportEnv.temporaryPath).list().length > 0);
	}
}
