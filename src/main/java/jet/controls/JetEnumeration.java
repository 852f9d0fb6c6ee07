package jet.controls;

/**
 * A number property whose values are the codes of one enumeration, named by its id (the
 * editor takes the names of the codes from that enumeration).
 */
public class JetEnumeration extends JetNumber {
	private final int enumId;

	public JetEnumeration(JetObject parent, String name) {
		this(parent, name, 0);
	}

	public JetEnumeration(JetObject parent, String name, int enumId) {
		super(parent, name);
		this.enumId = enumId;
	}

	/**
	 * Takes a code, or the name of a value (EnumerationConstant), which stands for its code; a
	 * name that no enumeration there lists leaves the value as it is.
	 */
	public void set(String s) {
		int code = jet.naming.EnumerationConstant.indexOf(s);
		if (code >= 0)
			set(code);
		else if (s == null || s.trim().length() == 0 || Character.isDigit(s.trim().charAt(0)) || s.trim().charAt(0) == '-')
			super.set(s);
	}

	/** The id of the enumeration the codes belong to. */
	public int getEnumId() {
		return enumId;
	}
}
