package jet.report;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * A column of a table of a report: its width is the template width.
 */
public class JetRptColumn extends JRObjectTemplate {
	/** The space, in pixels, kept between the columns. */
	public static final int PADDING = 2;

	/** The objects shown in the column ("Refers"), by instance name. */
	public final Refers refers = new Refers(this, "Refers");

	/**
	 * The objects a column refers to, kept by instance name (the string form joins the names
	 * with ',') and found in the column's report when asked for.
	 */
	public static class Refers extends JetProperty {
		private Vector names = new Vector();

		public Refers(JetObject parent, String name) {
			super(parent, name);
		}

		/** The objects of the report with the names, in order; names not found are left out. */
		public JetObject[] get() {
			Vector found = new Vector();
			JetObject root = getParent() == null ? null : getParent().getRoot();
			for (int i = 0; root != null && i < names.size(); i++) {
				JetObject o = find(root, (String) names.elementAt(i));
				if (o != null)
					found.addElement(o);
			}
			return (JetObject[]) found.toArray(new JetObject[found.size()]);
		}

		private static JetObject find(JetObject o, String instName) {
			if (instName.equals(o.getInstName()))
				return o;
			Vector ch = o.getChildren();
			for (int i = 0; i < ch.size(); i++) {
				JetObject f = ch.elementAt(i) instanceof JetObject ? find((JetObject) ch.elementAt(i), instName) : null;
				if (f != null)
					return f;
			}
			return null;
		}

		public void set(String value) {
			names = new Vector();
			for (StringTokenizer t = new StringTokenizer(value == null ? "" : value, ","); t.hasMoreTokens();)
				names.addElement(t.nextToken().trim());
		}

		public Object getObject() {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < names.size(); i++)
				b.append(i == 0 ? "" : ",").append(names.elementAt(i));
			return b.toString();
		}

		public void setObject(Object value) {
			set(value == null ? null : value.toString());
		}
	}
}
