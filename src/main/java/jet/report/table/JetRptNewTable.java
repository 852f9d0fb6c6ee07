package jet.report.table;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptDataContainer;
import jet.report.JetRptLineWidth;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.util.IntVector;

/**
 * A table. Its children are its rows: header, groups (with their header and footer rows), detail
 * and footer ({@link JetRptTableRowObject}), and its grid ({@link JetRptTableGrid}), whose column
 * group holds the columns. The column list holds the columns and the inline rows; the row list
 * holds the rows that are not inline, in tree order.
 */
public class JetRptNewTable extends JetRptDataContainer {
	/** Default column width and row height, in units. */
	public static final int DEFAULT_COLUMN_WIDTH = 5760;
	public static final int DEFAULT_ROW_HEIGHT = 1440;

	public JetBoolean horizontal;
	public JetRptLineWidth borderWidth;
	public JetRptLineWidth topBorderWidth;
	public JetRptLineWidth bottomBorderWidth;
	public JetRptLineWidth leftBorderWidth;
	public JetRptLineWidth rightBorderWidth;
	public JetVector sortBy;
	public JetVector sortOrder;
	public JetVector styleList;
	public JetString runTimeInstName;
	public JetRptBorderStyle top;
	public JetRptBorderStyle bottom;
	public JetRptBorderStyle left;
	public JetRptBorderStyle right;
	public JetString styleFile;
	public JetBoolean styleInherit;
	public JetNumber selectType;
	public JetNumber selectN;
	public JetNumber selectStartPosition;

	public JetRptNewTable() {
		horizontal = new JetBoolean(this, "Horizontal");
		borderWidth = new JetRptLineWidth(this, "BorderWidth");
		topBorderWidth = new JetRptLineWidth(this, "border-top-width");
		bottomBorderWidth = new JetRptLineWidth(this, "border-bottom-width");
		leftBorderWidth = new JetRptLineWidth(this, "border-left-width");
		rightBorderWidth = new JetRptLineWidth(this, "border-right-width");
		sortBy = new JetVector(this, "SortBy");
		sortOrder = new JetVector(this, "SortOrder");
		styleList = new JetVector(this, "StyleList");
		runTimeInstName = new JetString(this, "RunTimeInstName", "");
		runTimeInstName.setTransient(true);
		top = new JetRptBorderStyle(this, "TopLine");
		bottom = new JetRptBorderStyle(this, "BottomLine");
		left = new JetRptBorderStyle(this, "LeftLine");
		right = new JetRptBorderStyle(this, "RightLine");
		styleFile = new JetString(this, "StyleFile", "");
		styleInherit = new JetBoolean(this, "StyleInherit");
		selectType = new JetNumber(this, "SelectType");
		selectN = new JetNumber(this, "SelectN");
		selectStartPosition = new JetNumber(this, "SelectStartPosition");
		setObjectType(262179);
	}

	private Tabular tabular;

	/** The grid model of the table's cells while it is edited, or null until made. */
	public Tabular getTabular() {
		return tabular;
	}

