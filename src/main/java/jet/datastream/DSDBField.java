/*
 * Adds one flag to a field result, kept in the stream form as a single boolean after the inherited
 * field data.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The result of a database field.
 */
public class DSDBField extends DSField
{
	private boolean canBeSaveDbValue;

	public boolean isCanBeSaveDbValue()
	{
		return canBeSaveDbValue;
	}

	public void setCanBeSaveDbValue(boolean canBeSaveDbValue)
	{
		this.canBeSaveDbValue = canBeSaveDbValue;
	}

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		// Must match the order in read, or the reader takes the wrong bytes for everything after
		// it.
		out.writeBoolean(canBeSaveDbValue);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		canBeSaveDbValue = in.readBoolean();
	}
}
