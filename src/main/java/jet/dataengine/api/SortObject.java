package jet.dataengine.api;

import jet.connect.DbValue;

/**
 * A record's sort key and position. Keys compare value by value, each ascending (order 1) or
 * descending (order -1); null values come first in ascending order.
 */
public class SortObject implements Comparable {
	private final DbValue[] values;
	private final int[] orders;
	private final int pos;

	public SortObject(DbValue[] values, int[] orders, int pos) {
		this.values = values;
		this.orders = orders;
		this.pos = pos;
	}

	/** @return the position of the record */
	public int getPos() {
		return pos;
	}

	public int compareTo(Object o) {
		SortObject other = (SortObject) o;
		for (int i = 0; i < values.length; i++) {
			int c = values[i].compareTo(other.values[i]);
			if (c != 0)
				return orders[i] < 0 ? -c : c;
		}
		return 0;
	}
}
