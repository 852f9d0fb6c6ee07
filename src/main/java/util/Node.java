package util;

/**
 * A node of an ordered tree: its children in order and its parent.
 */
public class Node
{
	/** The children; only the first {@link #length} slots are in use. */
	protected Node[] nodes = new Node[0];
	/** The number of children. */
	protected int length;
	/** The parent, null for a root. */
	protected Node parent;

	/** Appends a child; it leaves its former parent. */
	public void add(Node child)
	{
		if (child.parent != null)
			child.parent.remove(child);
		if (length == nodes.length) {
			Node[] n = new Node[Math.max(4, length * 2)];
			System.arraycopy(nodes, 0, n, 0, length);
			nodes = n;
		}
		nodes[length++] = child;
		child.parent = this;
	}

	/** Removes a child (matched by identity); returns whether it was one. */
	public boolean remove(Node child)
	{
		for (int i = 0; i < length; i++) {
			if (nodes[i] == child) {
				System.arraycopy(nodes, i + 1, nodes, i, length - i - 1);
				nodes[--length] = null;
				child.parent = null;
				return true;
			}
		}
		return false;
	}

	/** The children, in order, in an array of their number. */
	public Node[] getNodes()
	{
		Node[] n = new Node[length];
		System.arraycopy(nodes, 0, n, 0, length);
		return n;
	}

	public int getNodeCount()
	{
		return length;
	}

	/** The child at index i. */
	public Node getNode(int i)
	{
		if (i < 0 || i >= length)
			throw new ArrayIndexOutOfBoundsException(i);
		return nodes[i];
	}

	public Node getParent()
	{
		return parent;
	}
}
