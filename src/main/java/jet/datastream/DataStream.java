package jet.datastream;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.util.VersionControlable;

/**
 * The pages of one report (the main report, or one sub-report engine of it), in order, with the
 * templates their results were laid out from. Pages are kept in memory as they are added; a
 * stream can be written to a result file ({@link #save}) and opened from one ({@link #open}), in
 * which case each page is read from the file when it is first asked for, and
 * {@link #clearMem} drops the pages read so far.
 *
 * <p>Result file: magic, version, sub index, page area, page count, export settings, the pages
 * (each written by {@link JRObjectResult#writeObject}), the templates the results refer to (with
 * their properties, so the file shows without its report), the offset of every page and, last,
 * the offsets of the templates and of that table.
 */
public class DataStream implements DSDataStreamable
{
	/** The first int of a result file. */
	public static final int MAGIC = 0x52535431;
	/** The format version written; 0 is the newest format. */
	public static final int VERSION = 0;

	private Vector pages = new Vector();
	private Vector templates = new Vector();
	private Rectangle pageArea = new Rectangle();
	private Communicator communicator;
	private int subIndex;
	private StreamHeaderInfo headerInfo = new StreamHeaderInfo();

	private RandomAccessFile file;
	private long[] offsets;
	private int version = VERSION;

	/** Makes an empty stream, to which the engine adds pages. */
	public DataStream()
	{
	}

	/**
	 * Opens a result file written by {@link #save}; its pages are read when asked for.
	 * @param templates the templates the results refer to by index, or null
	 */
	public static DataStream open(File f, Vector templates) throws IOException
	{
		DataStream ds = new DataStream();
		if (templates != null)
			ds.templates = templates;
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		try {
			if (raf.readInt() != MAGIC)
				throw new IOException("not a result file: " + f);
			ds.version = raf.readInt();
			ds.subIndex = raf.readInt();
			ds.pageArea = new Rectangle(raf.readInt(), raf.readInt(), raf.readInt(), raf.readInt());
			int n = raf.readInt();
			StreamHeaderInfo h = ds.headerInfo;
			h.setExcelBufSize(raf.readInt());
			h.setRowsPerSheet(raf.readInt());
			int[] widths = new int[raf.readInt()];
			for (int i = 0; i < widths.length; i++)
				widths[i] = raf.readInt();
			h.setColWidths(widths);
			h.setExcelSheetName(raf.readBoolean() ? raf.readUTF() : null);
			raf.seek(raf.length() - 16);
			long templatesAt = raf.readLong();
			raf.seek(raf.readLong());
			ds.offsets = new long[n + 1];
			for (int i = 0; i <= n; i++)
				ds.offsets[i] = raf.readLong();
			if (templates == null) {
				raf.seek(templatesAt);
				ds.readTemplates(raf);
			}
			ds.pages.setSize(n);
		} catch (IOException e) {
			raf.close();
			throw e;
		}
		ds.file = raf;
		return ds;
	}

