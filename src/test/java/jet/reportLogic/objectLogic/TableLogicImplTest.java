/*
 * Drives the table logic on new tables. It covers building a table from header titles and field
 * names; moving, inserting, removing and pivoting columns and rows; merging cells; and adding,
 * removing, pivoting and drilling groups. It also covers inline and vertical group headers,
 * indents, reformatting groups and turning group columns into detail columns. Three static helpers
 * support the tests. boundTable builds a table wired to a data set over a catalog query. titles
 * and rows flatten the header cells and the row tree into short strings that the assertions
 * compare.
 */
package jet.reportLogic.objectLogic;

import static org.junit.Assert.*;

import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import jet.report.JetRptDBField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptView;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

public class TableLogicImplTest {

	/**
	 * One logic instance serves every test and the static helpers.
	 */
	private static final TableLogic logic = ObjectLogicFactory.getTableLogic();

	/** The header titles of a table's columns, "_" for an empty header cell, "*" for one holding no label. */
	public static String titles(JetRptNewTable t) {
		String s = "";
		for (int i = 0; i < logic.getColumnNum(t); i++) {
			// Row 0 is the table header, and only the first object in each header cell's template
			// decides its mark.
			Vector v = logic.getObjectTemplate(logic.getTableCell(t, 0, i));
			s += v.isEmpty() ? "_" : v.get(0) instanceof JetRptTextField ? ((JetRptTextField) v.get(0)).text.get() : "*";
		}
		return s;
	}

	/**
	 * A table of the fields a, b, c (headers A, B, C) bound to a data set over query q of a catalog
	 * (c a number), in a view of a report of the data set's report set.
	 */
	public static JetRptNewTable boundTable() {
		// c is the only integer column, and the drilling test relies on that for its number
		// format.
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		JetUDatabase db = new JetUDatabase("db");
		u.add(db);
		JetUQuery q = new JetUQuery("q");
		q.sqlString.set("select a, b, c from t");
		db.add(q);
		for (String name : new String[] { "a", "b", "c" }) {
			JetUResourceEntity e = new JetUResourceEntity(name);
			e.sqlType.set(name.equals("c") ? Types.INTEGER : Types.VARCHAR);
			q.add(e);
		}
		JetRptReportSet set = new JetRptReportSet();
		set.setUniverse(u);
		JetRptDataSet ds = new JetRptDataSet();
		ds.dataSourceName.set("db");
		ds.queryName.set("q");
		BasicComponentLogic b = ObjectLogicFactory.getBasicComponentLogic();
		// The data set and the report join the same report set, whose universe holds the query.
		b.add(set, ds);
		JetRptReport report = new JetRptReport();
		b.add(set, report);
		JetRptView view = new JetRptView();
		b.add(report, view);
		JetRptNewTable t = logic.createTable(new String[] { "A", "B", "C" }, new String[] { "a", "b", "c" });
		b.add(view, t);
		// The data set is referenced only after the table sits inside the view.
		t.dataSet.setReference(ds);
		return t;
	}

	/** The rows of a table: H/D/F table header, detail, footer, h/f group header, footer, groups as by[...]. */
	public static String rows(Vector children) {
		String s = "";
		for (Object o : children) {
			if (o instanceof JetRptTableGroup) {
				s += ((JetRptTableGroup) o).groupBy.get() + "[" + rows(((JetRptTableGroup) o).getChildren()) + "]";
			} else if (o instanceof JetRptTableRowObject) {
				// For example, JetRptTableGroupHeader becomes GroupHeader, and characters 5 to 6
				// give h; a non-group row keeps its first letter, such as H.
				String n = o.getClass().getSimpleName().replace("JetRptTable", "");
				s += n.startsWith("Group") ? n.substring(5, 6).toLowerCase() : n.substring(0, 1);
			}
		}
		return s;
	}

