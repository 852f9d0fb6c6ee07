package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The result of one report section (header, detail, footer…) on a page; holds the results laid out
 * from the section's objects for one record.
 */
public class DSSection extends DSContainer
{
	private int recordIndex = -1;
	private JRecord record;
	private int startYPos = 0;

	/** The record the section was laid out for; null when none was kept. */
	public JRecord getRecord()
	{
		return record;
	}

	public void setRecord(JRecord record)
	{
		this.record = record;
	}

	public int getRecordIndex()
	{
		return recordIndex;
	}

	public void setRecordIndex(int recordIndex)
	{
		this.recordIndex = recordIndex;
	}

	public int getStartYPos()
	{
		return startYPos;
	}

	public void setStartYPos(int startYPos)
	{
		this.startYPos = startYPos;
	}

	/** The value of the group this section belongs to, for drilling down; null outside a group. */
	public Object groupValue;

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		out.writeInt(recordIndex);
		out.writeInt(startYPos);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		recordIndex = in.readInt();
		startYPos = in.readInt();
	}
}
