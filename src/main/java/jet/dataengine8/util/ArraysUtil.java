package jet.dataengine8.util;

import java.util.Arrays;

/** Set operations on int arrays. */
public class ArraysUtil {
	private ArraysUtil() {
	}

	/** @return the values of a that b also holds, once each, in the order of a */
	public static int[] intersection(int[] a, int[] b) {
		int[] sortedB = b.clone();
		Arrays.sort(sortedB);
		int[] res = new int[Math.min(a.length, b.length)];
		int n = 0;
		for (int i = 0; i < a.length && n < res.length; i++) {
			if (Arrays.binarySearch(sortedB, a[i]) >= 0 && indexOf(res, n, a[i]) < 0)
				res[n++] = a[i];
		}
		return Arrays.copyOf(res, n);
	}

	static int indexOf(int[] a, int len, int v) {
		for (int i = 0; i < len; i++)
			if (a[i] == v)
				return i;
		return -1;
	}
}
