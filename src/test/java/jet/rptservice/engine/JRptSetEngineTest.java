/*
 * Runs whole report sets built by Fixture through JRptSetEngine: it prepares engines for a report
 * and view, sets parameter P through the parameter manager, runs, then reads the result pages or
 * the queries recorded in Fixture.SENT. Parameters go in a fixed order, initParamBuff for the
 * views, genValidValues with a name=value text and then setValidValues, all before runReport.
 * Tests given an H2 connection run on a JDBC data service and wait for the stream engine before
 * reading pages, while the others check what the recording data service was sent. Bursting runs
 * and sub reports are covered as well.
 */
package jet.rptservice.engine;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import jet.dataengine.api.DataBlock;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.ParamDesc;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.exception.JRScheduleException;

public class JRptSetEngineTest {
	@Before
	public void clear() {
		// SENT is static and shared, so each test starts it empty to count only its own queries.
		Fixture.SENT.clear();
	}

	/**
	 * These are the views to run for one report, in the Vector form that initParamBuff and the run
	 * requests take.
	 */
	private static Vector views(String v) {
		return new Vector(Arrays.asList(v));
	}

	@Test
	public void aReportSetRunsItsViewWithTheParameterValuesGiven() throws Exception {
		JRptSetEngine e = Fixture.engine();
		assertTrue(e.prepareReportEngines("r", "v"));
		e.getParameterManager().initParamBuff(new String[] {"r"}, new Vector[] {views("v")});
		assertTrue(e.getParameterManager().genValidValues("P=East", null, null));
		e.getParameterManager().setValidValues();

		e.runReport("r", "v");

		assertTrue(e.getReportEngine("r").isRun("v"));
		// One query is sent for data set ds, made over catalog query q with C mapped and P bound
		// to East.
		assertEquals(1, Fixture.SENT.size());
		Map q = Fixture.SENT.get(1);
		assertEquals("createDataSourceQuery", q.get("create"));
		assertEquals("q", q.get("setQueryName"));
		assertEquals(Arrays.asList("C"), Arrays.asList((String[]) q.get("setMappingNames")));
		ParameterValueList pvl = (ParameterValueList) q.get("setParameterValues");
		assertEquals("East", ((ParamDesc) pvl.get(0)).getValue().toString());
		// a view run again reads the data it already has
		e.runReport("r", "v");
		assertEquals(1, Fixture.SENT.size());

		e.getReportViewEngine("r", "v").waitFinished();
		assertTrue(e.getReportViewEngine("r", "v").getCommunicator().isSuccess());
		assertEquals("s.cls", e.genRSDInfo().getMainRptSetName());
		assertTrue("a finished run has nothing to stop", e.stop("r", "v"));
		e.clear();
		assertFalse(e.getReportEngine("r").isRun("v"));
		// a view asked to run and stopped before its layout ends is finished, not successful
		assertTrue(e.requestRunReport(new String[] {"r"}, new Vector[] {views("v")}));
		// setFinish(false) puts the view back to running just before stop is called.
		e.getReportViewEngine("r", "v").getCommunicator().setFinish(false);
		assertTrue(e.stop("r", "v"));
		assertTrue(e.getReportViewEngine("r", "v").getCommunicator().isEngineFinished());
	}

