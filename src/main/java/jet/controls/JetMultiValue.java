/*
 * Keeps a true/false flag per whole-number index in a map sorted by index, so toUnitString lists
 * its entries in ascending order, such as 1=true,3=false. set(String) replaces the whole map from
 * that form, and getObject and setObject both go through the same string form.
 */
package jet.controls;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A property holding a selected/unselected flag per numbered item. Its string form lists
 * "index=true" or "index=false" entries separated by ','.
 */
public class JetMultiValue extends JetProperty {
	private TreeMap items = new TreeMap();

	public JetMultiValue(JetObject parent, String name) {
		super(parent, name);
	}

	public void addItem(int index, boolean selected) {
		items.put(Integer.valueOf(index), Boolean.valueOf(selected));
	}

	/** Whether the item is selected; false for an item not added. */
	public boolean isSelected(int index) {
		Boolean b = (Boolean) items.get(Integer.valueOf(index));
		return b != null && b.booleanValue();
	}

	public void setSelected(int index, boolean selected) {
		addItem(index, selected);
	}

	public int getItemCount() {
		return items.size();
	}

	public void set(String s) {
		items = new TreeMap();
		java.util.Vector v = JetVector.split(s);
		for (int i = 0; i < v.size(); i++) {
			String e = ((String) v.elementAt(i)).trim();
			int eq = e.indexOf('=');
			// eq > 0 skips entries with no '=' or with an empty index; an index that is not a
			// number throws NumberFormatException, and any flag text other than "true" in some
			// case reads as false.
			if (eq > 0)
				addItem(Integer.parseInt(e.substring(0, eq).trim()), Boolean.valueOf(e.substring(eq + 1).trim()).booleanValue());
		}
	}

	public String toUnitString() {
		StringBuffer sb = new StringBuffer();
		for (Iterator it = items.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (sb.length() > 0)
				sb.append(',');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	public Object getObject() {
		return toUnitString();
	}

	public void setObject(Object o) {
		set(o == null ? null : o.toString());
	}
}
