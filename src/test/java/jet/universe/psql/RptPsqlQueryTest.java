/*
 * Checks the SQL text that RptPsqlQuery builds from a catalog query. The shared catalog holds
 * tables CUSTOMERS and ORDERS, parameter MinAmount set to 100, and formula Limit. Conditions are
 * written with catalog names (@Amount, @MinAmount, @Limit) and come out as table columns and
 * computed values. The tests that check conditions call prepareWhereClauseString before getSQL.
 * Other tests cover unions, outer joins, names left for the engine, a stored definition, a parsed
 * SELECT, a user statement and renaming.
 */
package jet.universe.psql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Vector;

import jet.connect.DbDouble;
import jet.controls.JetObject;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import org.junit.Before;
import org.junit.Test;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.query.parser.QueryParser;

/** Job 5: the SQL text of a catalog query. */
public class RptPsqlQueryTest {
	JetUUniverse u;
	JetUJDBCConnection conn;
	JetUField custName, amount;
	RptPsqlQuery q;

	/** Customers (ID, NAME) and Orders (CUST_ID, AMOUNT), a parameter MinAmount = 100 and a formula Limit. */
	@Before
	public void catalog() {
		u = new JetUUniverse("u", "u.cat");
		JetUDatabase ds = new JetUDatabase("DS");
		u.add(ds);
		conn = new JetUJDBCConnection("Conn");
		conn.driver.set("org.hsqldb.jdbcDriver");
		ds.add(conn);
		JetUTableView cust = table("Customers", "CUSTOMERS");
		field(cust, "Cust ID", "ID");
		custName = field(cust, "Cust Name", "NAME");
		JetUTableView ord = table("Orders", "ORDERS");
		field(ord, "Order Cust", "CUST_ID");
		amount = field(ord, "Amount", "AMOUNT");
		JetUParameter p = new JetUParameter("MinAmount");
		p.type.set("Number");
		p.setValue(new DbDouble(100.0));
		ds.add(p);
		// Limit is computed from MinAmount, so with MinAmount = 100 it is 90, which shows up as
		// 90.0 in the SQL.
		ds.add(new JetUFormula("Limit", "@MinAmount - 10"));
		q = query();
	}

	private RptPsqlQuery query() {
		RptPsqlQuery r = new RptPsqlQuery(u);
		r.setUniverse(u, "DS");
		r.addUFieldEntity(custName, "Cust Name", null);
		r.addUFieldEntity(amount, "Amount", null);
		// The first added field puts Customers at index 0 and the second puts Orders at index 1;
		// the inner join links CUSTOMERS.ID to ORDERS.CUST_ID.
		PsqlTable c = (PsqlTable) r.vTables.elementAt(0), o = (PsqlTable) r.vTables.elementAt(1);
		r.vPsqlJoin.addElement(new PsqlJoin(r.vTables, c, o, c.getColumnByName("ID"), o.getColumnByName("CUST_ID"), "="));
		return r;
	}

	private JetUTableView table(String resource, String name) {
		JetUTableView t = new JetUTableView(resource);
		t.tableName.set(name);
		t.tableType.setInt(1);
		conn.add(t);
		return t;
	}

	private static JetUField field(JetUTableView t, String resource, String name) {
		JetUField f = new JetUField(resource);
		f.fldName.set(name);
		t.add(f);
		return f;
	}

	@Test
	public void buildsColumnsJoinsConditionsFormulasAndUnions() {
		q.setExtendedWhere("@Amount > @MinAmount OR @Amount < @Limit");
		JetUQuery other = new JetUQuery("Other");
		other.psqlQuery = query();
		u.getDatabase("DS").add(other);
		// Naming the catalog query "Other" makes its SQL follow; the true flag gives UNION ALL.
		// The other query has no extended condition, so its part keeps only the join condition.
		q.vUnion.addElement(new PsqlUnion("Other", true));
		// The condition is translated into the WHERE clause here; getSQL shows it only after this
		// call.
		q.prepareWhereClauseString(false);
		assertEquals("SELECT CUSTOMERS.NAME, ORDERS.AMOUNT FROM CUSTOMERS,ORDERS WHERE (CUSTOMERS.ID = ORDERS.CUST_ID)"
				+ " AND (ORDERS.AMOUNT > 100.0 OR ORDERS.AMOUNT < 90.0)"
				+ " UNION ALL SELECT CUSTOMERS.NAME, ORDERS.AMOUNT FROM CUSTOMERS,ORDERS WHERE (CUSTOMERS.ID = ORDERS.CUST_ID)",
				q.getSQL());
	}

	/** A data source formula over table fields ("field", "table.field") compiles with the others, so @Limit is computed. */
	@Test
	public void aDataSourceFormulaMayNameTableFields() {
		// Both names the same field as "Amount" and as "Orders.Amount"; this does not stop Limit
		// from being computed to 90.0.
		u.getDatabase("DS").add(new JetUFormula("Both", "@Amount + @Orders.Amount"));
		q.setExtendedWhere("@Amount > @MinAmount OR @Amount < @Limit");
		q.prepareWhereClauseString(false);
		assertTrue(q.getSQL().endsWith("AND (ORDERS.AMOUNT > 100.0 OR ORDERS.AMOUNT < 90.0)"));
	}

	/** A formula's parameters are recorded with it, though the condition names none. */
	@Test
	public void aFormulaOfParametersAloneIsComputedIntoTheSql() {
		// The condition names only Limit, yet the MinAmount that Limit depends on is still found,
		// so Limit becomes 90.0.
		q.setExtendedWhere("@Amount < @Limit");
		q.prepareWhereClauseString(false);
		assertTrue(q.getSQL(), q.getSQL().endsWith("AND (ORDERS.AMOUNT < 90.0)"));
	}

