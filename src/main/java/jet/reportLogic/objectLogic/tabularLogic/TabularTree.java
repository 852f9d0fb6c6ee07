package jet.reportLogic.objectLogic.tabularLogic;

import java.util.Vector;

import jet.util.IntVector;

/**
 * The cells of a {@link Tabular} sorted into rows: each row lists the addresses of the cells that
 * start in it.
 */
public class TabularTree {
	private final Vector rows = new Vector();

	public void addTabularCells(IntVector row) {
		rows.add(row);
	}

	public int getRowSize() {
		return rows.size();
	}

	public IntVector getRow(int index) {
		return (IntVector) rows.get(index);
	}

	/** Whether some row already holds the address. */
	public boolean contain(int address) {
		for (int i = 0; i < rows.size(); i++) {
			if (getRow(i).contains(address)) {
				return true;
			}
		}
		return false;
	}
}
