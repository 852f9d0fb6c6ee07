package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * One bucket entry of the EXTSST record (8 bytes): the stream position of the bucket's first
 * string, its offset inside its SST or CONTINUE record, and 2 reserved bytes.
 */
class Isstinf {
	private final int streamPos;
	private final int recordOffset;

	Isstinf(int streamPos, int recordOffset) {
		this.streamPos = streamPos;
		this.recordOffset = recordOffset;
	}

	/** Writes the entry through the record's little-endian writers. */
	void output(RandomAccessStream out, Biff biff) throws IOException {
		biff.writeInt(out, streamPos);
		biff.writeShort(out, recordOffset);
		biff.writeShort(out, 0);
	}
}
