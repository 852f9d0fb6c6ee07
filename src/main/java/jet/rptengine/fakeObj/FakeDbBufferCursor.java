package jet.rptengine.fakeObj;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * The buffer of a report part that has no data: its records are fake records (no cells) on its
 * single row, so the part is laid out once with its fields empty.
 */
public class FakeDbBufferCursor
{
	private final JRecordModel model;

	public FakeDbBufferCursor(JRecordModel model)
	{
		this.model = model;
	}

	/** A fake record of this buffer's model, on its single row. */
	public JRecord createRecord() throws DSException
	{
		FakeRecord r = new FakeRecord(model);
		r.setPosition(1);
		return r;
	}

}
