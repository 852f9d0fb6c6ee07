package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The result of a table: rows of cells laid out from a table template.
 */
public class DSTableObject extends DSContainer
{
	private boolean inlinePanel;

	public boolean hasInlinePanel()
	{
		return inlinePanel;
	}

	public void setInlinePanel(boolean inlinePanel)
	{
		this.inlinePanel = inlinePanel;
	}

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		out.writeBoolean(inlinePanel);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		inlinePanel = in.readBoolean();
	}
}
