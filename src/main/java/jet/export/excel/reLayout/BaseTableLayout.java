package jet.export.excel.reLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * Lays a table object out as a grid for an export. In the first pass each table is registered:
 * the left and right edges of its cells are kept per table template (tableCellPsTable, with the
 * edge count in tableCellColCountTable) and the colours of the cell contents are registered. Once
 * laid out, every distinct edge starts a grid column, so a cell as wide as two cells of another
 * row spans two columns. getTableObject gives one grid row per table row (rows of groups included,
 * in order), each cell's content at the column of its left edge: one object, or a Vector when a
 * cell holds several.
 */
public abstract class BaseTableLayout {
	/** Per table template: the cell edges registered (Integer to Integer). */
	protected Hashtable tableCellPsTable = new Hashtable();
	/** Per table template: how many edges were registered. */
	protected Hashtable tableCellColCountTable = new Hashtable();
	/** Per table template: edge to grid column, made by layoutTable. */
	private final Hashtable columnTables = new Hashtable();

	/** First pass: keeps the table's cell edges (until the tables are laid out) and registers its colours. */
	public void register(DSTableObject table) {
		Hashtable edges = new Hashtable();
		List rows = new ArrayList();
		rows(table, rows);
		for (int i = 0; i < rows.size(); i++) {
			List cells = ((DSTableRow) rows.get(i)).getChildren();
			for (int j = 0; j < cells.size(); j++) {
				if (cells.get(j) instanceof DSTableCell) {
					registerTableCellColor(((DSTableCell) cells.get(j)).getChildren());
				}
			}
		}
		if (tableCellPsTable != null) {
			Object key = key(table);
			Hashtable kept = (Hashtable) tableCellPsTable.get(key);
			if (kept == null) {
				kept = new Hashtable();
				tableCellPsTable.put(key, kept);
			}
			edges(rows, kept);
			tableCellColCountTable.put(key, Integer.valueOf(kept.size()));
		}
	}

	/** Adds the left and right edges of the cells of the rows. */
	private static void edges(List rows, Hashtable edges) {
		for (int i = 0; i < rows.size(); i++) {
			List cells = ((DSTableRow) rows.get(i)).getChildren();
			for (int j = 0; j < cells.size(); j++) {
				if (cells.get(j) instanceof DSTableCell) {
					DSTableCell cell = (DSTableCell) cells.get(j);
					Integer left = Integer.valueOf(cell.getX()), right = Integer.valueOf(cell.getX() + cell.getWidth());
					edges.put(left, left);
					edges.put(right, right);
				}
			}
		}
	}

	/**
	 * The grid of a table. When the table holds summaries (hasSummary), every cell content is
	 * placed with treatSubSummary, and those it writes as formulas are left out; the first row of a
	 * group starts a new summed range (getSubRSum). A chart
	 * goes to the column its ColumnIndex names when that lies inside the grid.
	 */
	public Object[][] getTableObject(DSTableObject table, ExcelInfo info) throws JRStopEngineException {
		layout(table.getTemplate());
		Object key = key(table);
		List rows = new ArrayList();
		rows(table, rows);
		if (columnTables.get(key) == null) {
			// a table not registered before the layout is laid out on its own
			Hashtable edges = new Hashtable();
			edges(rows, edges);
			layoutTable(key, Integer.valueOf(edges.size()), edges);
		}
		Hashtable columns = (Hashtable) columnTables.get(key);
		int width = Math.max(1, columns.size() - 1);
		boolean summaries = hasSummary(table);
		Object[][] grid = new Object[rows.size()][];
		for (int r = 0; r < rows.size(); r++) {
			Object[] line = new Object[width];
			DSTableRow row = (DSTableRow) rows.get(r);
			if (summaries && row.getParent() instanceof DSGroup
					&& ((DSGroup) row.getParent()).getChildren().get(0) == row) {
				getSubRSum(row.getParent());
			}
			List cells = row.getChildren();
			for (int j = 0; j < cells.size(); j++) {
				if (!(cells.get(j) instanceof DSTableCell)) {
					continue;
				}
				DSTableCell cell = (DSTableCell) cells.get(j);
				int col = ((Integer) columns.get(Integer.valueOf(cell.getX()))).intValue();
				Vector content = new Vector();
				List children = cell.getChildren();
				for (int k = 0; k < children.size(); k++) {
					JRObjectResult obj = (JRObjectResult) children.get(k);
					if (summaries && treatSubSummary(obj, info.getCurrentRow() + info.getObjectRowIndex() + r,
							info.getObjectColIndex() + col, info.getCurSheetIndex(), info.getCurSheetName())) {
						continue;
					}
					if (obj.getObjectType() == 71) {
						// a chart goes to the column its own index names when that lies in the grid
						int chartCol = getChartIndex(obj)[0];
						if (chartCol > 0 && chartCol < width && line[chartCol] == null) {
							line[chartCol] = obj;
							continue;
						}
					}
					content.add(obj);
				}
				if (content.isEmpty()) {
					continue;
				}
				line[col] = content.size() == 1 ? content.get(0) : content;
			}
			grid[r] = line;
		}
		return grid;
	}

