/*
 * Checks what prepareResources derives for a data component from a catalog and a report: the SQL
 * statement with joins, parameter values and ORDER BY, the database columns it reads and their
 * types, which formulas are computed in which sections, and the group order. Each test starts from
 * the same catalog, with query Q joining Customers and Orders. The component's data source points
 * at Q, and one group on Cust Name holds a detail panel. Tests then add shown fields, queries or
 * links, and failures are checked through the false result and what prepareResources logs to
 * standard error.
 */
package jet.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import jet.connect.DbDouble;
import jet.log.JRLoggingUtil;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import org.junit.Before;
import org.junit.Test;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/** prepareResources gives a data component's statement, columns and formula sections. */
public class JetRptQueryComponentTest {
	JetUUniverse u;
	JetUDatabase db;
	JetRptQueryComponent comp;
	JetRptDataSource source;
	JetRptGroupPanel group;
	JetRptDetailPanel detail;

	/** Query Q selects Customers.NAME as "Cust Name" and Orders.AMOUNT as "Amount"; formula Twice = @Amount * 2. */
	@Before
	public void catalogAndReport() {
		u = new JetUUniverse("u", "u.cat");
		db = new JetUDatabase("DS");
		u.add(db);
		JetUJDBCConnection conn = new JetUJDBCConnection("Conn");
		conn.driver.set("org.hsqldb.jdbcDriver");
		db.add(conn);
		// Each table is created with its key field; the next two calls add NAME and AMOUNT to
		// those same tables.
		JetUField name = field(conn, "Customers", "CUSTOMERS", "Cust ID", "ID"), amount = field(conn, "Orders", "ORDERS", "Order Cust", "CUST_ID");
		name = field(name.getTable(), "Cust Name", "NAME");
		amount = field(amount.getTable(), "Amount", "AMOUNT");
		RptPsqlQuery psql = new RptPsqlQuery(u);
		psql.setUniverse(u, "DS");
		psql.addUFieldEntity(name, "Cust Name", null);
		psql.addUFieldEntity(amount, "Amount", null);
		// The two tables in the order their fields were added, joined on Customers.ID =
		// Orders.CUST_ID.
		PsqlTable c = (PsqlTable) psql.vTables.elementAt(0), o = (PsqlTable) psql.vTables.elementAt(1);
		psql.vPsqlJoin.addElement(new PsqlJoin(psql.vTables, c, o, c.getColumnByName("ID"), o.getColumnByName("CUST_ID"), "="));
		JetUQuery q = new JetUQuery("Q");
		q.psqlQuery = psql;
		q.add(new JetUFldQueryField("Cust Name", name));
		JetUFldQueryField qAmount = new JetUFldQueryField("Amount", amount);
		// This type is what fldSqlTypes reports for Amount.
		qAmount.sqlType.set(Types.DOUBLE);
		q.add(qAmount);
		db.add(q);
		// Twice reads the Amount query field.
		db.add(new JetUFormula("Twice", "@Amount * 2"));

		comp = new JetRptQueryComponent() {
		};
		source = new JetRptDataSource();
		// The data source names the catalog database and the query by resource name.
		source.sourceName.set("DS");
		source.uQueryName.set("Q");
		source.setUniverse(u);
		comp.setDataSource(source);
		group = new JetRptGroupPanel();
		// Grouping on Cust Name gives the ORDER BY on CUSTOMERS.NAME.
		group.groupBy.set("Cust Name");
		comp.add(group);
		detail = new JetRptDetailPanel();
		group.add(detail);
	}

	private static JetUField field(JetUJDBCConnection conn, String resource, String tableName, String fieldResource, String column) {
		JetUTableView t = new JetUTableView(resource);
		t.tableName.set(tableName);
		t.tableType.setInt(1);
		conn.add(t);
		return field(t, fieldResource, column);
	}

	private static JetUField field(JetUTableView t, String resource, String column) {
		JetUField f = new JetUField(resource);
		f.fldName.set(column);
		t.add(f);
		return f;
	}