	@Test
	public void tableFromFieldsTakesColumnInsertMoveRemoveAndCellMerges() {
		JetRptNewTable t = logic.createTable(new String[] { "A", "B", "C" }, new String[] { "a", "b", "c" });
		assertEquals("ABC", titles(t));
		// Moving column 0 to index 2 carries A past B and C.
		logic.moveColumn(t, 0, 2, false);
		assertEquals("BCA", titles(t));
		// Removing index 1 drops C from B C A.
		logic.removeColumn(t, 1);
		assertEquals("BA", titles(t));
		// Only the column count is checked after this insert.
		logic.insertColumn(t, 1, true, 100, 1, null, false);
		assertEquals(3, logic.getColumnNum(t));

		Vector cells = new Vector();
		cells.add(logic.getTableCell(t, 0, 0));
		cells.add(logic.getTableCell(t, 0, 1));
		// The two header cells merge into the left one, which then spans two columns; unMerge
		// brings back one-column cells and leaves the column count at 3.
		logic.merge(cells);
		assertEquals(2, logic.getTableCell(t, 0, 0).getColNum());
		logic.unMerge(logic.getTableCell(t, 0, 0));
		assertEquals(1, logic.getTableCell(t, 0, 0).getColNum());
		assertEquals(3, logic.getColumnNum(t));
	}

	@Test
	public void fieldsOfANewTableKeepItsColumnsWide() {
		// Three columns of 6000 units each give a table 18000 wide.
		JetRptNewTable t = logic.createTable(new String[] { "A", "B", "C" }, new String[] { "a", "b", "c" });
		for (int i = 0; i < 3; i++)
			assertEquals(6000, t.getColumWidth(i).getUnit());
		assertEquals(18000, t.width.getUnit());
	}

	@Test
	public void groupGoesAroundTheDetailRowsWithItsNameAndComesOutAgain() {
		JetRptNewTable t = boundTable();
		// Grouping by a wraps the detail row in a group header and footer, so three rows become
		// five.
		JetRptTableGroup g = logic.addGroup(t, "a", "", false);
		assertEquals("Ha[hDf]F", rows(t.getChildren()));
		assertEquals(5, t.getRowNum());
		// Row 1 is the new group header, and its first cell holds a system field.
		assertTrue(logic.getObjectTemplate(logic.getTableCell(t, 1, 0)).get(0) instanceof JetRptSystemField);
		logic.removeGroup(g);
		assertEquals("HDF", rows(t.getChildren()));
		assertEquals(3, t.getRowNum());

		// a group header made inline takes a column of its own, and comes back as a row
		g = logic.insertGroup(t, "a", "", true, 0, true, 0, "GA");
		JetRptTableRowObject header = (JetRptTableRowObject) g.getHeaders().get(0);
		JetRptSystemField name = logic.getGroupName(g);
		// Making the header inline removes its row (5 to 4) and adds a column (4 to 5) whose top
		// cell holds the same group name object. The second call reverses both changes and keeps
		// that object.
		logic.changeInlinePanelStatus(t, header);
		assertEquals(4, t.getRowNum());
		assertEquals(5, t.getColumNum());
		assertEquals(0, header.getRefXIndex());
		assertSame(name, logic.getObjectTemplate(logic.getTableCell(t, 0, 0)).get(0));
		logic.changeInlinePanelStatus(t, header);
		assertEquals(5, t.getRowNum());
		assertEquals("GAABC", titles(t));
		assertSame(name, logic.getGroupName(g));
	}

	@Test
	public void rowsGoInAndOut() {
		JetRptNewTable t = boundTable();
		// One more detail row is added after the first, and removing row 2 takes it out again.
		logic.insertRow(t, 1, 2, false);
		assertEquals("HDDF", rows(t.getChildren()));
		assertEquals(4, t.getRowNum());
		logic.removeRow(t, 2);
		assertEquals("HDF", rows(t.getChildren()));
		assertEquals(3, t.getRowNum());
	}

