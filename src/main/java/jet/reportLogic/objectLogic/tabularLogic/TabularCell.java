package jet.reportLogic.objectLogic.tabularLogic;

import java.util.Vector;

/**
 * A cell of a {@link Tabular}: an address and the grid squares it covers (several when merged),
 * plus the sub cells (sons) that belong to it.
 */
public class TabularCell {
	private final int address;
	private final Vector gridCells = new Vector();
	private final Vector sons = new Vector();

	public TabularCell(int address) {
		this.address = address;
	}

	public TabularCell(int address, GridCell gridCell) {
		this(address);
		addGridCell(gridCell);
	}

	public int getAddress() {
		return address;
	}

	public Vector getSons() {
		return sons;
	}

	public void addGridCell(GridCell gridCell) {
		if (!gridCells.contains(gridCell)) {
			gridCells.add(gridCell);
		}
	}

	public void removeGridCell(GridCell gridCell) {
		gridCells.remove(gridCell);
	}

	/** Removes every grid square in column x. */
	public void removeGridCellX(int x) {
		for (int i = gridCells.size() - 1; i >= 0; i--) {
			if (((GridCell) gridCells.get(i)).x == x) {
				gridCells.remove(i);
			}
		}
	}

	/** Removes every grid square in row y. */
	public void removeGridCellY(int y) {
		for (int i = gridCells.size() - 1; i >= 0; i--) {
			if (((GridCell) gridCells.get(i)).y == y) {
				gridCells.remove(i);
			}
		}
	}

	/** The grid squares themselves (not copies), in the order they were added. */
	public GridCell[] getGridCellArray() {
		return (GridCell[]) gridCells.toArray(new GridCell[gridCells.size()]);
	}

	public int getGridCellAmount() {
		return gridCells.size();
	}

	public boolean containGridCell(int x, int y) {
		for (int i = 0; i < gridCells.size(); i++) {
			GridCell g = (GridCell) gridCells.get(i);
			if (g.x == x && g.y == y) {
				return true;
			}
		}
		return false;
	}

	public int getMinX() {
		return bound(true, false);
	}

	public int getMaxX() {
		return bound(true, true);
	}

	public int getMinY() {
		return bound(false, false);
	}

	public int getMaxY() {
		return bound(false, true);
	}

	/** Smallest or largest x or y over the grid squares; -1 for a cell with none. */
	private int bound(boolean onX, boolean max) {
		int result = -1;
		for (int i = 0; i < gridCells.size(); i++) {
			GridCell g = (GridCell) gridCells.get(i);
			int v = onX ? g.x : g.y;
			if (i == 0 || (max ? v > result : v < result)) {
				result = v;
			}
		}
		return result;
	}

	public void increaseAllGridOnX(int n) {
		shift(n, 0);
	}

	public void decreaseAllGridOnX(int n) {
		shift(-n, 0);
	}

	public void increaseAllGridOnY(int n) {
		shift(0, n);
	}

	public void decreaseAllGridOnY(int n) {
		shift(0, -n);
	}

	private void shift(int dx, int dy) {
		for (int i = 0; i < gridCells.size(); i++) {
			GridCell g = (GridCell) gridCells.get(i);
			g.x += dx;
			g.y += dy;
		}
	}

	public String toString() {
		return address + ":" + gridCells;
	}
}
