/*
 * Wraps a Hashtable whose keys are boxed Integers; every call boxes the int key with
 * Integer.valueOf, and keys() turns the boxed keys back into a sorted IntVector of ints.
 */
package jet.util;

import java.util.Hashtable;

/** A table from int keys to objects. */
public class IntKeyHashtable {
    private final Hashtable table = new Hashtable();

    public Object put(int key, Object value) {
        return table.put(Integer.valueOf(key), value);
    }

    public Object get(int key) {
        return table.get(Integer.valueOf(key));
    }

    public boolean containsKey(int key) {
        return table.containsKey(Integer.valueOf(key));
    }

    public Object remove(int key) {
        return table.remove(Integer.valueOf(key));
    }

    public int size() {
        return table.size();
    }

    public void clear() {
        table.clear();
    }

    /** The keys, in ascending order. */
    public IntVector keys() {
        Object[] ks = table.keySet().toArray();
        // Integer is Comparable, so the sort is numeric: keys 5, -2, 9 give -2, 5, 9.
        java.util.Arrays.sort(ks);
        IntVector v = new IntVector(ks.length);
        for (Object k : ks)
            v.addElement(((Integer) k).intValue());
        return v;
    }
}
