/*
 * Keeps ints in a growing array whose first size slots hold the list. The set operations copy
 * those slots out with getIntArray, work on the copies and return a new list, except merge, which
 * appends to this one.
 */
package jet.dataengine8.util;

import java.util.Arrays;

import com.mirevo.dataservice.util.IntList;

/** {@link IntList} in one int array that doubles when full. */
public class OneDimensionIntArrayList implements IntList {
	private int[] data;
	private int size;

	public OneDimensionIntArrayList(int initialCapacity) {
		data = new int[Math.max(initialCapacity, 1)];
	}

	/**
	 * Grows to at least min, else to double the length, so a run of single adds costs amortized
	 * constant time; e.g. length 4 holding 4 values grows to 8 on the next add.
	 */
	private void ensureCapacity(int min) {
		if (min > data.length)
			data = Arrays.copyOf(data, Math.max(min, data.length * 2));
	}

	public boolean add(int value) {
		ensureCapacity(size + 1);
		data[size++] = value;
		return true;
	}

	public int remove(int index) {
		int v = get(index);
		// Shifts the tail left one slot over the removed value; get has already rejected an index
		// outside 0..size-1.
		System.arraycopy(data, index + 1, data, index, size - index - 1);
		size--;
		return v;
	}

	/**
	 * Returns the index the first match had, or -1 when the value is absent.
	 */
	public int removeElement(int value) {
		int i = indexOf(value);
		if (i >= 0)
			remove(i);
		return i;
	}

	public int get(int index) {
		if (index >= size || index < 0)
			throw new ArrayIndexOutOfBoundsException(index);
		return data[index];
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public boolean contains(int value) {
		return indexOf(value) >= 0;
	}

	public int indexOf(int value) {
		return ArraysUtil.indexOf(data, size, value);
	}

	public boolean addAll(IntList another) {
		return addAll(another.getIntArray());
	}

	public boolean addAll(int[] values) {
		ensureCapacity(size + values.length);
		System.arraycopy(values, 0, data, size, values.length);
		size += values.length;
		return true;
	}

	public int[] getIntArray() {
		return Arrays.copyOf(data, size);
	}

	public IntList sort() {
		int[] a = getIntArray();
		Arrays.sort(a);
		OneDimensionIntArrayList r = new OneDimensionIntArrayList(a.length);
		r.addAll(a);
		return r;
	}

	public IntList interSection(IntList another) {
		int[] a = ArraysUtil.intersection(getIntArray(), another.getIntArray());
		OneDimensionIntArrayList r = new OneDimensionIntArrayList(a.length);
		r.addAll(a);
		return r;
	}

	public IntList merge(IntList another) {
		int[] mine = getIntArray();
		Arrays.sort(mine);
		int[] other = another.getIntArray();
		for (int i = 0; i < other.length; i++) {
			// Skips values already in this list: mine is a sorted snapshot for binary search, and
			// indexOf also catches duplicates within other that this loop appended earlier.
			if (Arrays.binarySearch(mine, other[i]) < 0 && indexOf(other[i]) < 0)
				add(other[i]);
		}
		return this;
	}

	public void clear() {
		size = 0;
	}

	public void trimToSize() {
		data = Arrays.copyOf(data, Math.max(size, 1));
	}

	public Object clone() {
		OneDimensionIntArrayList r = new OneDimensionIntArrayList(size);
		r.addAll(getIntArray());
		return r;
	}

	public void close() {
		data = new int[1];
		size = 0;
	}
}