	/** Writes every page of this stream to a result file. */
	public void save(File f) throws IOException
	{
		int n = getPageNum();
		long[] offs = new long[n + 1];
		try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
			out.setLength(0);
			out.writeInt(MAGIC);
			out.writeInt(VERSION);
			out.writeInt(subIndex);
			DSPage.writeRect(out, pageArea);
			out.writeInt(n);
			out.writeInt(headerInfo.getExcelBufSize());
			out.writeInt(headerInfo.getRowsPerSheet());
			int[] widths = headerInfo.getColWidths();
			out.writeInt(widths.length);
			for (int i = 0; i < widths.length; i++)
				out.writeInt(widths[i]);
			out.writeBoolean(headerInfo.getExcelSheetName() != null);
			if (headerInfo.getExcelSheetName() != null)
				out.writeUTF(headerInfo.getExcelSheetName());
			for (int i = 1; i <= n; i++) {
				offs[i - 1] = out.getFilePointer();
				JRObjectResult.writeObject(out, getPage(i));
			}
			offs[n] = out.getFilePointer();
			writeTemplates(out);
			long tableAt = out.getFilePointer();
			for (int i = 0; i <= n; i++)
				out.writeLong(offs[i]);
			out.writeLong(offs[n]);
			out.writeLong(tableAt);
		}
	}

	/**
	 * Writes the templates the results of the pages refer to: index, object type and each
	 * property's class, name and value in its string form.
	 */
	private void writeTemplates(DataOutput out) throws IOException
	{
		java.util.TreeMap used = new java.util.TreeMap();
		for (int i = 1; i <= getPageNum(); i++)
			collectTemplates(getPage(i), used);
		out.writeInt(used.size());
		for (java.util.Iterator it = used.entrySet().iterator(); it.hasNext();) {
			java.util.Map.Entry e = (java.util.Map.Entry)it.next();
			DSTemplatible t = (DSTemplatible)e.getValue();
			out.writeInt(((Integer)e.getKey()).intValue());
			out.writeInt(t.getObjectType());
			Vector props = t instanceof JetObject ? ((JetObject)t).getPropertyList() : new Vector();
			out.writeInt(props.size());
			for (int j = 0; j < props.size(); j++) {
				JetProperty p = (JetProperty)props.elementAt(j);
				JRObjectResult.writeString(out, p.getClass().getName());
				JRObjectResult.writeString(out, p.getName());
				JRObjectResult.writeString(out, p.toUnitString());
			}
		}
	}

	private static void collectTemplates(JRObjectResult r, java.util.Map used)
	{
		Integer index = Integer.valueOf(r.getTemplateIndex());
		if (r.getTemplate() != null && index.intValue() >= 0 && !used.containsKey(index))
			used.put(index, r.getTemplate());
		if (r instanceof DSContainer) {
			Vector children = ((DSContainer)r).getChildren();
			for (int i = 0; i < children.size(); i++)
				collectTemplates((JRObjectResult)children.elementAt(i), used);
		}
	}

	/**
	 * Reads the templates written by writeTemplates; a property whose class cannot be made from
	 * its owner and name is left out.
	 */
	private void readTemplates(DataInput in) throws IOException
	{
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			int index = in.readInt();
			StoredTemplate t = new StoredTemplate(in.readInt());
			int props = in.readInt();
			for (int j = 0; j < props; j++) {
				String cls = JRObjectResult.readString(in);
				String name = JRObjectResult.readString(in);
				String value = JRObjectResult.readString(in);
				try {
					JetProperty p = (JetProperty)Class.forName(cls)
						.getConstructor(new Class[] { JetObject.class, String.class })
						.newInstance(new Object[] { t, name });
					if (value != null)
						p.setUnitValue(value);
				} catch (ReflectiveOperationException | RuntimeException e) {
					t.removeProperty(name);
				}
			}
			setTemplate(index, t);
		}
	}

	/** Appends a page: it gets the next page number and this stream. */
	public void addPage(DSPage page)
	{
		pages.addElement(page);
		page.setPageNumber(pages.size());
		page.setDataStream(this);
	}

	/** The number of pages. */
	public int getPageNum()
	{
		return pages.size();
	}

	/**
	 * The page of the given 1-based number, read from the result file if it is not in memory;
	 * null when there is no such page.
	 */
	public DSPage getPage(int pageNum) throws IOException
	{
		if (pageNum < 1 || pageNum > pages.size())
			return null;
		DSPage page = (DSPage)pages.elementAt(pageNum - 1);
		if (page == null && file != null) {
			page = readPage(pageNum);
			pages.setElementAt(page, pageNum - 1);
		}
		return page;
	}

	private synchronized DSPage readPage(int pageNum) throws IOException
	{
		byte[] b = new byte[(int)(offsets[pageNum] - offsets[pageNum - 1])];
		file.seek(offsets[pageNum - 1]);
		file.readFully(b);
		DSPage page = (DSPage)JRObjectResult.readObject(new PageInput(b, version), this);
		page.setDataStream(this);
		return page;
	}

	/** Drops the pages read from the result file; they are read again when asked for. */
	public void clearMem()
	{
		if (file != null)
			for (int i = 0; i < pages.size(); i++)
				pages.setElementAt(null, i);
	}

	/** Closes the result file this stream was opened from, if any. */
	public void close() throws IOException
	{
		if (file != null)
			file.close();
	}

	public Rectangle getPageArea()
	{
		return new Rectangle(pageArea);
	}

	public void setPageArea(Rectangle pageArea)
	{
		this.pageArea = pageArea;
	}

	public Communicator getCommunicator()
	{
		return communicator;
	}

	public void setCommunicator(Communicator communicator)
	{
		this.communicator = communicator;
	}

	/** The index of this stream among its communicator's streams. */
	public int getSubIndex()
	{
		return subIndex;
	}

	public void setSubIndex(int subIndex)
	{
		this.subIndex = subIndex;
	}

	/** The export settings of this stream. */
	public StreamHeaderInfo getHeaderInfo()
	{
		return headerInfo;
	}

	/** Records a template at its index, growing the list as needed. */
	public void setTemplate(int index, DSTemplatible template)
	{
		if (templates.size() <= index)
			templates.setSize(index + 1);
		templates.setElementAt(template, index);
	}

	public DSTemplatible getTemplate(int index)
	{
		return index >= 0 && index < templates.size() ? (DSTemplatible)templates.elementAt(index) : null;
	}

	/** One page's bytes, read with the file's format version. */
	private static class PageInput extends DataInputStream implements VersionControlable
	{
		private final int version;

		PageInput(byte[] b, int version)
		{
			super(new ByteArrayInputStream(b));
			this.version = version;
		}

		public int getVersion()
		{
			return version;
		}
	}
}
