/*
 * Builds small tables by hand and checks how JetRptNewTable reads its child tree. Columns come
 * from the grid's column group. Inline panels are group headers flagged as inline. Rows are listed
 * in tree order without the inline header, and a set of cell ids can be merged only when the cells
 * fill a rectangle.
 */
package jet.report.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class JetRptNewTableTest {
	@Test
	public void listsColumnsInlineRowsAndRowsInTreeOrder() {
		JetRptNewTable table = new JetRptNewTable();
		JetRptTableHeader header = new JetRptTableHeader();
		JetRptTableGroup group = new JetRptTableGroup();
		JetRptTableGroupHeader gh = new JetRptTableGroupHeader();
		JetRptTableDetail detail = new JetRptTableDetail();
		JetRptTableGroupHeader inline = new JetRptTableGroupHeader();
		// refXIndex 0 ties the inline header to column 0, so getColumn(0) returns this panel while
		// getTableColumn(0) returns the grid's first column.
		inline.inline.set(true);
		inline.refXIndex.set(0);
		group.add(gh);
		group.add(inline);
		group.add(detail);
		table.add(header);
		table.add(group);
		JetRptTableGrid grid = new JetRptTableGrid();
		JetRptTableColGroup cols = new JetRptTableColGroup();
		JetRptTableColumn c0 = new JetRptTableColumn();
		JetRptTableColumn c1 = new JetRptTableColumn();
		cols.add(c0);
		cols.add(c1);
		// The empty row group comes before the column group, and the columns are still found.
		grid.add(new JetRptTableRowGroup());
		grid.add(cols);
		table.add(grid);

		assertEquals(Arrays.asList(c0, c1), table.getColumns());
		assertEquals(Arrays.asList(inline), table.getInlinePanels());
		assertSame(c1, table.getTableColumn(1));
		assertSame(inline, table.getColumn(0));
		assertSame(c0, table.getTableColumn(0));
		// The inline header is left out of the rows, so gh is at row index 1, after the table
		// header.
		assertEquals(Arrays.asList(header, gh, detail), table.getAllRows());
		assertEquals(1, table.getRowIndex(gh));
		assertEquals(Arrays.asList(group), table.getGroupPanels());
		// A group that sits directly under the table is at level 1.
		assertEquals(1, group.getGroupLevel());
		assertEquals(Arrays.asList(gh, inline), group.getHeaders());
	}

	@Test
	public void cellsFillingARectangleCanBeMerged() {
		JetRptNewTable table = new JetRptNewTable(false);
		JetRptTableHeader header = new JetRptTableHeader();
		table.add(header);
		// Both cells start at y index 0, and ids 1 and 2 together count as mergeable.
		JetRptTableCell a = new JetRptTableCell(0, 0, 1, 1);
		JetRptTableCell b = new JetRptTableCell(1, 0, 2, 1);
		a.setId(1);
		b.setId(2);
		header.add(a);
		header.add(b);
		assertSame(b, table.getTableCell(2));
		assertEquals(true, table.isMergable(new int[] {1, 2}));
		b.setYIndex(1);
		// Moving b to y index 1 means the two cells no longer form a mergeable set.
		assertEquals(false, table.isMergable(new int[] {1, 2}));
		// Id 3 names no cell, so the set cannot be merged.
		assertEquals(false, table.isMergable(new int[] {1, 3}));
	}
}
