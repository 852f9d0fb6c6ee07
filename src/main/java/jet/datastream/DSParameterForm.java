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
}
