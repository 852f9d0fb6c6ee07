/*
 * Decodes typed values, one after another, from a single record loaded out of an IDataCache.
 * readFromDataCache copies the record into a reusable byte buffer whose first four bytes give the
 * payload length, and it sets the cursor just past them. Each public read takes a one-byte type
 * tag, checks it against the tag that method expects, reads the payload after it and advances the
 * shared cursor. Every read is checked against the record's end and throws DSException on overrun
 * or on a tag mismatch. Values must be read back in the order they were written; refresh rewinds
 * to the first one.
 */
package jet.dataengine8.olap.util;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.util.Bits;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.dataswap.IDataCache;

public class CacheObjectInputStream {
	
	/**
	 * Reusable record buffer, replaced by a larger array when a record does not fit and never
	 * shrunk.
	 */
	private byte[] m_buffer = null;
	/**
	 * Read cursor; 4 skips the length prefix at the start of each record.
	 */
	private int m_position  = 4;
	/**
	 * End of valid data, which is the prefix value plus 4; reads check against this rather than
	 * m_buffer.length, because the buffer can be longer than the record.
	 */
	private int m_length    = 0;
	/**
	 * Scratch array that readChars reuses across strings and grows on demand.
	 */
	private char[] m_chars  = new char[100];

	public CacheObjectInputStream(int initialSize) {
		// Raising small sizes to 10 ensures the first fetch can hold the 4-byte length prefix.
		if (initialSize < 10) 
			initialSize = 10;
		m_buffer = new byte[ initialSize ];
	}
	
	/**
	 * Example: a prefix of 20 gives m_length 24; if only 10 bytes came back, the buffer becomes a
	 * 24-byte array, the bytes already read are copied over, and the remaining 14 are fetched into
	 * it at offset 10.
	 */
	public void readFromDataCache(IDataCache dataCache, int index) throws DSException {
		int bytesRead = dataCache.getBytes(index, 0, m_buffer);
		// the first int holds the length of the object data that follows it
		m_length = Bits.getInt(m_buffer, 0) + 4;
		
		if( bytesRead < m_length ) {
			byte[] tempBuffer = m_buffer;
			m_buffer = new byte[m_length];
			System.arraycopy(tempBuffer, 0, m_buffer, 0, tempBuffer.length);
			bytesRead += dataCache.getBytes(index, bytesRead, m_buffer, bytesRead, m_length - bytesRead);
		}
		
		if( bytesRead != m_length )
			throw new DSException( 3001 );			
		
		// The cursor is reset only after a load succeeds.
		m_position = 4;
	}

	public void refresh() {		
		m_position = 4;
	}
		
	public int readInt()  throws DSException {
		expectValue(4, readByte());
		
		if (m_position + 4 > m_length)			
			throw new DSException( 3002 );
		
		int value = Bits.getInt(m_buffer, m_position );		
		m_position += 4;
		return value;
	}
	
	public long readLong()  throws DSException {
		expectValue(-5, readByte());

		if (m_position + 8 > m_length)			
			throw new DSException( 3003 );
			
		long value = Bits.getLong(m_buffer, m_position );		
		m_position += 8;
		return value;
	}
	
	public double readDouble() throws DSException {
		expectValue(8, readByte());
		
		if (m_position + 8 > m_length)			
			throw new DSException( 3004 );
			
		double value = Bits.getDouble(m_buffer, m_position );
		m_position += 8;
		return value;
	}
	
	public BigDecimal readBigDecimal() throws DSException {
		// Tag 0 means null and uses up only the tag byte.
		int type = readByte();
		if (type == 0)
			return null;
				
		expectValue(3, type);
		
		// After the tag come the byte length of the unscaled value, then the scale, then the
		// unscaled value as big-endian two's-complement bytes; unscaled 12345 with scale 2 gives
		// 123.45.
		int objectLength = readIntValue();		
		int scale = readIntValue();
		
		if (m_position + objectLength > m_length)
			throw new DSException( 3005 );
		
		byte[] buf = new byte[objectLength];
		System.arraycopy(m_buffer, m_position, buf, 0, objectLength);
		BigDecimal value = new BigDecimal( new BigInteger(buf), scale);
		
		m_position += objectLength;
		return value;
	}
	
	public String readString() throws DSException {
		int type = readByte();
		if (type == 0)
			return null;

		expectValue(12, type);
		int objectLength = readIntValue();		
		
		// Each char takes two bytes, so an odd length is rejected; an objectLength of 6 gives 3
		// chars.
		if (objectLength % 2 != 0 || m_position + objectLength > m_length)
			throw new DSException( 3006 );

		int charCount = objectLength / 2;		
		// Only charCount chars are used, because m_chars may still be longer from an earlier,
		// longer string.
		return new String(readChars(charCount), 0, charCount);
	}
	
	/**
	 * Does no bounds check itself; it relies on readString having checked the length first.
	 */
	private char[] readChars(int charCount) {
		if (m_chars.length < charCount)
			m_chars = new char[charCount];

		for (int i = 0; i < charCount; i++) {
			m_chars[i] = Bits.getChar(m_buffer, m_position);			
			m_position += 2;
		}
		return m_chars;
	}
	
	public Date readDate() throws DSException {		
		int type = readByte();
			
		if (type == 0)
			return null;
		
		expectValue(91, type);
		// The payload is eight bytes with no length field, read by readRawLong.
		return new MirevoDate(readRawLong());		
	}
	
	public Time readTime() throws DSException {
		int type = readByte();
		if (type == 0)
			return null;
		
		expectValue(92, type);
		return new MirevoTime(readRawLong());
	}
	
	public Timestamp readTimestamp() throws DSException {
		int type = readByte();
		if (type == 0)
			return null;
		
		expectValue(93, type);
		return new MirevoTimeStamp(readRawLong());
	}
	
	private boolean expectValue(int expectedValue, int actualValue) throws DSException {
		if (expectedValue == actualValue)
			return true;
		
		throw new DSException( 3007, 
						       new String[] { String.valueOf( expectedValue ),
									          String.valueOf( actualValue ) } );
	}
	
	private int readByte() throws DSException {
		if (m_position + 1 > m_length)			
			throw new DSException( 3008 );
		
		// Java bytes are signed, so tags can be negative, such as the -5 that readLong expects.
		return m_buffer[m_position++];
	}
	
	/**
	 * Reads an untagged int field, such as a length or a scale inside a tagged value.
	 */
	private int readIntValue() throws DSException {
		if (m_position + 4 > m_length)			
			throw new DSException( 3009 );
		
		int value = Bits.getInt(m_buffer, m_position);
		m_position += 4;
		return value;
	}
	
	private long readRawLong() throws DSException {
		if (m_position + 8 > m_length)			
			throw new DSException( 3010 );
		
		long value = Bits.getLong( m_buffer, m_position );
		m_position += 8;
		return value;		
	}

}
