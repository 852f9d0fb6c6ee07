/*
 * Checks how JoinsImpl splits a query's tables into joined tables, unjoined tables and self-join
 * conditions. The query helper adds tables EMP, DEPT and SITE, each with columns ID and REF, and
 * puts each table's ID in the query. The join helper links one table's REF to another's ID. Each
 * getter returns SQL fragments as text, comma-separated where there are several.
 */
package jet.universe.psql;

import static org.junit.Assert.assertEquals;

import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import org.junit.Test;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/** Job 5: joined and unjoined tables of a query, and self-join conditions. */
public class JoinsImplTest {

	private static RptPsqlQuery query(JetUUniverse u) {
		JetUDatabase ds = new JetUDatabase("DS");
		u.add(ds);
		JetUJDBCConnection conn = new JetUJDBCConnection("Conn");
		ds.add(conn);
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, "DS");
		for (String name : new String[] { "EMP", "DEPT", "SITE" }) {
			JetUTableView t = new JetUTableView(name);
			t.tableName.set(name);
			conn.add(t);
			for (String col : new String[] { "ID", "REF" }) {
				JetUField f = new JetUField(name + " " + col);
				f.fldName.set(col);
				t.add(f);
			}
			// Only the first field, ID, is selected, and adding it puts the table into vTables; so
			// the indices 0, 1 and 2 in join() mean EMP, DEPT and SITE.
			q.addUFieldEntity((JetUField) t.getFields().elementAt(0), null, null);
		}
		return q;
	}

	private static PsqlJoin join(RptPsqlQuery q, int from, int to, int outer) {
		PsqlTable f = (PsqlTable) q.vTables.elementAt(from), t = (PsqlTable) q.vTables.elementAt(to);
		// The condition is always from.REF = to.ID; when from and to are the same table this gives
		// a self-join.
		PsqlJoin j = new PsqlJoin(q.vTables, f, t, f.getColumnByName("REF"), t.getColumnByName("ID"), "=");
		j.setOuterJoin(outer);
		return j;
	}

	@Test
	public void outerJoinsAreJoinedAndTheOtherTablesListed() {
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		RptPsqlQuery q = query(u);
		JoinsImpl joins = new JoinsImpl(u, "DS", "Q");
		joins.setDbQuery(q);
		// With no joins, every table is listed as unjoined, in the order added.
		assertEquals("EMP,DEPT,SITE", joins.getNon_JoinedTables());
		joins.addPsqlJoin(join(q, 0, 1, 4));
		// With the outer value 4 the join is written as a LEFT JOIN with its ON condition, and
		// DEPT leaves the unjoined list.
		assertEquals("EMP LEFT JOIN DEPT ON (EMP.REF = DEPT.ID)", joins.getJoinedTables());
		assertEquals("SITE", joins.getNon_JoinedTables());
		assertEquals("", joins.getSelfJoinConditions());
	}

	@Test
	public void theSelectedColumnsAreThoseOfTheQuerysSelectList() {
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		RptPsqlQuery q = query(u);
		JoinsImpl joins = new JoinsImpl(u, "DS", "Q");
		joins.setDbQuery(q);
		assertEquals("EMP.ID,DEPT.ID,SITE.ID", joins.getSelectedColumns());
	}

	@Test
	public void aTableJoinedWithItselfGetsAnAlias() {
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		RptPsqlQuery q = query(u);
		JoinsImpl joins = new JoinsImpl(u, "DS", "Q");
		joins.setDbQuery(q);
		joins.addPsqlJoin(join(q, 0, 0, 0));
		// A self-join gets no JOIN text: the second EMP gets the alias EMP_100, and the condition
		// goes to the self-join conditions.
		assertEquals("EMP.REF=EMP_100.ID", joins.getSelfJoinConditions());
		// The aliased copy is listed as a separate table right after EMP.
		assertEquals("EMP,EMP EMP_100,DEPT,SITE", joins.getNon_JoinedTables());
		assertEquals("", joins.getJoinedTables());
	}
}
