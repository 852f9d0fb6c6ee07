/*
 * Adds a column's inner width to a container's stream form, written after the inherited data and
 * read back in that same order.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One column of a multi-column sub-report part.
 */
public class DSColumn extends DSContainer
{
	/**
	 * Stays -1 until read from a stream.
	 */
	private int innerWidth = -1;

	public int getInnerWidth()
	{
		return innerWidth;
	}

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		out.writeInt(innerWidth);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		innerWidth = in.readInt();
	}
}
