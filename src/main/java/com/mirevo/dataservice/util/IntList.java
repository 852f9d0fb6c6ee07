package com.mirevo.dataservice.util;

/**
 * A growable list of primitive ints (row numbers and the like) with the set operations the data
 * service needs.
 */
public interface IntList extends Cloneable {
	boolean add(int value);

	/** Removes the value at index and returns it. */
	int remove(int index);

	/** Removes the first occurrence of the value; returns its index, -1 when absent. */
	int removeElement(int value);

	int get(int index);

	int size();

	boolean isEmpty();

	boolean contains(int value);

	/** @return the index of the first occurrence of the value, -1 when absent */
	int indexOf(int value);

	boolean addAll(IntList another);

	boolean addAll(int[] values);

	/** @return a copy of the values in list order */
	int[] getIntArray();

	/** @return a new list of the values in ascending order */
	IntList sort();

	/** @return a new list of the values of this list that another also holds, in this list's order */
	IntList interSection(IntList another);

	/** Adds the values of another that this list does not hold yet; returns the union. */
	IntList merge(IntList another);

	void clear();

	void trimToSize();

	Object clone();

	/** Releases the list's storage. */
	void close();
}
