/*
 * Checks SimpleComponentCreator on a bare layout manager with a fixed record: a column field takes
 * the record's value, a text field its own text, and both keep the template's bounds. Also checks
 * ExecuteEnv.isSuppressed, where a column named by setChangeByObject overrides the fixed
 * suppressed value.
 */
package jet.rptengine.creator;

import static org.junit.Assert.*;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.report.JetRptDBField;
import jet.report.JetRptTextField;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.LayoutManager;

import org.junit.Test;

public class SimpleComponentCreatorTest
{
	/** A record of two columns: NAME and HIDE. */
	public static class Row implements JRecord
	{
		final DbChar name, hide;
		public Row(String n, String h) { name = new DbChar(n); hide = new DbChar(h); }
		public DbValue getCell(String c) { return "NAME".equals(c) ? name : "HIDE".equals(c) ? hide : null; }
		public DbValue getCell(int i) { return i == 0 ? name : hide; }
		public int columnCount() { return 2; }
		public int indexOfCell(String c) { return "NAME".equals(c) ? 0 : "HIDE".equals(c) ? 1 : -1; }
		public int getPosition() { return 1; }
		public void setPosition(int p) { }
		public int getRecordIndex() { return 0; }
		public void setRecordIndex(int i) { }
		public JRecordModel getRecordModel() { return new FakeRecordModel(); }
		public void refresh() { }
		public void refresh(boolean wait) { }
		public void update(String c) { }
	}

	/**
	 * The manager's current result must be a DSSection, and the record must be set on the manager
	 * before init.
	 */
	private static DSField layOut(jet.report.JRObjectTemplate t, JRecord record) throws Exception
	{
		LayoutManager m = new LayoutManager();
		m.currentResult = new DSSection();
		m.setCurrentRecord(record);
		SimpleComponentCreator c = new SimpleComponentCreator(t, new ExecuteEnv());
		c.init(m);
		return (DSField)c.doLayout(false);
	}

	@Test
	public void aFieldIsLaidOutAtItsTemplatesBoundsWithTheValueOfItsColumnOrItsText() throws Exception
	{
		JetRptDBField db = new JetRptDBField();
		db.columnName.set("NAME");
		db.x.setUnitValue(120);
		db.width.setUnitValue(900);
		db.height.setUnitValue(200);
		DSField f = layOut(db, new Row("East", "false"));
		assertEquals("East", f.getText());
		assertSame(db, f.getTemplate());
		// x and size come from the template; y is 0 although no y was set here.
		assertEquals(new java.awt.Rectangle(120, 0, 900, 200), f.getBounds());

		JetRptTextField text = new JetRptTextField();
		text.text.set("Region");
		assertEquals("Region", layOut(text, new Row("East", "false")).getText());
	}

	@Test
	public void aTemplateIsSuppressedByItsPropertyOrByTheColumnDrivingIt()
	{
		ExecuteEnv env = new ExecuteEnv();
		JetRptDBField db = new JetRptDBField();
		// HIDE is "true" here, but nothing links suppression to it yet.
		assertFalse(env.isSuppressed(db, new Row("East", "true")));
		db.suppressed.set(true);
		// A fixed true value needs no record, so null is accepted.
		assertTrue(env.isSuppressed(db, null));
		// From here the record's HIDE column decides: "true" suppresses and "false" does not, even
		// though the fixed value is still true.
		db.suppressed.setChangeByObject("HIDE");
		assertTrue(env.isSuppressed(db, new Row("East", "true")));
		assertFalse(env.isSuppressed(db, new Row("East", "false")));
	}
}
