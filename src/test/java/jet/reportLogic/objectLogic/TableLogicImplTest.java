package jet.reportLogic.objectLogic;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;

public class TableLogicImplTest {

	private static final TableLogic logic = ObjectLogicFactory.getTableLogic();

	/** The header titles of a table's columns, "_" for an empty header cell. */
	public static String titles(JetRptNewTable t) {
		String s = "";
		for (int i = 0; i < logic.getColumnNum(t); i++) {
			Vector v = logic.getObjectTemplate(logic.getTableCell(t, 0, i));
			s += v.isEmpty() ? "_" : ((JetRptTextField) v.get(0)).text.get();
		}
		return s;
	}

	@Test
	public void tableFromFieldsTakesColumnInsertMoveRemoveAndCellMerges() {
		JetRptNewTable t = logic.createTable(new String[] { "A", "B", "C" }, new String[] { "a", "b", "c" });
		assertEquals("ABC", titles(t));
		logic.moveColumn(t, 0, 2, false);
		assertEquals("BCA", titles(t));
		logic.removeColumn(t, 1);
		assertEquals("BA", titles(t));
		logic.insertColumn(t, 1, true, 100, 1, null, false);
		assertEquals(3, logic.getColumnNum(t));

		Vector cells = new Vector();
		cells.add(logic.getTableCell(t, 0, 0));
		cells.add(logic.getTableCell(t, 0, 1));
		logic.merge(cells);
		assertEquals(2, logic.getTableCell(t, 0, 0).getColNum());
		logic.unMerge(logic.getTableCell(t, 0, 0));
		assertEquals(1, logic.getTableCell(t, 0, 0).getColNum());
		assertEquals(3, logic.getColumnNum(t));
	}
}
