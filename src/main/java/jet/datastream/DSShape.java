package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A line or box drawn across sections; it is attached to the sections it starts and ends in by
 * their index.
 */
public class DSShape extends JRVisiableResult
{
	private int topAttachIndex = -1;
	private int bottomAttachIndex = -1;

	public int getTopAttachIndex()
	{
		return topAttachIndex;
	}

	public void setTopAttachIndex(int topAttachIndex)
	{
		this.topAttachIndex = topAttachIndex;
	}

	public int getBottomAttachIndex()
	{
		return bottomAttachIndex;
	}

	public void setBottomAttachIndex(int bottomAttachIndex)
	{
		this.bottomAttachIndex = bottomAttachIndex;
	}

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		out.writeInt(topAttachIndex);
		out.writeInt(bottomAttachIndex);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		topAttachIndex = in.readInt();
		bottomAttachIndex = in.readInt();
	}
}
