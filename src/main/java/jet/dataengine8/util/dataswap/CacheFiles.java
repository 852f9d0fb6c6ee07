/*
 * Stores cache bytes in one random-access temp file. sequenceWrite appends at the write end, while
 * seek sets a position that randomWrite and RandomRead then use, so a seek and the call that
 * follows it must not interleave with another caller's seek.
 */
package jet.dataengine8.util.dataswap;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import jet.util.TempFile;

/** {@link ICacheFiles} in one temp file, deleted on close. */
public class CacheFiles implements ICacheFiles {
	private final File file;
	private final RandomAccessFile raf;
	private long writeEnd;
	private long position;

	public CacheFiles(CacheAttributes attributes) throws IOException {
		file = new TempFile(attributes.getTemFileDiskPath1(), "DataCache", "tem").createTempFile();
		file.deleteOnExit();
		raf = new RandomAccessFile(file, "rw");
	}

	public synchronized void sequenceWrite(byte[] bytes) throws IOException {
		raf.seek(writeEnd);
		raf.write(bytes);
		writeEnd += bytes.length;
	}

	public void seek(long position) {
		this.position = position;
	}

	public synchronized void randomWrite(byte[] bytes) throws IOException {
		raf.seek(position);
		raf.write(bytes);
		// Writing past the end moves the append point, so a later sequenceWrite does not overwrite
		// these bytes.
		writeEnd = Math.max(writeEnd, position + bytes.length);
	}

	public synchronized void RandomRead(byte[] bytes) throws IOException {
		raf.seek(position);
		int n = 0;
		while (n < bytes.length) {
			int r = raf.read(bytes, n, bytes.length - n);
			if (r < 0)
				break;
			n += r;
		}
		// Bytes past the end of the file read as zero.
		Arrays.fill(bytes, n, bytes.length, (byte) 0);
	}

	public void close() {
		try {
			raf.close();
		} catch (IOException ignored) {
		}
		file.delete();
	}
}
