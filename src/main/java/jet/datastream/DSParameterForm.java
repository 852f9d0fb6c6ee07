/*
 * Keeps the title bounds and title font of a parameter form and streams them after the container
 * data, each behind a presence flag so that either may be null.
 */
package jet.datastream;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The result of a parameter form: its title and the controls of the form.
 */
public class DSParameterForm extends DSContainer
{
	private Rectangle titleRec;
	private Font titleFont;

	public Rectangle getTitleRec()
	{
		return titleRec;
	}

	public void setTitleRec(Rectangle titleRec)
	{
		this.titleRec = titleRec;
	}

	public Font getTitleFont()
	{
		return titleFont;
	}

	public void setTitleFont(Font titleFont)
	{
		this.titleFont = titleFont;
	}

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		// A boolean flag comes before each optional value, so read knows whether a rectangle
		// follows; a null value writes only false.
		out.writeBoolean(titleRec != null);
		if (titleRec != null)
			DSPage.writeRect(out, titleRec);
		out.writeBoolean(titleFont != null);
		if (titleFont != null) {
			// The font is written as name, style and size, the same order the Font constructor in
			// read takes them to rebuild it.
			writeString(out, titleFont.getName());
			out.writeInt(titleFont.getStyle());
			out.writeInt(titleFont.getSize());
		}
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		titleRec = in.readBoolean() ? DSPage.readRect(in) : null;
		titleFont = in.readBoolean() ? new Font(readString(in), in.readInt(), in.readInt()) : null;
	}
}