	@Test
	public void pivotSwapsColumnsAndNestedGroupsWithTheirColumns() {
		JetRptNewTable t = boundTable();
		// Pivoting columns 0 and 2 swaps A and C and leaves B in the middle.
		logic.pivotColumn(t, 0, 2);
		assertEquals("CBA", titles(t));

		t = boundTable();
		JetRptTableGroup a = logic.insertGroup(t, "a", "", true, 0, true, 0, "GA");
		// b nests inside a and gets its own group column GB, placed right after A.
		JetRptTableGroup b = logic.insertGroup(a, "b", "", false, true, 1, false, 0, "GB");
		assertEquals("Ha[hb[hDf]f]F", rows(t.getChildren()));
		assertEquals("GAAGBBC", titles(t));
		// The nesting of the two groups swaps, and each group column moves with its group, so GA
		// and GB trade places while A and B stay.
		logic.pivotGroup(a, b);
		assertEquals("Hb[ha[hDf]f]F", rows(t.getChildren()));
		assertEquals("GBAGABC", titles(t));
	}

	/**
	 * Groups a and b (rows Ha[hb[hDf]f]F, columns GA A GB B C), the cells of row y and the one
	 * below them merged into one cell over both rows, then b's header made a vertical group column
	 * (at 3).
	 */
	private static JetRptNewTable mergeRowsAndMakeHeaderVertical(int y) {
		JetRptNewTable t = boundTable();
		JetRptTableGroup a = logic.insertGroup(t, "a", "", true, 0, true, 0, "GA");
		JetRptTableGroup b = logic.insertGroup(a, "b", "", false, true, 1, false, 0, "GB");
		Vector cells = new Vector();
		// The five cells cover the whole row (GA A GB B C), and the first cell of the next row
		// makes the selection two rows deep.
		for (int c = 0; c < 5; c++)
			cells.add(logic.getTableCell(t, y, c));
		cells.add(logic.getTableCell(t, y + 1, 0));
		logic.merge(cells);
		logic.changeGHToVertical(t, (JetRptTableGroupHeader) b.getHeaders().get(0));
		return t;
	}

	@Test
	public void groupHeaderMadeVerticalLeavesTheCellAboveItOutOfTheGroupCell() {
		JetRptNewTable t = mergeRowsAndMakeHeaderVertical(0); // the table header and a's header
		// Row 2 is b's header, and column 3 is where the vertical group column sits.
		JetRptTableCell groupCell = logic.getTableCell(t, 2, 3);
		assertEquals(2, groupCell.getYIndex()); // b's header and the detail row
		assertEquals(2, groupCell.getRowNum());
		// The merged cell over rows 0 and 1 keeps spanning its two rows at column 3 instead of
		// joining the group cell.
		assertEquals(2, logic.getTableCell(t, 0, 3).getRowNum());
	}

	@Test
	public void groupHeaderMadeVerticalLeavesTheRowBelowTheDetailOutOfTheGroupCell() {
		JetRptNewTable t = mergeRowsAndMakeHeaderVertical(3); // the detail row and b's footer
		assertEquals(2, logic.getTableCell(t, 2, 3).getRowNum()); // b's header and the detail row
		// Row 6, the table footer, still exists below the merged area.
		assertNotNull(logic.getTableCell(t, 6, 0));
	}

	@Test
	public void groupNamesOfAHorizontalTableStepDownByTheUniformIndent() {
		JetRptNewTable t = boundTable();
		JetRptTableGroup a = logic.insertGroup(t, "a", "", true, 0, true, 0, "GA");
		JetRptTableGroup b = logic.insertGroup(a, "b", "", false, true, 1, false, 0, "GB");
		t.horizontal.set(true);
		// With an indent of 500, the nested group b steps down once, so both its name's Y and the
		// group's IndentX come back as the string 500.
		Hashtable indents = logic.getIndentSize(t, 500);
		assertEquals("500", indents.get(logic.getGroupName(b).nameToProperty("Y")));
		assertEquals("500", indents.get(b.nameToProperty("IndentX")));
	}

