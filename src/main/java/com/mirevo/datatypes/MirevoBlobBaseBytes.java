/*
 * Serves a byte array as a blob, read by 1-based position.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Blob;

/** A {@link Blob} held in a byte array. */
public class MirevoBlobBaseBytes implements Blob {
	private final byte[] bytes;

	public MirevoBlobBaseBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public long length() {
		return bytes.length;
	}

	public byte[] getBytes(long pos, int length) {
		int from = (int) pos - 1;
		// The result length is clipped to the bytes left: pos 3 and length 10 over 5 bytes copies
		// 3 bytes.
		byte[] r = new byte[Math.max(0, Math.min(length, bytes.length - from))];
		System.arraycopy(bytes, from, r, 0, r.length);
		return r;
	}
}
