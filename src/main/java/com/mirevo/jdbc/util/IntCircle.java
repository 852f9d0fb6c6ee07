package com.mirevo.jdbc.util;

/**
 * A list of ints with a cursor that walks it from the start (first, next, hasNext; reStart puts
 * the cursor back).
 */
public class IntCircle {
	private int[] data;
	private int size;
	private int cursor;

	public IntCircle() {
		this(4);
	}

	public IntCircle(int capacity) {
		data = new int[Math.max(1, capacity)];
	}

	public void addElement(int value) {
		if (size == data.length) {
			int[] d = new int[size * 2];
			System.arraycopy(data, 0, d, 0, size);
			data = d;
		}
		data[size++] = value;
	}

	/** Removes the first occurrence of the value, if any. */
	public void removeElement(int value) {
		for (int i = 0; i < size; i++)
			if (data[i] == value) {
				System.arraycopy(data, i + 1, data, i, size - i - 1);
				size--;
				if (cursor > i)
					cursor--;
				return;
			}
	}

	public boolean contains(int value) {
		for (int i = 0; i < size; i++)
			if (data[i] == value)
				return true;
		return false;
	}

	public int elementAt(int index) {
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException(index);
		return data[index];
	}

	public int size() {
		return size;
	}

	/** Puts the cursor before the first element. */
	public void reStart() {
		cursor = 0;
	}

	public boolean hasNext() {
		return cursor < size;
	}

	/** @return the element at the cursor, which moves past it */
	public int next() {
		return elementAt(cursor++);
	}

	/** @return the first element; the cursor moves past it */
	public int first() {
		reStart();
		return next();
	}
}