	@Test(timeout = 20000)
	public void aReportRunLaysOutPagesOverTheRowsOfItsDataSet() throws Exception {
		Connection db = DriverManager.getConnection("jdbc:h2:mem:layout");
		// Two of the three rows have C = East, so P=East gives two detail lines.
		db.createStatement().execute("create table T(C varchar(10)); insert into T values('East'),('West'),('East')");
		JRptSetEngine e = Fixture.engine(false, db);
		assertTrue(e.prepareReportEngines("r", "v"));
		e.getParameterManager().initParamBuff(new String[] {"r"}, new Vector[] {views("v")});
		assertTrue(e.getParameterManager().genValidValues("P=East", null, null));
		e.getParameterManager().setValidValues();

		e.runReport("r", "v");

		jet.rptengine.JCommunicator c = e.getReportViewEngine("r", "v").getCommunicator();
		c.waitStreamEngineFinished();
		assertTrue(c.isSuccess());
		StringBuilder texts = new StringBuilder();
		for (int p = 1; p <= c.getPageNum(); p++)
			collect((jet.datastream.DSContainer) c.getPage(p).getObject(0), texts);
		assertEquals("East East ", texts.toString());   // the detail of c shows C of each row of ds
		// a run with new values reads the rows of those values
		assertTrue(e.getParameterManager().genValidValues("P=West", null, null));
		e.getParameterManager().setValidValues();
		e.runReport("r", "v");
		// Only one row matches West.
		assertEquals("West ", pages(e));
		db.close();
	}

	@Test
	public void aGroupedReportLaysItsGroupsOutInTheirPanelsOrder() throws Exception {
		Connection db = DriverManager.getConnection("jdbc:h2:mem:grouped");
		// Four rows have C = East, with G values b, a, c and a.
		db.createStatement().execute("create table T(C varchar(10), G varchar(10));"
				+ " insert into T values('East','b'),('East','a'),('West','a'),('East','c'),('East','a')");
		JRptSetEngine e = Fixture.engine(false, db);
		// c groups its detail, which shows G, by G
		jet.report.JetRptSectionObject c = (jet.report.JetRptSectionObject) e.getReportSet().nameToObject("c");
		jet.report.JetRptDetailPanel detail = (jet.report.JetRptDetailPanel) c.getChildren().elementAt(0);
		((jet.report.JetRptDBField) detail.getChildren().elementAt(0)).columnName.set("G");
		jet.report.JetRptGroupPanel g = new jet.report.JetRptGroupPanel();
		g.groupBy.set("G");
		// The detail moves under a group panel on G and is no longer a direct child of c.
		c.remove(detail);
		g.add(detail);
		c.add(g);
		assertTrue(e.prepareReportEngines("r", "v"));
		e.getParameterManager().initParamBuff(new String[] {"r"}, new Vector[] {views("v")});
		assertTrue(e.getParameterManager().genValidValues("P=East", null, null));
		e.getParameterManager().setValidValues();

		e.runReport("r", "v");
		// Groups come ascending by default, the two a rows before b and c; DESCENDING reverses the
		// group order.
		assertEquals("a a b c ", pages(e));
		g.groupOrder.set("DESCENDING");
		e.runReport("r", "v");
		assertEquals("c b a a ", pages(e));
		db.close();
	}

