package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The result of a crosstab: its header and cell fields, and the grid they lie in.
 */
public class DSCrossTab extends DSContainer
{
	private int blockGap = 0;
	private int totalRowBlockNum = 0;
	private int totalColBlockNum = 0;

	public int getBlockGap()
	{
		return blockGap;
	}

	public void setBlockGap(int blockGap)
	{
		this.blockGap = blockGap;
	}

	public int getTotalRowBlockNum()
	{
		return totalRowBlockNum;
	}

	public void setTotalRowBlockNum(int totalRowBlockNum)
	{
		this.totalRowBlockNum = totalRowBlockNum;
	}

	public int getTotalColBlockNum()
	{
		return totalColBlockNum;
	}

	public void setTotalColBlockNum(int totalColBlockNum)
	{
		this.totalColBlockNum = totalColBlockNum;
	}

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		out.writeInt(blockGap);
		out.writeInt(totalRowBlockNum);
		out.writeInt(totalColBlockNum);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		blockGap = in.readInt();
		totalRowBlockNum = in.readInt();
		totalColBlockNum = in.readInt();
	}
}
