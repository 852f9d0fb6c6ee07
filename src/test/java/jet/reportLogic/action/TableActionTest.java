package jet.reportLogic.action;

import static org.junit.Assert.*;

import org.junit.Test;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TableLogicImplTest;

public class TableActionTest {

	@Test
	public void removedColumnComesBackOnUndo() {
		JetRptNewTable t = ObjectLogicFactory.getTableLogic().createTable(new String[] { "A", "B", "C" }, new String[] { "a", "b", "c" });
		TableAction a = new TableAction();
		a.prepareToRemoveColumn(t, 1);
		assertSame(t, a.doAtomicAction());
		assertEquals("AC", TableLogicImplTest.titles(t));
		a.undo();
		assertEquals("ABC", TableLogicImplTest.titles(t));
		a.redo();
		assertEquals("AC", TableLogicImplTest.titles(t));
	}
}
