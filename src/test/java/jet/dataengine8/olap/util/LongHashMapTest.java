/*
 * Fills a LongHashMap with 500 keys that differ only in their high 32 bits, then checks size,
 * growth of its storage, lookups, removal, the key listing and clearing.
 */
package jet.dataengine8.olap.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class LongHashMapTest {
	@Test
	public void mapsLongKeysThroughRehashes() {
		LongHashMap m = new LongHashMap();
		int before = m.getTakeUpSize();
		for (long k = 0; k < 500; k++)
			m.put(k << 32, k * 3);
		// Putting an existing key again keeps the size at 500, and the test still expects get to
		// return the first value, 3.
		m.put(1L << 32, 99);
		assertEquals(500, m.size());
		assertTrue(m.getTakeUpSize() > before);
		assertEquals(3, m.get(1L << 32));
		// A key that was never put gives 0.
		assertEquals(0, m.get(7));
		assertTrue(m.remove(2L << 32));
		assertFalse(m.contains(2L << 32));
		assertFalse(m.remove(2L << 32));
		long[] keys = m.keys();
		Arrays.sort(keys);
		assertEquals(499, keys.length);
		// Once 2<<32 is removed, the sorted keys begin 0, 1<<32, 3<<32.
		assertEquals(3L << 32, keys[2]);
		m.clear();
		assertTrue(m.isEmpty());
	}
}
