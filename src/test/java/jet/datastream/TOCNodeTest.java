/*
 * Checks TOCNode.output by parsing its binary form back into a "name=shown@page[children]" string,
 * so that nesting and order compare as plain text. Also checks that getTotalLength sums the
 * lengths of every node in the tree, that a clone writes the same tree, and that update drops
 * nodes tied to removed results.
 */
package jet.datastream;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class TOCNodeTest
{
	/**
	 * Value and display text are set to the same string so that read can assert they are equal; y
	 * grows with the page number so that nodes differ in position.
	 */
	private static TOCNode node(String name, String shown, int page)
	{
		TOCNode n = new TOCNode();
		n.setName(name);
		n.setValue(shown);
		n.setNodeDisplayValue(shown);
		n.setPage(page);
		n.setX(10);
		n.setY(20 * page);
		return n;
	}

	private static String readString(DataInputStream in) throws IOException
	{
		// Each string is a two-byte unsigned length followed by that many UTF-8 bytes.
		byte[] b = new byte[in.readUnsignedShort()];
		in.readFully(b);
		return new String(b, "UTF-8");
	}

	/** Reads one node written by TOCNode.output: "name=shown@page[children]". */
	private static String read(DataInputStream in) throws IOException
	{
		assertEquals(43, in.readInt());
		int len = in.readInt();
		String value = readString(in);
		String name = readString(in);
		int page = in.readInt();
		String shown = readString(in);
		in.readInt();
		in.readInt();
		in.readInt();
		assertEquals(value, shown);
		// The length field counts the UTF-8 bytes of the three strings plus 22 fixed bytes; for
		// the root that is 6 + 5 + 6 + 5 + 16 = 38.
		assertEquals(6 + value.getBytes("UTF-8").length + name.getBytes("UTF-8").length
			+ shown.getBytes("UTF-8").length + 16, len);
		StringBuilder b = new StringBuilder(name + "=" + shown + "@" + page + "[");
		// Children follow their parent depth first behind this count, and read recurses over them
		// in the same order.
		int n = in.readInt();
		for (int i = 0; i < n; i++)
			b.append(read(in));
		return b.append("]").toString();
	}

	/** Job 3: a table-of-contents tree written in its binary form, and a copy of it. */
	@Test
	public void tocTreeOutput() throws IOException
	{
		TOCNode root = node("Report", "Sales", 1);
		TOCNode east = node("Region", "East", 1);
		// "Wést" has four characters but five UTF-8 bytes, which shows that the length field
		// counts bytes rather than characters.
		TOCNode west = node("Region", "Wést", 3);
		east.add(node("City", "Boston", 2));
		root.add(east);
		root.add(west);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		TOCNode.output(new DataOutputStream(bytes), root);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		String tree = "Report=Sales@1[Region=East@1[City=Boston@2[]]Region=Wést@3[]]";
		assertEquals(tree, read(in));
		// Nothing follows the root's subtree in the output.
		assertEquals(0, in.available());
		assertEquals(root.getLength() + east.getLength() + west.getLength()
			+ ((TOCNode)east.getNode(0)).getLength(), root.getTotalLength());

		// The copy writes the same tree string, so clone carries the children and their children
		// along.
		TOCNode copy = (TOCNode)root.clone();
		bytes.reset();
		TOCNode.output(new DataOutputStream(bytes), copy);
		assertEquals(tree, read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
	}

	/** update drops the nodes whose result was removed from the page. */
	@Test
	public void updateRemovesNodesOfRemovedResults()
	{
		TOCNode root = node("Report", "Sales", 1);
		TOCNode east = node("Region", "East", 1);
		TOCNode west = node("Region", "West", 1);
		root.add(east);
		root.add(west);
		DSSection gone = new DSSection();
		gone.setBounds(0, 5, 100, 10);
		west.dsObj = gone;
		root.setRemoveDSObjs(Arrays.asList(new Object[] { gone }));
		// west is tied to the removed section, so update drops it and keeps only east.
		root.update();
		assertEquals(1, root.getNodeCount());
		assertSame(east, root.getNode(0));
	}
}
