package util;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A tree node that writes itself and its subtree to a binary stream. Each node is written as its
 * type, the byte count of its properties, the properties ({@link #outputProps}), its child count
 * and then its children in order.
 */
public abstract class StreamObject extends Node
{
	/** The type code written before the node. */
	public abstract int getType();

	/** The number of bytes {@link #outputProps} writes. */
	public abstract int getLength();

	/**
	 * Writes the node's own properties; this level has none, and a subclass writes its fields
	 * after calling this.
	 */
	protected void outputProps(RandomAccessStream out) throws IOException
	{
	}

	/**
	 * Writes this node and its subtree to out.
	 * @param cos a scratch stream the properties of each node are built in
	 */
	public void output(DataOutput out, RandomAccessStream cos) throws IOException
	{
		cos.seek(0);
		outputProps(cos);
		int len = getLength();
		out.writeInt(getType());
		out.writeInt(len);
		out.write(cos.close(), 0, len);
		out.writeInt(length);
		for (int i = 0; i < length; i++)
			((StreamObject)nodes[i]).output(out, cos);
	}
}
