/*
 * Holds a run of plain text and streams it right after the data the visible-result base class
 * writes.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A piece of plain text inside a paragraph result.
 */
public class DSParagraphText extends JRVisiableResult
{
	private String text;

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		writeString(out, text);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		// Must mirror the order that write uses: the base data first, then the text.
		text = readString(in);
	}
}
