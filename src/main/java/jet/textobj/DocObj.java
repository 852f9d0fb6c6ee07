package jet.textobj;

/**
 * The root of a rich text document: its sections are its children; its document format is the
 * nested object "docfmt" (default tab width "deftab" in twips).
 */
public class DocObj extends Obj
{
	public DocObj()
	{
		values.put("docfmt", new Obj());
	}
}
