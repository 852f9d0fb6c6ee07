package jet.export.excel.reLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.controls.JetColor;
import jet.controls.JetString;
import jet.datastream.DSDBField;
import jet.datastream.DSGroup;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.StoredTemplate;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormularImp;
import jet.export.relayout.table.exp.ExcelTable;
import jet.export.relayout.table.exp.ExportLayoutFactory;

import org.junit.Test;

public class ExcelTableLayoutTest {
	private static DSTableCell cell(DSTableRow row, int x, int w, DSDBField... fields) {
		DSTableCell c = new DSTableCell();
		c.setBounds(x, 0, w, 100);
		for (DSDBField f : fields) {
			c.add(f);
		}
		row.add(c);
		return c;
	}

	private static DSDBField field(StoredTemplate t, String text) {
		DSDBField f = new DSDBField();
		f.setTemplate(t);
		f.setObjectType(258);
		f.setStartLine(0);
		f.setText(text);
		return f;
	}

	/**
	 * Job 1: a table of a header row (one wide cell) and a group of two rows of two cells lays out
	 * as three rows over the distinct cell edges; the wide cell spans both columns, a cell with two
	 * fields gives a Vector, and the colours of the cells are registered in the first pass.
	 */
	@Test
	public void tableLaysOutOverCellEdges() throws Exception {
		StoredTemplate t = new StoredTemplate(258);
		new JetColor(t, "Foreground", Color.red);
		DSTableObject table = new DSTableObject();
		table.setTemplate(new StoredTemplate(2));
		DSTableRow head = new DSTableRow();
		table.add(head);
		DSDBField title = field(t, "Title");
		cell(head, 0, 200, title);
		DSGroup group = new DSGroup();
		table.add(group);
		DSDBField a = field(t, "a"), b = field(t, "b"), c = field(t, "c");
		for (int i = 0; i < 2; i++) {
			DSTableRow row = new DSTableRow();
			group.add(row);
			if (i == 0) {
				cell(row, 0, 100, a);
				cell(row, 100, 100, b, c);
			} else {
				cell(row, 100, 100, field(t, "d"));
			}
		}
		List colors = new ArrayList();
		ExcelCache cache = new ExcelCache(null, "test");
		ExcelTable layout = ExportLayoutFactory.getInstance(new ExcelFormularImp(Locale.getDefault(), "png", cache, null), color -> colors.add(color),
				null, false, cache);
		layout.setCurrentInfo(0, 1, new Hashtable(), new Hashtable(), new Hashtable());
		layout.register(table);
		assertTrue(colors.contains(Color.red));

		ExcelInfo info = new ExcelInfo();
		info.setCurSheet(0, "Sheet1");
		Object[][] grid = layout.getTableObject(table, info);
		assertEquals(3, grid.length);
		assertEquals(2, grid[0].length);
		assertSame(title, grid[0][0]);
		assertNull(grid[0][1]);
		assertSame(a, grid[1][0]);
		assertEquals(new Vector(List.of(b, c)), grid[1][1]);
		assertNull(grid[2][0]);
		assertEquals("d", ((DSDBField) grid[2][1]).getText());
		assertEquals(2, ((ExcelTableLayout) layout).getFieldSp(title, false));
	}

	private static DSDBField number(StoredTemplate t, int n) {
		DSDBField f = field(t, String.valueOf(n));
		DbInteger v = new DbInteger(new DbColDesc("N", java.sql.Types.INTEGER, 0, 0, 2));
		v.set(n);
		f.setValue(v);
		return f;
	}

	/**
	 * A group summary whose value is the sum of the numbers above it in its column gets a
	 * SUBTOTAL formula over the rows they are written at; one that is not their sum gets none.
	 * Summaries stay in the grid.
	 */
	@Test
	public void groupSummaryBecomesSubtotal() throws Exception {
		StoredTemplate detail = new StoredTemplate(258);
		StoredTemplate sum = new StoredTemplate(258);
		new JetString(sum, "GroupByField", "Region");
		DSTableObject table = new DSTableObject();
		table.setTemplate(new StoredTemplate(2));
		int[][] groups = { { 1, 2, 3 }, { 4, 5, 7 } };
		DSDBField[][] fields = new DSDBField[2][3];
		for (int g = 0; g < 2; g++) {
			DSGroup group = new DSGroup();
			table.add(group);
			for (int i = 0; i < 3; i++) {
				DSTableRow row = new DSTableRow();
				group.add(row);
				fields[g][i] = i < 2 ? number(detail, groups[g][i]) : number(sum, groups[g][i]);
				cell(row, 0, 100, fields[g][i]);
			}
		}
		ExcelCache cache = new ExcelCache(null, "test");
		ExcelFormularImp formular = new ExcelFormularImp(Locale.getDefault(), "png", cache, null);
		ExcelTable layout = ExportLayoutFactory.getInstance(formular, color -> {}, null, false, cache);
		ExcelInfo info = new ExcelInfo();
		info.setCurrentRow(4);
		info.setCurSheet(1, "Sheet2");
		Object[][] grid = layout.getTableObject(table, info);
		assertSame(fields[0][2], grid[2][0]);
		// written from sheet row 10 in column D
		for (int g = 0; g < 2; g++) {
			for (int i = 0; i < 2; i++) {
				cache.notePlaced(fields[g][i], 10 + 3 * g + i, 3);
			}
		}
		assertEquals("SUBTOTAL(9,D11:D12)", cache.getSubTotal(fields[0][2], 12));
		assertNull(cache.getSubTotal(fields[1][2], 15));
	}
}
