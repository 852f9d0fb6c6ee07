package jet.rptservice.engine;

import jet.report.JetRptView;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.impl.EngineEnvImpl;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * A report set made by hand (s.cls): report r with view v, whose section object c shows field C
 * of data set ds in its detail over the catalog query q of data source db (select * from T where
 * C = @P); its data service records what each query it makes is given.
 */
public class Fixture {
	public static JRptSetEngine engine() throws Exception {
		return engine(false);
	}

	public static JRptSetEngine engine(boolean bursting) throws Exception {
		return engine(bursting, null);
	}

	/** The report set run on the data service stand-in over the database, when one is given. */
	public static JRptSetEngine engine(boolean bursting, java.sql.Connection rows) throws Exception {
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		JetUDatabase db = new JetUDatabase("db");
		u.add(db);
		JetUQuery q = new JetUQuery("q");
		q.sqlString.set("select * from T where C = @P");
		db.add(q);
		db.add(new JetUParameter("P"));
		q.add(new jet.universe.JetUDBField("C"));
		JetRptReportSet set = new JetRptReportSet();
		set.setUniverse(u);
		JetRptQueryDataSet ds = new JetRptQueryDataSet();
		ds.setInstName("ds");
		ds.dataSourceName.set("db");
		ds.queryName.set("q");
		set.add(ds);
		JetRptReport rpt = new JetRptReport();
		rpt.setInstName("r");
		JetRptView view = new JetRptView();
		view.setInstName("v");
		rpt.add(view);
		jet.report.JetRptSectionObject c = new jet.report.JetRptSectionObject();
		c.setInstName("c");
		c.dataSet.setReference(ds);
		c.width.setUnitValue(8000);
		jet.report.JetRptDetailPanel detail = new jet.report.JetRptDetailPanel();
		detail.width.setUnitValue(8000);
		detail.height.setUnitValue(300);
		jet.report.JetRptDBField f = new jet.report.JetRptDBField();
		f.columnName.set("C");
		f.width.setUnitValue(2000);
		f.height.setUnitValue(300);
		detail.add(f);
		c.add(detail);
		jet.report.JetRptReportBody body = new jet.report.JetRptReportBody();
		body.width.setUnitValue(8000);
		body.height.setUnitValue(10000);
		body.add(c);
		rpt.add(body);
		set.add(rpt);
		set.curReportId.set("r");
		set.setFullFileName("s.cls");
		EngineEnvImpl env = new EngineEnvImpl();
		env.setUserName("admin");
		return new JRptSetEngine("s.cls", set, u, rows == null ? service() : new jet.dataservice.standin.JdbcDataService(u, rows), null, env, bursting);
	}

	/** Every query the data service was sent, by raw data id: method name to its argument. */
	public static final java.util.Map<Integer, java.util.Map<String, Object>> SENT = new java.util.HashMap<>();

	/** A data service whose queries record what they are given. */
	public static jet.dataservice.api.JDataService service() {
		jet.dataservice.api.JQueryFactory factory = (jet.dataservice.api.JQueryFactory) java.lang.reflect.Proxy.newProxyInstance(
				Fixture.class.getClassLoader(), new Class[] {jet.dataservice.api.JQueryFactory.class}, (p, m, a) -> {
					java.util.Map<String, Object> calls = new java.util.HashMap<>();
					int id = SENT.size() + 1;
					SENT.put(id, calls);
					calls.put("create", m.getName());
					return java.lang.reflect.Proxy.newProxyInstance(Fixture.class.getClassLoader(), new Class[] {m.getReturnType()},
							(q, qm, qa) -> {
								if (qm.getName().equals("getRawDataId") || qm.getName().equals("getQueryId"))
									return id;
								if (qa != null && qa.length == 1)
									calls.put(qm.getName(), qa[0]);
								if (qm.getName().startsWith("get"))
									return calls.get("set" + qm.getName().substring(3));
								return qm.getReturnType() == boolean.class ? Boolean.FALSE : null;
							});
				});
		return (jet.dataservice.api.JDataService) java.lang.reflect.Proxy.newProxyInstance(Fixture.class.getClassLoader(),
				new Class[] {jet.dataservice.api.JDataService.class}, (p, m, a) -> {
					if (m.getName().equals("getQueryFactory"))
						return factory;
					return null;
				});
	}

	/** The engine's parameter manager. */
	public static jet.rptservice.manager.ParameterManager manager(JRptSetEngine e) {
		return e.getParameterManager();
	}
}
