package jet.dataengine8.util.dataswap;

import java.io.IOException;

/** Disk store of a cache's pages: appended in order, then read and rewritten at a position. */
public interface ICacheFiles {
	/** Appends the bytes after the last ones appended. */
	void sequenceWrite(byte[] bytes) throws IOException;

	/** Sets the position of the next random read or write. */
	void seek(long position);

	/** Writes the bytes at the position set by {@link #seek}. */
	void randomWrite(byte[] bytes) throws IOException;

	/** Fills the array from the position set by {@link #seek}; bytes never written read as 0. */
	void RandomRead(byte[] bytes) throws IOException;

	/** Closes and deletes the files. */
	void close();
}
