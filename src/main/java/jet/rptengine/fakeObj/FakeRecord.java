package jet.rptengine.fakeObj;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * The record laid out for a report part that has no data (no group, no buffer): it has no cells,
 * so the part is laid out once with its fields empty. It keeps the position and index it is
 * given.
 */
public class FakeRecord implements JRecord
{
	private final JRecordModel model;
	private int position;
	private int recordIndex;

	/** A fake record of its own fake model. */
	public FakeRecord()
	{
		this(new FakeRecordModel());
	}

	public FakeRecord(JRecordModel model)
	{
		this.model = model;
	}

	/** There are no cells: always null. */
	public DbValue getCell(String name)
	{
		return null;
	}

	/** There are no cells: any index is out of range. */
	public DbValue getCell(int index)
	{
		throw new IndexOutOfBoundsException("a fake record has no cell " + index);
	}

	public int columnCount()
	{
		return 0;
	}

	public int indexOfCell(String name)
	{
		return -1;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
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
		return model;
	}

	/** There are no cells to read again. */
	public void refresh()
	{
	}

	/** There are no cells to read again. */
	public void refresh(boolean wait)
	{
	}

	/** There are no cells to write back. */
	public void update(String name)
	{
	}
}
