package jet.datastream.render;

import java.util.Vector;

/**
 * A render that shows a list of values (a list box, a multi-value container); its text is the
 * values joined by commas.
 */
public class RenderList extends Render
{
	private Vector values = new Vector();

	/** The values shown, in order. */
	public Vector getValues()
	{
		return values;
	}

	public void addValue(String value)
	{
		values.addElement(value);
	}

	public String getText()
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0)
				b.append(',');
			b.append(values.elementAt(i));
		}
		return b.toString();
	}
}
