/*
 * Runs small reports through StreamEngine end to end and reads the pages left in the communicator.
 * Most tests use engine(), which builds a title plus a one-column table and registers the table's
 * records as a LeafGroup under the report and table names; others build a body by hand. The tests
 * cover page filling and cutting of high objects, page ends and breaks, and on-demand runs started
 * on a thread and driven by runToPage. They also cover stopping, filter-control pauses, absolute
 * placement with column security, saving and reopening the result, and page access per security
 * group.
 */
package jet.rptengine;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine8.dbbuffer.DbBufferImpl;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.rptengine.creator.JDSSectionObjectCreatorTest;
import jet.security.PageACL;
import jet.util.IntVector;

import org.junit.Test;

public class StreamEngineTest
{
	private static final RecordModelInfo INFO = new RecordModelInfo(new DbColDesc[] { new DbColDesc("NAME", Types.VARCHAR, 10, 0, 1) });

	/**
	 * Each test instance owns one communicator, which engine() fills with rows and the run fills
	 * with pages; a second report in one test needs a new instance or its own communicator.
	 */
	private final JCommunicator comm = new JCommunicator();

	/**
	 * A report whose body (8000 x 700) holds a title and a table showing NAME, a row of 300 a
	 * record; the records are given to the table's stream.
	 */
	private JReportEngine engine(String... names)
	{
		JetRptReport report = new JetRptReport();
		report.setInstName("r");
		JetRptReportBody body = new JetRptReportBody();
		body.width.setUnitValue(8000);
		body.height.setUnitValue(700);
		JetRptTextField title = new JetRptTextField();
		title.text.set("Names");
		title.width.setUnitValue(2000);
		title.height.setUnitValue(300);
		body.add(title);
		JetRptNewTable table = new JetRptNewTable();
		table.setInstName("t1");
		table.width.setUnitValue(4000);
		JetRptDBField name = new JetRptDBField();
		name.columnName.set("NAME");
		name.width.setUnitValue(2000);
		name.height.setUnitValue(300);
		table.add(name);
		body.add(table);
		report.add(body);
		DbBufferImpl b = new DbBufferImpl(INFO, null);
		RecordImpl r = new RecordImpl(INFO);
		IntVector rows = new IntVector();
		// One RecordImpl is set and added per name, and row i points at the i-th record added.
		for (int i = 0; i < names.length; i++) {
			r.getCell(0).setValue(names[i]);
			b.addRecord(r);
			rows.addElement(i);
		}
		LeafGroupModel model = new LeafGroupModel(1, b);
		// The key joins the report name r and the table name t1 with two underscores.
		comm.addSubRoot(comm.subIndex("r__t1"), new LeafGroup(model, null, null, 0, rows));
		return new JReportEngine(report, comm);
	}

	/** The texts of a page, in order, the rows of a table among them. */
	private static String texts(DSPage page)
	{
		StringBuilder b = new StringBuilder();
		collect((DSContainer)page.getObject(0), b);
		return b.toString();
	}

	private static void collect(DSContainer c, StringBuilder b)
	{
		for (int i = 0; i < c.size(); i++) {
			Object o = c.getObject(i);
			if (o instanceof DSField)
				b.append(((DSField)o).getText()).append(' ');
			else if (o instanceof DSContainer)
				collect((DSContainer)o, b);
		}
	}