	@Test
	public void movedColumnLeavesTheInlinePanelBesideItInItsOwnColumn() {
		JetRptNewTable t = boundTable();
		JetRptTableGroup g = logic.addGroup(t, "a", "", false);
		// The inline panel refers to column 1, just right of A, and the test follows that
		// reference as columns move.
		JetRptTableRowObject panel = logic.insertInlinePanelRefCol(t, g, 0, 3, false, 0);
		assertEquals(1, panel.getRefXIndex());
		logic.moveColumn(t, 0, 2, false); // A goes past the panel's column, which steps left
		assertEquals(0, panel.getRefXIndex());
	}

	@Test
	public void groupFormattedAgainKeepsOnlyTheFiltersItsInfoGives() {
		JetRptNewTable t = boundTable();
		((JetRptDataSet) t.dataSet.getReference()).dataResourceType.set(1); // a business logic data set
		JetRptTableGroup g = logic.addGroup(t, "a", "", false);
		g.blColumnName.set("a");
		g.setInstName("GroupA");
		// Two filters are attached so that formatGroup has old filters to drop.
		for (int i = 0; i < 2; i++)
			ObjectLogicFactory.getBasicComponentLogic().add(g, new JetRptGroupFilter());
		// The info names the group by its column and by the instance name GroupA, which matches g,
		// and its empty filter list is what g must end up with.
		GroupInfo info = new GroupInfo("a", "", 0, null);
		info.setInstName("GroupA");
		info.setGroupFieldInfo(new DisplayFieldInfo("a", "", "a", null));
		info.setGroupFilterInfos(new Vector()); // no filters now
		Vector infos = new Vector();
		infos.add(info);
		logic.formatGroup(t, new TableInfo((JetRptDataSet) t.dataSet.getReference(), null, infos, false));
		for (Object o : g.getChildren())
			assertFalse(o instanceof JetRptGroupFilter);
	}

	@Test
	public void groupColumnMadeDetailWithLockKeepsOnlyTheFieldInTheParagraph() {
		JetRptNewTable t = boundTable();
		logic.insertGroup(t, "a", "", true, 0, true, 0, "GA");
		JetRptTableCell cell = logic.getTableCell(t, 2, 0); // the group column's detail cell
		JetRptParagraph p = new JetRptParagraph();
		JetRptParaReplaceElement e = new JetRptParaReplaceElement();
		JetRptSystemField name = new JetRptSystemField();
		name.fieldType.set(9); // a group name
		BasicComponentLogic b = ObjectLogicFactory.getBasicComponentLogic();
		// The group name sits inside a replace element inside a paragraph, and that paragraph goes
		// into the detail cell.
		b.add(e, name);
		b.add(p, e);
		b.add(cell, p);
		// With the lock flag true, the conversion leaves one replace element, now holding a
		// database field instead of the group name.
		logic.convertGCToDC(t, (JetRptTableGroupColumn) t.getTableGroupColumns().get(0), true);
		assertEquals(1, p.getChildren().size());
		assertTrue(((JetRptParaReplaceElement) p.getChildren().get(0)).getObject() instanceof JetRptDBField);
	}

	@Test
	public void drillRegroupsByAnotherColumnWithItsTitleAndFormat() {
		JetRptNewTable t = boundTable();
		JetRptTableGroup g = logic.insertGroup(t, "a", "", true, 0, true, 0, "GA");
		// Drilling to c regroups by c and retitles the group column c. Because c is an integer
		// column, the group name takes the format #,##0.
		logic.drillTo(g, "c", "");
		assertEquals("c", g.groupBy.get());
		assertEquals("cABC", titles(t));
		assertEquals("#,##0", logic.getGroupName(g).format.get());
	}
}
