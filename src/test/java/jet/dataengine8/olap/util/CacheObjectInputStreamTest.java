package jet.dataengine8.olap.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.dataswap.IDataCache;

public class CacheObjectInputStreamTest {
	/** One record held in memory, read as a cache reads it. */
	private static IDataCache cacheOf(final byte[] rec) {
		return new IDataCache() {
			public int putBytes(byte[] bytes, int offset, int len) {
				throw new IllegalStateException();
			}

			public boolean updateBytes(int recNum, byte[] bytes, int offset, int len) {
				throw new IllegalStateException();
			}

			public int getBytes(int recNum, int skip, byte[] buffer) {
				return getBytes(recNum, skip, buffer, 0, buffer.length);
			}

			public int getBytes(int recNum, int skip, byte[] buffer, int offset, int len) {
				int n = Math.min(len, rec.length - skip);
				System.arraycopy(rec, skip, buffer, offset, n);
				return n;
			}
		};
	}

	private static byte[] record(byte[] body) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		o.writeInt(body.length);
		o.write(body);
		return bo.toByteArray();
	}

	@Test
	public void readsTaggedValues() throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		o.writeByte(4); o.writeInt(42);
		o.writeByte(12); o.writeInt(4); o.writeChars("hé");
		o.writeByte(0);
		o.writeByte(93); o.writeLong(86400000L);
		o.writeByte(8); o.writeDouble(2.5);
		CacheObjectInputStream in = new CacheObjectInputStream(8);
		in.readFromDataCache(cacheOf(record(bo.toByteArray())), 1);
		assertEquals(42, in.readInt());
		assertEquals("hé", in.readString());
		assertNull(in.readDate());
		assertEquals(86400000L, in.readTimestamp().getTime());
		assertEquals(2.5, in.readDouble(), 0);
		in.refresh();
		assertEquals(42, in.readInt());
		try {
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
		o.writeByte(12); o.writeInt(8); o.writeChars("ab");
		CacheObjectInputStream in = new CacheObjectInputStream(64);
		in.readFromDataCache(cacheOf(record(bo.toByteArray())), 1);
		try {
			in.readString();
			fail("read 4 chars from a record holding 2");
		} catch (DSException e) {
			assertEquals("3006", e.getMessage());
		}
	}
}
