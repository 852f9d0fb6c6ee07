/*
 * Tests ReferTool and RenameTool. A query is built whose field, table, where expression and union
 * each point at another universe object, and the test checks that all four are found. Other tests
 * cover the type codes of a universe object, which objects a required type code takes in,
 * whole-name renaming inside text and SQL, and renaming carried into loaded report sets.
 */
package jet.universe;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import jet.report.JetRptDBField;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import toolkit.db.DbTools;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

public class ReferToolTest {

	/**
	 * One shared instance from getInstance serves every test.
	 */
	private final ReferTool tool = ReferTool.getInstance();

	@Test
	public void queryRefersToItsFieldsTablesParametersAndUnions() throws Exception {
		JetUUniverse universe = new JetUUniverse("demo", "");
		JetUDatabase db = new JetUDatabase("Sales");
		universe.add(db);
		JetUConnection conn = new JetUConnection("conn");
		db.add(conn);
		JetUTable orders = new JetUTable("Orders");
		conn.add(orders);
		JetUField amount = new JetUField("Amount");
		orders.add(amount);
		JetUParameter min = new JetUParameter("pMin");
		db.add(min);
		JetUQuery old = new JetUQuery("Old");
		db.add(old);
		JetUQuery big = new JetUQuery("Big");
		big.add(new JetUFldQueryField("Amount", amount));
		big.psqlQuery = new RptPsqlQuery();
		PsqlTable t = new PsqlTable("ORDERS", "Orders");
		// The table names the connection "conn", the one that holds Orders.
		t.connection = "conn";
		big.psqlQuery.vTables.add(t);
		big.psqlQuery.vUnion.add(new PsqlUnion("Old", false));
		// The where text refers to pMin through its @ form.
		big.psqlQuery.sAndExpression = "Amount > @pMin";
		db.add(big);

		// Found in this order: the field Amount, its table Orders, the parameter pMin and the
		// union query Old.
		assertEquals(Arrays.asList(amount, orders, min, old), tool.getReferringObj(big, universe, null));
	}

	@Test
	public void typeCodesAndWhatARequiredTypeTakesIn() throws Exception {
		JetUTableView other = new JetUTableView("V");
		// A view whose tableType is 3 has no type code, and getType throws, as it does for a plain
		// class.
		other.tableType.set(3);
		try {
			tool.getType(other);
			fail();
		} catch (RefResourceException expected) {
		}
		try {
			tool.getType(String.class);
			fail();
		} catch (RefResourceException expected) {
		}
		// Under type code 1 a field is required but a procedure field is not; under 3 the
		// procedure field is, and the view of type 3 is not required under 1.
		Vector tables = new Vector(Arrays.asList(1));
		assertTrue(tool.isRequired(new JetUField("F"), tables));
		assertFalse(tool.isRequired(new JetUProcField("F"), tables));
		assertTrue(tool.isRequired(new JetUProcField("F"), new Vector(Arrays.asList(3))));
		assertFalse(tool.isRequired(other, tables));
	}

	@Test
	public void renamingTextTouchesOnlyWholeNames() {
		// @P1 matches p1 whatever its case and, since "new p" has a space, becomes @"new p"; T.p1
		// becomes T.`new p`, while @p10 is a different name and stays.
		assertEquals("@\"new p\" + T.`new p` + @\"new p\" + @p10 + 1.5",
				RenameTool.renameInText("@P1 + T.p1 + @\"p1\" + @p10 + 1.5", "p1", "new p"));
		// The names come back without their quotes, and the bare @ at the end adds none.
		assertEquals(Arrays.asList("p1", "p 2"),
				DbTools.getMappingNamesInRawSql("select * from t where a = @p1 and b = @\"p 2\" and c = @"));
	}

	@Test
	public void renamingReachesLoadedReportsAndSkipsUnreadableOnes() {
		JetUDatabase db = new JetUDatabase("Sales");
		JetUQuery orders = new JetUQuery("Orders");
		db.add(orders);
		JetRptReportSet rs = new JetRptReportSet();
		JetRptDataSet ds = new JetRptDataSet();
		ds.queryName.set("Orders");
		rs.add(ds);
		JetRptDBField field = new JetRptDBField();
		field.columnName.set("Amount");
		rs.add(field);
		Hashtable loaded = new Hashtable();
		// Report sets are found by file name; missing.cls has no entry and is passed over.
		loaded.put("sales.cls", rs);
		Vector reports = new Vector(Arrays.asList(new RefReport("", "sales.cls"), new RefReport("", "missing.cls")));

		// The result is empty here, and the report's field column becomes Total.
		assertEquals(0, tool.renameReferredEntities(new JetUField("Amount"), reports, "Total", "Amount", db, loaded).size());
		assertEquals("Total", field.columnName.get());
		// Renaming a field leaves the data set's query name alone; only renaming the query itself
		// changes it.
		assertEquals("Orders", ds.queryName.get());
		tool.renameReferredEntities(orders, reports, "Sales2024", "Orders", db, loaded);
		assertEquals("Sales2024", ds.queryName.get());
	}
}
