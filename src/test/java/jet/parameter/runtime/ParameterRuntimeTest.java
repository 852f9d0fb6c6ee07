/*
 * Tests a parameter's runtime against an in-memory H2 table of cities and their regions. Value
 * lists come from real SQL run through a data service built from dynamic proxies. Cascading puts
 * upper parameters ahead of the parameters whose queries use them, and row-level security policies
 * narrow what each user sees. Each bind query name maps to SQL text in SQL. The fake service
 * records the one-argument calls made on each query object and replays them when the result is
 * asked for, so the query name, the policy and the parameter values all arrive through those
 * recorded calls.
 */
package jet.parameter.runtime;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.acl.JetPolicy;
import jet.connect.DbColDesc;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.formula.ParamDesc;
import jet.parameter.runtime.valuelist.IValueListFetcherContext;
import jet.server.api.SecurityContext;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUSecurityEntry;
import jet.universe.JetUUniverse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ParameterRuntimeTest {
	private static Connection db;
	/**
	 * Maps a bind query's name to the SQL that getDataResult runs for it; Cities has one
	 * placeholder, for the region.
	 */
	private static final Map<String, String> SQL = new HashMap<>();

	@BeforeClass
	public static void data() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive until the JVM exits, not just while
		// a connection is open.
		db = DriverManager.getConnection("jdbc:h2:mem:prt;DB_CLOSE_DELAY=-1");
		db.createStatement().execute("create table city(id int, name varchar(20), region varchar(10))");
		db.createStatement().execute("insert into city values (1,'Boston','EAST'),(2,'Denver','WEST'),(3,'New York','EAST')");
		SQL.put("Regions", "select distinct region from city order by region");
		SQL.put("Cities", "select id, name from city where region = ? order by id");
	}

	@AfterClass
	public static void close() throws Exception {
		db.close();
	}

	/** A data service running each bind query's SQL with the query's parameter values in order. */
	private static JDataService service() {
		// Recorded calls for each query, keyed by the id that the query reports from getRawDataId.
		Map<Integer, Map<String, Object>> sent = new HashMap<>();
		JQueryFactory factory = (JQueryFactory) Proxy.newProxyInstance(JQueryFactory.class.getClassLoader(),
				new Class[] {JQueryFactory.class}, (p, m, a) -> {
					Map<String, Object> calls = new HashMap<>();
					// Ids count up from the number of queries that have recorded calls so far; a
					// query enters sent on its first call other than getRawDataId or getFilters.
					int id = sent.size() + 1;
					return Proxy.newProxyInstance(JDataSourceQuery.class.getClassLoader(), new Class[] {JDataSourceQuery.class},
							(q, qm, qa) -> {
								if (qm.getName().equals("getRawDataId"))
									return id;
								// Every one-argument call is stored under its method name, with
								// the last call winning, so getDataResult can read the query name,
								// the policy and the parameter values.
								if (qa != null && qa.length == 1)
									calls.put(qm.getName(), qa[0]);
								// getFilters returns null without registering the query in sent.
								if (qm.getName().equals("getFilters"))
									return null;
								sent.put(id, calls);
								return null;
							});
				});
		return (JDataService) Proxy.newProxyInstance(JDataService.class.getClassLoader(), new Class[] {JDataService.class},
				(p, m, a) -> {
					if (m.getName().equals("getQueryFactory"))
						return factory;
					if (m.getName().equals("getDataResult")) {
						// The service is asked by raw data id, which picks out the calls recorded
						// for that query.
						Map<String, Object> calls = sent.get(a[0]);
						String sql = SQL.get(calls.get("setQueryName"));
						// A recorded policy P becomes a condition over the query wrapped as a
						// subquery: Regions turns into select * from (select distinct region from
						// city order by region) where P.
						if (calls.get("setPolicy") != null)
							sql = "select * from (" + sql + ") where " + calls.get("setPolicy");
						PreparedStatement st = db.prepareStatement(sql);
						ParameterValueList pvl = (ParameterValueList) calls.get("setParameterValues");
						// Parameter values bind to the placeholders in list order, starting at 1;
						// a missing list binds nothing.
						for (int i = 0; pvl != null && i < pvl.size(); i++)
							st.setObject(i + 1, ((ParamDesc) pvl.get(i)).getValue().getObject());
						return st.executeQuery();
					}
					return null;
				});
	}

	private static IValueListFetcherContext context(JetUUniverse u, Hashtable usedByQuery) {
		return context(u, usedByQuery, "admin");
	}

	/**
	 * Every answer is fixed except the user name and the parameters a query uses, which are looked
	 * up by the parameter's name in usedByQuery; the security context and data are null and the
	 * item limit is 100.
	 */
	private static IValueListFetcherContext context(JetUUniverse u, Hashtable usedByQuery, String user) {
		return new IValueListFetcherContext() {
			public JetUUniverse getUniverse(ParamDesc pd) { return u; }
			public Connection getConnection(ParamDesc pd) { return db; }
			public Properties getConnectionInfo(ParamDesc pd) { return null; }
			public String getUserName(ParamDesc pd) { return user; }
			public SecurityContext getSecurityContext(ParamDesc pd, String entry) { return null; }
			public SecurityData getSecurityData(ParamDesc pd) { return null; }
			public Hashtable getRelatedParameters(ParamDesc pd) { return null; }
			public Vector getParamUsedByQuery(ParamDesc pd) { return (Vector) usedByQuery.get(pd.name); }
			public int getMaxItemCount(ParamDesc pd) { return 100; }
			public Locale getLocale(ParamDesc pd) { return Locale.US; }
		};
	}

	/**
	 * Builds a parameter on data source DS whose value list comes from column value of bind query
	 * query, with the shown columns displayed.
	 */
	private static ParamDesc param(String name, String type, int sqlType, String query, String value, String... shown) {
		ParamDesc pd = new ParamDesc(name, type, new DbColDesc(name, sqlType, 20, 0, 1));
		pd.setDataSource("DS");
		pd.getDefinition().defineBindColumn(query, value, new Vector(Arrays.asList(shown)));
		return pd;
	}

	@Test
	public void loadsTheValueListsOfCascadingParametersInOrder() throws Exception {
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		JetUDatabase ds = new JetUDatabase("DS");
		u.add(ds);
		ds.add(new JetUParameter("REGION"));
		ds.add(new JetUParameter("CITY"));
		ParamDesc region = param("REGION", "String", Types.VARCHAR, "Regions", "region");
		ParamDesc city = param("CITY", "Integer", Types.INTEGER, "Cities", "id", "name");
		Hashtable used = new Hashtable();
		// Tells the fetcher context that CITY's bind query uses REGION.
		used.put("CITY", new Vector(Arrays.asList(region)));
		JDataService service = service();
		// Each parameter needs a fetcher before it can load a value list.
		for (ParamDesc pd : new ParamDesc[] {region, city})
			pd.getParameterRuntime().createValueListFetcher(service, null, context(u, used));

		Hashtable all = new Hashtable();
		all.put("REGION", region);
		all.put("CITY", city);
		// The lower-case "city" names CITY itself; the expected order shows that it adds nothing.
		city.getParameterRuntime().setParamsUsedInQuery(new Vector(Arrays.asList("REGION", "city")));
		Vector order = new Vector(Arrays.asList("CITY"));
		Hashtable cascade = new Hashtable();
		// Cascading from CITY puts REGION ahead of it in order and registers CITY as a lower level
		// of REGION.
		city.getParameterRuntime().cascadeParams(all, cascade, order);
		assertEquals(Arrays.asList("REGION", "CITY"), order);
		assertEquals(Arrays.asList(city), region.getParameterRuntime().getLowerLevelsByQuery());

		// The distinct regions come in name order: EAST, WEST.
		assertTrue(region.getParameterRuntime().loadValueList());
		assertEquals("[EAST, WEST]", region.getDisplayList().toString());
		// Choosing EAST makes it the value bound to the Cities placeholder, so only ids 1 and 3
		// come back, with their names as the display list.
		region.set(((jet.connect.DbValue) region.getValueList().elementAt(0)));
		assertTrue(city.getParameterRuntime().loadValueList());
		assertEquals("[1, 3]", city.getValueList().toString());
		assertEquals("[Boston, New York]", city.getDisplayList().toString());
	}

	@Test
	public void anUpperParameterMissingFromTheSetIsOnlyOrdered() {
		ParamDesc city = param("CITY", "Integer", Types.INTEGER, "Cities", "id");
		city.getParameterRuntime().setParamsUsedInQuery(new Vector(Arrays.asList("REGION")));
		Vector order = new Vector(Arrays.asList("CITY"));
		Hashtable cascade = new Hashtable();
		// REGION is not in the set of parameters, so it is only added to the order and cascade
		// stays empty.
		city.getParameterRuntime().cascadeParams(new Hashtable(), cascade, order);
		assertEquals(Arrays.asList("REGION", "CITY"), order);
		assertTrue(cascade.isEmpty());
	}

	@Test
	public void parametersUsingEachOtherAreOrderedOnce() {
		ParamDesc region = param("REGION", "String", Types.VARCHAR, "Regions", "region");
		ParamDesc city = param("CITY", "Integer", Types.INTEGER, "Cities", "id");
		region.getParameterRuntime().setParamsUsedInQuery(new Vector(Arrays.asList("CITY")));
		city.getParameterRuntime().setParamsUsedInQuery(new Vector(Arrays.asList("REGION")));
		Hashtable all = new Hashtable();
		all.put("REGION", region);
		all.put("CITY", city);
		Vector order = new Vector(Arrays.asList("CITY"));
		// Although each parameter uses the other, cascading ends with each name once, REGION
		// first.
		city.getParameterRuntime().cascadeParams(all, new Hashtable(), order);
		assertEquals(Arrays.asList("REGION", "CITY"), order);
	}

	@Test
	public void withoutAFetcherOrAUniverseParameterNothingIsLoaded() throws Exception {
		ParamDesc region = param("REGION", "String", Types.VARCHAR, "Regions", "region");
		// No fetcher has been created yet.
		assertFalse(region.getParameterRuntime().loadValueList());
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		u.add(new JetUDatabase("DS"));
		// The universe's DS has no REGION parameter, so loading still fails with a fetcher and the
		// value list stays empty.
		region.getParameterRuntime().createValueListFetcher(service(), null, context(u, new Hashtable()));
		assertFalse(region.getParameterRuntime().loadValueList());
		assertTrue(region.getValueList().isEmpty());
	}

	@Test
	public void rowLevelSecurityKeepsTheRowsOfTheUsersConditionGroups() throws Exception {
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		JetUDatabase ds = new JetUDatabase("DS");
		u.add(ds);
		ds.add(new JetUParameter("REGION"));
		JetUSecurityEntry entry = new JetUSecurityEntry("SE");
		ds.add(entry);
		JetPolicy east = new JetPolicy();
		// ann's policy has two groups, both allowing EAST only.
		east.addGroup(new Vector(Arrays.asList("REGION = 'EAST'")));
		east.addGroup(new Vector(Arrays.asList("REGION = 'EAST'")));
		entry.getAcl().setPolicy("ann", east);
		JetPolicy all = new JetPolicy();
		all.addGroup(new Vector(Arrays.asList("REGION = 'EAST'")));
		// bob's second group has no conditions; the expected list shows that it lets every region
		// through.
		all.addGroup(new Vector());
		entry.getAcl().setPolicy("bob", all);
		// Each row pairs a user with the display list expected for them; eve has no policy and
		// sees nothing.
		String[][] users = {{"ann", "[EAST]"}, {"bob", "[EAST, WEST]"}, {"eve", "[]"}};
		for (String[] user : users) {
			// A fresh parameter is made for each user, since loading fills the parameter's lists.
			ParamDesc region = param("REGION", "String", Types.VARCHAR, "Regions", "region");
			region.setSecurityEntry("SE");
			region.getParameterRuntime().createValueListFetcher(service(), null, context(u, new Hashtable(), user[0]));
			assertTrue(region.getParameterRuntime().loadValueList());
			assertEquals(user[0], user[1], region.getDisplayList().toString());
		}
	}
}
