package jet.controls;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A property that maps keys to lists of texts. Its string form is a list (as {@link JetVector}
 * writes it) of entries "key=items", the items of each entry again in that list form.
 */
public class JetMappingTable extends JetProperty {
	private HashMap mapping = new HashMap();

	public JetMappingTable(JetObject parent, String name) {
		super(parent, name);
	}

	/** Maps the key to (a copy of) the list. */
	public void addMapping(String key, List items) {
		mapping.put(key, new Vector(items));
	}

	public void addMapping(String key, Vector items) {
		addMapping(key, (List) items);
	}

	public List getMapping(String key) {
		return (List) mapping.get(key);
	}

	public void removeMapping(String key) {
		mapping.remove(key);
	}

	public void clearMapping() {
		mapping.clear();
	}

	public HashMap getMappingHash() {
		return mapping;
	}

	public void set(String s) {
		mapping = new HashMap();
		Vector entries = JetVector.split(s);
		for (int i = 0; i < entries.size(); i++) {
			String e = (String) entries.elementAt(i);
			int eq = e.indexOf('=');
			if (eq >= 0)
				mapping.put(e.substring(0, eq), JetVector.split(e.substring(eq + 1)));
		}
	}

	public String toUnitString() {
		JetVector out = new JetVector(null, null);
		for (Iterator it = new TreeMap(mapping).entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			JetVector items = new JetVector(null, null);
			items.set(new Vector((List) e.getValue()));
			out.add(e.getKey() + "=" + items.toUnitString());
		}
		return out.toUnitString();
	}

	public Object getObject() {
		return mapping;
	}

	public void setObject(Object o) {
		if (o instanceof Map) {
			mapping = new HashMap();
			for (Iterator it = ((Map) o).entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				mapping.put(e.getKey(), new Vector((List) e.getValue()));
			}
		} else
			set(o == null ? null : o.toString());
	}
}
