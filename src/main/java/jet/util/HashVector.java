package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Hashtable whose keys also stand in an ordered list. put appends a new key to the list; the
 * Vector-like calls (elementAt, elements, addElement, removeElement, size, contains) work on the
 * key list alone and leave the mapping as it is, so the keys can be reordered; keys() and
 * Elements() (the values) follow the list order.
 */
public class HashVector extends Hashtable {
    private Vector order = new Vector();

    public synchronized Object put(Object key, Object value) {
        if (!super.containsKey(key))
            order.addElement(key);
        return super.put(key, value);
    }

    /** Maps key to value and puts the key at the given place in the order. */
    public synchronized void putAt(Object key, Object value, int index) {
        order.removeElement(key);
        order.insertElementAt(key, index);
        super.put(key, value);
    }

    public synchronized Object remove(Object key) {
        order.removeElement(key);
        return super.remove(key);
    }

    public synchronized void clear() {
        order.removeAllElements();
        super.clear();
    }

    /** The number of keys in the order list. */
    public synchronized int size() {
        return order.size();
    }

    /** The key at the given place in the order. */
    public synchronized Object elementAt(int index) {
        return order.elementAt(index);
    }

    /** Appends a key to the order list. */
    public synchronized void addElement(Object key) {
        order.addElement(key);
    }

    /** Takes a key out of the order list; its mapping stays. */
    public synchronized boolean removeElement(Object key) {
        return order.removeElement(key);
    }

    /** True when the key stands in the order list. */
    public synchronized boolean contains(Object key) {
        return order.contains(key);
    }

    /** The keys in order. */
    public synchronized Enumeration keys() {
        return ((Vector) order.clone()).elements();
    }

    /** The keys in order, as a Vector's elements (see Elements for the values). */
    public synchronized Enumeration elements() {
        return keys();
    }

    /** The values in key order. */
    public synchronized Enumeration Elements() {
        Vector v = new Vector(order.size());
        for (int i = 0; i < order.size(); i++)
            v.addElement(super.get(order.elementAt(i)));
        return v.elements();
    }

    public synchronized Object clone() {
        HashVector h = (HashVector) super.clone();
        h.order = (Vector) order.clone();
        return h;
    }
}
