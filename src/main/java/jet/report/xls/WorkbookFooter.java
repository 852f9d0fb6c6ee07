package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * The end of the compound document: the FAT sectors and the directory (root entry and the
 * "Workbook" stream). {@link #check} lays the file out: the workbook stream first (at least 4096
 * bytes, whole sectors), then the FAT, then one directory sector.
 */
class WorkbookFooter implements DataConstants {
    private int streamSectors;
    private int fatCount;
    private int streamSize;

    /**
     * Sets every sheet's stream offset, the header's FAT and directory sectors and this footer's
     * layout.
     * @return the length of the workbook stream's records
     */
    int check(ArrayList sheetInfos, GlobalWorksheet gws, WorkbookHeader header, String path)
            throws IOException {
        int dataLen = gws.getLength();
        for (int i = 0; i < sheetInfos.size(); i++) {
            SheetInfo si = (SheetInfo) sheetInfos.get(i);
            si.offset = dataLen;
            dataLen += si.getLength();
        }
        streamSize = Math.max(dataLen, MINI_CUTOFF);
        streamSectors = (streamSize + SECTOR - 1) / SECTOR;
        fatCount = 1;
        while (fatCount * (SECTOR / 4) < streamSectors + fatCount + 1) {
            fatCount++;
        }
        if (fatCount > 109) {
            throw new IOException("workbook too large for " + path);
        }
        header.fatStart = streamSectors;
        header.fatCount = fatCount;
        header.dirSector = streamSectors + fatCount;
        return dataLen;
    }

    void write(OutputStream out) throws IOException {
        ByteBuffer fat = ByteBuffer.allocate(fatCount * SECTOR).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < streamSectors; i++) {
            fat.putInt(i == streamSectors - 1 ? ENDOFCHAIN : i + 1);
        }
        for (int i = 0; i < fatCount; i++) {
            fat.putInt(FATSECT);
        }
        fat.putInt(ENDOFCHAIN);
        while (fat.hasRemaining()) {
            fat.putInt(FREESECT);
        }
        out.write(fat.array());

        ByteBuffer dir = ByteBuffer.allocate(SECTOR).order(ByteOrder.LITTLE_ENDIAN);
        entry(dir, "Root Entry", 5, 1, ENDOFCHAIN, 0);
        entry(dir, "Workbook", 2, FREESECT, 0, streamSize);
        entry(dir, "", 0, FREESECT, FREESECT, 0);
        entry(dir, "", 0, FREESECT, FREESECT, 0);
        out.write(dir.array());
    }

    /** One 128-byte directory entry with no siblings. */
    private static void entry(ByteBuffer b, String name, int type, int child, int start, int size) {
        int at = b.position();
        for (int i = 0; i < name.length(); i++) {
            b.putChar(name.charAt(i));
        }
        b.position(at + 64);
        b.putShort((short) (name.length() == 0 ? 0 : 2 * name.length() + 2));
        b.put((byte) type).put((byte) 1);
        b.putInt(FREESECT).putInt(FREESECT).putInt(child);
        b.put(new byte[16 + 4 + 16]);
        b.putInt(start).putInt(size).putInt(0);
    }
}
