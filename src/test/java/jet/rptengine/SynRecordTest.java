/*
 * Checks that a SynRecord made over a live record keeps the row it was made on while that record
 * moves on, passes updates back to it, and takes the record's current position and values again on
 * refresh. Rows plays the live record: its single NAME cell is reloaded from a row array whenever
 * its position changes.
 */
package jet.rptengine;

import static org.junit.Assert.*;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.rptengine.fakeObj.FakeRecordModel;

import org.junit.Test;

public class SynRecordTest
{
	/** A cursor-like record over rows of one column NAME: setPosition moves it to row n (1-based). */
	static class Rows implements JRecord
	{
		final String[] rows;
		/**
		 * Positions are 1-based, so row n is read from rows[n - 1].
		 */
		int pos = 1;
		DbChar cell = new DbChar("");
		/**
		 * The last update call recorded as "column=value", so the test can see what the live
		 * record held when it was asked to update.
		 */
		String updated;

		/**
		 * Loads row 1 into the cell at once, so the record is at a valid position before anyone
		 * moves it.
		 */
		Rows(String... rows) { this.rows = rows; refresh(); }
		public DbValue getCell(String name) { return "NAME".equals(name) ? cell : null; }
		public DbValue getCell(int i) { return cell; }
		public int columnCount() { return 1; }
		public int indexOfCell(String name) { return "NAME".equals(name) ? 0 : -1; }
		public int getPosition() { return pos; }
		public void setPosition(int p) { pos = p; refresh(); }
		public int getRecordIndex() { return pos - 1; }
		public void setRecordIndex(int i) { }
		public JRecordModel getRecordModel() { return new FakeRecordModel(); }
		public void refresh() { cell.setValue(rows[pos - 1]); }
		public void refresh(boolean wait) { refresh(); }
		public void update(String name) { updated = name + "=" + cell.getObject(); }
	}

	@Test
	public void theSubReportKeepsTheParentsRowWhileTheParentMovesOnAndWritesChangesBack()
	{
		Rows parent = new Rows("East", "West");
		SynRecord copy = new SynRecord(null, parent);
		// Moving the live record reloads its shared cell with "West", so the copy can only still
		// show "East" if it holds its own values.
		parent.setPosition(2);
		assertEquals("East", copy.getCell("NAME").getObject());
		assertEquals(1, copy.getPosition());

		// By the time update runs the live record's cell holds "West", so the expected
		// "NAME=North" shows that the copy's edited value was passed on.
		copy.getCell("NAME").setValue("North");
		copy.update("NAME");
		assertEquals("NAME=North", parent.updated);

		// The expected value is "North", not the row array's "West", so the copy takes the value
		// the live record now holds.
		copy.refresh();
		assertEquals(2, copy.getPosition());
		assertEquals("North", copy.getCell(0).getObject());
	}
}
