package jet.datastream;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * The link between a report run and whoever shows or exports its result: it holds the data
 * streams of the run (stream 0 the main report, the others its sub-report engines) and hands
 * out the pages of stream 0, numbered from 1.
 */
public class Communicator
{
	private Vector dataStreams = new Vector();
	private int resolution = 96;
	private boolean beStopping;
	private boolean finish;
	private String encoding = "UTF-8";
	private boolean highPrecision;
	private boolean fastPass;

	/** Makes a communicator with no streams yet. */
	public Communicator()
	{
	}

	/** Makes a communicator over the given streams, in order. */
	public Communicator(DataStream[] streams)
	{
		for (int i = 0; i < streams.length; i++)
			addDataStream(streams[i]);
	}

	/** Appends a stream; it gets the next sub index and this communicator. */
	public void addDataStream(DataStream ds)
	{
		ds.setSubIndex(dataStreams.size());
		ds.setCommunicator(this);
		dataStreams.addElement(ds);
	}

	/**
	 * The stream of the given index, or null when there is none.
	 * @throws JRStopEngineException when the run has been asked to stop
	 */
	public DataStream getDataStream(int index) throws JRStopEngineException
	{
		if (beStopping)
			throw new JRStopEngineException();
		return stream(index);
	}

	/** The stream of the given index, or null; read also while stopping. */
	protected DataStream stream(int index)
	{
		return index >= 0 && index < dataStreams.size() ? (DataStream)dataStreams.elementAt(index) : null;
	}

	/** The number of streams. */
	public int getDataStreamCount()
	{
		return dataStreams.size();
	}

	/** The number of pages of the main stream. */
	public int getPageNum()
	{
		DataStream ds = stream(0);
		return ds == null ? 0 : ds.getPageNum();
	}

	/**
	 * The page of the given 1-based number of the main stream, or null past the last page.
	 * @throws JRStopEngineException when the run has been asked to stop
	 */
	public DSPage getPage(int pageNum) throws JRStopEngineException
	{
		if (beStopping)
			throw new JRStopEngineException();
		return readPage(pageNum);
	}

	private DSPage readPage(int pageNum)
	{
		DataStream ds = stream(0);
		if (ds == null)
			return null;
		try {
			return ds.getPage(pageNum);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The page if there is one, else null; unlike {@link #getPage} it is read while stopping too. */
	public DSPage getFastPassPage(int pageNum)
	{
		return readPage(pageNum);
	}

	/** The screen resolution, in dots per inch, that pages are shown at. */
	public int getResolution()
	{
		return resolution;
	}

	public void setResolution(int resolution)
	{
		this.resolution = resolution;
	}

	/** Whether the run has been asked to stop. */
	public boolean isBeStopping()
	{
		return beStopping;
	}

	public void setBeStopping(boolean beStopping)
	{
		this.beStopping = beStopping;
	}

	/** Whether all pages have been made. */
	public boolean isFinish()
	{
		return finish;
	}

	public void setFinish(boolean finish)
	{
		this.finish = finish;
	}

	/** The character encoding for text written from this result. */
	public String getEncoding()
	{
		return encoding;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	/** Whether positions are kept at high precision (finer than the screen resolution). */
	public boolean isHighPrecision()
	{
		return highPrecision;
	}

	public void setHighPrecision(boolean highPrecision)
	{
		this.highPrecision = highPrecision;
	}

	/**
	 * The page to drill down into from a section: here the page of the given 1-based index in
	 * the stream of the given sub index, the page that holds the section; an engine that lays
	 * out drill-down pages gives its own.
	 * @param subIndex the stream of the section
	 * @param pageIndex the 1-based page that holds the section
	 * @param recordIndex the record of the section
	 * @param templateIndex the template of the section
	 * @param branchIdx the group branch of the section
	 * @param section the section drilled down from
	 */
	public DSPage getDrillDownPage(int subIndex, int pageIndex, int recordIndex, short templateIndex,
		int branchIdx, DSSection section)
	{
		DataStream ds = stream(subIndex);
		try {
			return ds == null ? null : ds.getPage(pageIndex);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The export settings of the stream of the given index, or null when there is none. */
	public StreamHeaderInfo getHeaderInfo(int index)
	{
		DataStream ds = stream(index);
		return ds == null ? null : ds.getHeaderInfo();
	}

	/** Whether exports take the pages as the engine makes them (on their own thread). */
	public boolean isFastPass()
	{
		return fastPass;
	}

	public void setFastPass(boolean fastPass)
	{
		this.fastPass = fastPass;
	}

	/** Drops the pages that every stream has read from its result file. */
	public void clearMem()
	{
		for (int i = 0; i < dataStreams.size(); i++)
			((DataStream)dataStreams.elementAt(i)).clearMem();
	}
}
