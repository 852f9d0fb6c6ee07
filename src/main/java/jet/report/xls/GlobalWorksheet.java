package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import util.RandomAccessStream;

/**
 * The workbook globals substream: BOF, code page, window, default fonts, cell formats, the Normal
 * style, one BOUNDSHEET per sheet (name and stream offset of its BOF) and EOF.
 */
public class GlobalWorksheet implements DataConstants {
    /** Path of the workbook file. */
    String fileName;
    /** The workbook's sheet list, shared with it. */
    ArrayList sheetInfos = new ArrayList();

    private static final int FONTS = 4;
    private static final int STYLE_XFS = 15;

    public GlobalWorksheet(String fileName) {
        this.fileName = fileName;
    }

    /** Takes the workbook's sheet list; BOUNDSHEET records follow it. */
    void setSheetInfos(ArrayList sheetInfos) {
        this.sheetInfos = sheetInfos;
    }

    /** Gives every unnamed sheet its default name "Sheet" + number, before the sizes are taken. */
    void setDefaultNames() {
        for (int i = 0; i < sheetInfos.size(); i++) {
            SheetInfo si = (SheetInfo) sheetInfos.get(i);
            if (si.getName() == null) {
                si.setName("Sheet" + (i + 1));
            }
        }
    }

    /** Size of the substream in bytes. */
    int getLength() {
        int len = 20 + 6 + 22 + FONTS * 30 + (STYLE_XFS + 1) * 24 + 8 + 4;
        for (int i = 0; i < sheetInfos.size(); i++) {
            len += 12 + 2 * ((SheetInfo) sheetInfos.get(i)).getName().length();
        }
        return len;
    }

    /** Writes the substream; the sheet offsets must have been set by WorkbookFooter.check. */
    void write(OutputStream out, RandomAccessStream ras) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(getLength()).order(ByteOrder.LITTLE_ENDIAN);
        bof(b, BOF_GLOBALS);
        b.putShort((short) CODEPAGE).putShort((short) 2).putShort((short) 1200);
        b.putShort((short) WINDOW1).putShort((short) 18).putShort((short) 0).putShort((short) 0)
                .putShort((short) 0x25BC).putShort((short) 0x1572).putShort((short) 0x38).putShort((short) 0)
                .putShort((short) 0).putShort((short) 1).putShort((short) 0x258);
        for (int i = 0; i < FONTS; i++) {
            // Arial, 10 points, regular
            b.putShort((short) FONT).putShort((short) 26).putShort((short) 200).putShort((short) 0)
                    .putShort((short) 0x7FFF).putShort((short) 400).putShort((short) 0).put((byte) 0).put((byte) 0)
                    .putShort((short) 0).put((byte) 5).put((byte) 1);
            putChars(b, "Arial");
        }
        for (int i = 0; i <= STYLE_XFS; i++) {
            // style XFs 0 to 14, then the default cell XF 15
            boolean style = i < STYLE_XFS;
            b.putShort((short) XF).putShort((short) 20).putShort((short) 0).putShort((short) 0)
                    .putShort((short) (style ? 0xFFF5 : 0x0001)).put((byte) 0x20).put((byte) 0).put((byte) 0)
                    .put((byte) (style ? 0xF4 : 0)).putInt(0).putInt(0).putShort((short) 0x20C0);
        }
        b.putShort((short) STYLE).putShort((short) 4).putShort((short) 0x8000).put((byte) 0).put((byte) 0xFF);
        for (int i = 0; i < sheetInfos.size(); i++) {
            SheetInfo si = (SheetInfo) sheetInfos.get(i);
            String name = si.getName();
            b.putShort((short) BOUNDSHEET).putShort((short) (8 + 2 * name.length())).putInt(si.offset)
                    .putShort((short) 0).put((byte) name.length()).put((byte) 1);
            putChars(b, name);
        }
        b.putShort((short) EOF).putShort((short) 0);
        out.write(b.array());
    }

    /** Releases the sheet list. */
    void releaseSheetInfos() {
        sheetInfos = new ArrayList();
    }

    /** A BIFF8 BOF record of the given substream type. */
    static void bof(ByteBuffer b, int type) {
        b.putShort((short) BOF).putShort((short) 16).putShort((short) 0x0600).putShort((short) type)
                .putShort((short) 0x0DBB).putShort((short) 0x07CC).putInt(0).putInt(0x06);
    }

    private static void putChars(ByteBuffer b, String s) {
        for (int i = 0; i < s.length(); i++) {
            b.putChar(s.charAt(i));
        }
    }
}
