package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * One BIFF8 record: a 4-byte header (opcode and body length, both little-endian 16-bit) followed
 * by {@code length} bytes of body. Subclasses write the body after calling {@link #output}.
 */
public abstract class Biff {
	/** Body length in bytes, without the 4-byte header. */
	protected int length;

	/** The record's opcode. */
	public abstract int opcode();

	/**
	 * Writes the record header.
	 * @return the header size, 4
	 */
	public int output(RandomAccessStream out) throws IOException {
		writeShort(out, opcode());
		writeShort(out, length);
		return 4;
	}

	/** Reads the record body; records that are only written read nothing. */
	public void input(RandomAccessStream in) throws IOException {
	}

	/** Size of the whole record, header included. */
	public int getLength() {
		return length + 4;
	}

	/** Writes the low 16 bits of v, low byte first. */
	protected void writeShort(RandomAccessStream out, int v) {
		out.writeByte((byte) v);
		out.writeByte((byte) (v >> 8));
	}

	/** Writes v as 4 bytes, low byte first. */
	protected void writeInt(RandomAccessStream out, int v) {
		writeShort(out, v);
		writeShort(out, v >> 16);
	}

	/**
	 * Where this record reads next in the stream given to {@link #input}: the stream keeps only a
	 * write position, so a record reads its stream's bytes from the start, in order.
	 */
	private int readPos;

	/** Reads a little-endian signed 16-bit value. */
	protected short readShort(RandomAccessStream in) throws IOException {
		return (short) readIntWithShortFormat(in);
	}

	/** Reads a little-endian 16-bit value as unsigned. */
	protected int readIntWithShortFormat(RandomAccessStream in) throws IOException {
		byte[] b = in.close();
		if (readPos + 2 > b.length) {
			throw new java.io.EOFException();
		}
		int v = (b[readPos] & 0xff) | (b[readPos + 1] & 0xff) << 8;
		readPos += 2;
		return v;
	}

	/** Reads a little-endian 32-bit value. */
	protected int readInt(RandomAccessStream in) throws IOException {
		int lo = readIntWithShortFormat(in);
		return lo | readIntWithShortFormat(in) << 16;
	}
}
