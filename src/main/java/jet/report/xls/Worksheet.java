package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import util.RandomAccessStream;

/**
 * One sheet of a {@link Workbook}. The workbook keeps only a few sheets in memory; the others are
 * saved to its temp file by their {@link SheetInfo} and read back into a free Worksheet object.
 */
public class Worksheet implements DataConstants {
    /** Index of the sheet in its workbook, set by Workbook.add. */
    int index = -1;
    /** Sheet name written to the workbook; defaults to "Sheet" and the sheet number. */
    String name;
    /** Second name the sheet is found by (Workbook.getWorksheet(String)). */
    String alias;
    /** Time of the last load or creation, for choosing the sheet to swap out. */
    long loadTime = System.currentTimeMillis();
    /** true while the sheet has changes not yet saved to the temp file. */
    boolean unsaved = true;
    /** Encoding of the names when the sheet is saved to the temp file. */
    String encoding;

    public Worksheet(String encoding) {
        this.encoding = encoding;
    }

    /** Size of the sheet's substream: BOF, DIMENSIONS, WINDOW2 and EOF. */
    int getLength() {
        return 20 + 18 + 22 + 4;
    }

    /**
     * Writes the sheet's substream.
     * @param ras the workbook's scratch stream (rewound by the workbook after each sheet)
     */
    void write(OutputStream out, RandomAccessStream ras) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(getLength()).order(ByteOrder.LITTLE_ENDIAN);
        GlobalWorksheet.bof(b, BOF_WORKSHEET);
        b.putShort((short) DIMENSIONS).putShort((short) 14).putInt(0).putInt(0).putShort((short) 0)
                .putShort((short) 0).putShort((short) 0);
        // the first sheet is the selected one
        b.putShort((short) WINDOW2).putShort((short) 18).putShort((short) (index == 0 ? 0x06B6 : 0x00B6))
                .putShort((short) 0).putShort((short) 0).putInt(0x40).putShort((short) 0).putShort((short) 0)
                .putInt(0);
        b.putShort((short) EOF).putShort((short) 0);
        out.write(b.array());
    }

    /** Releases the sheet's data. */
    void free() {
        name = null;
        alias = null;
    }
}
