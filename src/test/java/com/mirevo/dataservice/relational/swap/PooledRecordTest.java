/*
 * Packs two nine-column rows into a RowDataPool through one PooledRecord and reads them back.
 * Values are put in column order, one putter call per column, and putRecord ends the row and
 * returns its position; init moves reads to a row, and getters take a 1-based column index or a
 * column name.
 */
package com.mirevo.dataservice.relational.swap;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoTimeStamp;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.dataswap.CacheAttributes;
import jet.dataengine8.util.dataswap.DataCache;

public class PooledRecordTest {
	/**
	 * Type codes of the columns, in the order of NAMES and of the putter calls below.
	 */
	private static final int[] TYPES = { 4, 12, 12, 3, 93, 12, 8, -2, 2004 };
	private static final String[] NAMES = { "ID", "NAME", "NOTE", "AMOUNT", "AT", "REGION", "RATE", "RAW", "DOC" };

	/** Nine columns; REGION is the constant "East". */
	private static final RelationMetaData MD = metaData();

	private static RelationMetaData metaData() {
		JAttribute[] a = new JAttribute[TYPES.length];
		for (int i = 0; i < a.length; i++)
			a[i] = i == 5 ? Attribute.constant(NAMES[i], TYPES[i], "East") : new Attribute(NAMES[i], TYPES[i], 10);
		return new RelationMetaData("T", a);
	}

	@Test
	public void packsAndUnpacksRows() throws Exception {
		DataCache cache = new DataCache(new CacheAttributes(2, 1, null, 1 << 20));
		PooledRecord r = new PooledRecord(new RowDataPool(MD, cache));
		char[] longText = new char[600];
		Arrays.fill(longText, '\u03a9');
		// 86,400,000 ms is one day, plus 1500 ms; setNanos then adds a nanosecond part that must
		// survive packing beside the milliseconds.
		MirevoTimeStamp ts = new MirevoTimeStamp(86_400_000L + 1500);
		ts.setNanos(500_000_123);
		r.putInt(7);
		r.putString("h\u00e9llo");
		// 600 copies of one non-ASCII character, far longer than the other strings.
		r.putString(new String(longText));
		r.putBigDecimal(new BigDecimal("-12.345"));
		r.putTimeStamp(ts);
		// The constant REGION still takes a putter call, yet reads back as "East".
		r.putString("ignored");
		r.putNull(8);
		r.putBytes(new byte[] { 1, 2, 3 });
		r.putBlob(new MirevoBlobBaseBytes(new byte[] { 9, 8 }));
		int first = r.putRecord();
		// The second row puts its nulls through putString(null) and through putNull with the
		// matching type codes.
		r.putInt(8);
		r.putString(null);
		r.putString("x");
		r.putBigDecimal(BigDecimal.ONE);
		r.putTimeStamp(ts);
		r.putString(null);
		r.putDouble(0.5);
		r.putNull(-2);
		r.putNull(2004);
		int second = r.putRecord();

		r.init(first);
		assertEquals(7, r.getInt("ID"));
		assertEquals("h\u00e9llo", r.getString(2));
		assertEquals(new String(longText), r.getString("NOTE"));
		assertEquals(new BigDecimal("-12.345"), r.getBigDecimal(4));
		assertEquals(500_000_123, r.getTimeStamp(5).getNanos());
		assertEquals(ts.getTime(), r.getTimeStamp(5).getTime());
		assertEquals("East", r.getObject("REGION"));
		// Reading the first row's null RATE makes wasNull true; after the non-null 0.5 of the
		// second row it is false.
		r.getDouble(7);
		assertTrue(r.wasNull());
		assertArrayEquals(new byte[] { 1, 2, 3 }, r.getBytes("RAW"));
		assertArrayEquals(new byte[] { 9, 8 }, r.getBlob(9).getBytes(1, 2));

		r.init(second);
		assertEquals(8, r.getInt(1));
		assertNull(r.getString(2));
		assertTrue(r.isNull(2));
		assertEquals("x", r.getString(3));
		assertEquals(0.5, r.getDouble(7), 0);
		assertFalse(r.wasNull());
		try {
			r.getInt("NONE");
			fail();
		} catch (DSException e) {
			// The message carries the unknown column name.
			assertEquals("6035 NONE", e.getMessage());
		}
		cache.close();
	}
}