	@Test
	public void runLaysTheReportOutIntoPagesOverTheRecords() throws Exception
	{
		JReportEngine engine = engine("Ann", "Bob", "Cid", "Dan");
		engine.singleThread = true;
		new StreamEngine(comm, engine, null).run();
		assertTrue(comm.isSuccess());
		assertEquals(3, comm.getPageNum());
		assertEquals("Names Ann ", texts(comm.getPage(1)));   // the title and one row (300 each) fit in 700
		// The title (300) plus one row (300) fill 600 of 700, so Bob would reach 900 and starts
		// page 2; later pages hold two rows (600) and no title.
		assertEquals("Bob Cid ", texts(comm.getPage(2)));
		assertEquals("Dan ", texts(comm.getPage(3)));
		// rows higher than the page (700): each on a page of its own after the title, cut at its end
		StreamEngineTest high = new StreamEngineTest();
		engine = high.engine("Ann", "Bob", "Cid");
		// The table is the body's second child, after the title.
		JetRptNewTable table = (JetRptNewTable)((JetRptReportBody)engine.getReport().getChildren().get(0)).getChildren().get(1);
		((JetRptDBField)table.getChildren().get(0)).height.setUnitValue(1000);
		engine.singleThread = true;
		new StreamEngine(high.comm, engine, null).run();
		assertEquals(4, high.comm.getPageNum());
		assertEquals("Names ", texts(high.comm.getPage(1)));
		assertEquals(1, ((DSContainer)high.comm.getPage(1).getObject(0)).size());   // no empty table below the title
		assertEquals("Ann ", texts(high.comm.getPage(2)));
		// The first object of page 2 is cut to the full 700 of the page.
		assertEquals(700, ((DSContainer)((DSContainer)high.comm.getPage(2).getObject(0)).getObject(0)).getHeight());
		assertEquals("Bob ", texts(high.comm.getPage(3)));
		assertEquals("Cid ", texts(high.comm.getPage(4)));
	}

	@Test
	public void anObjectHigherThanThePageFillsItAndTheNextStartsOnTheNextPage() throws Exception
	{
		JReportEngine engine = engine("Ann", "Bob");
		JetRptReportBody body = (JetRptReportBody)engine.getReport().getChildren().get(0);
		((JetRptTextField)body.getChildren().get(0)).height.setUnitValue(800);   // the body is 700 high
		engine.singleThread = true;
		new StreamEngine(comm, engine, null).run();
		assertEquals(2, comm.getPageNum());
		assertEquals("Names ", texts(comm.getPage(1)));
		assertEquals("Ann Bob ", texts(comm.getPage(2)));
		// The table begins at the top of page 2.
		assertEquals(0, ((DSContainer)((DSContainer)comm.getPage(2).getObject(0)).getObject(0)).getY());
		// a page end or break that follows it is taken on the same page, with no empty page after it
		for (JetRptObject end : new JetRptObject[] { new JetRptPageEnd(), new JetRptPageBreaker() }) {
			// Each pass builds its own report and communicator, so the pages counted in one pass
			// do not mix with the next.
			JCommunicator c = new JCommunicator();
			JetRptReport report = new JetRptReport();
			JetRptReportBody paged = new JetRptReportBody();
			paged.width.setUnitValue(8000);
			paged.height.setUnitValue(700);
			JetRptTextField big = label("Big");
			big.height.setUnitValue(800);
			paged.add(new JetRptPageStart(new JetRptPagePanel()));
			paged.add(big);
			paged.add(end);
			paged.add(label("After"));
			report.add(paged);
			JReportEngine run = new JReportEngine(report, c);
			run.singleThread = true;
			new StreamEngine(c, run, null).run();
			assertEquals(2, c.getPageNum());   // no empty page between them
			assertEquals("Big ", texts(c.getPage(1)));
			assertEquals("After ", texts(c.getPage(2)));
		}
	}

	@Test(timeout = 20000)
	public void runToPageStopsAtThePageAskedFor() throws Exception
	{
		JReportEngine engine = engine("Ann", "Bob", "Cid", "Dan", "Eve", "Fay", "Gus");
		// On-demand mode with a demand page is expected to let start() run the engine on its own
		// thread while runToPage holds it after the page asked for.
		engine.setDhtmlOnDemand(true);
		StreamEngine se = new StreamEngine(comm, engine, null);
		se.getExecuteEnv().setDemandPageNum(2);
		se.start();
		se.runToPage(2);
		// The pause gives the engine time to run further if it were not held, so a count of 2
		// shows it stopped.
		Thread.sleep(400);
		assertEquals(2, comm.getPageNum());
		assertFalse(comm.isFinish());
		// -1 lets the run go to the end; seven names make four pages (title and Ann; Bob, Cid;
		// Dan, Eve; Fay, Gus).
		se.runToPage(-1);
		assertEquals(4, comm.getPageNum());
		assertTrue(comm.isSuccess());
	}

