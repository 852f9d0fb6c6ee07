package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * The result of a crosstab: its header and cell fields, which lie in a grid of CTGridInfo
 * (rows of grids, {@link #getGridInfos}); the fields are the children of the crosstab. A crosstab
 * with grids writes its fields inside their grids.
 */
public class DSCrossTab extends DSContainer
{
	private int blockGap = 0;
	private int totalRowBlockNum = 0;
	private int totalColBlockNum = 0;
	private Vector gridInfos = new Vector();
	private ArrayList groupList = new ArrayList();

	public int getBlockGap()
	{
		return blockGap;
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

	/** The grid: a Vector of rows, each a Vector of CTGridInfo. */
	public Vector getGridInfos()
	{
		return gridInfos;
	}

	/** The group values the crosstab was laid out for (kept for DHTML pages). */
	public ArrayList getGroupList()
	{
		return groupList;
	}

	public void setGroupList(ArrayList groupList)
	{
		this.groupList = groupList;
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

	protected void writeChildren(DataOutput out) throws IOException
	{
		out.writeBoolean(!gridInfos.isEmpty());
		if (gridInfos.isEmpty()) {
			super.writeChildren(out);
			return;
		}
		out.writeInt(gridInfos.size());
		for (int i = 0; i < gridInfos.size(); i++) {
			Vector row = (Vector)gridInfos.elementAt(i);
			out.writeInt(row.size());
			for (int j = 0; j < row.size(); j++)
				((CTGridInfo)row.elementAt(j)).write(out);
		}
	}

	protected void readChildren(DataInput in, DSDataStreamable ds) throws IOException
	{
		if (!in.readBoolean()) {
			super.readChildren(in, ds);
			return;
		}
		int rows = in.readInt();
		gridInfos = new Vector(rows);
		for (int i = 0; i < rows; i++) {
			int n = in.readInt();
			Vector row = new Vector(n);
			for (int j = 0; j < n; j++) {
				CTGridInfo grid = new CTGridInfo();
				grid.setParentCrosstab(this);
				try {
					grid.read(in, ds);
				} catch (JRStopEngineException e) {
					throw new IOException(e.toString());
				}
				row.addElement(grid);
			}
			gridInfos.addElement(row);
		}
	}
}
