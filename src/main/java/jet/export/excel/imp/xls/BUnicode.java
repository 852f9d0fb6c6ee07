package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * A BIFF8 unicode string: the character count (1 byte for a short string, else 2), an option byte
 * (1 when the characters are written as 16-bit, 0 when compressed to their low byte), then the
 * characters.
 */
class BUnicode {
	private final String text;
	private final boolean byteCount;
	private boolean highByte;

	/**
	 * @param text the characters
	 * @param byteCount true when the count is written in 1 byte (as in FONT records)
	 */
	BUnicode(String text, boolean byteCount) {
		this.text = text == null ? "" : text;
		this.byteCount = byteCount;
	}

	/** true writes every character in 2 bytes, false only its low byte. */
	void setHighByte(boolean highByte) {
		this.highByte = highByte;
	}

	/** Bytes that {@link #output} writes. */
	int getLength() {
		return (byteCount ? 1 : 2) + 1 + text.length() * (highByte ? 2 : 1);
	}

	void output(RandomAccessStream out, Biff biff) throws IOException {
		if (byteCount) {
			out.writeByte((byte) text.length());
		} else {
			biff.writeShort(out, text.length());
		}
		out.writeByte((byte) (highByte ? 1 : 0));
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (highByte) {
				biff.writeShort(out, c);
			} else {
				out.writeByte((byte) c);
			}
		}
	}

	public String toString() {
		return text;
	}
}
