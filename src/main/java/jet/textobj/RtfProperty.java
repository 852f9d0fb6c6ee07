package jet.textobj;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.util.CharBuf;

/**
 * A property holding a rich text document. Set from a string it holds a document of that plain
 * text: one paragraph a line, each one run in the default character format.
 */
public class RtfProperty extends JetProperty
{
	private RtfDest value = new RtfDest();

	public RtfProperty(JetObject parent, String name)
	{
		super(parent, name);
	}

	public RtfDest get()
	{
		return value;
	}

	public void set(RtfDest value)
	{
		this.value = value;
	}

	public void set(String text)
	{
		RtfDest rtf = new RtfDest();
		SecObj sec = new SecObj();
		rtf.getHead().add(sec);
		String[] lines = (text == null ? "" : text).split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			ParObj par = new ParObj();
			par.add(ChrObj.newChrObj(null, new CharBuf(lines[i])));
			sec.add(par);
		}
		value = rtf;
	}

	public Object getObject()
	{
		return value;
	}

	public void setObject(Object value)
	{
		if (value instanceof RtfDest)
			this.value = (RtfDest)value;
		else
			set(value == null ? null : value.toString());
	}
}
