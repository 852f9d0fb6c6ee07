package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * A node of the result tree that the layout engine builds for every page: the laid-out
 * counterpart of one report template object. It keeps the index and the template it was made
 * from, its parent in the tree and the data stream it belongs to, and writes itself to a result
 * file and reads itself back ({@link #write}, {@link #read}).
 */
public class JRObjectResult implements jet.util.Containable, Cloneable
{
	/** Result classes by the code written before each object in a result file. */
	private static final Class[] KINDS = {
		DSPage.class, DSSection.class, DSBody.class, DSSubReport.class, DSParagraph.class,
		DSTabular.class, DSTabularCell.class, DSCrossTab.class, DSTableObject.class,
		DSMultiValueContainer.class, DSGroup.class, DSTable.class, DSTableRow.class,
		DSTableCell.class, DSColumn.class, DSSubBody.class, DSTextBox.class, DSField.class,
		DSDBField.class, DSSystemField.class, DSParameterField.class, DSCTField.class,
		DSTextObj.class, DSPicture.class, DSShape.class, DSChartPlatform.class, DSSlider.class,
		DSMap.class, DSGMap.class, DSNavigateButton.class, DSFilterControl.class,
		DSParameterForm.class, DSParagraphText.class, jet.udos.JHyperLinkRslt.class, DSContainer.class, JRVisiableResult.class,
		JRObjectResult.class };

	private int objectType;
	private short templateIndex = -1;
	private DSTemplatible template;
	private JRObjectResult parent;
	private DataStream dataStream;

	/** The object type of the template, or the type set on this result when it has none. */
	public int getObjectType()
	{
		return template != null ? template.getObjectType() : objectType;
	}

	public void setObjectType(int objectType)
	{
		this.objectType = objectType;
	}

	public short getTemplateIndex()
	{
		return templateIndex;
	}

	public void setTemplateIndex(short templateIndex)
	{
		this.templateIndex = templateIndex;
	}

	public DSTemplatible getTemplate()
	{
		return template;
	}

	public void setTemplate(DSTemplatible template)
	{
		this.template = template;
	}

	/** The property of the given name of this result's template; null without a template. */
	public JetProperty getPropertyByName(String name)
	{
		return template == null ? null : template.getPropertyByName(name);
	}

	/**
	 * The property of the given name as it is for the record: a property driven by a column (its
	 * change-by object names a cell of the record that is not null) is given as a copy holding
	 * the cell's value; any other is the template's own, as is a property whose kind cannot take
	 * the cell's value.
	 */
	public JetProperty getPropertyByName(String name, Record record)
	{
		JetProperty p = getPropertyByName(name);
		if (p == null || record == null || !p.isChangeByOther())
			return p;
		DbValue cell = record.getCell(p.getChangeByObjectName());
		if (cell == null || cell.isNull())
			return p;
		try {
			JetProperty copy = (JetProperty)p.getClass().getConstructor(JetObject.class, String.class)
				.newInstance(null, p.getName());
			copy.copyFrom(p);
			copy.setObject(cell.getObject());
			return copy;
		} catch (ReflectiveOperationException | ClassCastException e) {
			return p;
		}
	}

	public JRObjectResult getParent()
	{
		return parent;
	}

	public void setParent(JRObjectResult parent)
	{
		this.parent = parent;
	}

	/** The data stream set on this result, else the one of its nearest ancestor that has one. */
	public DataStream getDataStream()
	{
		if (dataStream == null && parent != null)
			return parent.getDataStream();
		return dataStream;
	}

	public void setDataStream(DataStream dataStream)
	{
		this.dataStream = dataStream;
	}

	/** Writes the class code of obj, then obj itself. */
	public static void writeObject(DataOutput out, JRObjectResult obj) throws IOException
	{
		out.writeInt(kindOf(obj.getClass()));
		obj.write(out);
	}

	/**
	 * Reads one object written by {@link #writeObject}.
	 * @param in the result file
	 * @param ds gives back the templates by their index; may be null
	 */
	public static JRObjectResult readObject(DataInput in, DSDataStreamable ds) throws IOException
	{
		int kind = in.readInt();
		if (kind < 0 || kind >= KINDS.length)
			throw new IOException("bad result object code " + kind);
		JRObjectResult obj;
		try {
			obj = (JRObjectResult)KINDS[kind].getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IOException(e.toString());
		}
		in.readInt(); // the tag
		obj.read(in, ds);
		return obj;
	}

	private static int kindOf(Class c)
	{
		for (; c != null; c = c.getSuperclass())
			for (int i = 0; i < KINDS.length; i++)
				if (KINDS[i] == c)
					return i;
		return KINDS.length - 1;
	}

	/**
	 * Writes the object type as a tag, by which a reader may check or skip the object, then this
	 * object's own data (not its class code), which holds the type again.
	 */
	public void write(DataOutput out) throws IOException
	{
		out.writeInt(getObjectType());
		out.writeInt(getObjectType());
		out.writeShort(templateIndex);
	}

	/** Writes a string that may be null. */
	protected static void writeString(DataOutput out, String s) throws IOException
	{
		if (s == null) {
			out.writeInt(-1);
			return;
		}
		byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		out.writeInt(b.length);
		out.write(b);
	}

	/** Reads a string written by {@link #writeString}. */
	protected static String readString(DataInput in) throws IOException
	{
		int n = in.readInt();
		if (n < 0)
			return null;
		byte[] b = new byte[n];
		in.readFully(b);
		return new String(b, java.nio.charset.StandardCharsets.UTF_8);
	}

	/** The number of bytes that {@link #write} writes. */
	public int length()
	{
		java.io.DataOutputStream out = new java.io.DataOutputStream(java.io.OutputStream.nullOutputStream());
		try {
			write(out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.size();
	}

	/**
	 * Reads what {@link #write} wrote after the tag, which the caller has read already; the
	 * template comes back by its index from ds.
	 */
	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		objectType = in.readInt();
		templateIndex = in.readShort();
		if (ds != null && templateIndex >= 0)
			template = ds.getTemplate(templateIndex);
	}

	/** A copy of this result, in no container (a container's children are copied too). */
	public Object clone()
	{
		try {
			JRObjectResult copy = (JRObjectResult)super.clone();
			copy.parent = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
