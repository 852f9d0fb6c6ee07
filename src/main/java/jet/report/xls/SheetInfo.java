package jet.report.xls;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

/**
 * What a {@link Workbook} keeps of each sheet: the sheet itself while it is in memory, else where
 * it lies in the temp file; its names, size and, once the workbook lays out its stream, the stream
 * offset of its BOF record.
 */
class SheetInfo {
    /** The sheet while it is in memory, else null. */
    Worksheet worksheet;
    /** Stream offset of the sheet's BOF record, set by WorkbookFooter.check. */
    int offset;
    private String name;
    private String alias;
    private int length;
    private long tempPos = -1;
    private int tempLen;
    private String tempFile;

    SheetInfo(Worksheet ws) {
        worksheet = ws;
        name = ws.name;
        alias = ws.alias;
        length = ws.getLength();
    }

    /** The sheet's name. */
    String getName() {
        return worksheet != null ? worksheet.name : name;
    }

    /** The sheet's second name. */
    String getAlias() {
        return worksheet != null ? worksheet.alias : alias;
    }

    void setName(String s) {
        name = s;
        if (worksheet != null) {
            worksheet.name = s;
        }
    }

    /** Size of the sheet's substream. */
    int getLength() {
        return worksheet != null ? worksheet.getLength() : length;
    }

    /** Saves the sheet to the end of the temp file and lets it go from memory. */
    void swapOut(RandomAccessStream ras, String tempFile) throws IOException {
        Worksheet ws = worksheet;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeUTF(ws.encoding);
        writeName(data, ws.name, ws.encoding);
        writeName(data, ws.alias, ws.encoding);
        try (RandomAccessFile f = new RandomAccessFile(tempFile, "rw")) {
            tempPos = f.length();
            f.seek(tempPos);
            f.write(bytes.toByteArray());
        }
        this.tempFile = tempFile;
        tempLen = bytes.size();
        name = ws.name;
        alias = ws.alias;
        length = ws.getLength();
        ws.unsaved = false;
        worksheet = null;
    }

    /** Reads the sheet back from the temp file into the given sheet object, as sheet number No. */
    Worksheet swapIn(RandomAccessStream ras, Worksheet into, int No) throws IOException {
        byte[] bytes = new byte[tempLen];
        try (RandomAccessFile f = new RandomAccessFile(tempFile, "r")) {
            f.seek(tempPos);
            f.readFully(bytes);
        }
        java.io.DataInputStream data = new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes));
        into.encoding = data.readUTF();
        into.name = readName(data, into.encoding);
        into.alias = readName(data, into.encoding);
        // a name given while the sheet was out of memory wins over the saved one
        if (name != null) {
            into.name = name;
        }
        into.index = No;
        into.loadTime = System.currentTimeMillis();
        into.unsaved = false;
        worksheet = into;
        return into;
    }

    /** Releases the sheet and the temp file. */
    void release() {
        worksheet = null;
        if (tempFile != null) {
            new File(tempFile).delete();
        }
    }

    private static void writeName(DataOutputStream data, String s, String enc) throws IOException {
        if (s == null) {
            data.writeInt(-1);
        } else {
            byte[] b = s.getBytes(enc);
            data.writeInt(b.length);
            data.write(b);
        }
    }

    private static String readName(java.io.DataInputStream data, String enc) throws IOException {
        int n = data.readInt();
        if (n < 0) {
            return null;
        }
        byte[] b = new byte[n];
        data.readFully(b);
        return new String(b, enc);
    }
}
