/*
 * Holds a growable long table from value number to address. hibernate writes the first size
 * entries to a temp file and drops the array, and active reads them back, so putAddress and
 * getAddress need a call to active after any hibernate.
 */
package jet.dataengine8.util.dataswap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;

import jet.util.TempFile;

/**
 * Maps value numbers to their addresses in a {@link MemoryCache}. While hibernated the table is
 * kept in a temp file and not in memory.
 */
class AddressCache {
	private final CacheAttributes attributes;
	private long[] addresses = new long[64];
	private int size;
	private File hibernateFile;

	AddressCache(CacheAttributes attributes) {
		this.attributes = attributes;
	}

	void putAddress(int pos, long address) {
		if (pos >= addresses.length) {
			// Grows to cover pos or to double the length, whichever is larger; only the first size
			// entries are copied, since no slot past size has been put.
			long[] a = new long[Math.max(pos + 1, addresses.length * 2)];
			System.arraycopy(addresses, 0, a, 0, size);
			addresses = a;
		}
		addresses[pos] = address;
		// size is one past the highest position ever put, so gaps left below it read as 0.
		size = Math.max(size, pos + 1);
	}

	long getAddress(int pos) {
		if (pos < 0 || pos >= size)
			throw new IndexOutOfBoundsException("no value " + pos);
		return addresses[pos];
	}

	void hibernate() {
		try {
			hibernateFile = new TempFile(attributes.getTemFileDiskPath1(), "AddressCache", "tem").createTempFile();
			hibernateFile.deleteOnExit();
			try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(hibernateFile)))) {
				for (int i = 0; i < size; i++)
					out.writeLong(addresses[i]);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		addresses = null;
	}

	void active() {
		// Rebuilt with room for at least 64 entries; the file is deleted once it has been read.
		long[] a = new long[Math.max(size, 64)];
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(hibernateFile)))) {
			for (int i = 0; i < size; i++)
				a[i] = in.readLong();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		hibernateFile.delete();
		hibernateFile = null;
		addresses = a;
	}

	void close() {
		addresses = null;
		if (hibernateFile != null)
			hibernateFile.delete();
	}
}
