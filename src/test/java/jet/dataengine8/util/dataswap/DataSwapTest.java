/*
 * Checks the disk-backed stores in dataswap. A VariableLengthDC numbers appended values from 1 and
 * is expected to read them back after updates and a hibernate and active cycle. LobCacheFiles
 * writes records and reads them again at the positions its writes returned.
 */
package jet.dataengine8.util.dataswap;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class DataSwapTest {
	/**
	 * A record of len bytes, each equal to n.
	 */
	private static byte[] record(int n, int len) {
		byte[] b = new byte[len];
		Arrays.fill(b, (byte) n);
		return b;
	}

	@Test
	public void valuesSpillToDiskAndReadBack() {
		// two 1 KB pages in memory; 40 records of 300 bytes need a dozen pages
		VariableLengthDC dc = new VariableLengthDC(new CacheAttributes(2, 1, null, 1 << 20));
		for (int i = 1; i <= 40; i++)
			assertEquals(i, dc.appendValue(record(i, 300), 0, 300));
		// Value 5 shrinks to 20 bytes, and value 6 grows to 600, twice its first 300.
		assertTrue(dc.updateValue(5, record(99, 20), 0, 20));
		assertTrue(dc.updateValue(6, record(98, 600), 0, 600));
		dc.hibernate();
		dc.active();
		// Reads from 40 down to 1, the reverse of the writing order.
		for (int i = 40; i >= 1; i--) {
			int len = i == 5 ? 20 : i == 6 ? 600 : 300;
			byte[] buf = new byte[700];
			assertEquals(len, dc.readValue(i, 0, buf));
			int v = i == 5 ? 99 : i == 6 ? 98 : i;
			assertArrayEquals("value " + i, record(v, len), Arrays.copyOf(buf, len));
		}
		byte[] tail = new byte[10];
		// Reading value 7 from offset 290 gives its last 10 bytes.
		assertEquals(10, dc.readValue(7, 290, tail));
		dc.close();
	}

	@Test
	public void lobRecordsGoToNewSegments() throws Exception {
		LobCacheFiles lob = new LobCacheFiles(new CacheAttributes(2, 1, null, 1000));
		long a = lob.sequenceWrite(record(1, 300));
		long b = lob.sequenceWrite(record(2, 300));
		lob.seek(b);
		assertArrayEquals(record(2, 300), lob.RandomRead());
		lob.seek(a);
		assertArrayEquals(record(1, 300), lob.RandomRead());
		// The second record is expected at 512, although the first is only 300 bytes long.
		assertEquals(512, b);
		lob.close();
	}
}