	@Test(timeout = 20000)
	public void theLastPageOfAnOnDemandRunIsLaidOutWhenAskedFor() throws Exception
	{
		JReportEngine engine = engine("Ann", "Bob", "Cid", "Dan", "Eve");
		engine.setDhtmlOnDemand(true);
		StreamEngine se = new StreamEngine(comm, engine, null);
		se.getExecuteEnv().setDemandPageNum(1);
		se.start();
		se.runToPage(1);
		// Asking for the last page drives the held run to its end: five names make three pages.
		comm.getOnDemandLastPage();
		assertTrue(comm.isSuccess());
		assertEquals(3, comm.getPageNum());
	}

	@Test(timeout = 20000)
	public void aStoppedRunEndsAsFailed() throws Exception
	{
		JReportEngine engine = engine("Ann", "Bob", "Cid", "Dan", "Eve");
		engine.setDhtmlOnDemand(true);
		StreamEngine se = new StreamEngine(comm, engine, null);
		se.getExecuteEnv().setDemandPageNum(1);
		se.start();
		se.runToPage(1);
		se.stopEngine();
		// Once the stopped run has ended, only the page already laid out remains.
		se.waitFinished();
		assertTrue(comm.isFinish());
		assertFalse(comm.isSuccess());
		assertEquals(1, comm.getPageNum());
		assertEquals(4, engine.getReport().getLevel());
	}

	@Test(timeout = 20000)
	public void aFilterControlLetsAPausedRunCollectTheValuesOfTheContainersItAppliesTo() throws Exception
	{
		JReportEngine engine = engine("Ann", "Bob", "Cid", "Dan", "Eve");
		JetRptFilterControl filter = new JetRptFilterControl();
		filter.setInstName("f1");
		engine.getReport().add(filter);                      // applies to every data container
		engine.setDhtmlOnDemand(true);
		StreamEngine se = new StreamEngine(comm, engine, null);
		se.getExecuteEnv().setDemandPageNum(1);
		se.start();
		se.runToPage(1);
		// Polls until the run has paused at the demand page before continuing it for the filter.
		while (!se.isPaused())
			Thread.sleep(50);
		// Continuing for f1 collects the containers the filter applies to and releases the hold at
		// page 1, so the run goes on to all three pages.
		se.continueRunForFilterControl(engine, "f1");
		assertEquals(2, se.getExecuteEnv().getInspectContainerList().size());   // the body and the table
		assertEquals(0, se.getExecuteEnv().getFilterSubIdx());
		se.waitFinished();                                    // no longer held at page 1
		assertEquals(3, comm.getPageNum());
	}

	@Test
	public void absoluteObjectsArePlacedOnTheFirstPageOfTheirPageContext() throws Exception
	{
		JetRptReport report = new JetRptReport();
		JetRptReportBody body = new JetRptReportBody();
		body.width.setUnitValue(8000);
		body.height.setUnitValue(700);
		JetRptTextField logo = label("Logo");
		// Logo and the SECRET field get position 2; the test expects them on the first page of
		// their page context, with Logo at its own x of 5000.
		logo.position.set(2);
		logo.x.setUnitValue(5000);
		JetRptDBField secret = new JetRptDBField();           // a column the user may not see
		secret.columnName.set("SECRET");
		secret.position.set(2);
		secret.width.setUnitValue(2000);
		secret.height.setUnitValue(300);
		body.add(new JetRptPageStart(new JetRptPagePanel()));
		body.add(logo);
		body.add(secret);
		body.add(label("A"));
		body.add(new JetRptPageEnd());
		body.add(label("B"));
		report.add(body);
		JReportEngine engine = new JReportEngine(report, comm);
		// SECRET is listed as a secured column of the body, so its field must not appear on the
		// page.
		engine.setColumnSecurity(body, new Vector(Arrays.asList("SECRET")), false);
		engine.singleThread = true;
		new StreamEngine(comm, engine, null).run();
		assertEquals(2, comm.getPageNum());
		assertEquals("Logo A ", texts(comm.getPage(1)));     // the page end ends the page
		// Logo is the first object on page 1 and keeps x 5000.
		assertEquals(5000, ((DSField)((DSContainer)comm.getPage(1).getObject(0)).getObject(0)).getX());
		assertEquals(2, ((DSContainer)comm.getPage(1).getObject(0)).size());   // SECRET is not placed
		assertEquals("B ", texts(comm.getPage(2)));
	}

