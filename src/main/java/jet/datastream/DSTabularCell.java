/*
 * Places a tabular cell on its grid by row and column index (0 by default), plus how many rows and
 * columns it spans, and streams all four after the container data.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One cell of a tabular result, at a row and column of the grid, spanning rows and columns.
 */
public class DSTabularCell extends DSContainer
{
	private int rowIndex = 0;
	private int columnIndex = 0;
	/**
	 * Spans start at 1, meaning the cell covers its own row and column only.
	 */
	private int rowSpan = 1;
	private int columnSpan = 1;

	public int getRowIndex()
	{
		return rowIndex;
	}

	public void setRowIndex(int rowIndex)
	{
		this.rowIndex = rowIndex;
	}

	public int getColumnIndex()
	{
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex)
	{
		this.columnIndex = columnIndex;
	}

	public int getRowSpan()
	{
		return rowSpan;
	}

	public void setRowSpan(int rowSpan)
	{
		this.rowSpan = rowSpan;
	}

	public int getColumnSpan()
	{
		return columnSpan;
	}

	public void setColumnSpan(int columnSpan)
	{
		this.columnSpan = columnSpan;
	}

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		// Written as four ints, the index pair and then the span pair; read assigns them in the
		// same order.
		out.writeInt(rowIndex);
		out.writeInt(columnIndex);
		out.writeInt(rowSpan);
		out.writeInt(columnSpan);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		rowIndex = in.readInt();
		columnIndex = in.readInt();
		rowSpan = in.readInt();
		columnSpan = in.readInt();
	}
}
