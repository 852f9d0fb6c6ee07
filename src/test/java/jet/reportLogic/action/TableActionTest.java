/*
 * Runs TableAction operations on tables and checks the result of each, that undo restores the
 * state before it, and that redo repeats it. Table state is read through TableLogicImplTest
 * helpers: titles joins the column titles, and rows encodes the row tree as letters, with brackets
 * around the rows of a group. Each action is prepared once, run with doAtomicAction, then undone
 * or redone on the same instance, and a new TableAction is made for the next step.
 */
package jet.reportLogic.action;

import static org.junit.Assert.*;

import org.junit.Test;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TableLogicImplTest;

public class TableActionTest {

	@Test
	public void removedColumnComesBackOnUndo() {
		// Titles A, B and C go over fields a, b and c, so removing column 1 leaves "AC".
		JetRptNewTable t = ObjectLogicFactory.getTableLogic().createTable(new String[] { "A", "B", "C" }, new String[] { "a", "b", "c" });
		TableAction a = new TableAction();
		a.prepareToRemoveColumn(t, 1);
		// doAtomicAction returns the table it acted on.
		assertSame(t, a.doAtomicAction());
		assertEquals("AC", TableLogicImplTest.titles(t));
		a.undo();
		assertEquals("ABC", TableLogicImplTest.titles(t));
		a.redo();
		assertEquals("AC", TableLogicImplTest.titles(t));
	}

	private static String rows(JetRptNewTable t) {
		return TableLogicImplTest.rows(t.getChildren());
	}

	/**
	 * Takes the outermost group to be the table's child at index 1.
	 */
	private static JetRptTableGroup outerGroup(JetRptNewTable t) {
		return (JetRptTableGroup) t.getChildren().get(1);
	}

	@Test
	public void groupsAddedInsertedPivotedAndRemovedComeBackOnUndo() {
		JetRptNewTable t = TableLogicImplTest.boundTable();
		TableAction a = new TableAction();
		// Adding a group on field "a" wraps the detail: "HDF" becomes "Ha[hDf]F".
		a.prepareToAddGroup(t, t, "a", "", false, 0);
		a.doAtomicAction();
		assertEquals("Ha[hDf]F", rows(t));
		a.undo();
		assertEquals("HDF", rows(t));

		a = new TableAction();
		// A null parent makes this a top-level group on "a" titled GA; the next insert nests a
		// group on "b" titled GB inside it.
		a.prepareToInsertGroup(t, new TableGroupParamsInfo(null, "a", "", 0, true, 0, 99, 0, "GA", false, 0));
		a.doAtomicAction();
		a = new TableAction();
		a.prepareToInsertGroup(t, new TableGroupParamsInfo(outerGroup(t), "b", "", 98, true, 1, 98, 0, "GB", false, 0));
		a.doAtomicAction();
		// The nested brackets show group b inside group a.
		assertEquals("Ha[hb[hDf]f]F", rows(t));
		a.undo();
		assertEquals("Ha[hDf]F", rows(t));
		a.redo();
		// Redo brings the inner group back, and the title string again holds both group titles, GA
		// and GB.
		assertEquals("GAAGBBC", TableLogicImplTest.titles(t));

		// The inner group is child 1 of the outer group.
		JetRptTableGroup inner = (JetRptTableGroup) outerGroup(t).getChildren().get(1);
		a = new TableAction();
		// The pivot swaps the nesting so b is outside a, and GA and GB trade places in the titles.
		a.prepareToPivotGroup(t, outerGroup(t), inner);
		a.doAtomicAction();
		assertEquals("Hb[ha[hDf]f]F", rows(t));
		assertEquals("GBAGABC", TableLogicImplTest.titles(t));
		a.undo();
		assertEquals("GAAGBBC", TableLogicImplTest.titles(t));
		a.redo();
		assertEquals("Hb[ha[hDf]f]F", rows(t));

		a = new TableAction();
		// Removing the outer group b leaves group a around the detail.
		a.prepareToRemoveGroup(t, outerGroup(t), 0);
		a.doAtomicAction();
		assertEquals("Ha[hDf]F", rows(t));
		a.undo();
		assertEquals("Hb[ha[hDf]f]F", rows(t));
	}

	@Test
	public void drillAndPivotedColumnsComeBackOnUndo() {
		JetRptNewTable t = TableLogicImplTest.boundTable();
		TableAction a = new TableAction();
		// Swapping columns 0 and 2 turns "ABC" into "CBA".
		a.prepareToPivotColumn(t, 0, 2);
		a.doAtomicAction();
		assertEquals("CBA", TableLogicImplTest.titles(t));
		a.undo();
		assertEquals("ABC", TableLogicImplTest.titles(t));

		a = new TableAction();
		a.prepareToInsertGroup(t, new TableGroupParamsInfo(null, "a", "", 0, true, 0, 99, 0, "GA", false, 0));
		a.doAtomicAction();
		a = new TableAction();
		// Drilling the outer group to field "c" changes its letter in rows to c, and its title
		// becomes "c" in place of GA.
		a.prepareToDrillGroup(t, outerGroup(t), "c", "");
		a.doAtomicAction();
		assertEquals("Hc[hDf]F", rows(t));
		assertEquals("cABC", TableLogicImplTest.titles(t));
		// Undo gives back field a and the GA title.
		a.undo();
		assertEquals("Ha[hDf]F", rows(t));
		assertEquals("GAABC", TableLogicImplTest.titles(t));
		a.redo();
		assertEquals("cABC", TableLogicImplTest.titles(t));
	}

