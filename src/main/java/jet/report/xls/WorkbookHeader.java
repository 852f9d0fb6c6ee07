package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 512-byte header of the compound document (OLE2) that holds the workbook stream: version,
 * sector sizes, the FAT sector count and ids, and the first directory sector. The layout comes
 * from {@link WorkbookFooter#check}.
 */
class WorkbookHeader implements DataConstants {
    /** First sector of the FAT and number of FAT sectors (they follow the workbook stream). */
    int fatStart;
    int fatCount;
    /** Sector of the directory. */
    int dirSector;

    void write(OutputStream out) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(SECTOR).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(0xE11AB1A1E011CFD0L).put(new byte[16]);
        b.putShort((short) 0x3E).putShort((short) 3).putShort((short) 0xFFFE);
        b.putShort((short) 9).putShort((short) 6).put(new byte[6]).putInt(0);
        b.putInt(fatCount).putInt(dirSector).putInt(0).putInt(MINI_CUTOFF);
        b.putInt(ENDOFCHAIN).putInt(0).putInt(ENDOFCHAIN).putInt(0);
        for (int i = 0; i < 109; i++) {
            b.putInt(i < fatCount ? fatStart + i : FREESECT);
        }
        out.write(b.array());
    }
}
