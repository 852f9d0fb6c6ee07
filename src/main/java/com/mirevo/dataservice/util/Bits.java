/*
 * Reads and writes chars, ints, longs and doubles in byte arrays, most significant byte first; the
 * long and double forms are built from two ints.
 */
package com.mirevo.dataservice.util;

/** Big-endian reading and writing of primitive values in byte arrays. */
public final class Bits {
	private Bits() {
	}

	public static char getChar(byte[] b, int off) {
		return (char) (((b[off] & 0xff) << 8) | (b[off + 1] & 0xff));
	}

	public static int getInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	public static long getLong(byte[] b, int off) {
		// The low int is masked to its unsigned 32 bits; otherwise a negative low half would
		// sign-extend and set every high bit.
		return ((long) getInt(b, off) << 32) | (getInt(b, off + 4) & 0xffffffffL);
	}

	public static double getDouble(byte[] b, int off) {
		return Double.longBitsToDouble(getLong(b, off));
	}

	public static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	public static void putLong(byte[] b, int off, long v) {
		putInt(b, off, (int) (v >>> 32));
		putInt(b, off + 4, (int) v);
	}
}