	/** Makes the edge-to-column table of a table template from its registered edges. */
	protected void layoutTable(Object key, Integer colCount, Hashtable edges) {
		List sorted = new ArrayList(edges.keySet());
		Collections.sort(sorted);
		Hashtable columns = new Hashtable(colCount.intValue() * 2 + 1);
		for (int i = 0; i < sorted.size(); i++) {
			columns.put(sorted.get(i), Integer.valueOf(i));
		}
		columnTables.put(key, columns);
	}

	/** Zero-based row index of a table cell object ("RowIndex" counts from 1). */
	protected int getRowIndex(JRObjectResult result) {
		return Math.max(0, number(result, "RowIndex") - 1);
	}

	/** Zero-based column index of a table cell object ("ColumnIndex" counts from 1). */
	protected int getColumnIndex(JRObjectResult result) {
		return Math.max(0, number(result, "ColumnIndex") - 1);
	}

	/**
	 * Grid rows or columns a field covers: one row; as columns, the edges its cell's width
	 * crosses (1 when the field is not in a laid-out table cell).
	 */
	protected int getFieldSp(DSField field, boolean isRow) {
		JRObjectResult parent = field.getParent();
		if (isRow || !(parent instanceof DSTableCell)) {
			return 1;
		}
		DSTableCell cell = (DSTableCell) parent;
		JRObjectResult table = cell;
		while (table != null && !(table instanceof DSTableObject)) {
			table = table.getParent();
		}
		Hashtable columns = table == null ? null : (Hashtable) columnTables.get(key((DSTableObject) table));
		if (columns == null) {
			return 1;
		}
		Integer from = (Integer) columns.get(Integer.valueOf(cell.getX()));
		Integer to = (Integer) columns.get(Integer.valueOf(cell.getX() + cell.getWidth()));
		return from == null || to == null ? 1 : Math.max(1, to.intValue() - from.intValue());
	}

	private static int number(JRObjectResult result, String name) {
		Object v = result.getPropertyByName(name) == null ? null : result.getPropertyByName(name).getObject();
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	private static Object key(DSTableObject table) {
		return table.getTemplate() != null ? (Object) table.getTemplate() : table;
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

	/** Registers the colours of the objects of a table cell. */
	protected abstract void registerTableCellColor(List objList);

	/** Lays out the registered tables before the first grid of the template is made. */
	protected abstract void layout(DSTemplatible template);

	protected abstract boolean hasSummary(JRObjectResult fieldRslt);

	protected abstract void getSubRSum(JRObjectResult fieldRslt);

	protected abstract boolean treatSubSummary(JRObjectResult objRslt, int curCol, int curRow, int startSub,
			String subFieldValue) throws JRStopEngineException;

	/** Column index, row index, column count and row count of a chart in a table. */
	protected abstract int[] getChartIndex(JRObjectResult objRslt);

}
