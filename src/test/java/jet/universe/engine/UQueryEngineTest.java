/*
 * Checks what UQueryEngine prepares from a catalog query for a report: database columns, formula
 * columns, parameters and the SQL text. A shared catalog has table ORDERS with ID and AMOUNT,
 * query Q over both, parameter Least, and formula Twice. The tests call createEngine, then
 * initialize, initParameters and start, and only then read the statement. Names that match nothing
 * are refused at initialize; an unknown query is refused at createEngine.
 */
package jet.universe.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.psql.RptPsqlQuery;
import org.junit.Test;

/** What a report reads from a catalog query: columns, formulas, parameters and the statement. */
public class UQueryEngineTest {

	private static JetUUniverse catalog() {
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		JetUDatabase ds = new JetUDatabase("DS");
		u.add(ds);
		JetUJDBCConnection conn = new JetUJDBCConnection("Conn");
		ds.add(conn);
		JetUTableView orders = new JetUTableView("Orders");
		orders.tableName.set("ORDERS");
		conn.add(orders);
		JetUQuery q = new JetUQuery("Q");
		ds.add(q);
		RptPsqlQuery model = new RptPsqlQuery("Q");
		model.setUniverse(u, "DS");
		// Each field is added three times: to the table, to query Q as a query field, and to the
		// query model, so all of them hold both ID and AMOUNT in that order.
		for (String name : new String[] { "ID", "AMOUNT" }) {
			JetUField f = new JetUField(name);
			f.sqlType.set(Types.DOUBLE);
			orders.add(f);
			JetUFldQueryField qf = new JetUFldQueryField(name, f);
			qf.sqlType.set(Types.DOUBLE);
			q.add(qf);
			model.addUFieldEntity(f, name, null);
		}
		q.psqlQuery = model;
		// The condition names both a field and the parameter Least, so the statement needs a value
		// for Least.
		model.setExtendedWhere("@AMOUNT > @Least");
		JetUParameter p = new JetUParameter("Least");
		p.type.set("Number");
		ds.add(p);
		ds.add(new JetUFormula("Twice", "@AMOUNT * 2"));
		return u;
	}

	@Test
	public void preparesColumnsFormulasParametersAndTheStatement() throws Exception {
		JetUUniverse u = catalog();
		Hashtable values = new Hashtable();
		// Values are keyed by the upper-case parameter name, "LEAST" for the parameter Least.
		values.put("LEAST", new DbDouble(5));
		UQueryEngine e = UQueryEngine.createEngine(u, "DS", "Q", new Vector(Arrays.asList("Twice", "ID")), null, values,
				null, false);
		e.initialize();
		Vector names = new Vector();
		for (Object d : e.getColumnMap())
			names.add(((DbColDesc) d).getColName());
		// Asking for Twice and ID still yields both database columns, because the formula needs
		// AMOUNT.
		assertEquals("[ID, AMOUNT]", names.toString());
		// Each database column maps back to its position in the query, 0 for ID and 1 for AMOUNT.
		assertArrayEquals(new int[] { 0, 1 }, e.getDbFldsBackIndex());
		// The formula column's name is upper-cased, so Twice becomes TWICE.
		assertEquals("TWICE", ((DbColDesc) e.getFmlsColDescs().elementAt(0)).getColName());
		assertEquals("[Least]", new Vector(e.getParamsBuff().keySet()).toString());
		e.initParameters();
		e.start();
		// Ordering can be set after start; ID with DESC is appended as "ORDER BY ORDERS.ID DESC".
		e.setOrderBy(new Vector(Arrays.asList("ID")), new Vector(Arrays.asList("DESC")));
		// The value 5 given for Least is written as 5.0 in place of @Least.
		assertEquals("SELECT ORDERS.ID, ORDERS.AMOUNT FROM ORDERS WHERE (ORDERS.AMOUNT > 5.0) ORDER BY ORDERS.ID DESC",
				e.getRawSqlStatement());
	}

	@Test
	public void aParameterTheReportAlsoUsesGetsItsValueInTheStatement() throws Exception {
		Hashtable values = new Hashtable();
		values.put("LEAST", new DbDouble(5));
		// A parameter name can be asked for as a column next to ID without being refused.
		UQueryEngine e = UQueryEngine.createEngine(catalog(), "DS", "Q", new Vector(Arrays.asList("ID", "Least")), null,
				values, null, false);
		e.initialize();
		e.initParameters();
		e.start();
		assertEquals("SELECT ORDERS.ID, ORDERS.AMOUNT FROM ORDERS WHERE (ORDERS.AMOUNT > 5.0)", e.getRawSqlStatement());
	}

	@Test(expected = FldNotFoundInQuery.class)
	public void aNameOfNothingIsRefused() throws Exception {
		// "Nowhere" matches no column, formula or parameter, so initialize throws.
		UQueryEngine.createEngine(catalog(), "DS", "Q", new Vector(Arrays.asList("Nowhere")), null, null, null, false)
				.initialize();
	}

	@Test(expected = CannotFindQuery.class)
	public void anUnknownQueryIsRefused() throws Exception {
		// The query lookup happens in createEngine itself, before initialize.
		UQueryEngine.createEngine(catalog(), "DS", "None", new Vector(), null, null, null, false);
	}
}
