package jet.controls;

import java.util.Vector;

/**
 * A text property chosen from a list of texts: {@link #get()} gives the chosen text and
 * {@link #getList()} the texts offered.
 */
public class JetStringList extends JetString {
	private Vector list = new Vector();

	public JetStringList(JetObject parent, String name) {
		super(parent, name);
	}

	public JetStringList(JetObject parent, String name, String value) {
		super(parent, name, value);
	}

	public void setList(Vector list) {
		this.list = list == null ? new Vector() : list;
	}

	public Vector getList() {
		return list;
	}
}