	private static JetRptTextField label(String text)
	{
		JetRptTextField t = new JetRptTextField();
		t.text.set(text);
		t.width.setUnitValue(2000);
		t.height.setUnitValue(300);
		return t;
	}

	@Test
	public void theLaidOutResultIsWrittenToAFileAndReadBackPageByPage() throws Exception
	{
		JReportEngine engine = engine("Ann", "Bob", "Cid");
		engine.singleThread = true;
		new StreamEngine(comm, engine, null).run();
		// A temporary file with an .rst suffix, removed when the JVM exits.
		File f = File.createTempFile("layout", ".rst");
		f.deleteOnExit();
		comm.getDataStream(0).save(f);
		// Reopening reads the saved stream, and its pages must match what the run laid out.
		DataStream back = DataStream.open(f, null);
		assertEquals(2, back.getPageNum());
		assertEquals("Names Ann ", texts(back.getPage(1)));
		assertEquals("Bob Cid ", texts(back.getPage(2)));
		back.close();
	}

	@Test
	public void theUsersOfEachGroupSeeTheirGroupsPagesAndNoOthersResultsShareThem() throws Exception
	{
		JetRptReport report = new JetRptReport();
		JetRptSectionObject banded = JDSSectionObjectCreatorTest.banded(report);   // a group by REGION
		// Security on the section object makes each group's pages visible only to users of that
		// group.
		banded.security.set(true);
		((JetRptSection)banded.getChildren().get(0)).suppressed.set(true);        // no title in it
		JetRptReportBody body = (JetRptReportBody)banded.getParent();
		body.height.setUnitValue(5000);
		JetRptTextField title = new JetRptTextField();
		title.text.set("Names");
		title.width.setUnitValue(2000);
		title.height.setUnitValue(300);
		// The public title goes first in the body, before the banded object.
		body.getChildren().add(0, title);
		// The hand-built grouped rows for the group panel are registered under R__Banded1.
		comm.addSubRoot(comm.subIndex("R__Banded1"), JDSSectionObjectCreatorTest.rows((JetRptGroupPanel)banded.getChild(JetRptGroupPanel.class)));
		JReportEngine engine = new JReportEngine(report, comm);
		engine.singleThread = true;
		new StreamEngine(comm, engine, null).run();
		assertEquals("Names ", texts(comm.getPage(1)));   // E's results do not go below the public title
		// Each group's results start on a page of their own rather than share one with the public
		// title or another group.
		assertEquals("E a name b name c name end ", texts(comm.getPage(2)));
		assertEquals("W d name e name end ", texts(comm.getPage(3)));
		assertEquals("total ", texts(comm.getPage(4)));
		PageACL acl = comm.getPageACL();
		assertArrayEquals(new int[] { 1, 2, 4 }, acl.get("E"));   // its group's page and the public ones
		assertArrayEquals(new int[] { 1, 3, 4 }, acl.get("W"));
		// The anonymous key, spelled as here, gets only the public pages 1 and 4.
		assertArrayEquals(new int[] { 1, 4 }, acl.get("$$Anonymouse$$"));
	}
}
