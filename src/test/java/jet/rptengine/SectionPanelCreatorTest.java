/*
 * Lays one section out for a single record through SectionPanelCreator and checks the result: a
 * NAME database field and a text field, and which of them survive suppression. Each run gets a new
 * engine, execute environment and flow layout page. The record comes from
 * SimpleComponentCreatorTest's Row.
 */
package jet.rptengine;

import static org.junit.Assert.*;

import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.report.JetRptDBField;
import jet.report.JetRptSection;
import jet.report.JetRptTextField;
import jet.reportset.JetRptReport;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.SimpleComponentCreatorTest;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;

import org.junit.Test;

public class SectionPanelCreatorTest
{
	private static JetRptSection section(JetRptDBField db)
	{
		JetRptSection section = new JetRptSection();
		section.width.setUnitValue(8000);
		section.height.setUnitValue(250);
		db.columnName.set("NAME");
		db.width.setUnitValue(500);
		db.height.setUnitValue(200);
		db.setTemplateIndex(1);
		JetRptTextField text = new JetRptTextField();
		text.text.set("Region");
		text.x.setUnitValue(600);
		text.y.setUnitValue(100);
		text.width.setUnitValue(500);
		text.height.setUnitValue(300);
		text.setTemplateIndex(2);
		section.add(db);
		section.add(text);
		return section;
	}

	private static JDSSection layOut(JetRptSection section, String name, String hide) throws Exception
	{
		JReportEngine engine = new JReportEngine(new JetRptReport(), new JCommunicator());
		ExecuteEnv env = new ExecuteEnv();
		env.setRptEngine(engine);
		BasicFlowLayoutManager page = new BasicFlowLayoutManager();
		page.setEnv(env);
		SectionPanelCreator creator = new SectionPanelCreator(section, env);
		// The Row takes the NAME value and a second value that the HIDE binding in the suppression
		// test reads.
		creator.init(engine, new SimpleComponentCreatorTest.Row(name, hide), new DSPage(), page, 0, false);
		return creator.getResult();
	}

	@Test
	public void aSectionHoldsItsFieldsForTheRecordAndGrowsToHoldThem() throws Exception
	{
		JDSSection s = layOut(section(new JetRptDBField()), "East", "false");
		assertEquals(2, s.size());
		// Fields come out in template order, with the record's value first.
		assertEquals("East", ((DSField)s.getObject(0)).getText());
		assertEquals("Region", ((DSField)s.getObject(1)).getText());
		assertEquals(400, s.getHeight());                      // the text field ends at 100 + 300
	}

	@Test
	public void aSuppressedSectionOrFieldIsLeftOut() throws Exception
	{
		JetRptDBField db = new JetRptDBField();
		JetRptSection section = section(db);
		// A field suppressed outright is left out, leaving the text field alone.
		db.suppressed.set(true);
		assertEquals(1, layOut(section, "East", "false").size());
		// Binding the section's suppression to HIDE drops the whole section when the row gives
		// true.
		section.suppressed.setChangeByObject("HIDE");
		assertEquals(0, layOut(section, "East", "true").size());
	}
}
