package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The axis scaling chart record CATSERRANGE (opcode 0x1020): the category the other axis crosses
 * at, the label and tick mark frequencies (each 1 here) and the option bits the subclass keeps in
 * {@link #getFlags()}; 8 bytes of body.
 */
public abstract class AxisInfo extends Biff {

    protected AxisInfo() {
        length = 8;
    }

    public int opcode() {
        return 0x1020;
    }

    /** The axis option bits as the record stores them. */
    abstract short getFlags();

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out, 1);
        writeShort(out, 1);
        writeShort(out, 1);
        writeShort(out, getFlags());
        return length + 4;
    }
}
