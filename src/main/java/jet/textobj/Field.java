package jet.textobj;

/**
 * A field placed in a rich text document: its instruction text and its result text, each a
 * character run, owned by a field destination of the document.
 */
public interface Field
{
	/** The instruction run (what the field is). */
	ChrObj getInst();

	/** The result run (what the field shows). */
	ChrObj getRslt();

	/** Sets the destination that holds this field. */
	void setTxtOwner(FieldDest owner);

	/** Sets the document this field is in. */
	void setRtf(RtfDest rtf);
}
