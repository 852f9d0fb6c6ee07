package jet.textobj;

import java.util.Vector;

/**
 * A paragraph of a rich text document: its runs, keywords and fields are its children; its
 * paragraph format is the nested object "parfmt" (indents "li" and "ri" in twips; alignment flags
 * "qc", "qr", "qj"; tab leader character "tl").
 */
public class ParObj extends Obj
{
	public ParObj()
	{
		values.put("parfmt", new Obj());
	}

	/** The leaves of the paragraph (runs and keywords, those of its fields too), in order. */
	public Texts getTexts()
	{
		Texts t = new Texts();
		for (Obj l = firstLeaf(this); l != null && l.isUnder(this); l = l.getNextLeaf())
			t.addElement(l);
		return t;
	}

	/** A list of the objects of a paragraph. */
	public static class Texts extends Vector
	{
		public Obj objAt(int i)
		{
			return (Obj)elementAt(i);
		}
	}
}