	/**
	 * Adds a database field showing the named column to a section and returns it.
	 */
	private static JetRptDBField show(JetRptSection sec, String column) {
		JetRptDBField f = new JetRptDBField();
		f.columnName.set(column);
		sec.add(f);
		return f;
	}

	/** What prepareResources logs while it runs. */
	private String prepareLog(boolean[] result) {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Logging is configured again after System.err is swapped; the tests expect the log text
		// to land in the buffer.
		System.setErr(new PrintStream(log, true));
		JRLoggingUtil.configLog(null);
		try {
			result[0] = comp.prepareResources();
		} finally {
			// The finally block restores System.err even when prepareResources throws.
			System.setErr(err);
			JRLoggingUtil.configLog(null);
		}
		return log.toString();
	}

	@Test
	public void givesTheStatementTheColumnsAndTheFormulaSections() {
		show(detail, "Amount");
		show(detail, "Twice");
		JetUParameter least = new JetUParameter("Least");
		least.type.set("Number");
		least.setValue(new DbDouble(5.0));
		db.add(least);
		((JetUQuery) db.getQueriableByResourceName("Q")).getPsqlQuery().setExtendedWhere("@Amount > @Least");
		assertTrue(comp.prepareResources());
		assertEquals("SELECT CUSTOMERS.NAME, ORDERS.AMOUNT FROM CUSTOMERS,ORDERS WHERE (CUSTOMERS.ID = ORDERS.CUST_ID)"
				+ " AND (ORDERS.AMOUNT > 5.0) ORDER BY CUSTOMERS.NAME ASC",
				comp.sqlStatement.get());
		// Only the shown database field is listed, though NAME is also selected; the back index 1
		// is AMOUNT's position in the SELECT, counting from 0.
		assertEquals(Arrays.asList("Amount"), comp.fldColNames.get());
		assertEquals(Arrays.asList(Integer.toString(Types.DOUBLE)), comp.fldSqlTypes.get());
		assertEquals(Arrays.asList("1"), comp.fieldsBackIndex.get());
		// The formula column name is upper-cased, and the f2s lists pair formula Twice with the
		// detail section.
		assertEquals(Arrays.asList("TWICE"), comp.fmlColNames.get());
		assertEquals(Arrays.asList("Twice"), comp.f2sFmlNames.get());
		assertEquals(Arrays.asList(detail.getInstName()), comp.f2sSecNames.get());
		// The group order starts with the report level.
		assertEquals(Arrays.asList("REPORT", "Cust Name"), comp.groupOrder.get());
		assertEquals(1, comp.sortBySvr.get());
		// The parameter used in the query is added as a link child.
		assertEquals("Least", ((JetRptParamLink) comp.getChildren().elementAt(1)).paramName.get());
	}

	/** Leading groups on database fields sort first; a group the server cannot sort ends them. */
	@Test
	public void groupsOnColumnsSortAheadOfTheReportSorts() {
		show(detail, "Amount");
		// The report's own sort on Amount descending comes after the group sorts.
		comp.sortBy.set(new Vector(Arrays.asList("Amount")));
		comp.sortOrder.set(new Vector(Arrays.asList("DESCENDING")));
		group.groupOrder.set("DESCENDING");
		JetRptGroupPanel inner = new JetRptGroupPanel();
		// The inner group is on formula Twice, which the database cannot sort, so the group sorts
		// end there and the report sort follows.
		inner.groupBy.set("Twice");
		group.remove(detail);
		group.add(inner);
		inner.add(detail);
		assertTrue(comp.prepareResources());
		assertTrue(comp.sqlStatement.get(), comp.sqlStatement.get().endsWith(" ORDER BY CUSTOMERS.NAME DESC, ORDERS.AMOUNT DESC"));
		assertEquals(1, comp.sortBySvr.get());
	}

