package jet.export.relayout.table.exp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;

/**
 * The delimited-text layout of a table object: one grid row per table row (rows inside groups
 * included, in order), one grid column per distinct left edge of the table's cells, and in each
 * slot the cell's text object (its first field or paragraph, else its first child).
 */
class CsvTableLayout implements CsvTable {
	/** Sorted left edges of the cells, per registered table. */
	private Hashtable columns = new Hashtable();

	public void register(DSTableObject table) {
		TreeSet xs = new TreeSet();
		List rows = new ArrayList();
		rows(table, rows);
		for (int i = 0; i < rows.size(); i++) {
			List cells = ((DSTableRow) rows.get(i)).getChildren();
			for (int j = 0; j < cells.size(); j++) {
				if (cells.get(j) instanceof DSTableCell) {
					xs.add(Integer.valueOf(((DSTableCell) cells.get(j)).getX()));
				}
			}
		}
		columns.put(table, new ArrayList(xs));
	}

	public Object[][] getTableObject(DSTableObject table) {
		if (!columns.containsKey(table)) {
			register(table);
		}
		List xs = (List) columns.get(table);
		List rows = new ArrayList();
		rows(table, rows);
		Object[][] grid = new Object[rows.size()][xs.size()];
		for (int i = 0; i < rows.size(); i++) {
			List cells = ((DSTableRow) rows.get(i)).getChildren();
			for (int j = 0; j < cells.size(); j++) {
				if (cells.get(j) instanceof DSTableCell) {
					DSTableCell cell = (DSTableCell) cells.get(j);
					grid[i][xs.indexOf(Integer.valueOf(cell.getX()))] = content(cell);
				}
			}
		}
		return grid;
	}

	public void free() {
		columns = new Hashtable();
	}

	/** The table rows under the container, depth first. */
	private static void rows(DSContainer container, List rows) {
		List children = container.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof DSTableRow) {
				rows.add(child);
			} else if (child instanceof DSContainer && !(child instanceof DSTableCell)) {
				rows((DSContainer) child, rows);
			}
		}
	}

	private static Object content(DSTableCell cell) {
		List children = cell.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof DSField || children.get(i) instanceof DSParagraph) {
				return children.get(i);
			}
		}
		return children.isEmpty() ? null : (JRObjectResult) children.get(0);
	}
}
