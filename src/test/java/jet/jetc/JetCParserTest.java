/*
 * Parses the text form of a template with JetCParser at the current version and checks the object
 * tree it builds: names, property values, children and their parent links. It also checks the
 * ParseException messages for text outside the grammar, which start with 200020, name the bad
 * token and give its line and column.
 */
package jet.jetc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import jet.report.JetRptDetailPanel;
import jet.report.JetRptReportPanel;

import org.junit.Test;

public class JetCParserTest {
	private static Object parse(String text) throws Exception {
		// The text is given as UTF-8 bytes.
		return new JetCParser(new ByteArrayInputStream(text.getBytes("UTF-8"))).parse(BinaryJetC.CURRENT_VERSION);
	}

	@Test
	public void readsTheTextTemplateIntoTheSameTree() throws Exception {
		// The comment line is skipped, two adjacent string literals join into CUSTOMER, append
		// adds Detail1 as a child, and $$Formula1 makes Width changed by Formula1.
		JetRptReportPanel root = (JetRptReportPanel) parse("// a report\n"
				+ "object Report1 class jet.report.JetRptReportPanel {\n"
				+ "  anchor GroupBy = \"CUST\" \"OMER\";\n"
				+ "  append jet.report.JetRptDetailPanel Detail1 = {\n"
				+ "    anchor Height = 1440;\n"
				+ "    anchor Underlay = true;\n"
				+ "    anchor Width = $$Formula1;\n"
				+ "  };\n"
				+ "}\n");
		assertEquals("CUSTOMER", root.groupBy.get());
		JetRptDetailPanel detail = (JetRptDetailPanel) root.getChildren().elementAt(0);
		assertSame(root, detail.getParent());
		assertEquals("Detail1", detail.getInstName());
		assertEquals(1440, detail.height.getUnit());
		assertEquals(true, detail.underlay.get());
		assertEquals("Formula1", detail.width.getChangeByObject());
	}

	@Test
	public void takesAnExpressionAsItsText() throws Exception {
		JetRptReportPanel root = (JetRptReportPanel) parse("object Report1 { anchor GroupBy = ++\"CUST\"; }");
		// An expression is kept as text, its tokens joined by a space.
		assertEquals("++ \"CUST\"", root.groupBy.get());
	}

	@Test
	public void refusesTextOutOfTheGrammar() throws Exception {
		try {
			parse("object Report1 { anchor = 1; }");
			fail();
		} catch (ParseException e) {
			assertTrue(e.getMessage().startsWith("200020"));
		}
	}

	@Test
	public void reportsAStrayCharacterAndAnOpenStringWithTheirPlace() throws Exception {
		String[][] cases = {{"object Report1 {\n  # }", "200020: #, 2, 3"}, {"object Report1 {\n  anchor GroupBy = \"CU", "200020: \"CU, 2, 20"}};
		for (String[] c : cases)
			try {
				parse(c[0]);
				fail();
			} catch (ParseException e) {
				assertEquals(c[1], e.getMessage().substring(0, c[1].length()));
			}
	}
}
