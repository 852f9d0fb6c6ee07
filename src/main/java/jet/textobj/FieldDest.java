package jet.textobj;

/**
 * The place of a field in a rich text document; it keeps the instruction and result runs of
 * its field and takes them again when the field changes. In the document tree it holds the result
 * run of the field it has now.
 */
public class FieldDest extends Obj
{
	private Field field;
	private ChrObj inst;
	private ChrObj rslt;

	public Field getField()
	{
		return field;
	}

	/**
	 * Puts a field here: it gets this destination as its owner.
	 * @param update whether to take the field's runs now
	 */
	public void setField(Field field, boolean update)
	{
		this.field = field;
		field.setTxtOwner(this);
		if (update)
			fieldUpdated(true);
	}

	/** Called by the field when it has changed: takes its instruction and result runs again. */
	public void fieldUpdated(boolean formatChanged)
	{
		inst = field.getInst();
		rslt = field.getRslt();
	}

	/** The instruction run, as taken last from the field. */
	public ChrObj getInst()
	{
		return inst != null ? inst : field.getInst();
	}

	/** The result run, as taken last from the field. */
	public ChrObj getRslt()
	{
		return rslt != null ? rslt : field.getRslt();
	}

	/** The result run of the field this destination has now, placed under it; null with no field. */
	public Obj getHead()
	{
		if (field == null)
			return null;
		ChrObj r = field.getRslt();
		r.parent = this;
		r.next = null;
		return r;
	}
}
