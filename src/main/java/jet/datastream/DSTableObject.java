/*
 * Marks a table result with two flags, one for whether it has an inline panel and one for whether
 * it lays out horizontally, and streams them after the container data.
 */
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
	private boolean horizontal;

	public boolean hasInlinePanel()
	{
		return inlinePanel;
	}

	public void setInlinePanel(boolean inlinePanel)
	{
		this.inlinePanel = inlinePanel;
	}

	public boolean isHorizontal()
	{
		return horizontal;
	}

	public void setHorizontal(boolean horizontal)
	{
		this.horizontal = horizontal;
	}

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		// Each flag is written as a single boolean, inline panel first; read must take them in
		// this order.
		out.writeBoolean(inlinePanel);
		out.writeBoolean(horizontal);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		inlinePanel = in.readBoolean();
		horizontal = in.readBoolean();
	}
}
