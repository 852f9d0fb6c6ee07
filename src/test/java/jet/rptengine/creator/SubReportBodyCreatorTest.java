/*
 * Lays out sub-report bodies with SubReportBodyCreator under a SubReportBodyLayoutManager. The
 * first test expects a page break to end the first part with state 3, and the next call to finish
 * the body, leaving out a suppressed label. The second builds a body that holds only a table, in
 * the engine of a section object, and expects the body to be dropped or kept according to
 * suppressEmpty.
 */
package jet.rptengine.creator;

import static org.junit.Assert.*;

import jet.datastream.DSField;
import jet.datastream.DSSubBody;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.layoutManager.SubReportBodyLayoutManager;

import org.junit.Test;

public class SubReportBodyCreatorTest
{
	/**
	 * Every label is 2000 by 300, so all of them fit the 8000 by 5000 space and only the page
	 * break can end a part.
	 */
	private static JetRptTextField label(String text, int y)
	{
		JetRptTextField t = new JetRptTextField();
		t.text.set(text);
		t.y.setUnitValue(y);
		t.width.setUnitValue(2000);
		t.height.setUnitValue(300);
		return t;
	}

	/** Job 2: a sub-report body is laid out in parts, a page break ending the first. */
	@Test
	public void aBodyGoesOnAfterAPageBreak() throws Exception
	{
		JetRptReport report = new JetRptReport();
		JetRptReportBody body = new JetRptReportBody();
		body.add(label("A", 0));
		body.add(new JetRptPageBreaker());
		body.add(label("B", 0));
		body.add(label("Z", 0));
		((JetRptTextField)body.getChildren().lastElement()).suppressed.set(true);
		report.add(body);
		ExecuteEnv env = new ExecuteEnv();
		env.setRptEngine(new JReportEngine(report, new JCommunicator()));
		SubReportBodyLayoutManager parent = new SubReportBodyLayoutManager(env);
		SubReportBodyCreator creator = new SubReportBodyCreator(body, env);
		creator.init(parent);
		creator.layoutManager.setAvailableSpace(0, 0, 8000, 5000);
		DSSubBody first = (DSSubBody)creator.doLayout(false);
		assertEquals(3, creator.getStateCode());
		assertEquals(1, first.size());
		assertEquals("A", ((DSField)first.getObject(0)).getText());
		// The space is given again before the second call, as for a new page.
		creator.layoutManager.setAvailableSpace(0, 0, 8000, 5000);
		DSSubBody second = (DSSubBody)creator.doLayout(false);
		assertEquals(0, creator.getStateCode());
		assertEquals(1, second.size());                      // the suppressed label is left out
		assertEquals("B", ((DSField)second.getObject(0)).getText());
	}

	/** A body set to be suppressed when empty is dropped when its table shows no record. */
	@Test
	public void anEmptyBodyIsDroppedWhenItsSubReportSaysSo() throws Exception
	{
		assertNull(layOutBodyWithAnEmptyTable(true));
		assertNotNull(layOutBodyWithAnEmptyTable(false));
	}

	/**
	 * The table is registered with no rows, so it shows no record; the body is laid out in the
	 * engine that initSectionObject makes for the key r__s1, and finishes in one call either way.
	 */
	private static DSSubBody layOutBodyWithAnEmptyTable(boolean suppressEmpty) throws Exception
	{
		JetRptReport report = new JetRptReport();
		report.setInstName("r");
		JetRptReportBody body = new JetRptReportBody();
		body.suppressEmpty.set(suppressEmpty);
		JetRptNewTable table = new JetRptNewTable();
		table.setInstName("t1");
		table.width.setUnitValue(4000);
		body.add(table);
		report.add(body);
		JCommunicator comm = new JCommunicator();
		JReportEngine main = new JReportEngine(report, comm);
		ExecuteEnv env = new ExecuteEnv();
		env.setRptEngine(comm.initSectionObject(main, new JetRptSectionObject(), "r__s1"));
		AbstractCreator creator = CreatorFactory.getCreator(body, env);   // a sub-report body in the sub-report's engine
		creator.init(new SubReportBodyLayoutManager(env));
		creator.layoutManager.setAvailableSpace(0, 0, 8000, 5000);
		DSSubBody result = (DSSubBody)creator.doLayout(false);
		assertEquals(0, creator.getStateCode());
		return result;
	}
}