	@Test(timeout = 60000)
	public void aReportRunComputesTheCatalogFormulasOfItsDataSource() throws Exception {
		Connection db = DriverManager.getConnection("jdbc:h2:mem:formulas");
		db.createStatement().execute("create table T(C varchar(10), N int);"
				+ " insert into T values('East',1),('West',5),('East',4)");
		JRptSetEngine e = Fixture.engine(false, db);
		// the detail of c shows C, N and the formula Twice; c's report footer the formula Total
		jet.universe.JetUDatabase source = e.getReportSet().getUniverse().getDatabase("db");
		jet.universe.JetUField n = new jet.universe.JetUField("N");
		// N is declared an integer field of db and added to q below, so its values reach the
		// report.
		n.sqlType.set(java.sql.Types.INTEGER);
		source.add(n);
		source.add(new jet.universe.JetUFormula("Twice", "@N * 2"));
		source.add(new jet.universe.JetUFormula("Total", "Sum(@N)"));
		((jet.universe.JetUQuery) source.getChildren().elementAt(0)).add(new jet.universe.JetUDBField("N"));
		jet.report.JetRptSectionObject c = (jet.report.JetRptSectionObject) e.getReportSet().nameToObject("c");
		jet.report.JetRptReportFooterPanel footer = new jet.report.JetRptReportFooterPanel();
		footer.width.setUnitValue(8000);
		footer.height.setUnitValue(300);
		c.add(footer);
		String[] shown = {"N", "Twice", "Total"};
		for (int i = 0; i < shown.length; i++) {
			jet.report.JetRptDBField f = new jet.report.JetRptDBField();
			f.columnName.set(shown[i]);
			// x alternates 2000, 4000, 2000, so N and Twice sit beside C in the detail and Total
			// sits in the footer.
			f.x.setUnitValue(2000 * (i % 2 + 1));
			f.width.setUnitValue(2000);
			f.height.setUnitValue(300);
			(i < 2 ? (jet.report.JetRptSection) c.getChildren().elementAt(0) : footer).add(f);
		}
		assertTrue(e.prepareReportEngines("r", "v"));
		e.getParameterManager().initParamBuff(new String[] {"r"}, new Vector[] {views("v")});
		assertTrue(e.getParameterManager().genValidValues("P=East", null, null));
		e.getParameterManager().setValidValues();

		e.runReport("r", "v");
		// Each East row shows C, N and N * 2 (1 2 and 4 8), and the footer's Sum(@N) over those
		// rows gives 1 + 4 = 5.
		assertEquals("East 1 2 East 4 8 5 ", pages(e));
		db.close();
	}

	/** The texts of the view's laid-out pages. */
	private static String pages(JRptSetEngine e) throws Exception {
		jet.rptengine.JCommunicator c = e.getReportViewEngine("r", "v").getCommunicator();
		c.waitStreamEngineFinished();
		assertTrue(c.isSuccess());
		StringBuilder texts = new StringBuilder();
		for (int p = 1; p <= c.getPageNum(); p++)
			collect((jet.datastream.DSContainer) c.getPage(p).getObject(0), texts);
		return texts.toString();
	}

	/**
	 * Appends each field's text followed by a space, in child order, going into nested containers
	 * and skipping other objects.
	 */
	private static void collect(jet.datastream.DSContainer c, StringBuilder b) {
		for (int i = 0; i < c.size(); i++) {
			Object o = c.getObject(i);
			if (o instanceof jet.datastream.DSField)
				b.append(((jet.datastream.DSField) o).getText()).append(' ');
			else if (o instanceof jet.datastream.DSContainer)
				collect((jet.datastream.DSContainer) o, b);
		}
	}

	@Test
	public void aBurstingRunReadsTheDataBlockOfItsSchema() throws Exception {
		JRptSetEngine e = Fixture.engine(true);
		// Schema b bursts data set ds, with recipients mapped on C.
		BurstingSchema bs = new BurstingSchema("b", new String[] {"ds"}, null,
				new BurstingRecipientSchema(new RecipientMappingIdentifier[] {new RecipientMappingIdentifier("C")}));
		ObjectLogicFactory.getReportLogic().setBurstingSchemas(e.getReportSet().getReport("r"), new BurstingSchema[] {bs});
		assertFalse("a bursting engine prepares one named view only", e.prepareReportEngines(2));
		assertTrue(e.prepareReportEngines(new String[] {"r"}, new Vector[] {views("v")}));
		Connection c = DriverManager.getConnection("jdbc:h2:mem:burst");
		c.createStatement().execute("create table T(C varchar(10)); insert into T values('x')");
		// The block gives ds its rows from H2 in place of the catalog query.
		DataBlock block = new DataBlock() {
			public String getDataSetName() {
				return "ds";
			}

			public ResultSet createResultSet() {
				try {
					return c.createStatement().executeQuery("select C from T");
				} catch (java.sql.SQLException x) {
					throw new IllegalStateException(x);
				}
			}
		};
		DataBlock[] blocks = {block};
		// The request is checked first, then the schema named b is run over the blocks.
		assertTrue(e.requestRunBurstingReport(new BurstingSchema[] {bs}, blocks, false));
		e.doRequestRunBurstingReport(blocks, "b");

		assertEquals("b", e.getCurrentBurstingSchemaName());
		Map q = Fixture.SENT.get(1);
		// The data set is read through a dynamic query over the block's result set.
		assertEquals("createDynammicQuery", q.get("create"));
		ResultSet rows = ((DataDescription) q.get("setDataDescription")).getResultSet();
		assertTrue(rows.next());
		assertEquals("x", rows.getString(1));
		c.close();
	}

