/*
 * Checks how a sub-report result is cut across pages at its section boundaries. A sub-report taken
 * from the engine's recycler gets two 200-high sections stacked in a 400-high frame. Each split
 * call with a 300 limit returns the bottom reached so far, and the piece for that page holds only
 * the sections placed on it.
 */
package jet.rptengine;

import static org.junit.Assert.*;

import jet.datastream.DSSubReport;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;

import org.junit.Test;

public class JDSSubReportTest
{
	private static JDSSection section(int y, int h)
	{
		JDSSection s = new JDSSection();
		s.setBounds(0, y, 1000, h);
		return s;
	}

	@Test
	public void aSubReportIsCutBetweenItsSectionsAndAPageHoldsThePartThatFits() throws Exception
	{
		JReportEngine engine = new JReportEngine(new JetRptReport(), new JCommunicator());
		JetRptSubReport template = new JetRptSubReport();
		JDSSubReport sub = (JDSSubReport)engine.getRecycler().recycleADSObject(template.getObjectType());
		sub.setDataContainer(engine, template);
		sub.setTemplate(template);
		JDSSection first = section(0, 200), second = section(200, 200);
		sub.add(first);
		sub.add(second);
		sub.setBounds(0, 0, 1000, 400);

		assertEquals(200, sub.split(1, 300, false));          // the second section does not fit
		DSSubReport page1 = (DSSubReport)sub.getSplittedComponentInPage(1);
		assertEquals(1, page1.size());
		assertSame(first, page1.getObject(0));
		assertEquals(200, page1.getHeight());

		// Page 2 picks up the second section, so the bottom reached becomes 400.
		assertEquals(400, sub.split(2, 300, false));
		DSSubReport page2 = (DSSubReport)sub.getSplittedComponentInPage(2);
		assertSame(second, page2.getObject(0));
		assertEquals(200, page2.getHeight());
	}
}
