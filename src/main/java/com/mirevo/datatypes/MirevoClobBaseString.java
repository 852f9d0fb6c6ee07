/*
 * Serves a string as a clob, read by 1-based position.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Clob;

/** A {@link Clob} held in a string. */
public class MirevoClobBaseString implements Clob {
	private final String text;

	public MirevoClobBaseString(String text) {
		this.text = text;
	}

	public long length() {
		return text.length();
	}

	public String getSubString(long pos, int length) {
		int from = (int) pos - 1;
		// The end is clipped to the text: pos 2 and length 10 over "abcd" yields "bcd".
		return text.substring(from, Math.min(text.length(), from + length));
	}
}
