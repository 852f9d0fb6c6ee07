package jet.rptengine;

import static org.junit.Assert.*;

import java.util.ArrayList;

import jet.datastream.DSSection;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportset.JetRptReport;

import org.junit.Test;

public class JCommunicatorTest
{
	@Test
	public void pagesAreNumberedAsTheyAreBrokenAndBlankOnesCanBeCleared() throws Exception
	{
		JCommunicator comm = new JCommunicator();
		new JReportEngine(new JetRptReport(), comm);
		comm.append(new DSSection());
		assertEquals(1, comm.getCurPageNum());
		comm.breakPage();
		comm.append(new DSSection());
		comm.removeAllChildrenInPage();     // a blank page is cleared, not broken
		comm.append(new DSSection());
		comm.append(new DSSection());
		comm.breakPage();
		assertEquals(2, comm.getPageNum());
		assertEquals(2, comm.getPage(2).getPageNum());
		assertEquals(2, comm.getPage(2).size());
		assertEquals(0, comm.getCurPage().size());
	}

	@Test
	public void subEnginesGetTheStreamOfTheirInstanceName()
	{
		JCommunicator comm = new JCommunicator();
		JReportEngine main = new JReportEngine(new JetRptReport(), comm);
		JSubReportEngine sub = comm.initSectionObject(main, new JetRptSectionObject(), "r__sub1");
		assertEquals(0, comm.subIndex(main));
		assertEquals(1, comm.subIndex(sub));
		assertEquals(1, comm.subIndex("r__sub1"));
		assertSame(main, sub.getMainEngine());
		assertFalse(sub.isCompEngine());
		assertEquals(2, comm.getDataStreamCount());
	}

	@Test
	public void waitersWakeWhenLayoutEnds() throws Exception
	{
		final JCommunicator comm = new JCommunicator();
		Thread t = new Thread() { public void run() { comm.waitStreamEngineFinished(); } };
		t.start();
		comm.fault();
		t.join(5000);
		assertFalse(t.isAlive());
		assertTrue(comm.isEngineFinished());
		assertFalse(comm.isSuccess());
		comm.finish();
		assertTrue(comm.isSuccess());
	}

	@Test
	public void subReportParameterInfosMergeWithLinkParametersOnce()
	{
		SubRptParamInfo a = new SubRptParamInfo(), b = new SubRptParamInfo();
		a.getSubRptLinkParams().add("P1");
		b.getSubRptLinkParams().add("P1");
		b.getSubRptLinkParams().add("P2");
		a.getParamToSubRpt().put("P1", "sub1");
		b.getParamToSubRpt().put("P2", "sub2");
		ArrayList all = new ArrayList();
		all.add(a);
		all.add(b);
		SubRptParamInfo m = JReportEngine.mergeSubRptParamInfos(all);
		assertEquals(java.util.Arrays.asList("P1", "P2"), m.getSubRptLinkParams());
		assertEquals(2, m.getParamToSubRpt().size());
	}
}
