/*
 * A growable int array in which only the first count slots of data hold elements; slots past count
 * are stale, and every bounds check and copy uses count, not data.length.
 */
package jet.util;

import java.util.Arrays;

/** A growable array of ints with the Vector-like calls of its users. */
public class IntVector implements Cloneable {
    private int[] data;
    private int count;

    public IntVector() {
        this(10);
    }

    public IntVector(int capacity) {
        // Capacity is raised to at least 1, so the doubling in ensure always grows the array; 0 or
        // a negative gives 1.
        data = new int[Math.max(capacity, 1)];
    }

    public int size() {
        return count;
    }

    public int elementAt(int index) {
        // Checked against count, so stale slots past the end are refused.
        if (index >= count)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        return data[index];
    }

    public void addElement(int v) {
        ensure(count + 1);
        data[count++] = v;
    }

    /** Appends the elements of v; when duplicates is false, those already held are skipped. */
    public void addElements(IntVector v, boolean duplicates) {
        for (int i = 0; i < v.count; i++)
            if (duplicates || !contains(v.data[i]))
                addElement(v.data[i]);
    }

    public void insertElementAt(int v, int index) {
        if (index > count)
            throw new ArrayIndexOutOfBoundsException(index + " > " + count);
        ensure(count + 1);
        // Shifts index..count-1 right by one; inserting 9 at 1 in [1,2,3] gives [1,9,2,3], and
        // index equal to count appends.
        System.arraycopy(data, index, data, index + 1, count - index);
        data[index] = v;
        count++;
    }

    /** The last element; an ArrayIndexOutOfBoundsException when there is none. */
    public int lastElement() {
        return elementAt(count - 1);
    }

    public int indexOf(int v) {
        for (int i = 0; i < count; i++)
            if (data[i] == v)
                return i;
        return -1;
    }

    public boolean contains(int v) {
        return indexOf(v) >= 0;
    }

    public void removeElementAt(int index) {
        if (index >= count)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        // Shifts the count - index - 1 later elements left over the removed slot.
        System.arraycopy(data, index + 1, data, index, count - index - 1);
        count--;
    }

    /** Removes the first occurrence of v; false when v is not held. */
    public boolean removeElement(int v) {
        int i = indexOf(v);
        if (i < 0)
            return false;
        removeElementAt(i);
        return true;
    }

    public void removeAllElements() {
        // Only count is reset; old values stay in data but cannot be read.
        count = 0;
    }

    public Object clone() {
        try {
            IntVector v = (IntVector) super.clone();
            // The array is copied so the clone and the original do not change each other.
            v.data = data.clone();
            return v;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public String toString() {
        return Arrays.toString(Arrays.copyOf(data, count));
    }

    private void ensure(int n) {
        // Grows to at least double: a length of 10 needing 11 becomes 20.
        if (n > data.length)
            data = Arrays.copyOf(data, Math.max(n, data.length * 2));
    }
}
