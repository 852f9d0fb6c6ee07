package jet.datastream;

import java.util.Vector;

/**
 * The parts of a sub-report that runs over several pages, one part per page, kept in order while
 * the engine lays the sub-report out, and handed out one by one afterwards ({@link #nextPage}).
 * Parts are numbered from 1.
 */
public class SubReportBuffer
{
	private Vector parts;
	private final DataStream dataStream;
	private final boolean dropTaken;
	private int next;

	/**
	 * @param capacity how many parts to make room for at first
	 * @param dataStream the stream the parts belong to
	 * @param dropTaken whether a part handed out by nextPage leaves the buffer; when false it
	 * stays and getPage still finds it
	 */
	public SubReportBuffer(int capacity, DataStream dataStream, boolean dropTaken)
	{
		this.parts = new Vector(Math.max(capacity, 1));
		this.dataStream = dataStream;
		this.dropTaken = dropTaken;
	}

	/** Adds a part, or keeps it in place when it is the last part added already. */
	public void cachePage(DSSubReport part)
	{
		if (parts.isEmpty() || parts.lastElement() != part)
			parts.addElement(part);
		if (dataStream != null)
			part.setDataStream(dataStream);
	}

	/** The number of parts. */
	public int size()
	{
		return parts.size();
	}

	/** The part of the given 1-based number, or null when there is none. */
	public DSSubReport getPage(int n)
	{
		return n >= 1 && n <= parts.size() ? (DSSubReport)parts.elementAt(n - 1) : null;
	}

	/** The next part not handed out yet, or null when all have been. */
	public DSSubReport nextPage()
	{
		if (next >= parts.size())
			return null;
		DSSubReport part = (DSSubReport)parts.elementAt(next);
		if (dropTaken)
			parts.removeElementAt(next);
		else
			next++;
		return part;
	}

	/** Whether parts wait to be handed out. */
	public boolean hasTemp()
	{
		return next < parts.size();
	}

	/** Called when no more parts are added: gives back the room made for parts not made. */
	public void finish()
	{
		parts.trimToSize();
	}

	/** Drops every part. */
	public void clearMem()
	{
		parts.removeAllElements();
		next = 0;
	}
}