	@Test
	public void insertedAndRemovedRowsComeBackOnUndo() {
		JetRptNewTable t = TableLogicImplTest.boundTable();
		TableAction a = new TableAction();
		// The insert adds a second detail row: "HDF" becomes "HDDF".
		a.prepareToInsertRow(t, 1, 2, 98);
		a.doAtomicAction();
		assertEquals("HDDF", rows(t));
		a.undo();
		assertEquals("HDF", rows(t));
		a.redo();
		assertEquals("HDDF", rows(t));

		a = new TableAction();
		// Removing row 0 drops the header row, and undo brings the count back to four.
		a.prepareToRemoveRow(t, 0);
		a.doAtomicAction();
		assertEquals("DDF", rows(t));
		a.undo();
		assertEquals("HDDF", rows(t));
		assertEquals(4, t.getRowNum());
	}

	@Test
	public void sizesHiddenColumnsAndColumnsWithDataComeBackOnUndo() {
		JetRptNewTable t = TableLogicImplTest.boundTable();
		// The original width is saved first so the undo can be checked against it.
		int width = t.getColumWidth(1).getUnit();
		TableAction a = new TableAction();
		a.prepareToSetColumnWidth(t, 1, 7777);
		a.doAtomicAction();
		assertEquals(7777, t.getColumWidth(1).getUnit());
		a.undo();
		assertEquals(width, t.getColumWidth(1).getUnit());

		a = new TableAction();
		a.prepareToSetRowHeight(t, 1, 3333);
		a.doAtomicAction();
		a.undo();
		// After undo, row 1 is back at the table's default row height.
		assertEquals(t.getDefaultRowHeight(), t.getRowHeight(1).getUnit());
		a.redo();
		assertEquals(3333, t.getRowHeight(1).getUnit());

		a = new TableAction();
		// Columns 0 and 2 are hidden; only column 2 is checked, before and after undo.
		a.prepareToHideColumn(t, new int[] { 0, 2 });
		a.doAtomicAction();
		assertTrue(ObjectLogicFactory.getTableLogic().isHiddenColumn(t, 2));
		a.undo();
		assertFalse(ObjectLogicFactory.getTableLogic().isHiddenColumn(t, 2));

		a = new TableAction();
		// A new column holding a field on d and the text D goes in at index 0, so the titles read
		// "DABC".
		a.prepareToInsertClmWithData(t, 0, 99, ObjectLogicFactory.getSimpleComponentLogic().createSimpleField("d", 10),
				ObjectLogicFactory.getSimpleComponentLogic().createTextField("D"), 4000, 1);
		a.doAtomicAction();
		assertEquals("DABC", TableLogicImplTest.titles(t));
		a.undo();
		assertEquals("ABC", TableLogicImplTest.titles(t));
	}

	@Test
	public void aGroupHeaderMadeInlineAndTheInlinePanelsRemovalComeBackOnUndo() {
		JetRptNewTable t = TableLogicImplTest.boundTable();
		TableAction a = new TableAction();
		a.prepareToInsertGroup(t, new TableGroupParamsInfo(null, "a", "", 0, true, 0, 99, 0, "GA", false, 0));
		a.doAtomicAction();
		a = new TableAction();
		// Making the outer group's first header inline adds a "*" in front of the titles and gives
		// the table one inline panel.
		a.prepareToChangeInlinePanelStatus(t, new Object[] { outerGroup(t).getHeaders().get(0) });
		a.doAtomicAction();
		assertEquals("*GAABC", TableLogicImplTest.titles(t));
		assertEquals(1, t.getInlinePanels().size());
		a.undo();
		assertEquals("GAABC", TableLogicImplTest.titles(t));
		assertEquals(0, t.getInlinePanels().size());
		// Redo leaves the header inline for the next action to remove.
		a.redo();

		a = new TableAction();
		// Removing inline panel 0 drops the group header row, so "h" disappears from the rows;
		// undo restores both the row and the inline status.
		a.prepareToRemoveInlinePanel(t, 0);
		a.doAtomicAction();
		assertEquals("Ha[Df]F", rows(t));
		assertEquals("GAABC", TableLogicImplTest.titles(t));
		a.undo();
		assertEquals("*GAABC", TableLogicImplTest.titles(t));
		assertEquals(1, t.getInlinePanels().size());
	}
}
