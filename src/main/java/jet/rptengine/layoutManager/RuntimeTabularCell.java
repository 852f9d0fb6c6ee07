package jet.rptengine.layoutManager;

import java.util.Vector;

/**
 * A cell of a tabular at run time: its index and the grid squares it covers.
 */
public class RuntimeTabularCell
{
	private final int index;
	private final Vector gridCells = new Vector();

	public RuntimeTabularCell(int index)
	{
		this.index = index;
	}

	public int getIndex()
	{
		return index;
	}

	/** Adds a grid square the cell covers. */
	public void addCell(RuntimeGridCell cell)
	{
		gridCells.addElement(cell);
	}

	/** Whether the cell covers the square at column x, row y. */
	public boolean covers(int x, int y)
	{
		for (int i = 0; i < gridCells.size(); i++) {
			RuntimeGridCell g = (RuntimeGridCell)gridCells.elementAt(i);
			if (g.getX() == x && g.getY() == y)
				return true;
		}
		return false;
	}

	/** The first (min) or last (max) column or row the cell covers; -1 when it covers none. */
	public int bound(boolean column, boolean max)
	{
		int b = -1;
		for (int i = 0; i < gridCells.size(); i++) {
			RuntimeGridCell g = (RuntimeGridCell)gridCells.elementAt(i);
			int v = column ? g.getX() : g.getY();
			if (b == -1 || (max ? v > b : v < b))
				b = v;
		}
		return b;
	}
}
