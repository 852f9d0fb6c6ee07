package jet.dataengine8.util.dataswap;

import jet.dataengine.api.DSException;

/**
 * A store of numbered byte records (rows). A record is read back from a given byte of it on.
 */
public interface IDataCache {
	/** Stores the bytes as a new record and returns its number. */
	int putBytes(byte[] bytes, int offset, int len) throws DSException;

	/** Replaces record recNum; returns true when stored. */
	boolean updateBytes(int recNum, byte[] bytes, int offset, int len) throws DSException;

	/**
	 * Reads record recNum from byte skipBytes on into the buffer.
	 * @return the bytes read
	 */
	int getBytes(int recNum, int skipBytes, byte[] buffer) throws DSException;

	/** Reads at most len bytes of record recNum from byte skipBytes on into buffer at offset. */
	int getBytes(int recNum, int skipBytes, byte[] buffer, int offset, int len) throws DSException;
}
