/*
 * Writes and reads one blank cell: row, column and cell-format index, 6 bytes after the header.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Blank extends Biff {
	protected short ixfe;

	public int opcode() {
		return 513;
	}

	Blank(int i, int j, short ixfe) {
		this();
		row = i;
		col = j;
		this.ixfe = ixfe;
	}

	Blank() {
		// -1 marks that no format index was set; getXfIndex turns it into 0 when writing.
		ixfe = -1;
		length = 6;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		writeShort(out, row);
		writeShort(out, (short) col);
		writeShort(out, getXfIndex());
		return length + 4;
	}

	/**
	 * Reads row, column and index in the same order that output writes them.
	 */
	public void input(RandomAccessStream in) throws IOException {
		row = readIntWithShortFormat(in);
		col = readShort(in);
		ixfe = readShort(in);
	}

	short getXfIndex() {
		if (ixfe == -1)
			return 0;
		else
			return ixfe;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	protected int row;

	protected int col;
}
