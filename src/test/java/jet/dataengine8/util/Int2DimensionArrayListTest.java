/*
 * Fills an Int2DimensionArrayList with 40 descending values from 100, then 0 through 49, for 90
 * ints in all. It then checks indexing, sorting, intersection, merging and clearing.
 */
package jet.dataengine8.util;

import static org.junit.Assert.*;

import org.junit.Test;

import com.mirevo.dataservice.util.IntList;

public class Int2DimensionArrayListTest {
	@Test
	public void growsByBlocksAndCombinesLists() {
		Int2DimensionArrayList l = new Int2DimensionArrayList(0);
		for (int i = 0; i < 40; i++)
			l.add(100 - i);
		int[] more = new int[50];
		for (int i = 0; i < 50; i++)
			more[i] = i;
		l.addAll(more);
		assertEquals(90, l.size());
		// Index 39 holds 100 - 39 = 61, and index 89 holds the last value appended, 49.
		assertEquals(61, l.get(39));
		assertEquals(49, l.get(89));
		// 0 is the first value of the appended block, at index 40.
		assertEquals(40, l.indexOf(0));
		IntList sorted = l.sort();
		assertEquals(0, sorted.get(0));
		assertEquals(100, sorted.get(89));
		// sort returns a new list, and l keeps its original order.
		assertEquals(100, l.get(0));

		Int2DimensionArrayList other = new Int2DimensionArrayList();
		other.addAll(new int[] { 5, 70, 200, 61 });
		// 70, 61 and 5 are in both lists, and they come back in l's order; 200 is only in other.
		assertArrayEquals(new int[] { 70, 61, 5 }, l.interSection(other).getIntArray());
		IntList union = l.merge(other);
		// The merge adds only 200, which is absent from l: 90 + 1 = 91 entries, with 200 last.
		assertEquals(91, union.size());
		assertEquals(200, union.get(90));
		l.clear();
		l.trimToSize();
		assertTrue(l.isEmpty());
		try {
			l.get(0);
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}
}