	@Test
	public void anOuterJoinIsWrittenInTheFromClause() {
		((PsqlJoin) q.vPsqlJoin.elementAt(0)).setOuterJoin(4);
		q.mappingName = "Q";
		assertEquals("SELECT CUSTOMERS.NAME, ORDERS.AMOUNT FROM CUSTOMERS LEFT JOIN ORDERS ON (CUSTOMERS.ID = ORDERS.CUST_ID)",
				q.getSQL());
	}

	@Test
	public void namesTheDatabaseCannotTakeStayWithTheEngine() {
		// @Elsewhere matches nothing in the catalog, so that predicate cannot go into the SQL.
		q.setExtendedWhere("@Amount > 5 AND @Elsewhere = 1");
		q.prepareWhereClauseString(false);
		// The literal 5 stays as written, unlike parameter values, which come out as 100.0.
		assertTrue(q.getSQL().endsWith("WHERE (CUSTOMERS.ID = ORDERS.CUST_ID) AND (ORDERS.AMOUNT > 5)"));
		// The unmatched predicate is kept for the engine in formula syntax, with == for =.
		assertEquals("(@Elsewhere == 1)", q.getFormulaSelectionString());
	}

	/** A catalog query's stored definition (here without a user statement: null) builds the statement. */
	@Test
	public void aStoredDefinitionGivesTheSameQueryBack() {
		// vAndExpression holds conditions as groups of four tokens: connector, operand, operator
		// and value.
		q.vAndExpression.addAll(java.util.Arrays.asList("AND", "ORDERS.AMOUNT", ">", "0"));
		q.sAndExpression = "ORDERS.AMOUNT > 0";
		JetObject stored = q.createJetObject();
		((JetRptPsqlQuery) stored).userDefinedQueryStmt.set(null);
		JetUQuery catalogQuery = new JetUQuery("Stored");
		u.getDatabase("DS").add(catalogQuery);
		catalogQuery.add(stored);
		RptPsqlQuery back = catalogQuery.getPsqlQuery();
		// Resolves the stored names against the catalog; a null error list means every name was
		// found.
		back.resolveAll();
		assertNull(back.getResolveErrors());
		assertEquals(q.getRawQueryString(false), back.getRawQueryString(false));
	}

	@Test
	public void aSelectStatementReadIntoTheQueryGivesItsSqlBack() throws Exception {
		RptPsqlQuery r = new RptPsqlQuery(u);
		r.setUniverse(u, "DS");
		r.setUConnection(conn);
		// The table aliases c and o are kept, so the column mapping names become alias, underscore
		// and catalog field name, such as c_Cust Name.
		r.reloadFromQueryTree(new QueryParser(new StringReader("SELECT c.NAME, o.AMOUNT FROM CUSTOMERS c, ORDERS o"
				+ " WHERE c.ID = o.CUST_ID AND (o.AMOUNT > 10 OR NOT c.NAME = 'x')")).QueryStatement());
		assertEquals("[c_Cust Name, o_Amount]", mappingNames(r));
		r.prepareWhereClauseString(false);
		// The join predicate is split from the rest of the WHERE clause, and the remaining
		// condition is rebuilt with its own parentheses and spacing.
		assertEquals("SELECT c.NAME, o.AMOUNT FROM CUSTOMERS c,ORDERS o WHERE (c.ID = o.CUST_ID)"
				+ " AND ( ( o.AMOUNT > 10 ) OR  (  NOT ( c.NAME = 'x' ) ))", r.getSQL());
	}

	private static String mappingNames(RptPsqlQuery r) {
		Vector v = new Vector();
		for (int i = 0; i < r.vSelCols.size(); i++)
			v.addElement(((toolkit.db.PsqlSelColumn) r.vSelCols.elementAt(i)).getMappingName());
		return v.toString();
	}

	@Test
	public void aUserStatementReplacesTheBuiltOne() {
		q.setUserDefinedQueryStmt("SELECT 1 FROM ORDERS");
		// A user statement takes the place of the built query as it is, columns and joins
		// included.
		assertEquals("SELECT 1 FROM ORDERS", q.getRawQueryString(false));
	}

	@Test
	public void renamingAFieldRenamesItsReferences() {
		q.setExtendedWhere("@Amount > :MinAmount");
		assertTrue(q.replaceFldName("Amount", "Total"));
		// Reapplying the rewritten text keeps the parsed condition in step with the renamed
		// sExtWhere.
		q.setExtendedWhere(q.sExtWhere);
		assertEquals("@Total > :MinAmount", q.sExtWhere);
		// A name after ":" is renamed too, so parameter markers follow a rename like field
		// references.
		assertTrue(q.replaceFldName("MinAmount", "Least"));
		assertEquals("@Total > :Least", q.sExtWhere);
		// Renaming a condition given as text leaves vAndExpression empty.
		assertEquals(new Vector(), q.vAndExpression);
	}

	@Test
	public void renamingAFieldOfTwoConditionsKeepsTheirOrder() {
		q.vAndExpression.addAll(java.util.Arrays.asList("AND", "@Amount", ">", "0", "AND", "@Amount", "<", "9"));
		assertTrue(q.replaceFldName("Amount", "Total"));
		// Each matching operand token is renamed in place, so the two four-token conditions keep
		// their order.
		assertEquals("[AND, @Total, >, 0, AND, @Total, <, 9]", q.vAndExpression.toString());
	}
}
