package jet.report.tabular;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.report.JetRptDataContainer;

/**
 * A free-form grid of cells bound to data: cells may span several grid rows and columns, and
 * row or column groups of cells repeat for the records (down the page unless horizontal).
 */
public class JetRptTabular extends JetRptDataContainer {

	public JetBoolean horizontal = new JetBoolean(this, "Horizontal");
	public JetBoolean horizontalAutoSize = new JetBoolean(this, "HorizontalAutoSize");
	public JetBoolean verticalAutoSize = new JetBoolean(this, "VerticalAutoSize");
	public JetNumber rowNumber = new JetNumber(this, "rowNumber");
	public JetNumber columnNumber = new JetNumber(this, "columnNumber");
	public JetUnitNumber verticalSpacing = new JetUnitNumber(this, "VerticalSpacing");
	public JetUnitNumber horizontalSpacing = new JetUnitNumber(this, "HorizontalSpacing");

	private final Vector rowHeights = new Vector();
	private final Vector columnWidths = new Vector();

	/** {vertical, horizontal} spacing between cells. */
	public int[] getBorderSpacing() {
		return new int[] { verticalSpacing.getUnit(), horizontalSpacing.getUnit() };
	}

	/** The height of grid row i, 0 when never set. */
	public int getGridCellHeightAt(int i) {
		return i < rowHeights.size() ? ((Integer) rowHeights.elementAt(i)).intValue() : 0;
	}

	/** The width of grid column i, 0 when never set. */
	public int getGridCellWidthAt(int i) {
		return i < columnWidths.size() ? ((Integer) columnWidths.elementAt(i)).intValue() : 0;
	}

	public void setGridCellHeightAt(int i, int height) {
		set(rowHeights, i, height);
	}

	public void setGridCellWidthAt(int i, int width) {
		set(columnWidths, i, width);
	}

	private static void set(Vector v, int i, int value) {
		while (v.size() <= i)
			v.addElement(Integer.valueOf(0));
		v.setElementAt(Integer.valueOf(value), i);
	}

	/** The cells of the grid, in child order. */
	public JetRptTabularCell[] getTabularCells() {
		return (JetRptTabularCell[]) childrenOf(JetRptTabularCell.class).toArray(new JetRptTabularCell[0]);
	}

	/** The cell of this id, or null. */
	public JetRptTabularCell getTabularCell(int id) {
		JetRptTabularCell[] cells = getTabularCells();
		for (int i = 0; i < cells.length; i++)
			if (cells[i].id.get() == id)
				return cells[i];
		return null;
	}

	/** The row groups, in child order. */
	public Vector getRowGroups() {
		return childrenOf(JetRptRowGroup.class);
	}

	/** The column groups, in child order. */
	public Vector getColumnGroups() {
		return childrenOf(JetRptColumnGroup.class);
	}

	private Vector childrenOf(Class type) {
		Vector v = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++)
			if (type.isInstance(children.elementAt(i)))
				v.addElement(children.elementAt(i));
		return v;
	}
}
