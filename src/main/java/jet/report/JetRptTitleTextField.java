package jet.report;

/**
 * A label that is the title of another report object (the object it belongs to); the pair is
 * inserted, moved and removed together.
 */
public class JetRptTitleTextField extends JetRptTextField {
	private JRObjectTemplate belongTo;

	/** The object this title belongs to, or null. */
	public JRObjectTemplate getBelongedTo() {
		return belongTo;
	}

	public void setBelongTo(JRObjectTemplate owner) {
		belongTo = owner;
	}
}
