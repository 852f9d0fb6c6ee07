/*
 * Tests DataSetQueryBuilder and the report set centre on the Fixture report set, whose data
 * service records into Fixture.SENT the creating method and each one-argument call of every query
 * it makes. Each test starts from an empty SENT and an engine prepared for report r and view v.
 * build() asks for the raw query of data set ds and reads back the last recorded query. The tests
 * cover catalog, cached-file and user-connection sources, filters, record security and crosstab
 * cube queries.
 */
package jet.rptservice.engine;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import javax.sql.rowset.RowSetProvider;
import javax.sql.rowset.WebRowSet;

import org.junit.Before;
import org.junit.Test;

import jet.acl.JetPolicy;
import jet.formula.JetRptFormula;
import jet.dataengine.api.query.DataDescription;
import jet.reportset.JetRptDataSet;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.universe.JetUSecurityEntry;

public class DataSetQueryBuilderTest {
	private JRptSetEngine engine;
	private ReportSetCenter rsc;

	@Before
	public void run() throws Exception {
		Fixture.SENT.clear();
		engine = Fixture.engine();
		engine.prepareReportEngines("r", "v");
		rsc = engine.getReportSetCenter();
	}

	private Map build() throws Exception {
		new DataSetQueryBuilder(engine).buildRawQuery(engine.getDataService().getQueryFactory(), null, "ds", null, false);
		// Fixture numbers queries from 1 in the order they are made, so the newest is at
		// SENT.size().
		return Fixture.SENT.get(Fixture.SENT.size());
	}

	@Test
	public void aDataSetOverACatalogQueryGetsADataSourceQueryWithItsWherePortion() throws Exception {
		// The where portion is set on catalog query q of data source db, which ds is built on.
		rsc.setWherePortion("db", "q", "C <> 'y'");
		JetRptFormula f = new JetRptFormula("F", "@C", null);
		((jet.report.JetRptContainer) engine.getReportSet().nameToObject("c")).add(f);
		// Refreshing the view's data set lets the formula added to c reach the query as a report
		// formula.
		engine.getReportViewEngine("r", "v").getReportViewCenter().refreshDataSet();
		Map q = build();
		assertEquals("the view's formulas over the data set", "@C",
				((jet.universe.JetUFormula) ((Map) q.get("setReportFormulas")).get("F")).getExpression());
		assertEquals("createDataSourceQuery", q.get("create"));
		assertEquals("db", q.get("setDataSourceName"));
		assertEquals(Arrays.asList("C"), Arrays.asList((String[]) q.get("setMappingNames")));
		assertEquals("C <> 'y'", q.get("setWherePortion"));
	}

	@Test
	public void aCachedResultFileIsReadInsteadOfTheCatalogQuery() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:h2:mem:cached");
		c.createStatement().execute("create table T(C varchar(10)); insert into T values('cached')");
		File f = File.createTempFile("cached", ".xml");
		f.deleteOnExit();
		WebRowSet rows = RowSetProvider.newFactory().createWebRowSet();
		rows.populate(c.createStatement().executeQuery("select C from T"));
		try (FileWriter w = new FileWriter(f)) {
			rows.writeXml(w);
		}
		c.close();
		// The driver text names the data set after CachedResult: and, after the semicolon, the
		// file the WebRowSet XML was written to; the query then reads its rows from that file.
		rsc.setDataDriver("ds", "CachedResult:ds;" + f.getPath());

		Map q = build();
		assertEquals("createDynammicQuery", q.get("create"));
		ResultSet rs = ((DataDescription) q.get("setDataDescription")).getResultSet();
		assertTrue(rs.next());
		assertEquals("cached", rs.getString("C"));

