package jet.rptengine;

import static org.junit.Assert.*;

import jet.datastream.DSBody;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.reportset.JetRptReport;
import jet.security.PageACL;
import jet.rptengine.creator.JDSSectionObjectCreatorTest;

import org.junit.Test;

/** A report laid out into pages by the stream engine over hand-made rows. */
public class StreamEngineTest
{
	/** The texts of the fields on the page, in order, joined with ' '. */
	static String texts(DSPage page)
	{
		StringBuilder b = new StringBuilder();
		DSBody body = (DSBody)page.getObject(0);
		for (int p = 0; p < body.size(); p++) {
			DSSubReport part = (DSSubReport)body.getObject(p);
			for (int i = 0; i < part.size(); i++) {
				DSSection s = (DSSection)part.getObject(i);
				for (int j = 0; j < s.size(); j++)
					b.append(b.length() == 0 ? "" : " ").append(((DSField)s.getObject(j)).getText());
			}
		}
		return b.toString();
	}

	private static StreamEngine engine(JCommunicator comm, int pageHeight, boolean security)
	{
		JetRptReport report = new JetRptReport();
		JetRptSectionObject banded = JDSSectionObjectCreatorTest.banded(report);
		banded.security.set(security);
		((jet.report.JetRptReportBody)banded.getParent()).height.setUnitValue(pageHeight);
		comm.addSubRoot(comm.subIndex("R__Banded1"), JDSSectionObjectCreatorTest.rows((JetRptGroupPanel)banded.getChild(JetRptGroupPanel.class)));
		JReportEngine engine = new JReportEngine(report, comm);
		engine.singleThread = true;
		return new StreamEngine(comm, engine, null);
	}

	@Test
	public void runLaysTheReportOutIntoPages() throws Exception
	{
		JCommunicator comm = new JCommunicator();
		engine(comm, 1000, false).run();
		assertTrue(comm.isSuccess());
		assertEquals(3, comm.getPageNum());
		assertEquals("Sales E a name b name", texts(comm.getPage(1)));
		assertEquals("c name end W d name e name", texts(comm.getPage(2)));
		assertEquals("end total", texts(comm.getPage(3)));
	}

	@Test
	public void theUsersOfEachGroupSeeTheirGroupsPages() throws Exception
	{
		JCommunicator comm = new JCommunicator();
		engine(comm, 5000, true).run();
		assertEquals(4, comm.getPageNum());   // title, the pages of E and of W, summary
		PageACL acl = comm.getPageACL();
		assertArrayEquals(new int[] { 2 }, acl.get("E"));
		assertArrayEquals(new int[] { 3 }, acl.get("W"));
		assertNull(acl.get("S"));
	}

	@Test
	public void runToPageStopsAtThePage() throws Exception
	{
		JCommunicator comm = new JCommunicator();
		StreamEngine se = engine(comm, 1000, false);
		se.engine.singleThread = false;
		se.engine.setDhtmlOnDemand(true);
		se.getExecuteEnv().setDemandPageNum(1);
		se.start();
		se.runToPage(1);
		Thread.sleep(300);
		assertEquals(1, comm.getPageNum());
		assertFalse(comm.isFinish());
		se.runToPage(-1);
		assertEquals(3, comm.getPageNum());
	}
}
