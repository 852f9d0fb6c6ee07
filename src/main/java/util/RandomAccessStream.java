package util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An in-memory byte stream with a movable write position, used to build records before they are
 * copied out. Numbers are written high byte first; a string is written as its UTF-8 byte count
 * (two bytes) followed by the bytes, a null string as an empty one.
 */
public class RandomAccessStream {
    private byte[] buf;
    private int pos;
    private int length;

    public RandomAccessStream() {
        this(256);
    }

    public RandomAccessStream(int capacity) {
        buf = new byte[Math.max(capacity, 16)];
    }

    /** The number of bytes {@link #writeString} writes for s. */
    public static int getLength(String s) {
        return 2 + utf8(s).length;
    }

    /** Moves the write position; later writes overwrite from there. */
    public void seek(long position) {
        if (position < 0 || position > length)
            throw new IndexOutOfBoundsException("seek " + position + " outside 0.." + length);
        pos = (int) position;
    }

    public void writeByte(int b) {
        ensure(pos + 1);
        buf[pos++] = (byte) b;
        length = Math.max(length, pos);
    }

    public void writeByteArray(byte[] b) {
        ensure(pos + b.length);
        System.arraycopy(b, 0, buf, pos, b.length);
        pos += b.length;
        length = Math.max(length, pos);
    }

    public void writeInt(int v) {
        writeByte(v >>> 24);
        writeByte(v >>> 16);
        writeByte(v >>> 8);
        writeByte(v);
    }

    public void writeString(String s) {
        byte[] b = utf8(s);
        if (b.length > 0xFFFF)
            throw new IllegalArgumentException("string of " + b.length + " bytes is too long");
        writeByte(b.length >>> 8);
        writeByte(b.length);
        writeByteArray(b);
    }

    /** Ends the stream and returns every byte written. */
    public byte[] close() {
        return Arrays.copyOf(buf, length);
    }

    private static byte[] utf8(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    private void ensure(int n) {
        if (n > buf.length)
            buf = Arrays.copyOf(buf, Math.max(n, buf.length * 2));
    }
}
