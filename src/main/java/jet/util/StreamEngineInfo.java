package jet.util;

/**
 * The state of the stream engine of a report run: the pages laid out so far, whether layout has
 * finished, the thread it runs on and the engines of its data components.
 */
public class StreamEngineInfo
{
	private int layoutPageNumber;
	private boolean finished;
	private Thread thread;
	private ComponentEngineInfo[] componentEngines = new ComponentEngineInfo[0];

	public void setLayoutPageNumber(int layoutPageNumber)
	{
		this.layoutPageNumber = layoutPageNumber;
	}

	public void setFinished(boolean finished)
	{
		this.finished = finished;
	}

	/** The worker thread, null when the layout runs on the caller's thread. */
	public void setThread(Thread thread)
	{
		this.thread = thread;
	}

	public void setAllComponentEngineInfo(ComponentEngineInfo[] infos)
	{
		this.componentEngines = infos;
	}

	public String toString()
	{
		return "pages " + layoutPageNumber + (finished ? ", finished" : "") + ", thread " + thread
			+ ", components " + java.util.Arrays.asList(componentEngines);
	}
}
