/*
 * Turns a comma-separated list of cell or area references, each with an optional sheet name and
 * '!' in front, into a byte sequence of reference tokens. parse splits the text on commas and
 * parseSheetRef drops the sheet part. parseArea then writes a single-cell or area token, and
 * parseCell converts letters and digits into a zero-based row and column. The size field is reset
 * at the start of each parse call and adds up over it to decide whether a three-byte prefix goes
 * first.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import util.RandomAccessStream;

public final class ChartRefParse {

	private RefWriter refWriter;

	public ChartRefParse() {
		refWriter = new RefWriter();
	}

	private double size = 0;

	public byte[] parse(String s) throws IOException, ParseException {
		size = 0;
		RandomAccessStream stream = new RandomAccessStream();
		byte[] bs = s.getBytes();
		int bg = 0, ed = 0;
		int len = bs.length;
		int times = 0;

		// Each comma closes a segment; from the second segment on, a 0x10 byte follows its token.
		for (int i = 0; i < len; i++) {
			if (bs[i] == ',') {
				ed = i;
				byte[] buff = new byte[ed - bg];
				System.arraycopy(bs, bg, buff, 0, buff.length);
				write(parseSheetRef(buff), stream);
				if (times != 0) {
					stream.writeByte((byte)0x10);
				}
				times++;
				bg = ed + 1;
				ed++;
			} else {
				ed++;
			}
		}
		// The text after the last comma is written too, followed by 0x10 and 0x15 when there were
		// earlier segments. Input that ends in a comma skips this step.
		if (bg != ed) {
			if (ed < bg)
				throw new ParseException("Parse error:begin is(" + bg
						+ ")e is(" + ed + ")", ed);
			byte[] buff = new byte[ed - bg];
			System.arraycopy(bs, bg, buff, 0, buff.length);
			write(parseSheetRef(buff), stream);
			if (times != 0) {
				stream.writeByte((byte)0x10);
				stream.writeByte((byte)0x15);
			}
		}

		// A token starting with ':' adds 1 to size and any other token adds 1.5, so only two or
		// more tokens reach 2. The prefix is then 0x29, the byte size*8-1 and 0. For example, two
		// tokens that each add 1.5 give size 3.0 and a middle byte of 23.
		if (size >= 2) {
			RandomAccessStream st = new RandomAccessStream();
			st.writeByte((byte)0x29);
			st.writeByte((byte)(size * 8 - 1));
			st.writeByte((byte)0x0);
			st.writeByteArray(stream.close());
			return st.close();
		} else {
			return stream.close();
		}

	}

	private void write(byte[] src, RandomAccessStream stream) {
		if (src[0] == ':') {
			size += 1;
		} else {
			size += 1.5;
		}
		stream.writeByteArray(src);
	}

	/**
	 * Keeps only the text after the last '!'. With no '!', lastIndexOf gives -1 and the whole
	 * segment is kept.
	 */
	private byte[] parseSheetRef(byte[] buf) throws IOException, ParseException {
		int ex = lastIndexOf(buf, '!');
		byte[] tar = new byte[buf.length - ex - 1];
		System.arraycopy(buf, ex + 1, tar, 0, tar.length);
		return parseArea(tar);
	}

	/**
	 * With a colon the token is 0x3b, a zero byte, then first row, last row, first column and last
	 * column. Without one it is 0x3a, a zero byte, then row and column. For example, "$A$1:$B$3"
	 * gives rows 0 and 2 and columns 0 and 1.
	 */
	private byte[] parseArea(byte[] buf) throws IOException, ParseException {
		int ex = lastIndexOf(buf, ':');
		if (ex != -1) {
			RandomAccessStream stream = new RandomAccessStream();
			refWriter.writeShort(stream, 0x3b);
			stream.writeByte((byte)0x00);
			byte[] fbyte = new byte[ex];
			byte[] ebyte = new byte[buf.length - ex - 1];
			System.arraycopy(buf, 0, fbyte, 0, fbyte.length);
			System.arraycopy(buf, ex + 1, ebyte, 0, ebyte.length);
			int[] begin = parseCell(fbyte);
			int[] end = parseCell(ebyte);
			refWriter.writeShort(stream, begin[0]);
			refWriter.writeShort(stream, end[0]);
			refWriter.writeShort(stream, begin[1]);
			refWriter.writeShort(stream, end[1]);
			return stream.close();
		} else {
			RandomAccessStream stream = new RandomAccessStream();
			refWriter.writeShort(stream, 0x3a);
			stream.writeByte((byte)0x00);
			int[] cell = parseCell(buf);
			refWriter.writeShort(stream, cell[0]);
			refWriter.writeShort(stream, cell[1]);
			return stream.close();
		}
	}

	/**
	 * Byte 0 is skipped, so each cell must start with '$'. Uppercase letters up to the next '$'
	 * form the column in base 26 with A as 1, and the digits after it form the row; both then drop
	 * by 1 to be zero-based. For example, "$AB$12" gives column 1*26+2=28, then 27, and row 12,
	 * then 11. A third column letter throws ParseException.
	 */
	private int[] parseCell(byte[] buf) throws ParseException {
		boolean isRow = false;
		@SuppressWarnings("unchecked")
		ArrayList r = new ArrayList(2);
		@SuppressWarnings("unchecked")
		ArrayList c = new ArrayList(10);
		int[] result = new int[2];

		for (int i = 1; i < buf.length; i++) {
			if (buf[i] == '$') {
				isRow = true;
				continue;
			}
			if (isRow) {
				r.add(new Integer((buf[i] - '0')));
			} else {
				c.add(new Integer((buf[i] - 'A' + 1)));
			}
		}

		if (c.size() > 2) {
			throw new ParseException("Can not parse:Column number is too long",
					0);
		}
		for (int i = 0; i < c.size(); i++) {
			result[1] = result[1] * 26 + (((Integer) c.get(i)).byteValue());
		}
		for (int i = 0; i < r.size(); i++) {
			result[0] = result[0] * 10 + (((Integer) r.get(i)).byteValue());
		}
		result[0] -= 1;
		result[1] -= 1;

		return result;
	}

	private int lastIndexOf(byte[] src, int obj) {
		int ex = -1;
		for (int i = 0; i < src.length; i++) {
			if (src[i] == obj) {
				ex = i;
			}
		}
		return ex;
	}

	/**
	 * Used only for Biff's writeShort; its opcode is never written here.
	 */
	class RefWriter extends Biff {
		public int opcode() {
			return -1;
		}
	}
}