		// A driver text not of that form makes build throw JRScheduleException.
		rsc.setDataDriver("ds", "no driver url");
		try {
			build();
			fail();
		} catch (jet.rptservice.api.exception.JRScheduleException e) {
			assertTrue(e.getMessage().startsWith("220053"));
		}
	}

	@Test
	public void aResetFilterTakesThePlaceOfTheOneTheRunBeforeGave() throws Exception {
		jet.dataengine.api.query.JRawDataQuery q = new DataSetQueryBuilder(engine).buildRawQuery(
				engine.getDataService().getQueryFactory(), null, "ds", null, false);
		jet.dataengine.api.expression.IExpressionFactory f = jet.dataengine.api.expression.ExpressionFactoryCreator.getIExpressionFactory();
		java.util.Hashtable params = new java.util.Hashtable();
		params.put(JRptSetEngine.JAVA_FORMULA, new jet.formula.JavaFormula());
		params.put(JRptSetEngine.IS_FAST_PASS, Boolean.FALSE);
		// Built is set on the query directly, while East and West come in turn through
		// resetRawDataQuery. Each reset replaces the filter of the reset before it and keeps the
		// built one, so East is gone from the result.
		for (String c : new String[] {"Built", "East", "West"}) {
			jet.dataengine.api.expression.IExpression e = f.createBinaryConditionExp(jet.dataengine.api.expression.ExpressionFactoryCreator
					.getIOperatorFactory().createBinaryConditionOp(556793872), f.createReference("C"), f.createConstant(c));
			if (c.equals("Built"))
				q.setFilters(e); // a filter the build gave stays
			else {
				params.put(JRptSetEngine.FILTER, e);
				engine.resetRawDataQuery("ds", q, params);
			}
		}
		assertEquals("((C == 'Built') && (C == 'West'))", q.getFilters().toString());
	}

	@Test
	public void theRunKeepsOneCentreForEachDataSetItHolds() {
		// The centre for ds is made once and the same object is handed back on later calls, and a
		// name not in the set gives null. clearMem drops them all, so the next call makes a new
		// centre.
		DataSetCenter dsc = rsc.getDataSetCenter("ds");
		assertSame(dsc, rsc.getDataSetCenter("ds"));
		assertNull(rsc.getDataSetCenter("nope"));
		assertEquals(Arrays.asList("ds"), Arrays.asList(rsc.getDataSetNames()));
		rsc.clearMem();
		assertEquals(0, rsc.getDataSetNames().length);
		assertNotSame(dsc, rsc.getDataSetCenter("ds"));
	}

	@Test
	public void recordSecurityGivesTheQueryTheUsersPolicy() throws Exception {
		JetRptDataSet ds = engine.getReportSet().getDataSet("ds");
		ds.recordSecurity.set(true);
		JetUSecurityEntry entry = new JetUSecurityEntry("q");
		engine.getUniverse().getDatabase("db").add(entry);
		JetPolicy policy = new JetPolicy();
		// The admin policy holds one group with a single condition over C.
		policy.addGroup(new Vector(Arrays.asList("C = 'x'")));
		entry.getAcl().setPolicy("admin", policy);

		// admin has a policy on q, so its condition reaches the query through setPolicy.
		rsc.refreshAllRecSecurities("admin", null, null);
		assertTrue(((String) build().get("setPolicy")).contains("C = 'x'"));

		// guest has no policy on the secured query, so its security container marks that no record
		// may be shown; with record security off the category read is 0.
		rsc.refreshAllRecSecurities("guest", null, null);
		assertTrue(rsc.getDataSetCenter("ds").getSecContainer().isNoRecordForSecurity());
		ds.recordSecurity.set(false);
		rsc.refreshAllRecSecurities("guest", null, null);
		assertEquals(0, rsc.getDataSetCenter("ds").getSecContainer().getCategory());
	}

	@Test
	public void aCrosstabOverTheDataSetGivesItsCubeQueryDimensionsAndMeasures() throws Exception {
		jet.report.JetRptCTCrossTab tab = new jet.report.JetRptCTCrossTab();
		// The crosstab draws on ds and counts C by C, which gives one dimension and one measure.
		tab.dataSet.setReference(engine.getReportSet().getDataSet("ds"));
		jet.report.JetRptCTHdDBField head = new jet.report.JetRptCTHdDBField();
		head.columnName.set("C");
		jet.report.JetRptCTAggField cell = new jet.report.JetRptCTAggField();
		cell.columnName.set("C");
		cell.function.set("Count");
		tab.add(head);
		tab.add(cell);
		engine.getReportSet().getReport("r").add(tab);
		engine.getReportViewEngine("r", "v").getReportViewCenter().refreshDataSet();

		// buildCubeQuery goes through the same recording factory, so its query is the last entry
		// in SENT.
		new DataSetQueryBuilder(engine).buildCubeQuery(engine.getDataService().getQueryFactory(), "ds");
		Map q = Fixture.SENT.get(Fixture.SENT.size());
		assertEquals("createCubeQuery", q.get("create"));
		assertEquals(1, ((Object[]) q.get("setDimensions")).length);
		assertEquals(1, ((Object[]) q.get("setMeasureMembers")).length);
	}

	@Test
	public void aUserConnectionGivenForTheDataSourceIsReadThrough() throws Exception {
		engine.getUniverse().getDatabase("db").add(new jet.universe.JetUJDBCConnection("jdbc"));
		Connection c = DriverManager.getConnection("jdbc:h2:mem:user");
		// The proxy answers getQueryType with 3, getConnection with the H2 connection,
		// isFetchSupportInfo with false, and any other method with null.
		jet.rptservice.api.IDynamicQueryInfo info = (jet.rptservice.api.IDynamicQueryInfo) java.lang.reflect.Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] {jet.rptservice.api.IDynamicQueryInfo.class},
				(p, m, a) -> m.getName().equals("getQueryType") ? Integer.valueOf(3)
						: m.getName().equals("getConnection") ? c : m.getName().equals("isFetchSupportInfo") ? Boolean.FALSE : null);
		((jet.rptservice.impl.EngineEnvImpl) engine.getEngineEnv()).setDynamicQueryInfoProvider(name -> "db".equals(name) ? info : null);

		Map q = build();
		assertEquals("createDynammicQuery", q.get("create"));
		assertSame(c, ((DataDescription) q.get("setDataDescription")).getConnection());
		// Once the same connection is closed, the next build throws.
		c.close();
		try {
			build();
			fail("a closed connection is refused");
		} catch (jet.rptservice.api.exception.JRScheduleException e) {
		}
	}
}
