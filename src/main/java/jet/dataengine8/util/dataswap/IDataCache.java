package jet.dataengine8.util.dataswap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;

import jet.dataengine.api.DSException;

/**
 * A store of numbered byte records (rows), read back from a given byte of a record on, and of
 * large objects, found again by the pointer their put returns.
 */
public interface IDataCache {
	/** Stores the bytes as a new record and returns its number. */
	int putBytes(byte[] bytes, int offset, int len);

	/** Replaces record recNum; returns true when stored. */
	boolean updateBytes(int recNum, byte[] bytes, int offset, int len);

	/**
	 * Reads record recNum from byte skipBytes on into the buffer.
	 * @return the bytes read
	 */
	int getBytes(int recNum, int skipBytes, byte[] buffer);

	/** Reads at most len bytes of record recNum from byte skipBytes on into buffer at offset. */
	int getBytes(int recNum, int skipBytes, byte[] buffer, int offset, int len);

	/** Stores a large binary value; returns its pointer. */
	long putBlob(Blob blob) throws DSException;

	Blob getBlob(long pointer) throws DSException;

	/** Stores a large character value; returns its pointer. */
	long putClob(Clob clob) throws DSException;

	Clob getClob(long pointer) throws DSException;
}
