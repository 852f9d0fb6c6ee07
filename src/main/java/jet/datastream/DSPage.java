package jet.datastream;

import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One laid-out page: the root of a page's result tree. Its children are the sections and bodies
 * placed on the page. The page area is the whole paper, the printable area the part inside the
 * margins, both in report units.
 */
public class DSPage extends DSContainer
{
	private Rectangle pageArea = new Rectangle();
	private Rectangle printableArea = new Rectangle();
	private int pageNumber;

	public Rectangle getPageArea()
	{
		return pageArea;
	}

	public void setPageArea(Rectangle pageArea)
	{
		this.pageArea = pageArea;
	}

	public Rectangle getPrintableArea()
	{
		return printableArea;
	}

	public void setPrintableArea(Rectangle printableArea)
	{
		this.printableArea = printableArea;
	}

	/** The 1-based number of this page in its stream. */
	public int getPageNum()
	{
		return pageNumber;
	}

	public void setPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		out.writeInt(pageNumber);
		writeRect(out, pageArea);
		writeRect(out, printableArea);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		pageNumber = in.readInt();
		pageArea = readRect(in);
		printableArea = readRect(in);
	}

	static void writeRect(DataOutput out, Rectangle r) throws IOException
	{
		out.writeInt(r.x);
		out.writeInt(r.y);
		out.writeInt(r.width);
		out.writeInt(r.height);
	}

	static Rectangle readRect(DataInput in) throws IOException
	{
		return new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt());
	}
}
