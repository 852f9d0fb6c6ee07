package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The result of a field: its text, cut into lines ({@link #getLineBreakPos}: per line a start
 * offset and a length), and the lines of it shown in this piece when a field is split over pages
 * or sections (start and end line, -1 when the whole text shows).
 */
public class DSField extends JRVisiableResult implements Cloneable
{
	private String text;
	private int startLine = -1;
	private int endLine = -1;
	private int[][] lineBreakPos;
	private short startChar;
	private short charLength;
	private int lineNum = -1;
	private int startYPos = 0;
	private Locale locale;
	private TimeZone timeZone;
	private DbValue value;
	private JRecord calculateRecord;

	public String getText()
	{
		return text;
	}

	/**
	 * The field's text, as the exporters write a field that has no value of its own; for a piece of
	 * a rich text (a char length set), the piece's characters.
	 */
	public String toString()
	{
		if (text != null && charLength > 0 && startChar >= 0 && startChar + charLength <= text.length())
			return text.substring(startChar, startChar + charLength);
		return text == null ? "" : text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public int getStartLine()
	{
		return startLine;
	}

	public void setStartLine(int startLine)
	{
		this.startLine = startLine;
	}

	public int getEndLine()
	{
		return endLine;
	}

	public void setEndLine(int endLine)
	{
		this.endLine = endLine;
	}

	public int[][] getLineBreakPos()
	{
		return lineBreakPos;
	}

	public void setLineBreakPos(int[][] lineBreakPos)
	{
		this.lineBreakPos = lineBreakPos;
	}

	public short getStartChar()
	{
		return startChar;
	}

	public void setStartChar(short startChar)
	{
		this.startChar = startChar;
	}

	public short getCharLength()
	{
		return charLength;
	}

	public void setCharLength(short charLength)
	{
		this.charLength = charLength;
	}

	public int getLineNum()
	{
		return lineNum;
	}

	public void setLineNum(int lineNum)
	{
		this.lineNum = lineNum;
	}

	public int getStartYPos()
	{
		return startYPos;
	}

	public void setStartYPos(int startYPos)
	{
		this.startYPos = startYPos;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public TimeZone getTimeZone()
	{
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		this.timeZone = timeZone;
	}

	/** The database value the field shows; null for fields that show none. */
	public DbValue getValue()
	{
		return value;
	}

	public void setValue(DbValue value)
	{
		this.value = value;
	}

	/** The record the field's value was calculated on; null when none was kept. */
	public JRecord getCalculateRecord()
	{
		return calculateRecord;
	}

	public void setCalculateRecord(JRecord calculateRecord)
	{
		this.calculateRecord = calculateRecord;
	}

	/**
	 * The text the field shows for the given record. A laid-out field keeps the text made for the
	 * record it was calculated on, so that text is returned.
	 */
	public String getText(JRecord record)
	{
		return text;
	}

	/** The text as written to delimited text: the whole text, empty when there is none. */
	public String toStringPipe()
	{
		return text == null ? "" : text;
	}

	/** Turns the line ends of a field's text into the single line feed that text objects break at. */
	public static String convertTextForTextObject(String s)
	{
		return s.replace("\r\n", "\n").replace('\r', '\n');
	}

	/** Writes a value (serialized) that may be null. */
	private static void writeValue(DataOutput out, DbValue v) throws IOException
	{
		if (v == null) {
			out.writeInt(-1);
			return;
		}
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		try (java.io.ObjectOutputStream o = new java.io.ObjectOutputStream(b)) {
			o.writeObject(v);
		}
		out.writeInt(b.size());
		out.write(b.toByteArray());
	}

	private static DbValue readValue(DataInput in) throws IOException
	{
		int n = in.readInt();
		if (n < 0)
			return null;
		byte[] b = new byte[n];
		in.readFully(b);
		try (java.io.ObjectInputStream o = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(b))) {
			return (DbValue)o.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e.toString());
		}
	}

	private static void writeIntTable(DataOutput out, int[][] t) throws IOException
	{
		out.writeInt(t == null ? -1 : t.length);
		if (t != null)
			for (int i = 0; i < t.length; i++) {
				out.writeInt(t[i].length);
				for (int j = 0; j < t[i].length; j++)
					out.writeInt(t[i][j]);
			}
	}

	private static int[][] readIntTable(DataInput in) throws IOException
	{
		int n = in.readInt();
		if (n < 0)
			return null;
		int[][] t = new int[n][];
		for (int i = 0; i < n; i++) {
			t[i] = new int[in.readInt()];
			for (int j = 0; j < t[i].length; j++)
				t[i][j] = in.readInt();
		}
		return t;
	}

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		writeString(out, text);
		out.writeInt(startLine);
		out.writeInt(endLine);
		writeIntTable(out, lineBreakPos);
		out.writeShort(startChar);
		out.writeShort(charLength);
		out.writeInt(lineNum);
		out.writeInt(startYPos);
		writeValue(out, value);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		text = readString(in);
		startLine = in.readInt();
		endLine = in.readInt();
		lineBreakPos = readIntTable(in);
		startChar = in.readShort();
		charLength = in.readShort();
		lineNum = in.readInt();
		startYPos = in.readInt();
		value = readValue(in);
	}

	private int baseline;
	private int underlineWidth;
	private int strikeline;
	private int strikelineWidth;

	/** Where the text's base line lies, from the field's top. */
	public void setBaseline(int baseline)
	{
		this.baseline = baseline;
	}

	/** The thickness of the underline, 0 for none. */
	public void setUnderlineWidth(int underlineWidth)
	{
		this.underlineWidth = underlineWidth;
	}

	/** Where a strike line lies, from the field's top. */
	public void setStrikeline(int strikeline)
	{
		this.strikeline = strikeline;
	}

	/** The thickness of the strike line, 0 for none. */
	public void setStrikelineWidth(int strikelineWidth)
	{
		this.strikelineWidth = strikelineWidth;
	}

	/** A copy of this field that shares its template, value and parent. */
	public Object clone()
	{
		return super.clone();
	}
}
