/*
 * Fronts two stores: record bytes go to the VariableLengthDC by record number, and blobs and clobs
 * are written whole into LobCacheFiles, which returns a long pointer that getBlob or getClob
 * passes back through seek and RandomRead. The lob store is created on the first put, and putLob
 * and getLob are synchronized so a seek and its read stay together.
 */
package jet.dataengine8.util.dataswap;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;

import jet.dataengine.api.DSException;

/**
 * {@link IDataCache} whose records live in a {@link VariableLengthDC} (pages spill to disk) and
 * whose large objects go to {@link LobCacheFiles}, opened on the first one.
 */
public class DataCache implements IDataCache {
	private final CacheAttributes attributes;
	private final VariableLengthDC records;
	private LobCacheFiles lobs;

	public DataCache(CacheAttributes attributes) {
		this.attributes = attributes;
		this.records = new VariableLengthDC(attributes);
	}

	public int putBytes(byte[] bytes, int offset, int len) {
		return records.appendValue(bytes, offset, len);
	}

	public boolean updateBytes(int recNum, byte[] bytes, int offset, int len) {
		return records.updateValue(recNum, bytes, offset, len);
	}

	public int getBytes(int recNum, int skipBytes, byte[] buffer) {
		return records.readValue(recNum, skipBytes, buffer);
	}

	public int getBytes(int recNum, int skipBytes, byte[] buffer, int offset, int len) {
		return records.readValue(recNum, skipBytes, buffer, offset, len);
	}

	private synchronized long putLob(byte[] bytes) throws DSException {
		try {
			if (lobs == null)
				lobs = new LobCacheFiles(attributes);
			return lobs.sequenceWrite(bytes);
		} catch (IOException e) {
			throw new DSException(e.getMessage());
		}
	}

	private synchronized byte[] getLob(long pointer) throws DSException {
		try {
			// Needs a lob to have been put first, since lobs exists only after that; pointer must
			// be a value putLob returned.
			lobs.seek(pointer);
			return lobs.RandomRead();
		} catch (IOException e) {
			throw new DSException(e.getMessage());
		}
	}

	public long putBlob(Blob blob) throws DSException {
		// Blob positions start at 1, so the whole blob is read from 1 for its length, cast to int.
		return putLob(blob.getBytes(1, (int) blob.length()));
	}

	public Blob getBlob(long pointer) throws DSException {
		return new MirevoBlobBaseBytes(getLob(pointer));
	}

	public long putClob(Clob clob) throws DSException {
		// Clob text is stored as UTF-8 bytes and getClob decodes with the same charset, so both
		// sides must keep using the same one.
		return putLob(clob.getSubString(1, (int) clob.length()).getBytes(StandardCharsets.UTF_8));
	}

	public Clob getClob(long pointer) throws DSException {
		return new MirevoClobBaseString(new String(getLob(pointer), StandardCharsets.UTF_8));
	}

	/** Closes the records and the large objects and deletes their files. */
	public void close() {
		records.close();
		if (lobs != null)
			lobs.close();
	}
}
