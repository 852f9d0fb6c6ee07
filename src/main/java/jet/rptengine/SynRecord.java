package jet.rptengine;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * The record of a parent report as a sub-report sees it: a copy of the parent's current record
 * taken when the sub-report starts, which stays as it is while the parent moves on. A cell
 * changed on the copy is written back to the parent's record by {@link #update}.
 */
public class SynRecord implements JRecord
{
	private final JRecord source;
	private DbValue[] cells;
	private int position;
	private int recordIndex;

	/**
	 * A copy of the record's cells, position and index.
	 * @param engine the engine of the parent report, whose record this is
	 */
	public SynRecord(JReportEngine engine, JRecord source)
	{
		this.source = source;
		refresh();
	}

	public DbValue getCell(String name)
	{
		int i = indexOfCell(name);
		return i < 0 ? null : cells[i];
	}

	public DbValue getCell(int index)
	{
		return cells[index];
	}

	public int columnCount()
	{
		return cells.length;
	}

	public int indexOfCell(String name)
	{
		return source.indexOfCell(name);
	}

	public int getPosition()
	{
		return position;
	}

	/** Moves the parent's record to the row and copies it again. */
	public void setPosition(int position)
	{
		source.setPosition(position);
		refresh();
	}

	public int getRecordIndex()
	{
		return recordIndex;
	}

	public void setRecordIndex(int index)
	{
		this.recordIndex = index;
	}

	public JRecordModel getRecordModel()
	{
		return source.getRecordModel();
	}

	/** Copies the parent's current record again. */
	public void refresh()
	{
		DbValue[] c = new DbValue[source.columnCount()];
		for (int i = 0; i < c.length; i++) {
			DbValue v = source.getCell(i);
			c[i] = v == null ? null : (DbValue)v.clone();
		}
		cells = c;
		position = source.getPosition();
		recordIndex = source.getRecordIndex();
	}

	/** Copies the parent's current record again (the wait is the parent's to make). */
	public void refresh(boolean wait)
	{
		source.refresh(wait);
		refresh();
	}

	/** Writes the named cell of the copy back into the parent's record and its buffer row. */
	public void update(String name)
	{
		DbValue mine = getCell(name);
		DbValue theirs = source.getCell(name);
		if (mine == null || theirs == null)
			return;
		theirs.setValue(mine);
		source.update(name);
	}
}
