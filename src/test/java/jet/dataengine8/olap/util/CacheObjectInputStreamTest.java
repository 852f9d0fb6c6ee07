/*
 * Writes tagged values with DataOutputStream, stores them as one length-prefixed record in a
 * shared DataCache, and reads them back through CacheObjectInputStream. Each value is a type byte
 * followed by its data. The tests check the reads in order, a refresh back to the record start, a
 * read of the wrong type, and a string whose length runs past the end of the record.
 */
package jet.dataengine8.olap.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.dataswap.CacheAttributes;
import jet.dataengine8.util.dataswap.DataCache;

public class CacheObjectInputStreamTest {
	/**
	 * One cache shared by both tests; its arguments are passed as they stand.
	 */
	private static final DataCache CACHE = new DataCache(new CacheAttributes(2, 1, null, 1 << 20));

	/** Stores the record in a data cache and returns its number. */
	private static int store(byte[] rec) {
		// The returned number is what readFromDataCache later uses to find the record.
		return CACHE.putBytes(rec, 0, rec.length);
	}

	private static byte[] record(byte[] body) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		// Prefixes the body with its byte length as a four-byte int.
		o.writeInt(body.length);
		o.write(body);
		return bo.toByteArray();
	}

	@Test
	public void readsTaggedValues() throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		o.writeByte(4); o.writeInt(42);
		// writeChars writes two bytes per char, so the length before the two-char "hé" is 4.
		o.writeByte(12); o.writeInt(4); o.writeChars("hé");
		// A lone type byte with no data after it; the test expects readDate to return null for it.
		o.writeByte(0);
		o.writeByte(93); o.writeLong(86400000L);
		o.writeByte(8); o.writeDouble(2.5);
		CacheObjectInputStream in = new CacheObjectInputStream(8);
		in.readFromDataCache(CACHE, store(record(bo.toByteArray())));
		assertEquals(42, in.readInt());
		assertEquals("hé", in.readString());
		assertNull(in.readDate());
		assertEquals(86400000L, in.readTimestamp().getTime());
		assertEquals(2.5, in.readDouble(), 0);
		// refresh goes back to the start of the record, so readInt gives 42 again.
		in.refresh();
		assertEquals(42, in.readInt());
		try {
			// The next value in the record is the string, so reading a long fails and the test
			// expects the message shown.
			in.readLong();
			fail();
		} catch (DSException e) {
			assertEquals("3007 -5 12", e.getMessage());
		}
	}

	@Test
	public void stringPastTheRecordIsRefused() throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		// The length 8 claims four chars, but writeChars wrote only 4 bytes after it.
		o.writeByte(12); o.writeInt(8); o.writeChars("ab");
		CacheObjectInputStream in = new CacheObjectInputStream(64);
		in.readFromDataCache(CACHE, store(record(bo.toByteArray())));
		try {
			in.readString();
			fail("read 4 chars from a record holding 2");
		} catch (DSException e) {
			assertEquals("3006", e.getMessage());
		}
	}
}
