package jet.datastream;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Walks the pages of a communicator's main stream, from page 1 to the last.
 */
public class CommEnumeration implements Enumeration
{
	private final Communicator communicator;
	private int next = 1;
	private DSPage nextPage;

	public CommEnumeration(Communicator communicator)
	{
		this.communicator = communicator;
	}

	/** The communicator whose pages this walks. */
	public Communicator getCurrentCommunicator()
	{
		return communicator;
	}

	public boolean hasMoreElements()
	{
		if (nextPage == null)
			nextPage = communicator.getFastPassPage(next);
		return nextPage != null;
	}

	public Object nextElement()
	{
		if (!hasMoreElements())
			throw new NoSuchElementException();
		DSPage page = nextPage;
		nextPage = null;
		next++;
		return page;
	}
}
