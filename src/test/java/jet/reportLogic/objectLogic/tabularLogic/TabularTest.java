package jet.reportLogic.objectLogic.tabularLogic;

import static org.junit.Assert.*;

import org.junit.Test;

import jet.util.IntVector;

public class TabularTest {

	private static IntVector ids(int... v) {
		IntVector r = new IntVector();
		for (int i : v) {
			r.addElement(i);
		}
		return r;
	}

	/** A 2 x 3 grid: cells 0 1 2 on row 0, 3 4 5 on row 1. */
	private static Tabular grid() {
		return new Tabular(2, 3);
	}

	@Test
	public void mergeKeepsTopLeftCellAndRefusesAcrossAMergedArea() {
		Tabular t = grid();
		assertEquals(0, t.merge(ids(0, 1)));
		assertEquals(5, t.getTabularCellAmount());
		assertEquals(2, t.getGridWidth(0));
		assertEquals(18000, t.getTabularCellWidth(0));
		// cell 0 now covers (0,0)-(1,0): with cell 3 below only half of it, the box is not full
		assertFalse(t.isMergable(ids(0, 3)));
		assertEquals(-1, t.merge(ids(0, 3)));
		assertEquals(5, t.getTabularCellAmount());
		// the whole left block is a rectangle
		assertEquals(0, t.merge(ids(0, 3, 4)));
		assertEquals(2, t.getGridHeight(0));
	}

	@Test
	public void splitGivesBackTheNewCells() {
		Tabular t = grid();
		t.merge(ids(0, 1));
		int[] created = t.split(0, 1, 2);
		assertEquals(1, created.length);
		assertEquals(1, t.getMinX(created[0]));
		assertEquals(0, t.getMaxX(0));
		assertEquals(6, t.getTabularCellAmount());
		// a one-grid cell split into two rows needs a new grid row; the total height stays
		int height = t.getTabulaHeight();
		int[] rowsMade = t.split(2, 2, 1);
		assertEquals(1, rowsMade.length);
		assertEquals(3, t.getRowNum());
		assertEquals(height, t.getTabulaHeight());
	}

	@Test
	public void insertAndDeleteRowsAndColumnsKeepTheTotal() {
		Tabular t = grid();
		int width = t.getTabularWidth();
		int[] made = t.insertColumn(2, false);
		assertEquals(4, t.getColumnNum());
		assertEquals(2, made.length);
		assertEquals(3, t.getMinX(made[0]));
		assertEquals(width, t.getTabularWidth());
		t.deleteGridColumn(3);
		assertEquals(3, t.getColumnNum());
		assertEquals(6, t.getTabularCellAmount());

		t.insertRow(0, true);
		assertEquals(3, t.getRowNum());
		assertEquals(1, t.getMinY(0));
		t.deleteRow(0);
		t.deleteRow(3);
		assertEquals(1, t.getRowNum());
		// the last row stays
		t.deleteGridRow(0);
		assertEquals(1, t.getRowNum());
	}

	@Test
	public void resizeMovesTheLineBetweenNeighboursWithinTheMinimum() {
		Tabular t = grid();
		t.changeTabularCellWidth(0, 1000);
		assertEquals(10000, t.getTabularCellWidth(0));
		assertEquals(8000, t.getTabularCellWidth(1));
		assertEquals(27000, t.getTabularWidth());
		// growth leaves the next column its minimum
		t.changeTabularCellWidth(0, 20000);
		assertEquals(Tabular.DefaultMinGridCellLength, t.getTabularCellWidth(1));
		// the last row grows the total
		t.changeTabularCellHeight(3, 500);
		assertEquals(18500, t.getTabulaHeight());
	}

	@Test
	public void aBorderSetAgainOrBackToZeroKeepsTheOuterSize() {
		Tabular t = grid();
		int height = t.getTabulaHeight();
		int width = t.getTabularWidth();
		t.setTopBorder(100);
		t.setTopBorder(100);
		t.setBottomBorder(50);
		assertEquals(height, t.getTabulaHeight());
		t.setTopBorder(0);
		assertEquals(height, t.getTabulaHeight());
		t.setLeftBorder(100);
		t.setRightBorder(100);
		t.setLeftBorder(0);
		assertEquals(width, t.getTabularWidth());
	}
}
