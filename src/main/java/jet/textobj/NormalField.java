package jet.textobj;

/**
 * A plain field of a rich text document, made from its instruction and result runs.
 */
public class NormalField implements Field
{
	private final ChrObj inst;
	private final ChrObj rslt;
	private RtfDest rtf;
	private FieldDest owner;

	public NormalField(ChrObj inst, ChrObj rslt, RtfDest rtf)
	{
		this.inst = inst;
		this.rslt = rslt;
		this.rtf = rtf;
	}

	public ChrObj getInst()
	{
		return inst;
	}

	public ChrObj getRslt()
	{
		return rslt;
	}

	public void setTxtOwner(FieldDest owner)
	{
		this.owner = owner;
	}

	/** The destination that holds this field. */
	public FieldDest getTxtOwner()
	{
		return owner;
	}

	public void setRtf(RtfDest rtf)
	{
		this.rtf = rtf;
	}

	/** The document this field is in. */
	public RtfDest getRtf()
	{
		return rtf;
	}
}