	/**
	 * The cells were set anew (read, or put back by undo): a grid model in use is made again from
	 * them, each cell taking the address of its top-left square.
	 */
	public void afterInit() {
		super.afterInit();
		if (tabular == null)
			return;
		Tabular grid = new Tabular(getRowNum(), getColumNum());
		Vector cells = getTableCells();
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			IntVector ids = new IntVector();
			for (int y = cell.getYIndex(); y < cell.getYIndex() + cell.getRowNum(); y++)
				for (int x = cell.getXIndex(); x < cell.getXIndex() + cell.getColNum(); x++)
					ids.addElement(y * getColumNum() + x);
			if (ids.size() > 1)
				grid.merge(ids, false);
			cell.setId(ids.elementAt(0));
		}
		tabular = grid;
	}

	/** Makes a new grid model of the given numbers of rows and columns; returns it. */
	public Tabular createTabular(int rowNum, int colNum) {
		tabular = new Tabular(rowNum, colNum);
		return tabular;
	}

	/** The table's row positions as the table logic reads them. */
	public TableTemplateInfo getTemplateInfo() {
		return new TableTemplateInfo(this);
	}

	/** The grid cells (column, row) the cell covers. */
	public Vector getGridCells(JetRptTableCell cell) {
		Vector v = new Vector();
		for (int y = cell.getYIndex(); y < cell.getYIndex() + cell.getRowNum(); y++)
			for (int x = cell.getXIndex(); x < cell.getXIndex() + cell.getColNum(); x++)
				v.addElement(new GridCell(x, y));
		return v;
	}

	/** The summary columns of the column list. */
	public Vector getTableSummaryColumns() {
		Vector v = new Vector();
		Vector cols = getColumns();
		for (int i = 0; i < cols.size(); i++)
			if (cols.elementAt(i) instanceof JetRptTableSummaryColumn)
				v.addElement(cols.elementAt(i));
		return v;
	}

	/** The detail columns of the column list. */
	public Vector getTableDetailColumns() {
		Vector v = new Vector();
		Vector cols = getColumns();
		for (int i = 0; i < cols.size(); i++)
			if (cols.elementAt(i) instanceof JetRptTableDetailColumn)
				v.addElement(cols.elementAt(i));
		return v;
	}

	/** A table laid out across (horizontal) or down the page. */
	public JetRptNewTable(boolean horizontal) {
		this();
		this.horizontal.set(horizontal);
	}

	/** The header rows of the table, in order. */
	public Vector getTableHeaders() {
		return childRows(JetRptTableHeader.class);
	}

	/** The footer rows of the table, in order. */
	public Vector getTableFooters() {
		return childRows(JetRptTableFooter.class);
	}

	/** The first footer row, or null. */
	public JetRptTableFooter getTableFooter() {
		Vector v = getTableFooters();
		return v.isEmpty() ? null : (JetRptTableFooter) v.elementAt(0);
	}

	private Vector childRows(Class cls) {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (cls.isInstance(children.elementAt(i)))
				v.addElement(children.elementAt(i));
		return v;
	}

	/** The group at the level (1 for the outermost), or null. */
	public JetRptTableGroup getTableGroup(int level) {
		Vector g = getGroupPanels();
		return level >= 1 && level <= g.size() ? (JetRptTableGroup) g.elementAt(level - 1) : null;
	}

	/** The cell with the id, or null. */
	public JetRptTableCell getTableCell(int id) {
		Vector cells = getTableCells();
		for (int i = 0; i < cells.size(); i++)
			if (((JetRptTableCell) cells.elementAt(i)).getId() == id)
				return (JetRptTableCell) cells.elementAt(i);
		return null;
	}

	/** The cells whose rows include the row's index. */
	public Vector getRelatedTableCells(JetRptTableRowObject row) {
		int y = getRowIndex(row);
		Vector v = new Vector();
		Vector cells = getTableCells();
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell c = (JetRptTableCell) cells.elementAt(i);
			if (y >= c.getYIndex() && y < c.getYIndex() + c.getRowNum())
				v.addElement(c);
		}
		return v;
	}

	/** The cells whose columns include the column's index. */
	public Vector getRelatedTableCells(JetRptTableColumn column) {
		int x = getColumnIndex(column);
		Vector v = new Vector();
		Vector cells = getTableCells();
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell c = (JetRptTableCell) cells.elementAt(i);
			if (x >= c.getXIndex() && x < c.getXIndex() + c.getColNum())
				v.addElement(c);
		}
		return v;
	}

	/**
	 * Whether the cells with these ids can be merged: they all exist, do not overlap and together
	 * fill a rectangle of the grid.
	 */
	public boolean isMergable(int[] ids) {
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1, area = 0;
		java.util.HashSet covered = new java.util.HashSet();
		for (int i = 0; i < ids.length; i++) {
			JetRptTableCell c = getTableCell(ids[i]);
			if (c == null)
				return false;
			for (int x = c.getXIndex(); x < c.getXIndex() + c.getColNum(); x++)
				for (int y = c.getYIndex(); y < c.getYIndex() + c.getRowNum(); y++)
					if (!covered.add(x + "," + y))
						return false;
			area += c.getGridCellNum();
			minX = Math.min(minX, c.getXIndex());
			minY = Math.min(minY, c.getYIndex());
			maxX = Math.max(maxX, c.getXIndex() + c.getColNum());
			maxY = Math.max(maxY, c.getYIndex() + c.getRowNum());
		}
		return ids.length > 0 && area == (maxX - minX) * (maxY - minY);
	}

	private int defaultColumnWidth = DEFAULT_COLUMN_WIDTH;
	private int defaultRowHeight = DEFAULT_ROW_HEIGHT;

	/** The width, in units, a new column gets. */
	public int getDefaultColumnWidth() {
		return defaultColumnWidth;
	}

	/** The height, in units, a new row gets. */
	public int getDefaultRowHeight() {
		return defaultRowHeight;
	}

	/**
	 * Takes the size new cells get from the last column's width and the last row's height; in a
	 * table laid out across the page (horizontal) rows run across, so the two swap roles.
	 */
	public void setDefaultCellWH(boolean horizontal) {
		Vector cols = getTableColumns();
		Vector rows = getAllRows();
		int colSize = cols.isEmpty() ? 0 : ((JetRptTableColumn) cols.lastElement()).width.getUnit();
		int rowSize = rows.isEmpty() ? 0 : ((JetRptTableRowObject) rows.lastElement()).height.getUnit();
		int w = horizontal ? rowSize : colSize;
		int h = horizontal ? colSize : rowSize;
		if (w > 0)
			defaultColumnWidth = w;
		if (h > 0)
			defaultRowHeight = h;
	}

	/** The grid child, or null for a table without one. */
	public JetRptTableGrid getTableGrid() {
		return (JetRptTableGrid) getChild(JetRptTableGrid.class);
	}

	/**
	 * The column list: the grid's columns (or, in a table without a grid, the column children). An
	 * inline row is shown in the column its RefXIndex names.
	 */
	public Vector getColumns() {
		Vector cols = new Vector();
		JetRptTableGrid grid = getTableGrid();
		if (grid != null && grid.getTableColGroup() != null)
			cols.addAll(grid.getTableColGroup().getColumns());
		else
			for (int i = 0; i < children.size(); i++)
				if (children.elementAt(i) instanceof JetRptTableColumn)
					cols.addElement(children.elementAt(i));
		return cols;
	}

	private static void collectInline(JetObject o, Vector v) {
		Vector ch = o.getChildren();
		for (int i = 0; i < ch.size(); i++) {
			Object c = ch.elementAt(i);
			if (c instanceof JetRptTableRowObject && ((JetRptTableRowObject) c).isInline())
				v.addElement(c);
			else if (c instanceof JetRptTableGroup)
				collectInline((JetObject) c, v);
		}
	}

	public int getColumNum() {
		return getColumns().size();
	}

	/** The inline row shown in the column at this index, else that column, or null. */
	public JetRptObject getColumn(int index) {
		Vector inline = getInlinePanels();
		for (int i = 0; i < inline.size(); i++)
			if (index >= 0 && ((JetRptTableRowObject) inline.elementAt(i)).getRefXIndex() == index)
				return (JetRptObject) inline.elementAt(i);
		return getTableColumn(index);
	}

	/** The column at this index of the column list, or null when there is none. */
	public JetRptTableColumn getTableColumn(int index) {
		Vector v = getColumns();
		return index >= 0 && index < v.size() ? (JetRptTableColumn) v.elementAt(index) : null;
	}

	/** The columns of the column list. */
	public Vector getTableColumns() {
		Vector v = new Vector();
		Vector cols = getColumns();
		for (int i = 0; i < cols.size(); i++)
			if (cols.elementAt(i) instanceof JetRptTableColumn)
				v.addElement(cols.elementAt(i));
		return v;
	}

	/** Index of the object in the column list, or -1. */
	public int getColumnIndex(JetRptObject column) {
		return getColumns().indexOf(column);
	}

	/** The width property of the column at this index, or null. */
	public JetUnitNumber getColumWidth(int index) {
		JetRptTableColumn c = getTableColumn(index);
		return c == null ? null : c.width;
	}

	/** The rows that are not inline, in tree order. */
	public Vector getAllRows() {
		Vector v = new Vector();
		collectRows(this, v);
		return v;
	}

	private static void collectRows(JetObject o, Vector v) {
		Vector ch = o.getChildren();
		for (int i = 0; i < ch.size(); i++) {
			Object c = ch.elementAt(i);
			if (c instanceof JetRptTableRowObject) {
				if (!((JetRptTableRowObject) c).isInline())
					v.addElement(c);
			} else if (c instanceof JetRptTableGroup)
				collectRows((JetObject) c, v);
		}
	}

	public int getRowNum() {
		return getAllRows().size();
	}

	/** The row at this index of the row list, or null. */
	public JetRptTableRowObject getTableRowObj(int index) {
		Vector v = getAllRows();
		return index >= 0 && index < v.size() ? (JetRptTableRowObject) v.elementAt(index) : null;
	}

	/** Index of the row in the row list, or -1. */
	public int getRowIndex(JetRptTableRowObject row) {
		return getAllRows().indexOf(row);
	}

	/** The height property of the row at this index, or null. */
	public JetUnitNumber getRowHeight(int index) {
		JetRptTableRowObject r = getTableRowObj(index);
		return r == null ? null : r.height;
	}

	/** The first header child, or null. */
	public JetRptTableHeader getTableHeader() {
		Vector ch = getChildren();
		for (int i = 0; i < ch.size(); i++)
			if (ch.elementAt(i) instanceof JetRptTableHeader)
				return (JetRptTableHeader) ch.elementAt(i);
		return null;
	}

	/** The groups, outermost first. */
	public Vector getGroupPanels() {
		Vector v = new Vector();
		JetObject o = this;
		while (true) {
			JetRptTableGroup g = null;
			Vector ch = o.getChildren();
			for (int i = 0; i < ch.size() && g == null; i++)
				if (ch.elementAt(i) instanceof JetRptTableGroup)
					g = (JetRptTableGroup) ch.elementAt(i);
			if (g == null)
				return v;
			v.addElement(g);
			o = g;
		}
	}

	/** The inline rows, in tree order. */
	public Vector getInlinePanels() {
		Vector v = new Vector();
		collectInline(this, v);
		return v;
	}

	/** The group columns bound to the group's level. */
	public Vector getTableGroupColumns(JetRptTableGroup group) {
		Vector v = new Vector();
		Vector cols = getColumns();
		for (int i = 0; i < cols.size(); i++)
			if (cols.elementAt(i) instanceof JetRptTableGroupColumn
					&& ((JetRptTableGroupColumn) cols.elementAt(i)).getBindGroupLevel() == group.getGroupLevel())
				v.addElement(cols.elementAt(i));
		return v;
	}

	/** The group columns of the column list. */
	public Vector getTableGroupColumns() {
		Vector v = new Vector();
		Vector cols = getColumns();
		for (int i = 0; i < cols.size(); i++)
			if (cols.elementAt(i) instanceof JetRptTableGroupColumn)
				v.addElement(cols.elementAt(i));
		return v;
	}

	/** Every cell of the table's rows. */
	public Vector getTableCells() {
		Vector v = new Vector();
		Vector rows = getAllRows();
		rows.addAll(getInlinePanels());
		for (int i = 0; i < rows.size(); i++) {
			Vector ch = ((JetObject) rows.elementAt(i)).getChildren();
			for (int j = 0; j < ch.size(); j++)
				if (ch.elementAt(j) instanceof JetRptTableCell)
					v.addElement(ch.elementAt(j));
		}
		return v;
	}

	/** The cells whose column index is that of the column. */
	public Vector getTableCells(JetRptTableColumn column) {
		int x = getColumnIndex(column);
		Vector v = new Vector();
		Vector all = getTableCells();
		for (int i = 0; i < all.size(); i++)
			if (((JetRptTableCell) all.elementAt(i)).getXIndex() == x)
				v.addElement(all.elementAt(i));
		return v;
	}
}
