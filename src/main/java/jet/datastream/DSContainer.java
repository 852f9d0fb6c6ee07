package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

/**
 * A visible result that holds child results (a page, a section, a body, a sub-report…). Adding a
 * child makes this container its parent.
 */
public class DSContainer extends JRVisiableResult implements DSContainable
{
	private Vector children = new Vector();

	public Vector getChildren()
	{
		return children;
	}

	/** Appends a child and makes this container its parent. */
	public void add(JRObjectResult child)
	{
		children.addElement(child);
		child.setParent(this);
	}

	/** Removes a child; returns whether it was there. */
	public boolean remove(JRObjectResult child)
	{
		return children.removeElement(child);
	}

	public void removeAll()
	{
		children.removeAllElements();
	}

	/** The number of children. */
	public int size()
	{
		return children.size();
	}

	/** The child at index i. */
	public JRObjectResult getObject(int i)
	{
		return (JRObjectResult)children.elementAt(i);
	}

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		writeChildren(out);
	}

	/** Writes the children, each with its class code. */
	protected void writeChildren(DataOutput out) throws IOException
	{
		out.writeInt(children.size());
		for (int i = 0; i < children.size(); i++)
			writeObject(out, (JRObjectResult)children.elementAt(i));
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		readChildren(in, ds);
	}

	/** Reads the children written by {@link #writeChildren}. */
	protected void readChildren(DataInput in, DSDataStreamable ds) throws IOException
	{
		int n = in.readInt();
		children = new Vector(n);
		for (int i = 0; i < n; i++)
			add(readObject(in, ds));
	}

	/** A copy of this container holding copies of its children. */
	public Object clone()
	{
		DSContainer copy = (DSContainer)super.clone();
		copy.children = new Vector();
		for (int i = 0; i < children.size(); i++)
			copy.add((JRObjectResult)((JRObjectResult)children.elementAt(i)).clone());
		return copy;
	}
}
