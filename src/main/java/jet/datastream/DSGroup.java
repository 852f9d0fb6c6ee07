package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The result of a group in a table or sub-report: the rows of one group value.
 */
public class DSGroup extends DSContainer
{
	private int flag = 0;
	private String anchor;
	private String name;
	private String beginSpecialFInfo;

	public int getFlag()
	{
		return flag;
	}

	public void setFlag(int flag)
	{
		this.flag = flag;
	}

	public String getAnchor()
	{
		return anchor;
	}

	public void setAnchor(String anchor)
	{
		this.anchor = anchor;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		out.writeInt(flag);
		writeString(out, anchor);
		writeString(out, name);
		writeString(out, beginSpecialFInfo);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		flag = in.readInt();
		anchor = readString(in);
		name = readString(in);
		beginSpecialFInfo = readString(in);
	}

	/** The name of the special function (such as a running total) the group begins; null when none. */
	public void setBeginSpecialFInfo(String beginSpecialFInfo)
	{
		this.beginSpecialFInfo = beginSpecialFInfo;
	}
}
