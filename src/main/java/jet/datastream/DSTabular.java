package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The result of a tabular (a grid of cells) on a page; its children are DSTabularCell results.
 */
public class DSTabular extends DSContainer
{
	private String recID;

	public void setRecID(String recID)
	{
		this.recID = recID;
	}

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		writeString(out, recID);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		recID = readString(in);
	}
}