	@Test
	public void aBurstingRequestIsRefusedByAPlainRun() throws Exception {
		try {
			// Fixture.engine() builds an engine without bursting, so the request throws.
			Fixture.engine().requestRunBurstingReport(new BurstingSchema[0], new DataBlock[0], false);
			fail();
		} catch (JRScheduleException ex) {
			assertTrue(ex.getMessage().startsWith("220075"));
		}
	}

	@Test
	public void aSubReportRunningItsReportSetAgainBelowItselfIsRefused() throws Exception {
		JRptSetEngine e = Fixture.engine();
		JetRptSubReport sub = new JetRptSubReport();
		// The sub report names s.cls, the set it sits in, so running it would nest the same set
		// below itself.
		sub.report.set("s.cls");
		sub.view.set("v");
		e.getReportSet().getReport("r").add(sub);
		assertTrue(e.prepareReportEngines("r", "v"));
		try {
			// preinitEngine finds the nesting and throws.
			e.preinitEngine(new String[] {"r"}, new Vector[] {views("v")}, true);
			fail();
		} catch (JRScheduleException ex) {
			assertTrue(ex.getMessage().startsWith("220013"));
		}
	}

	@Test
	public void aSubReportRunsTheCurrentReportOfItsReportSetInAnEngineOfItsOwn() throws Exception {
		JRptSetEngine e = Fixture.engine();
		jet.reportset.JetRptReport r2 = new jet.reportset.JetRptReport();
		r2.setInstName("r2");
		jet.report.JetRptView v2 = new jet.report.JetRptView();
		v2.setInstName("v2");
		r2.add(v2);
		JetRptSubReport sub = new JetRptSubReport();
		// The sub report names a set and a view but no report, and getSubReport below resolves it
		// to r, the set's current report.
		sub.report.set("s.cls");
		sub.view.set("v");
		r2.add(sub);
		e.getReportSet().add(r2);
		assertTrue(e.prepareReportEngines("r2", "v2"));
		e.preinitEngine(new String[] {"r2"}, new Vector[] {views("v2")}, true);

		JSubRptSetEngine[] subs = e.getReportViewEngine("r2", "v2").getReportViewCenter().getAllSubRptSetEngine();
		assertEquals(1, subs.length);
		// A single sub report on s.cls gets an engine that is not shared.
		assertFalse(subs[0].isShared());
		assertNotSame("the sub report runs a copy of the report set", e.getReportSet(), subs[0].getReportSet());
		assertEquals("r", e.getSubReport(sub).getInstName());
		assertEquals("the result info holds the sub report's report set too", 2, e.genRSDInfo().getRptSetNames().length);
		e.runReport("r2", "v2");
		// Running r2 runs the sub report's data set, so q is the first query sent.
		assertEquals("the sub report's data set ran", "q", Fixture.SENT.get(1).get("setQueryName"));

		// two sub reports of one report set share its engine
		JetRptSubReport sub2 = new JetRptSubReport();
		sub2.report.set("s.cls");
		r2.add(sub2);
		// Initialising again with two sub reports on s.cls gives them one engine, now shared.
		e.preinitEngine(new String[] {"r2"}, new Vector[] {views("v2")}, true);
		subs = e.getReportViewEngine("r2", "v2").getReportViewCenter().getAllSubRptSetEngine();
		assertEquals(1, subs.length);
		assertTrue(subs[0].isShared());
	}
}