	/** A formula shown in two sections is computed in both; the columns it needs through other formulas are read. */
	@Test
	public void aFormulaInTwoSectionsAndTheFormulasItUses() {
		db.add(new JetUFormula("Plus", "@Twice + 1"));
		JetRptDetailPanel other = new JetRptDetailPanel();
		detail.setInstName("Detail1");
		other.setInstName("Detail2");
		group.add(other);
		show(detail, "Plus");
		show(other, "Plus");
		assertTrue(comp.prepareResources());
		// The pairs are sorted before comparing, so the test does not depend on the order of the
		// two lists.
		Vector names = comp.f2sFmlNames.get(), secs = comp.f2sSecNames.get();
		Vector pairs = new Vector();
		for (int i = 0; i < names.size(); i++)
			pairs.add(names.get(i) + " in " + secs.get(i));
		java.util.Collections.sort(pairs);
		assertEquals(Arrays.asList("Plus in Detail1", "Plus in Detail2"), pairs);
		// Plus needs Twice, which needs Amount, so AMOUNT is read though no field shows it.
		assertEquals(Arrays.asList("AMOUNT"), comp.fldColNames.get());
	}

	/** A query given by its SQL text keeps the text; the database sorts by the column names. */
	@Test
	public void aQueryGivenBySqlText() {
		JetUQuery t = new JetUQuery("T");
		// A query given by SQL text, whose field maps Cust Name to column NAME.
		t.sqlString.set("SELECT NAME, AMOUNT FROM ORDERS");
		JetUQueryField name = new JetUQueryField("Cust Name");
		name.fldName.set("NAME");
		t.add(name);
		db.add(t);
		source.uQueryName.set("T");
		show(detail, "Cust Name");
		assertTrue(comp.prepareResources());
		// The ORDER BY for the Cust Name group is appended using the column name.
		assertEquals("SELECT NAME, AMOUNT FROM ORDERS ORDER BY NAME ASC", comp.sqlStatement.get());
	}

	/** A file query's statement is its text; its rows come in file order, so groups do not sort them. */
	@Test
	public void aFileQueryGivesItsTextUnsorted() {
		JetUFileQuery f = new JetUFileQuery("F");
		f.sqlString.set("select * from sales.csv");
		f.add(new JetUFileQueryField("Region"));
		((JetUJDBCConnection) db.getConnection()).add(f);
		source.uQueryName.set("F");
		group.groupBy.set("Region");
		show(detail, "Region");
		assertTrue(comp.prepareResources());
		assertEquals("select * from sales.csv", comp.sqlStatement.get());
		assertEquals(Arrays.asList("Region"), comp.fldColNames.get());
		// With sortBySvr 0, the group on Region does not sort the file's rows.
		assertEquals(0, comp.sortBySvr.get());
	}

	@Test
	public void anUnknownQueryIsRefused() {
		show(detail, "Amount");
		source.uQueryName.set("Nowhere");
		boolean[] ok = new boolean[1];
		// The log names the missing query, the result is false and the statement stays empty.
		assertTrue(prepareLog(ok).contains("CannotFindQuery: Nowhere"));
		assertFalse(ok[0]);
		assertEquals("", comp.sqlStatement.get());
	}

	/** A name the catalog does not know is refused, and so is a field of another query. */
	@Test
	public void unknownNamesAndOtherQueriesFieldsAreRefused() {
		JetRptDBField nothing = show(detail, "Nothing");
		boolean[] ok = new boolean[1];
		assertTrue(prepareLog(ok).contains("InvalidEntityException: Nothing"));
		assertFalse(ok[0]);
		assertEquals(0, comp.fldColNames.get().size());

		JetUQuery other = new JetUQuery("Other");
		other.add(new JetUFldQueryField("Code", null));
		db.add(other);
		// Naming a field of another query as query.field is refused with its own message.
		nothing.columnName.set("Other.Code");
		assertTrue(prepareLog(ok).contains("MappingFldInvalidToQuery: Other.Code"));
		assertFalse(ok[0]);
	}

	@Test
	public void aSubLinkToAColumnTheQueryLacksIsRefused() {
		show(detail, "Amount");
		JetRptSubLink link = new JetRptSubLink();
		link.subColumn.set("Missing");
		// A sub-link whose subColumn is not a column of Q.
		comp.setSubLinks(new Vector(Arrays.asList(link)), null);
		boolean[] ok = new boolean[1];
		assertTrue(prepareLog(ok).contains("SubLinkError: Missing"));
		assertFalse(ok[0]);
	}
}
