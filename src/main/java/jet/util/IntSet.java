package jet.util;

/**
 * A set of ints that keeps the order in which they were first added.
 */
public class IntSet {
	private final IntVector values;

	public IntSet() {
		values = new IntVector();
	}

	public IntSet(int capacity) {
		values = new IntVector(capacity);
	}

	/** Adds v unless it is already there; returns whether it was added. */
	public boolean add(int v) {
		if (values.contains(v)) {
			return false;
		}
		values.addElement(v);
		return true;
	}

	public void addAll(int[] vs) {
		for (int i = 0; i < vs.length; i++) {
			add(vs[i]);
		}
	}

	public boolean remove(int v) {
		return values.removeElement(v);
	}

	/** Keeps only the values that are also in vs. */
	public void retainAll(int[] vs) {
		for (int i = values.size() - 1; i >= 0; i--) {
			int v = values.elementAt(i);
			boolean found = false;
			for (int j = 0; j < vs.length && !found; j++) {
				found = vs[j] == v;
			}
			if (!found) {
				values.removeElementAt(i);
			}
		}
	}

	public void clear() {
		values.removeAllElements();
	}

	public int size() {
		return values.size();
	}

	public int[] toArray() {
		int[] result = new int[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = values.elementAt(i);
		}
		return result;
	}
}
