package jet.report.xls;

/**
 * Constants of the workbook file: BIFF8 record opcodes and compound-document (OLE2) values.
 */
public interface DataConstants {
    int BOF = 0x0809;
    int EOF = 0x000A;
    int CODEPAGE = 0x0042;
    int WINDOW1 = 0x003D;
    int FONT = 0x0031;
    int XF = 0x00E0;
    int STYLE = 0x0293;
    int BOUNDSHEET = 0x0085;
    int DIMENSIONS = 0x0200;
    int WINDOW2 = 0x023E;

    /** BOF substream types. */
    int BOF_GLOBALS = 0x0005;
    int BOF_WORKSHEET = 0x0010;

    /** Compound-document sector size and its sector id markers. */
    int SECTOR = 512;
    int FREESECT = -1;
    int ENDOFCHAIN = -2;
    int FATSECT = -3;
    /** Streams below this size would go to the mini stream; the workbook stream is padded to it. */
    int MINI_CUTOFF = 4096;
}
