/*
 * Tests the communicator that gathers laid-out sections into pages for a report engine. It covers
 * page numbering and the clearing of a blank page, and registering sub-report engines by stream
 * index and instance name. It also covers waking threads that wait for layout to end, and merging
 * sub-report parameter infos.
 */
package jet.rptengine;

import static org.junit.Assert.*;

import java.util.ArrayList;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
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
		// The engine is not used again, and the test relies on its constructor to set comm up.
		new JReportEngine(new JetRptReport(), comm);
		comm.append(new DSSection());
		assertEquals(1, comm.getCurPageNum());
		// Breaking after one section closes page 1.
		comm.breakPage();
		comm.append(new DSSection());
		comm.removeAllChildrenInPage();     // a blank page is cleared, not broken
		comm.append(new DSSection());
		comm.append(new DSSection());
		// Page 2 gets the two sections added after the clear, and the break leaves an empty
		// current page.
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
		JetRptSectionObject object = new JetRptSectionObject();
		// The sub engine gets stream 1, after the main engine's stream 0, and can also be found by
		// its instance name.
		JSubReportEngine sub = comm.initSectionObject(main, object, "r__sub1");
		assertEquals(0, comm.subIndex(main));
		assertEquals(1, comm.subIndex(sub));
		assertEquals(1, comm.subIndex("r__sub1"));
		assertSame(main, sub.getMainEngine());
		assertFalse(sub.isCompEngine());
		assertEquals(2, comm.getDataStreamCount());
		assertTrue(main.isNoRecord(object));                 // no buffer yet
		// Stream 1 belongs to the sub engine, so the object it lays out now has records.
		comm.setDbBuffer(1, rows(false));
		assertFalse(main.isNoRecord(object));
		assertTrue(main.isNoRecord(new JetRptSectionObject())); // laid out by no engine
	}

	/** A buffer that has records or not. */
	private static JDbBufferCursor rows(final boolean none)
	{
		return new JDbBufferCursor() {
			public JRecord createRecord() { return null; }
			public void beforeFirst() { }
			public boolean next() { return false; }
			public int getPosition() { return 0; }
			// The buffer reports one record end unless none is set.
			public int getCurrentEnd() { return none ? 0 : 1; }
			public boolean isNoRecord() { return none; }
			public JRecordModel getRecordModel() { return null; }
		};
	}

	@Test
	public void waitersWakeWhenLayoutEnds() throws Exception
	{
		final JCommunicator comm = new JCommunicator();
		Thread t = new Thread() { public void run() { comm.waitStreamEngineFinished(); } };
		t.start();
		// fault ends layout without success and must wake the waiting thread. The join waits at
		// most 5 seconds, so a missed wake-up fails the test instead of hanging it.
		comm.fault();
		t.join(5000);
		assertFalse(t.isAlive());
		assertTrue(comm.isEngineFinished());
		assertFalse(comm.isSuccess());
		// finish after fault turns the result into success.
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
		// P1 is in both link lists but appears once in the merge, ahead of P2, and both
		// parameter-to-sub-report entries are kept.
		SubRptParamInfo m = JReportEngine.mergeSubRptParamInfos(all);
		assertEquals(java.util.Arrays.asList("P1", "P2"), m.getSubRptLinkParams());
		assertEquals(2, m.getParamToSubRpt().size());
	}
}
